package com.jalvivio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.nfc.FormatException;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalvivio.activity.ArActivity;
import com.jalvivio.activity.BarcodeScannerActivity_;
import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ImagePickerEvent;
import com.jalvivio.event.InputFocusEvent;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnNFCTagDiscover;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.OnScrollBottom;
import com.jalvivio.event.OnServiceCallResponseEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScreenReloadNotificationEvent;
import com.jalvivio.event.ScreenScrollWidgetsEvent;
import com.jalvivio.event.ScrollToFocusEvent;
import com.jalvivio.event.ScrollToPositionEvent;
import com.jalvivio.event.StopAnimationSignal;
import com.jalvivio.event.ToggleWidgedModeEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.fragment.dialog.ErrorDialog;
import com.jalvivio.fragment.dialog.SimpleProgressDialogFragment;
import com.jalvivio.layout_managers.ScrollControlableVirtualLayoutManager;
import com.jalvivio.models.ActionSource;
import com.jalvivio.models.BarcodeResult;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.ChromeCustomTabs;
import com.jalvivio.models.Destination;
import com.jalvivio.models.ImagePicker;
import com.jalvivio.models.NfcResult;
import com.jalvivio.models.PanelBar;
import com.jalvivio.models.PaymentGateway;
import com.jalvivio.models.PaymentGatewayResult;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.ScreenSection;
import com.jalvivio.models.Share;
import com.jalvivio.models.SharedDataItem;
import com.jalvivio.models.StackEntry;
import com.jalvivio.models.StatusBar;
import com.jalvivio.models.UpdatableObjectsContainer;
import com.jalvivio.models.Update;
import com.jalvivio.models.Validation;
import com.jalvivio.models.Video;
import com.jalvivio.models.Webview;
import com.jalvivio.models.WidgetSelection;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.ApiAction;
import com.jalvivio.models.actions.ArOpenAction;
import com.jalvivio.models.actions.BarcodeScannerOpenAction;
import com.jalvivio.models.actions.CallAction;
import com.jalvivio.models.actions.DialAction;
import com.jalvivio.models.actions.GalleryOpenAction;
import com.jalvivio.models.actions.ImagePickerOpenAction;
import com.jalvivio.models.actions.IndexAction;
import com.jalvivio.models.actions.InitWithSharedDataAction;
import com.jalvivio.models.actions.InvalidateAction;
import com.jalvivio.models.actions.InvalidateWidgetsAction;
import com.jalvivio.models.actions.ModalCloseAction;
import com.jalvivio.models.actions.ModalOpenAction;
import com.jalvivio.models.actions.ModalOpenWithStackAction;
import com.jalvivio.models.actions.NfcReaderOpenAction;
import com.jalvivio.models.actions.NfcSenderOpenAction;
import com.jalvivio.models.actions.OpenChatAction;
import com.jalvivio.models.actions.OpenChromeCustomTabsAction;
import com.jalvivio.models.actions.OpenPaymentGatewayAction;
import com.jalvivio.models.actions.PopAction;
import com.jalvivio.models.actions.PushAction;
import com.jalvivio.models.actions.ReloadAction;
import com.jalvivio.models.actions.ScrollToAction;
import com.jalvivio.models.actions.SendEmailAction;
import com.jalvivio.models.actions.SendSmsAction;
import com.jalvivio.models.actions.SetValueAction;
import com.jalvivio.models.actions.SettingsOpenAction;
import com.jalvivio.models.actions.ShareAction;
import com.jalvivio.models.actions.ShowAlertAction;
import com.jalvivio.models.actions.StartDataStreamAction;
import com.jalvivio.models.actions.StopDataStreamAction;
import com.jalvivio.models.actions.ToggleSelectionAction;
import com.jalvivio.models.actions.ToggleWrapAction;
import com.jalvivio.models.actions.TrackAction;
import com.jalvivio.models.actions.UpdateUserDataAction;
import com.jalvivio.models.actions.ValidateAction;
import com.jalvivio.models.widgets.CarouselWidget;
import com.jalvivio.models.widgets.IGroupableWidget;
import com.jalvivio.models.widgets.ISelectableWidget;
import com.jalvivio.models.widgets.IValidatableWidget;
import com.jalvivio.models.widgets.ImageUploaderWidget;
import com.jalvivio.models.widgets.InputWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ActionResolveRequest;
import com.jalvivio.request.ScreenRequest;
import com.jalvivio.request.ScreenRequest_;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.response.SimpleScreenResponse;
import com.jalvivio.rest.ApiRestException;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.service.NFCTransmitterService;
import com.jalvivio.service.UploadFileService;
import com.jalvivio.service.UploadFileService_;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.singletons.DataStreamManager;
import com.jalvivio.singletons.InitSingleton;
import com.jalvivio.singletons.TrackersIndexersSingleton;
import com.jalvivio.utils.ActionResolver;
import com.jalvivio.utils.CacheUtil;
import com.jalvivio.utils.DebugToast;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.NfcUtils;
import com.jalvivio.utils.UrlHandler;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.ValidationUtil;
import com.jalvivio.utils.WebViewSslErrorHandler;
import com.jalvivio.utils.screen.ErrorHandler;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.ScreenPanelBarView;
import com.jalvivio.view.screen.ScreenRecyclerView;
import com.jalvivio.widget_views.WidgetView;
import com.crust87.texturevideoview.widget.TextureVideoView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;
import org.springframework.http.converter.HttpMessageNotReadableException;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class SimpleScreenFragment extends JalvivioFragment implements RequestListener<ScreenResponse>, UpdatableObjectsContainer<SimpleScreenResponse> {

    private static final String TAG = "SimpleScreenFragment";

    /**
     * Shared screen state: the screen stack, the reload, refresh and invalidate-widgets queues
     * keyed by screen id, and shared data items used by initialize_with_shared_data.
     */
    ScreenStateSingleton screenStateSingleton;

    InitSingleton initSingleton;

    /**
     * Runs the behavior events (load, refresh, success, failure, panel open, scroll bottom,
     * appear) for the current screenContext.
     */
    ScreenActionExecutor screenActionExecutor;

    ActionResolver actionResolver;

    /**
     * One builder object reused for every action resolve; each resolve method calls clear() on it
     * before setting its own fields.
     */
    ActionResolveRequest actionResolveRequest;

    /**
     * Starts, pauses, resumes and stops data streams; they are paused whenever the screen is
     * stopped, paused or hidden.
     */
    DataStreamManager dataStreamManager;

    TrackersIndexersSingleton trackersIndexersSingleton;


    Configuration_ configuration;

    View simpleScreenRoot;
    ScreenRecyclerView widgetList;

    ScreenPanelBarView bottomPanelBarView;

    ScreenPanelBarView topPanelBarView;

    WebView webView;

    ViewGroup centralScreenContainer;

    ViewGroup floatingHeaderContainer;

    ViewGroup floatingFooterContainer;

    SmoothProgressBar progressBar;

    StatusBar statusBar;

    StatusBar systemNavbar;

    View navigationBarShadow;

    ImageView imageView;
    TextureVideoView videoView;
    Video bckVideo;

    String screenId;

    /**
     * Per-screen state handed to the adapter, the list, the executor and every request: screen id,
     * user data, wrapped and invalid widgets, location and request state.
     */
    ScreenContext screenContext = new ScreenContext();

    /**
     * Behavior of the last bound response; replaced on each initScreen and partly patched by
     * onCallRequestSuccess.
     */
    Behavior behavior;

    Webview webviewModel;

    /**
     * Target of load(); a reload action with its own destination replaces it, and initUI takes the
     * screen id from it when none is set.
     */
    Destination destination;

    /**
     * When true and the behavior has no on_refresh event, initUI calls load(null) at once.
     */
    boolean loadDataImmediatelly = false;

    int legacySystemBottomNavigationHeight;

    ScreenRequest screenRequest;

    ScreenWidgetAdapter2 widgetAdapter;

    ScrollControlableVirtualLayoutManager virtualLayoutManager;

    private SpiceManager mSpiceManager;

    /**
     * Unwrapped ids sent by load(); handleReloadAction replaces the list only when the action has
     * an unwrapped selection.
     */
    ArrayList<String> unwrappedIds = new ArrayList<>();

    /**
     * Widget and input data sent by load(); handleReloadAction resets both to null on every
     * reload, so an earlier selection is never resent.
     */
    ScreenRequest.Entity.WidgetData[] widgetDatas, inputsDatas;

    /**
     * Set by mark_scroll_end and cleared by initScreen; while true, onScrollBottom does not fire
     * the scroll-bottom behavior.
     */
    boolean isScrollContainerOnEnd = false;

    /**
     * Destination of the latest call action; callListener uses it to decide whether a failure may
     * show an error dialog.
     */
    Destination lastActionDestionation;

    /**
     * Set by onChangeVisibility; a queued reload, NFC restart, stream resume and background video
     * in onResume run only while it is true.
     */
    boolean isVisible = true;

    boolean isPanelFragment = false;

    /**
     * Set just before the gallery or camera is launched and cleared in onActivityResult; while
     * true, initUI does not queue a refresh or load.
     */
    boolean waitingFor3rdPartyActivityResult = false;

    /**
     * NDEF text being transmitted, non-null only while transmitting; startTransmittingNfc skips a
     * start while it is set unless forceReset is true.
     */
    String nfcTransmittingNdef = null;

    /**
     * Picker model of the last image_picker_open action, attached to each ImagePickerEvent so the
     * receiver can match the result.
     */
    ImagePicker imagePicker;

    /**
     * True once continuous location updates are registered; geolocationRequest then skips the
     * permission check and the new request.
     */
    boolean requestGeoRunning = false;

    /**
     * Client and callback are kept together so onDestroy can remove the registered location
     * updates.
     */
    FusedLocationProviderClient locationClient;

    LocationCallback locationCallback;

    /**
     * Runs at most one queued request for this screen per call, in this priority: reload, then
     * refresh, then invalidate widgets. A drawer panel that is closed keeps its queue until it
     * opens. A fragment with no drawer parent goes straight to the checks.
     */
    public void checkReloadAndRefreshRequest() {
        String screenId = getScreenId();
        DrawerLayout drawerLayout = getDrawerParent();
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(getDrawerPanelRoot())) {
            return;
        }

        // Only the fragment on top of the stack, matched by tag, consumes requests; any other
        // fragment leaves them queued.
        if (screenId != null && screenStateSingleton.isOnTopByTag(getTag())) {

            // A reload needs the screen to be visible. The invalidate-widgets request is dropped
            // afterwards because the full reload replaces those widgets anyway.
            if (screenStateSingleton.hasReloadRequest(screenId) && isVisible) {
                ReloadAction action = screenStateSingleton.popReloadRequest(screenId);
                handleReloadAction(action);
                screenStateSingleton.popInvalidateWidgetsRequest(screenId);
            } else if (screenStateSingleton.hasRefreshRequest(screenId)) {
                screenStateSingleton.popRefreshRequest(screenId);
                // A drawer panel closes itself when onRefresh returns false and the web view has
                // not navigated to any URL.
                if (!screenActionExecutor.onRefresh(behavior) && lastWebviewUrl == null && isPanelFragment) {
                    handlePanelClose();
                }
                screenStateSingleton.popInvalidateWidgetsRequest(screenId);
            } else if (screenStateSingleton.hasInvalidateWidgetsRequest(screenId)) {
                WidgetSelection selection = screenStateSingleton.popInvalidateWidgetsRequest(screenId);

                // The selection resolves to concrete item ids. An empty result leaves the invalid
                // ids and the widgets unchanged.
                Set<String> invalidIds = screenContext.getItemIds(selection);
                if (invalidIds.size() > 0) {
                    screenContext.setInvalidWidgetsIds(invalidIds);
                    screenActionExecutor.onWidgetsRefresh(behavior);
                }
            }
        }
    }

    /**
     * The root's parent is the drawer child view that DrawerLayout opens and closes.
     */
    private View getDrawerPanelRoot() {
        return (View) simpleScreenRoot.getParent();
    }

    /**
     * Listener for call actions and for OnServiceCallResponseEvent. Unlike the fragment's own
     * listener, it clears callRequestRunning on both outcomes, so onScrollBottom can fire again.
     */
    RequestListener<ScreenResponse> callListener = new RequestListener<ScreenResponse>() {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            progressBar.setVisibility(View.GONE);
            screenContext.onRequestEnd();
            callRequestRunning = false;
            // An API error is logged and shown only as a debug toast. Any other error shows a
            // dialog only when the last call's destination allows one. ErrorHandler.handle runs in
            // every case.
            if (spiceException.getCause() instanceof ApiRestException) {
                JalvivioResponse.Error error = ((ApiRestException) spiceException.getCause()).getError();
                Logger.log(Logger.PRIORITY.WARN, TAG, "Error code:%s msg:%s %s", error.getCode(), error.getMessage(), spiceException.getCause());
                DebugToast.show(getActivity(), spiceException.getCause().getMessage());
            } else if (lastActionDestionation != null && lastActionDestionation.canShowErrorDialog()) {
                ErrorDialog.show(getParentActivity(), ErrorDialog.TYPE.SCREEN, spiceException.getCause().toString());
                Log.e(TAG, "onRequestFailure", spiceException);
            }
            ErrorHandler.handle(getParentActivity(), spiceException);
        }

        @Override
        public void onRequestSuccess(ScreenResponse boardResponse) {
            // The response is applied before the request is marked ended, so state checks made
            // during binding still see the request as running.
            onCallRequestSuccess(boardResponse);
            screenContext.onRequestEnd();
            callRequestRunning = false;
        }
    };
    /**
     * Returns the grandparent of the root when it is a DrawerLayout, which is how the fragment
     * knows it is a drawer panel; otherwise returns null.
     */
    private DrawerLayout getDrawerParent() {
        if (simpleScreenRoot != null && simpleScreenRoot.getParent().getParent() instanceof DrawerLayout) {
            return (DrawerLayout) simpleScreenRoot.getParent().getParent();
        }
        return null;
    }

    protected ScreenActivity getParentActivity() {
        return (ScreenActivity) getActivity();
    }

    /**
     * Connects the activity to the location API on every call. Coarse permission is checked, and
     * when it is denied, fine permission is requested with code 3, which
     * onRequestPermissionsResult handles.
     */
    public void geolocationRequest() {
        getParentActivity().connectToGoogleApi();
        if (!requestGeoRunning) {
            int hasPermission = ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            switch (hasPermission) {
                case PackageManager.PERMISSION_GRANTED:
                    getGeolocation();
                    break;
                case PackageManager.PERMISSION_DENIED:
                    requestGeolocationPermission();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestGeolocationPermission() {
        int REQUEST_LOCATION = 3;
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }
    /**
     * Reads the last known location and, when there is none, registers continuous updates. When no
     * client is returned, it retries up to five more times (tryNumber 0 to 5). Nothing happens
     * when coarse permission is missing.
     */
    void checkGoogleClient(final int tryNumber) {
        final FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
        if (mFusedLocationClient != null) {


            if (ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // The success listener is scoped to the activity, so the Tasks API drops it if the
                // activity stops first.
                mFusedLocationClient.getLastLocation().addOnSuccessListener((Activity) getContext(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(final Location location) {
                        // With no cached location, updates are requested at most every 5000 ms of
                        // batching and only after 500 m of movement; each result updates
                        // screenContext and fires the geolocation-changed behavior.
                        if (location == null) {
                            requestGeoRunning = true;
                            LocationRequest mLocationRequest = LocationRequest.create();
                            mLocationRequest.setMaxWaitTime(5000);
                            mLocationRequest.setSmallestDisplacement(500);

                            locationClient = mFusedLocationClient;
                            locationCallback = new LocationCallback() {
                                                                            @Override
                                                                            public void onLocationResult(LocationResult locationResult) {
                                                                                screenContext.setLocation(locationResult.getLastLocation());
                                                                                screenActionExecutor.onGeolocationStateChanged(behavior);
                                                                            }
                                                                        };
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);

                        } else {
                            // A cached location is used at once, and no updates are registered.
                            screenContext.setLocation(location);
                            screenActionExecutor.onGeolocationStateChanged(behavior);
                        }

                    }
                });
            }
        } else {
            if (tryNumber < 5)
                checkGoogleClient(tryNumber + 1);
        }
    }

    /**
     * The SpiceManager must be started before any load or call executes through it, so this runs
     * first.
     */
    @Override
    public void onStart() {
        mSpiceManager.start(getActivity());
        widgetAdapter.onStart();
        actionResolver.onStart();
        super.onStart();
    }

    /**
     * Clears the NFC running flag and the transmitted NDEF, so the next start re-enables dispatch
     * instead of skipping it.
     */
    @Override
    public void onStop() {
        progressBar.setVisibility(View.GONE);
        mSpiceManager.shouldStop();
        widgetAdapter.onStop();
        actionResolver.onStop();
        isNfcReceivingRunnig = false;
        nfcTransmittingNdef = null;
        dataStreamManager.pauseAll();
        super.onStop();
    }

    /**
     * Reader mode and foreground dispatch belong to the resumed activity, so they are turned off
     * here, together with data streams.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopReceivingNfc();
        stopTransmittingNfc();
        dataStreamManager.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued requests run first; NFC, streams and the background video restart only when the
        // screen is visible.
        checkReloadAndRefreshRequest();
        if (isVisible) {
            if (isNfcReceivingEnabled) {
                // forceReset is true because onPause disabled dispatch while the running flag may
                // still be set.
                startReceivingNfc(true, isNfcReceivingReadOnlyMode);
            }

            if (isNfcTransmittingEnabled) {
                startTransmittingNfc(nfcTransmittingNdef, true);
            }
            dataStreamManager.resumeAll(screenContext);
            if (bckVideo != null) {
                initBckVideo();
            }
        }
    }

    /**
     * Set by the first successful load(); while false, onChangeVisibility queues a refresh when
     * the screen becomes visible.
     */
    boolean isDataSuccessfullLoaded = false;

    @Override
    public final void onRequestSuccess(final ScreenResponse boardResponse) {

        isDataSuccessfullLoaded = true;
        // the last input gets the "done" keyboard action, the others "next"
        List<InputWidget> editTexts = ScreenUtils.extractsWidgetsByType(InputWidget.class, boardResponse.getCollections());
        int position = 0;
        for (InputWidget inputWidget : editTexts) {
            boolean isLast = position == editTexts.size() - 1;

            inputWidget.setKeyboardAction((isLast) ? "done" : "next");
            position++;
        }
        initScreen(boardResponse, false);
        onPostInitScreen(boardResponse);

        screenContext.onRequestEnd();
        Logger.log(Logger.PRIORITY.DEBUG, "response", "%s response success", screenContext.getScreenId());
    }

    void handleCloseModalAction(ModalCloseAction action) {
        getParentActivity().closeModal();
    }

    void handleOpenModalAction(ApiAction action) {
        // A modal is opened through the same activity push as a push action, with no invocation
        // view.
        getParentActivity().pushScreen(screenContext, action, null);
    }

    private void handleOpenModalWithStackAction(ModalOpenWithStackAction action) {
        Destination[] destinations = new Destination[action.getDestinations().size()];
        action.getDestinations().toArray(destinations);
        throw new NotImplementedException("");
    }

    /**
     * Scrolls only when the adapter reports an offset other than -1 for the item; the scroll
     * itself targets the adapter position.
     */
    private void handleScrollToAction(String itemId) {
        int offset = widgetAdapter.getWidgetYOffset(itemId);
        int position = widgetAdapter.getItemIdPosition(itemId);
        if (offset != -1) {
            widgetList.smoothScrollToPosition(position);
        }
    }

    /**
     * Each selected id with a widget gets the value. An id without a widget is skipped silently. A
     * widget that rejects the value is logged and gets no OnAfterSetValueEvent.
     */
    private void handleSetValueAction(SetValueAction action) {
        Set<String> itemIds = screenContext.getItemIds(action.getWidgetSelection());
        for (String itemId : itemIds) {
            ScreenWidget widget = widgetAdapter.getWidget(itemId);
            if (widget != null) {
                boolean res = widget.handleSetValueAction(action);
                if (!res) {
                    Logger.log(Logger.PRIORITY.ERROR, TAG, "widget %s doesn't handle set value", widget.getType());
                    continue;
                }
                jalvivioBus.post(new OnAfterSetValueEvent(action.getValue(), itemId));
            }
        }
    }

    /**
     * Only the "url" share type builds an ACTION_SEND text intent with the URL; other types do
     * nothing.
     */
    private void handleShareAction(ShareAction action) {
        Share share = action.getShare();
        switch (share.getType()) {
            case "url":
                Share.UrlShare urlShare = (Share.UrlShare) share;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, ((Share.UrlData) urlShare.getData()).getUrl());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
        }
    }

    /**
     * Example: group A and B with B selected; clicking B gives B false unless forceSelected, and A
     * is always set false. The user data of every selectable member is written, and all member
     * ids, selectable or not, are rebound.
     */
    private void handleToggleSelectionAction(ToggleSelectionAction action) {
        List<IGroupableWidget> widgetGroup = widgetAdapter.getGroupWidgets(action.getGroup());

        //add clicked item to group if clicked item is not part of group
        ScreenWidget widget = widgetAdapter.getWidget(action.getItemId());
        if (widget != null && widget instanceof IGroupableWidget && !widgetGroup.contains(widget)) {
            widgetGroup.add((IGroupableWidget) widget);
        }

        //only the clicked item can end up selected, like a radio button
        boolean targetItemClicked;
        Set<String> changedSet = new HashSet<>();

        for (IGroupableWidget groupWidget : widgetGroup) {
            targetItemClicked = action.getItemId().equals(groupWidget.getItemId());

            if (groupWidget instanceof ISelectableWidget) {
                ISelectableWidget selectableWidget = ((ISelectableWidget) groupWidget);

                boolean isSelected = false;
                if (targetItemClicked) {

                    boolean newItemSelected = !selectableWidget.isSelected();

                    if (action.isForceSelected() || newItemSelected) {
                        isSelected = true;
                    }
                }
                screenContext.putUserData(groupWidget.getItemId(), isSelected, selectableWidget.getData());
                selectableWidget.setSelected(isSelected);
            }
            changedSet.add(groupWidget.getItemId());
        }
        jalvivioBus.post(new OnRebindEvent(changedSet));
    }

    private void handleToggleWrapAction(ToggleWrapAction action) {
        // The fade must begin before the wrapped flags change, so the transition captures the
        // state from before the change.
        TransitionManager.beginDelayedTransition(widgetList, new Fade());
        // Three passes run in order: toggle, force unwrap, force wrap. An id in both the toggle
        // and force-wrap selections therefore ends wrapped.
        if (action.hasSelection()) {
            Set<String> itemIds = screenContext.getItemIds(action.getWrapSelection());
            for (String itemId : itemIds) {
                ScreenWidget widget = widgetAdapter.getWidget(itemId);
                // A missing widget passes null, which setWrapped ignores.
                setWrapped(widget, widget != null && !widget.isWrapped());
            }
            itemIds = screenContext.getItemIds(action.getForceUnwrapSelection());
            for (String itemId : itemIds) {
                setWrapped(widgetAdapter.getWidget(itemId), false);
            }
            itemIds = screenContext.getItemIds(action.getForceWrapSelection());
            for (String itemId : itemIds) {
                setWrapped(widgetAdapter.getWidget(itemId), true);
            }
            // RecyclerView throws if the adapter is notified while it computes a layout, so the
            // rebuild is skipped in that case.
            if (!widgetList.isComputingLayout()) {
                widgetAdapter.makeFlatStructure(false);
                widgetAdapter.notifyDataSetChanged();
            }
        } else {
            // A debug toast is shown when the action has no wrap selection.
            DebugToast.show(getParentActivity(), "wrap_selection neni definovana!");
        }
    }

    /**
     * The wrapped state is also saved in screenContext so later requests can collect unwrapped
     * ids.
     */
    private void setWrapped(ScreenWidget widget, boolean wrapped) {
        if (widget != null) {
            widget.setWrapped(wrapped);
            screenContext.saveWidgetWrappedState(widget);
        }
    }

    @Override
    public Map<String, Object> getUpdatableObjects() {
        Map<String, Object> res = new HashMap<>();
        res.putAll(widgetAdapter.getAllWidgetMap());
        res.putAll(bottomPanelBarView.getUpdatableObjects());
        res.putAll(topPanelBarView.getUpdatableObjects());
        for (ScreenSection s : widgetAdapter.getSections()) {
            res.put(s.getItemId(), s);
        }
        return res;
    }

    /**
     * Replaces in place: JSON-backed properties are cleared, and then the update tree is merged
     * into the existing object. A parse error is only logged, and the method still returns true.
     */
    protected boolean handleReplaceUpdate(Update update, Object updatable) {
        ObjectNode objectNode = update.getData();
        try {
            // The setting is made on the shared mapper, so it also applies to every later use of
            // that mapper.
            ResponseLogConverter.getSharedMapper().configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
            Util.clearJsonProperty(updatable);
            ResponseLogConverter.getSharedMapper().readerForUpdating(updatable).treeToValue(objectNode, updatable.getClass());
        } catch (JsonProcessingException e) {
            Logger.log(e);
        }
        // A replaced section changes the adapter's flat item list, so the list is rebuilt and each
        // widget in the section is reported to screenContext.
        if (updatable instanceof ScreenSection) {
            widgetAdapter.makeFlatStructure(false);
            widgetAdapter.notifyDataSetChanged();
            for (ScreenWidget screenWidget : ((ScreenSection) updatable).getWidgets()) {
                screenContext.onReplaceUpdate(screenWidget);
            }

        }
        if (updatable instanceof ScreenWidget) {
            screenContext.onReplaceUpdate((ScreenWidget) updatable);
        }
        return true;
    }

    /**
     * Returns true for every listed type, including those that do nothing here, and false only for
     * unknown types, which makes onScreenAction show a debug toast. The view v is used only by
     * push.
     */
    protected boolean handleScreenAction(Action action, View v) {
        Logger.log(Logger.PRIORITY.DEBUG, "Behavior", "%s screen(%s) executing action %s", (isPanelFragment) ? "panel " : "", getScreenId(), action);

        switch (action.getType()) {
            case "dial":
                UrlHandler.handlePhoneNumber(getActivity(), ((DialAction) action).getPhoneNumber());
                return true;
            case "settings_open":
                Intent intent = new Intent();
                // APP_SETTINGS and any unknown target open this app's details page;
                // SYSTEM_SETTINGS_NFC opens the NFC settings.
                switch (((SettingsOpenAction) action).getTarget()) {
                    case "APP_SETTINGS":
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getParentActivity().getPackageName(), null));
                        break;
                    case "SYSTEM_SETTINGS_NFC":
                        intent.setAction(Settings.ACTION_NFC_SETTINGS);
                        break;
                    default:
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getParentActivity().getPackageName(), null));
                }
                startActivity(intent);
                return true;
            case "track":
                handleTrackAction((TrackAction) action);
                return true;
            case "index":
                handleIndexAction((IndexAction) action);
                return true;
            case "nfc_reader_open":
                handleNfcReaderOpen((NfcReaderOpenAction) action);
                return true;
            case "nfc_sender_open":
                handleNfcSenderOpen((NfcSenderOpenAction) action);
                return true;
            case "invalidate":
                handleInvalidateAction((InvalidateAction) action);
                return true;
            case "invalidate_widgets":
                handleInvalidateWidgetsAction((InvalidateWidgetsAction) action);
                return true;
            case "voice_recognizer_open":
                return true;
            case "toggle_wrap":
                handleToggleWrapAction((ToggleWrapAction) action);
                return true;
            case "share":
                handleShareAction((ShareAction) action);
                return true;
            case "toggle_selection":
                handleToggleSelectionAction((ToggleSelectionAction) action);
                return true;
            case "copy_value":
                return true;
            case "set_value":
                handleSetValueAction((SetValueAction) action);
                return true;
            case "update_user_data":
                handleUpdateUserDataAction((UpdateUserDataAction) action);
                return true;
            case "get_geolocation":
                geolocationRequest();
                return true;
            case "initialize_with_shared_data":
                handleInitWithSharedData((InitWithSharedDataAction) action);
                return true;
            case "modal_open":
                handleOpenModalAction((ModalOpenAction) action);
                return true;
            case "modal_open_with_stack":
                handleOpenModalWithStackAction((ModalOpenWithStackAction) action);
                return true;
            case "modal_close":
                handleCloseModalAction((ModalCloseAction) action);
                return true;
            case "show_action_menu":
                return true;
            case "pop":
                handlePopAction((PopAction) action);
                return true;
            case "push":
                handlePushAction((PushAction) action, v);
                return true;
            case "panel_open":
                handlePanelOpen();
                return true;
            case "panel_close":
                handlePanelClose();
                return true;
            case "panel_toggle":
                handlePanelToggle();
                return true;
            case "reload":
                ReloadAction reloadAction = (ReloadAction) action;
                handleReloadAction(reloadAction);
                return true;
            case "reinit":
                return true;
            case "show_alert":
                handleShowAlertAction((ShowAlertAction) action);
                return true;
            case "call":
                handleCallAction((CallAction) action);
                return true;
            case "return_to_root":
                return true;
            case "scroll_to":
                handleScrollToAction(((ScrollToAction) action).getItemId());
                return true;
            case "next":
                return true;
            case "prev":
                return true;
            case "validate":
                handleValidation((ValidateAction) action);
                return true;
            case "dismiss_splash_screen": {
                return true;
            }
            case "send_sms": {
                SendSmsAction smsAction = (SendSmsAction) action;
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // The number goes into an "sms:" URI, and the starting text goes in the sms_body
                // extra.
                smsIntent.setData(Uri.parse("sms:" + smsAction.getPhoneNumber()));
                smsIntent.putExtra("sms_body", smsAction.getInitialMsg());
                startActivity(smsIntent);
                return true;
            }
            case "send_email": {
                SendEmailAction emailAction = (SendEmailAction) action;
                UrlHandler.handleEmailNumber(getActivity(), emailAction.getEmail(), emailAction.getSubject(), emailAction.getInitialMsg());
                return true;
            }
            case "set_focus": {
                return true;
            }
            case "increment_value": {
                return true;
            }
            case "assets_update": {
                return true;
            }
            case "open_chat": {
                handleOpenChat((OpenChatAction) action);
                return true;
            }
            case "open_payment_gateway": {
                handleOpenPaymentGatewayAction((OpenPaymentGatewayAction) action);
                return true;
            }
            case "image_picker_open": {
                handleImagePickerOpen((ImagePickerOpenAction) action);
                return true;
            }
            case "start_upload": {
                return true;
            }
            case "stop_upload_all": {
                // Sends the STOP_ALL command to the upload service.
                UploadFileService_.intent(getContext())
                        .extra("EXTRA_CMD", UploadFileService.CMD.STOP_ALL)
                        .start();
                return true;
            }
            case "stop_upload": {
                return true;
            }
            case "barcode_scanner_open": {
                handleBarcodeScannerOpen((BarcodeScannerOpenAction) action);
                return true;
            }
            case "gallery_open": {
                handleOpenGallery((GalleryOpenAction) action);
                return true;
            }
            case "start_scan": {
                return true;
            }
            case "stop_scan": {
                return true;
            }
            case "init_geofencing": {
                return true;
            }
            case "start_data_stream": {
                StartDataStreamAction dataStreamAction = (StartDataStreamAction) action;
                // The stream request is built by the same builder as call actions, so the action's
                // user data, input and unwrapped selections are included.
                dataStreamManager.start(dataStreamAction, createScreenRequest(dataStreamAction));
                return true;
            }
            case "stop_data_stream": {
                StopDataStreamAction dataStreamAction = (StopDataStreamAction) action;
                dataStreamManager.stop(dataStreamAction);
                return true;
            }
            case "open_chrome_custom_tabs": {
                handleOpenChromeCustomTabs(getContext(), (OpenChromeCustomTabsAction) action);
                return true;
            }
            case "ar_open": {
                handleArOpen((ArOpenAction) action);
                return true;
            }
            case "mark_scroll_end": {
                // Stays set until the next initScreen, which stops further scroll-bottom loads.
                isScrollContainerOnEnd = true;
                return true;
            }
        }
        return false;
    }

    /**
     * False for a non-panel fragment or when there is no drawer parent.
     */
    private boolean isPanelOpen() {
        if (isPanelFragment) {
            DrawerLayout drawerLayout = getDrawerParent();
            if (drawerLayout != null) {
                return drawerLayout.isDrawerOpen((View) simpleScreenRoot.getParent());
            }
        }
        return false;
    }

    void handleShowAlertAction(ShowAlertAction action) {
        // The dialog is shown with the screen id as its fragment tag.
        ScreenAlertDialogFragment_.builder()
                .alert(action.getAlert())
                .build()
                .show(getFragmentManager(), getScreenId());
    }

    private void handleArOpen(ArOpenAction action) {
        ArActivity.launch(getContext(), action);
    }

    private void handleUpdateUserDataAction(UpdateUserDataAction action) {
        screenContext.putUserData(action.getItemId(), action.getValue(), action.getData());
    }

    private void handleOpenChat(OpenChatAction action) {
        action.getChat();
    }

    /**
     * An action without a screen id targets the screen whose id getTopScreenId(1) returns; a null
     * action matches no screen.
     */
    private boolean isActionForThisScreen(Action buttonAction) {
        if (buttonAction == null) {
            return false;
        }

        if (buttonAction.getScreenId() == null) {
            String topId = screenStateSingleton.getTopScreenId(1);
            return topId != null && topId.equals(getScreenId());
        }

        return buttonAction.getScreenId().equals(getScreenId());
    }

    private void handleOpenGallery(GalleryOpenAction action) {
        getParentActivity().handleOpenGallery(action);
    }

    /**
     * Request code 1011 is matched in onActivityResult. The action is kept until a successful
     * result is resolved.
     */
    private void handleBarcodeScannerOpen(BarcodeScannerOpenAction action) {
        openBarcodeScannerAction = action;
        // The Javadoc's request code 1011 is routed to onBarcodeScannerActivityResult.
        BarcodeScannerActivity_.intent(this)
                .barcodeScanner(action.getBarcodeScanner())
                .startForResult(
                        1011
                );
    }

    /**
     * The request's source is barcode_scanner and its type is barcode_result. The pending scanner
     * action is cleared before the request is sent.
     */
    private void resolveBarcodeScannerResult(BarcodeResult result) {
        actionResolveRequest.clear()
                .setSource(
                        new ActionSource("barcode_scanner")
                ).setType(
                "barcode_result"
        ).setBarcodeResult(
                result
        ).setScreenId(screenContext.getScreenId());

        openBarcodeScannerAction = null;

        resolveActionByAPI();
    }

    /**
     * A modal progress dialog covers the request. On success, the returned behavior runs through
     * onLoad. On failure, the dialog is hidden and ErrorHandler reports the error.
     */
    private void resolveActionByAPI() {
        SimpleProgressDialogFragment.show(this);
        mSpiceManager.execute(actionResolveRequest, new RequestListener<ScreenResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                SimpleProgressDialogFragment.hide(SimpleScreenFragment.this);
                Logger.log(spiceException);
                ErrorHandler.handle(getParentActivity(), spiceException);
            }

            @Override
            public void onRequestSuccess(ScreenResponse screenResponse) {
                SimpleProgressDialogFragment.hide(SimpleScreenFragment.this);
                screenActionExecutor.onLoad(screenResponse.getBehavior());
            }
        });
    }

    /**
     * Actions kept from launch until their result arrives; the payment action's data is sent back
     * with the gateway result.
     */
    BarcodeScannerOpenAction openBarcodeScannerAction;
    OpenPaymentGatewayAction openPaymentGatewayAction;

    private void handleOpenPaymentGatewayAction(OpenPaymentGatewayAction action) {
        openPaymentGatewayAction = action;
        PaymentGateway paymentGateway = action.getPaymentGateway();
        if (paymentGateway != null) {
            switch (paymentGateway.getType()) {
                default:
                    DebugToast.show(getParentActivity(), "platebni brana %s neni podporovana", paymentGateway.getType());
            }
        }
    }

    private void handleIndexAction(IndexAction action) {
        trackersIndexersSingleton.index(action);
    }

    private void handleTrackAction(TrackAction action) {
        trackersIndexersSingleton.track(action);
    }

    /**
     * The activity queues the invalidation, and then this screen applies whatever it queued for
     * itself at once.
     */
    private void handleInvalidateAction(InvalidateAction action) {
        getParentActivity().invalidate(action);
        checkReloadAndRefreshRequest();
    }

    private void handleInvalidateWidgetsAction(InvalidateWidgetsAction action) {
        getParentActivity().invalidateWidgets(action);
    }

    /**
     * Validates the selected widgets and runs the success or failure behavior of the action.
     *
     * @param action
     */
    private void handleValidation(ValidateAction action) {
        boolean validForm = true;
        WidgetSelection validationSelection = action.getValidationSelection();
        Set<String> itemIds;
        List<String> invalidIds = new ArrayList<>();
        if (validationSelection != null) {
            itemIds = screenContext.getItemIds(action.getValidationSelection());
            for (String itemId : itemIds) {
                ScreenWidget widget = widgetAdapter.getWidget(itemId);

                // Ids with no widget and widgets that are not validatable are skipped, because
                // instanceof is false for null.
                if (widget instanceof IValidatableWidget) {
                    Validation widgetValidation = widget.getValidation();

                    // A wrapped widget whose validation has skip-wrapped set is left out, so it
                    // can't fail the form.
                    if (widget.isWrapped() && widgetValidation != null && widgetValidation.isSkipWrapped()) {
                        continue;
                    }

                    boolean correct = ValidationUtil.check(getActivity(), screenContext, widget);
                    if (!correct) {
                        validForm = false;
                        invalidIds.add(widget.getItemId());
                    }

                }
            }
        }

        // A null validation selection checks nothing, so the success behavior runs.
        if (validForm) {
            screenActionExecutor.onSuccess(action.getBehavior());
        } else {
            // Both events carry the invalid ids: one marks the widgets and the other rebinds them.
            jalvivioBus.post(new ValidationNotifyEvent(invalidIds));
            jalvivioBus.post(new OnRebindEvent(invalidIds));
            screenActionExecutor.onFailure(action.getBehavior());
            if (action.isScrollToInvalid()) {
                // scrolling to the invalid widget is not supported
            }
        }
    }

    private void handleInitWithSharedData(InitWithSharedDataAction action) {
        if (action.getSharedId() != null) {

            SharedDataItem sharedDataItem = null;

            // A pending refresh or reload makes the shared item stale, so it is removed and a
            // fresh call is made.
            if (!screenStateSingleton.hasRefreshRequest(screenId) && !screenStateSingleton.hasReloadRequest(screenId)) {
                sharedDataItem = screenStateSingleton.getSharedData(action.getSharedId());
            } else {
                screenStateSingleton.removeSharedData(action.getSharedId());
            }

            // load from the destination unless a current shared response was used
            boolean refreshClient = true;
            if (sharedDataItem != null) {

                ObjectMapper objectMapper = new ObjectMapper();

                SimpleScreenResponse response = null;
                try {
                    response = objectMapper.treeToValue(sharedDataItem.getData(), SimpleScreenResponse.class);
                    boolean outdated = false;
                    // Example: a shared response of version 3 with configured version 4 is
                    // outdated, so it is not shown and the refresh request for its screen is
                    // dropped.
                    if (response.getMetaVersion() < configuration.screenVersion().get()) {
                        outdated = true;
                        screenStateSingleton.popRefreshRequest(response.getScreenId());
                    } else {
                        if (!screenStateSingleton.hasRefreshRequest(response.getScreenId())) {
                            // A current item is bound with keepScreenId true and replaces the
                            // call; onPostInitScreen is not run on this path.
                            initScreen(response, true);
                        } else {
                            outdated = true;
                            screenStateSingleton.popRefreshRequest(response.getScreenId());
                        }
                    }
                    refreshClient = outdated;
                } catch (JsonProcessingException e) {
                    // When parsing fails, refreshClient stays true and the destination is called.
                    Logger.log(e);
                }
            }

            if (refreshClient) {
                handleCallAction(new CallAction(action.getDestination()));
            }

        }
    }

    /**
     * Opening the panel is when its queued requests can run, because checkReloadAndRefreshRequest
     * returns early while the drawer is closed.
     */
    protected void callOpenPanelEvent() {
        screenActionExecutor.onPanelOpen(behavior);
        checkReloadAndRefreshRequest();
    }

    /**
     * Panel open, close and toggle do nothing when the fragment is not inside a DrawerLayout.
     */
    private void handlePanelOpen() {
        DrawerLayout drawerLayout = getDrawerParent();
        if (drawerLayout != null) {
            drawerLayout.openDrawer((View) simpleScreenRoot.getParent());
        }
    }

    private void handlePanelClose() {
        DrawerLayout drawerLayout = getDrawerParent();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer((View) simpleScreenRoot.getParent());
        }
    }

    private void handlePanelToggle() {
        DrawerLayout drawerLayout = getDrawerParent();
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(getDrawerPanelRoot())) {
            drawerLayout.closeDrawer(getDrawerPanelRoot());
        } else {
            drawerLayout.openDrawer(getDrawerPanelRoot());
        }
    }

    /**
     * The picker model is stored before anything is launched so the result event can carry it.
     * Types other than gallery and camera launch nothing.
     */
    private void handleImagePickerOpen(final ImagePickerOpenAction action) {
        imagePicker = action.getImagePicker();
        switch (imagePicker.getType()) {
            case "gallery":
                // The flag is set before the picker activity starts so a rebuilt view does not
                // reload while the result is pending.
                waitingFor3rdPartyActivityResult = true;
                EasyImage.openDocuments(this, 0);
                break;
            case "camera":
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA
                };
                int hasPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                switch (hasPermission) {
                    case PackageManager.PERMISSION_GRANTED:
                        takePhoto();
                        break;
                    case PackageManager.PERMISSION_DENIED:
                        // Code 4 must match REQUEST_IMAGES in onRequestPermissionsResult, which
                        // takes the photo once the permission is granted.
                        int REQUEST_IMAGES = 4;
                        requestPermissions(permissions, REQUEST_IMAGES);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Parses the update into the target's type and appends to it. Only a section append returns
     * true. Panel bars are matched by item id against the top bar first and then the bottom bar.
     * Parse errors are logged, and the method returns false.
     */
    protected boolean handleAppendUpdate(Update update, Object updatable) {
        if (update.getData() != null) {
            try {
                if (updatable instanceof ScreenSection) {
                    ScreenSection appendSection = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), ScreenSection.class);
                    // Appended widgets go into the adapter's section, and each one is also
                    // registered in screenContext.
                    widgetAdapter.appendWidgetsToSection(update.getItemId(), appendSection.getWidgets());
                    for (ScreenWidget widget : appendSection.getWidgets()) {
                        screenContext.onAppendUpdate(widget);
                    }
                    return true;
                } else if (updatable instanceof PanelBar) {
                    PanelBar appendBar = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), PanelBar.class);
                    if (appendBar.getItemId().equals(topPanelBarView.getModelItemId())) {
                        topPanelBarView.handleAppendUpdate(appendBar, update.isReplaceIfExists());
                    } else if (appendBar.getItemId().equals(bottomPanelBarView.getModelItemId())) {
                        bottomPanelBarView.handleAppendUpdate(appendBar, update.isReplaceIfExists());
                    }
                } else if (updatable instanceof CarouselWidget) {
                    CarouselWidget appendCarousel = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), CarouselWidget.class);
                    ((CarouselWidget) updatable).handleAppend(appendCarousel);
                }
            } catch (JsonProcessingException e) {
                Logger.log(e);
            }
        }
        return false;
    }

    /**
     * Needs non-null data, which is parsed into the type of the target object.
     */
    boolean handleRemoveUpdate(Update update, Object updatable) {
        if (update.getData() != null) {
            try {
                if (updatable instanceof ScreenSection) {
                    ScreenSection appendSection = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), ScreenSection.class);
                    // Widgets listed in the parsed section are removed from the section named by
                    // the update's item id.
                    widgetAdapter.removeWidgets(update.getItemId(), appendSection.getWidgets());
                    return true;
                } else if (updatable instanceof PanelBar) {
                    PanelBar appendBar = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), PanelBar.class);
                    // Only the bar whose model id matches receives the removal; if neither
                    // matches, nothing changes.
                    if (appendBar.getItemId().equals(topPanelBarView.getModelItemId())) {
                        topPanelBarView.handleRemoveUpdate(appendBar);
                    } else if (appendBar.getItemId().equals(bottomPanelBarView.getModelItemId())) {
                        bottomPanelBarView.handleRemoveUpdate(appendBar);
                    }
                } else if (updatable instanceof CarouselWidget) {
                    CarouselWidget appendCarousel = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), CarouselWidget.class);
                    ((CarouselWidget) updatable).handleRemove(appendCarousel);
                }
            } catch (JsonProcessingException e) {
                Logger.log(e);
            }
        }
        return false;
    }

    /**
     * The id map is built once before the loop, so an object appended by an earlier update in the
     * same list can't be the target of a later one. Ids not found and unknown types are skipped.
     * An event is posted after each handled update whatever the handler returned.
     */
    private void handleUpdates(List<Update> updates) {
        if (updates == null) {
            return;
        }
        Map<String, Object> updatableObjects = getUpdatableObjects();
        for (Update update : updates) {
            Object updatable = updatableObjects.get(update.getItemId());
            if (updatable != null) {
                switch (update.getType()) {
                    case "replace":
                        handleReplaceUpdate(update, updatable);
                        jalvivioBus.post(new UpdateReplaceEvent(update.getItemId()));
                        break;
                    case "append":
                        handleAppendUpdate(update, updatable);
                        jalvivioBus.post(new UpdateAppendEvent(update.getItemId()));
                        break;
                    case "remove":
                        handleRemoveUpdate(update, updatable);
                        jalvivioBus.post(new UpdateRemoveEvent(update.getItemId()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Records the destination for failure handling and sets callRequestRunning, which callListener
     * clears. A TTL of 0 bypasses the cache; any other TTL caches under the destination's key.
     */
    private void handleCallAction(CallAction callAction) {
        if (callAction.getDestination() != null) {
            Destination destination = callAction.getDestination();
            lastActionDestionation = destination;
            ScreenRequest screenRequest = createScreenRequest(callAction);
            screenContext.onRequestBegin(callAction);
            progressBar.setVisibility(View.VISIBLE);
            callRequestRunning = true;
            if (CacheUtil.getTTL(destination) != 0) {
                mSpiceManager.execute(screenRequest, CacheUtil.getKey(destination), CacheUtil.getTTL(destination), callListener);
            } else {
                mSpiceManager.execute(screenRequest, callListener);
            }
        } else {
            // An action without a destination is only logged.
            Logger.log(Logger.PRIORITY.WARN, TAG, "akce %s nema destination", callAction);
        }
    }

    /**
     * The request is cleared before use, and each selection on the action adds its data only when
     * present. The invalid-widgets selection is only a switch: its presence sends all invalid
     * widget data from screenContext.
     */
    private ScreenRequest createScreenRequest(CallAction callAction) {
        Destination destination = callAction.getDestination();
        ScreenRequest screenRequest = ScreenRequest_.getInstance_(getActivity());
        screenRequest.clear();
        screenRequest.initDestination(destination, screenContext);
        if (callAction.getUserDataSelection() != null) {
            screenRequest.setWidgets(screenContext.collectUserData(callAction.getUserDataSelection()));
        }
        if (callAction.getInvalidWidgetsSelection() != null) {
            screenRequest.setInvalidWidgets(screenContext.collectInvalidWidgetsData());
        }
        if (callAction.getInputSelection() != null) {
            screenRequest.setInputs(screenContext.collectUserData(callAction.getInputSelection()));
        }

        if (callAction.getUnwrappedSelection() != null) {
            screenRequest.setUnwrapped(screenContext.collectUnwrappedIds(callAction.getUnwrappedSelection()));
        }
        return screenRequest;
    }

    protected boolean isCallRequestRunning() {
        return callRequestRunning;
    }

    boolean callRequestRunning = false;

    /**
     * Enabled means a reader or sender action asked for NFC and the screen should restart it.
     * Running means dispatch is active right now. The read-only mode picks reader mode over
     * foreground dispatch.
     */
    boolean isNfcReceivingEnabled;
    boolean isNfcTransmittingEnabled;
    boolean isNfcReceivingRunnig = false;
    boolean isNfcReceivingReadOnlyMode = false;

    /**
     * Works only while this screen is on top. If dispatch is already running it is not restarted
     * unless forceReset is true. A missing adapter or disabled NFC is reported to the API as an
     * HW_ERROR or DISABLED_BY_USER result instead.
     */
    private void startReceivingNfc(boolean forceReset, boolean receivingReadOnlyMode) {

        if (!screenStateSingleton.isOnTop(screenId)) {
            Logger.log(Logger.PRIORITY.INFO, TAG, "Start receiving NFC ignored. Screen %s is not on top", screenId);
            return;
        }

        if (isNfcReceivingRunnig && !forceReset) {
            return;
        }
        Logger.log(Logger.PRIORITY.INFO, TAG, "Start receiving NFC read only:" + receivingReadOnlyMode);

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());

        if (nfcAdapter == null) {
            resolveNFCResult(new NfcResult()
                    .setError(
                            new NfcResult.Error("HW_ERROR")
                    )
            );
            return;
        } else if (!nfcAdapter.isEnabled()) {
            resolveNFCResult(new NfcResult().setError(new NfcResult.Error("DISABLED_BY_USER")));
            return;
        }
        // Reader mode listens for NFC-A tags only, skips the NDEF check and platform sounds, and
        // checks tag presence every 5000 ms.
        if (receivingReadOnlyMode) {
            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 5000);
            nfcAdapter.enableReaderMode(getParentActivity(), new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(Tag tag) {
                    Logger.log(Logger.PRIORITY.INFO, TAG, "tag discover " + tag.toString());
                    try {
                        // The discovered tag goes straight to onNfcTagDiscover as a hex id plus an
                        // extracted payload instead of through the bus.
                        onNfcTagDiscover(new OnNFCTagDiscover(
                                NfcUtils.byteArrayToHexString(tag.getId()),
                                NfcUtils.extractionPayload(tag)
                        ));
                    } catch (FormatException e) {
                        Logger.log(e);
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }

            }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, options);
        } else {
            // Foreground dispatch sends NDEF or tag intents for Ndef tags to ScreenActivity_ as a
            // single-top activity. The pending intent must be mutable so the system can add the
            // tag extras.
            Intent intent = new Intent(getContext(), ScreenActivity_.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
            IntentFilter[] filters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
            };
            String[][] techLists = new String[][]{new String[]{Ndef.class.getName()}};
            nfcAdapter.enableForegroundDispatch(getParentActivity(), pendingIntent, filters, techLists);
        }
        // The mode is recorded so stopReceivingNfc disables the same mode that was enabled.
        isNfcReceivingRunnig = true;
        isNfcReceivingReadOnlyMode = receivingReadOnlyMode;
    }

    /**
     * Also only on top, and skipped while an NDEF is already set unless forceReset is true. The
     * transmitter service component is enabled before the service is started with the ndefMessage
     * extra.
     */
    private void startTransmittingNfc(String ndef, boolean forceReset) {

        if (!screenStateSingleton.isOnTop(screenId)) {
            Logger.log(Logger.PRIORITY.INFO, TAG, "Start transmitting NFC ignored. Screen %s is not on top", screenId);
            return;
        }


        if (nfcTransmittingNdef != null && !forceReset) {
            return;
        }

        nfcTransmittingNdef = ndef;
        Logger.log(Logger.PRIORITY.INFO, TAG, "Start transmitting NFC");
        getContext().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getContext().getPackageName(), NFCTransmitterService.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent serviceIntent = new Intent(getContext(), NFCTransmitterService.class);
        serviceIntent.putExtra("ndefMessage", ndef);
        getContext().startService(serviceIntent);
    }

    /**
     * Nothing happens unless a reader action enabled NFC; the disable call matches the recorded
     * mode.
     */
    private void stopReceivingNfc() {
        if (!isNfcReceivingEnabled) return;
        Logger.log(Logger.PRIORITY.INFO, TAG, "stop receiving NFC");

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
        if (nfcAdapter != null) {
            if (isNfcReceivingReadOnlyMode) {
                nfcAdapter.disableReaderMode(getParentActivity());
            } else {
                nfcAdapter.disableForegroundDispatch(getParentActivity());
            }
        }
        isNfcReceivingRunnig = false;
    }

    /**
     * Disables the transmitter service component and clears the NDEF, so the next start is not
     * skipped.
     */
    private void stopTransmittingNfc() {
        if (!isNfcTransmittingEnabled || nfcTransmittingNdef == null) return;
        Logger.log(Logger.PRIORITY.INFO, TAG, "Stop transmitting NFC");
        getContext().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getContext().getPackageName(), NFCTransmitterService.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        nfcTransmittingNdef = null;
    }

    /**
     * Drops the queued reload for this screen. When the fragment is not on top, the reload is
     * queued again and runs later from checkReloadAndRefreshRequest.
     */
    private void handleReloadAction(ReloadAction reloadAction) {
        Logger.log(Logger.PRIORITY.INFO, "Behavior", "%s handle reload action", getScreenId());
        screenStateSingleton.popReloadRequest(getScreenId());
        if (screenStateSingleton.isOnTopByTag(getTag())) {

            // A destination on the action replaces the stored one. Without either, the reload
            // stops after logging.
            if (reloadAction.getDestination() != null) {
                destination = reloadAction.getDestination();
            } else {
                Logger.log(Logger.PRIORITY.ERROR, TAG, "Reload akce nema destination");
                if (destination == null) {
                    return;
                }
            }

            // The target is forced to the current id so the response reloads this screen and is
            // not treated as another one.
            destination.setTargetScreenId(getScreenId());
            List<ScreenRequest.Entity.WidgetData> dataList;
            widgetDatas = null;
            inputsDatas = null;
            if (reloadAction.getUserDataSelection() != null) {
                dataList = screenContext.collectUserData(reloadAction.getUserDataSelection());
                if (dataList != null) {
                    widgetDatas = dataList.toArray(new ScreenRequest.Entity.WidgetData[dataList.size()]);
                }
            }
            if (reloadAction.getInputSelection() != null) {
                dataList = screenContext.collectUserData(reloadAction.getInputSelection());
                if (dataList != null) {
                    inputsDatas = dataList.toArray(new ScreenRequest.Entity.WidgetData[dataList.size()]);
                }
            }

            // When there is no unwrapped selection, the previous unwrappedIds list is sent again
            // unchanged.
            if (reloadAction.getUnwrappedSelection() != null) {
                List<String> unwrappedIds = screenContext.collectUnwrappedIds(reloadAction.getUnwrappedSelection());
                this.unwrappedIds = new ArrayList<>();
                if (unwrappedIds != null) {
                    this.unwrappedIds.addAll(unwrappedIds);
                }
            }

            jalvivioBus.post(new ScreenReloadNotificationEvent());

            // The action is passed to load so screenContext.onRequestBegin knows what started the
            // request.
            load(reloadAction);
        } else {
            screenStateSingleton.pushReloadRequest(reloadAction);
            Logger.log(Logger.PRIORITY.INFO, "Behavior", "%s is not on top. Push reload request", getScreenId());
        }
    }

    protected void handlePopAction(PopAction action) {
        getParentActivity().popScreen(action);
    }

    private void handlePushAction(PushAction action, View view) {
        getParentActivity().pushScreen(screenContext, action, view);
    }

    private void handleNfcReaderOpen(NfcReaderOpenAction action) {
        // The enabled flag makes onResume and onChangeVisibility restart reading later.
        isNfcReceivingEnabled = true;
        startReceivingNfc(false, action.isReadOnlyMode());
    }

    private void handleNfcSenderOpen(NfcSenderOpenAction action) {
        isNfcTransmittingEnabled = true;
        // A different NDEF clears the current one so startTransmittingNfc does not skip it; the
        // same NDEF while transmitting is not restarted.
        if (!action.getNdef().equals(nfcTransmittingNdef)) {
            nfcTransmittingNdef = null;
        }
        startTransmittingNfc(action.getNdef(), false);
    }

    protected void getGeolocation() {
        checkGoogleClient(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These codes must match the ones used in requestGeolocationPermission and
        // handleImagePickerOpen.
        final int REQUEST_LOCATION = 3;
        final int REQUEST_IMAGES = 4;
        switch (requestCode) {
            case REQUEST_LOCATION:
                // An empty result array, such as from a cancelled dialog, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getGeolocation();
                } else {
                    // On denial the location is cleared and the geolocation behavior still fires,
                    // so the screen can react to the missing location.
                    screenContext.setLocation(null);
                    screenActionExecutor.onGeolocationStateChanged(behavior);
                }
                break;
            case REQUEST_IMAGES:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    // soft_denied means Android would still show a rationale; denied means it
                    // would not. The reason reaches the uploader as a camera permission exception.
                    String reason = "denied";
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getParentActivity(), Manifest.permission.CAMERA)) {
                        reason = "soft_denied";
                    }
                    jalvivioBus.post(
                            new ImagePickerEvent(
                                    this.imagePicker,
                                    ImagePickerEvent.SOURCE.CAMERA,
                                    new ImageUploaderWidget.CameraPermissionException(reason)
                            )
                    );
                }
                break;
        }
    }

    private void takePhoto() {
        waitingFor3rdPartyActivityResult = true;
        EasyImage.openCamera(this, 0);
    }


    @Override
    public void onDestroy() {
        // Streams stop for good here, while onStop and onPause only pause them. Location updates
        // are removed only if they were registered.
        dataStreamManager.stopAll();
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
            requestGeoRunning = false;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and its layout manager are built before any view exists, so initUI can
        // attach them; the SpiceManager is bound to ScreenSpiceService and started in onStart.
        virtualLayoutManager = new ScrollControlableVirtualLayoutManager(getActivity());
        widgetAdapter = new ScreenWidgetAdapter2(virtualLayoutManager);

        mSpiceManager = new SpiceManager(ScreenSpiceService.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Zasle bus event na provedeni akci nastavenych pro on screen appear
     */
    public void onChangeVisibility(boolean visible) {
        // The flag is stored before the check below, because a queued reload needs isVisible.
        isVisible = visible;

        // Every child of the list is cast to WidgetView and told the new visibility.
        for (int i = 0; i < widgetList.getChildCount(); i++) {
            WidgetView widgetView = (WidgetView) widgetList.getChildAt(i);
            widgetView.setVisibility(visible);
        }

        if (visible) {
            if (screenId != null) {
                // A screen that never loaded queues a refresh, which the following check runs
                // through the on_refresh behavior.
                if (!isDataSuccessfullLoaded) {
                    screenStateSingleton.pushRefreshRequest(screenId);
                }
            }
        }

        checkReloadAndRefreshRequest();

        // Showing restarts the video, forces NFC to restart and resumes streams; hiding stops NFC
        // and pauses streams.
        if (visible) {
            initBckVideo();
            if (isNfcTransmittingEnabled) {
                startTransmittingNfc(nfcTransmittingNdef, true);
            }

            if (isNfcReceivingEnabled) {
                startReceivingNfc(true, isNfcReceivingReadOnlyMode);
            }
            dataStreamManager.resumeAll(screenContext);
        } else {
            stopReceivingNfc();
            stopTransmittingNfc();
            dataStreamManager.pauseAll();
        }

        // The appear or disappear behavior runs last, after the state above is set.
        screenActionExecutor.requestScreenAppearEvent(visible, behavior);
    }

    public void setIsPanelFragment(boolean isPanelFragment) {
        this.isPanelFragment = isPanelFragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        progressBar.setVisibility(View.INVISIBLE);
        if (spiceException.getCause() instanceof ApiRestException) {
            JalvivioResponse.Error error = ((ApiRestException) spiceException.getCause()).getError();
            Logger.log(Logger.PRIORITY.WARN, TAG, "Error code:%s msg:%s %s", error.getCode(), error.getMessage(), spiceException.getCause());
            DebugToast.show(getActivity(), spiceException.getCause().getMessage());
        } else if (destination.getErrorSeverity().equals("severe")) {
            if (spiceException.getCause() instanceof HttpMessageNotReadableException) {
                HttpMessageNotReadableException nestedException = (HttpMessageNotReadableException)spiceException.getCause();
                ErrorDialog.show(getParentActivity(), ErrorDialog.TYPE.SCREEN, nestedException.getMessage());
            } else {
                ErrorDialog.show(getParentActivity(), ErrorDialog.TYPE.SCREEN);
            }
        }
        ErrorHandler.handle(getParentActivity(), spiceException);
        screenContext.onRequestEnd();
        Logger.log(spiceException);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared first so a later initUI can load again.
        waitingFor3rdPartyActivityResult = false;
        if (initSingleton.isInitialized()) {
            // 1011 is the barcode scanner request and 1012 a payment gateway result. EasyImage
            // then gets the same result to handle picked images.
            if (requestCode == 1011) {
                this.onBarcodeScannerActivityResult(resultCode, data);
            }

            if (requestCode == 1012) {
                this.onShopifyActivityResult(resultCode, data);
            }
            EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    //Handle the image
                    Logger.log(Logger.PRIORITY.DEBUG, TAG, "pick file %s", imageFile);
                    // The picked file is posted with the stored picker model and the mapped
                    // source.
                    jalvivioBus.post(
                            new ImagePickerEvent(
                                    imagePicker,
                                    ImagePickerEvent.SOURCE.get(source),
                                    imageFile));
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Logger.log(e);
                    jalvivioBus.post(
                            new ImagePickerEvent(
                                    imagePicker,
                                    ImagePickerEvent.SOURCE.get(source),
                                    e
                            )
                    );
                }
            });
        } else {
            resendActivityResult(requestCode, resultCode, data);
        }
    }

    void resendActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps a custom-tabs model in an action so it shares the launch code below.
     */
    void openChromeCustomTabsDelayed(Context cnt, ChromeCustomTabs ct) {
        handleOpenChromeCustomTabs(cnt, new OpenChromeCustomTabsAction(ct));
    }

    /**
     * Does nothing without a custom-tabs model; the only setting applied is the navigation bar
     * color.
     */
    private void handleOpenChromeCustomTabs(Context cnt, OpenChromeCustomTabsAction action) {
        if (action.getCustomTabs() != null) {
            ChromeCustomTabs ct = action.getCustomTabs();
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            if (ct.getNavbarColor() != null) {
                CustomTabColorSchemeParams.Builder p = new CustomTabColorSchemeParams.Builder();
                p.setNavigationBarColor(ct.getNavbarColor().getValue());
                builder.setDefaultColorSchemeParams(p.build());
            }

            CustomTabsIntent customTabsIntent = builder.build();

            customTabsIntent.launchUrl(cnt, Uri.parse(ct.getUrl()));
        }
    }

    /**
     * Handles request code 1012. Results other than cancel or OK leave the status unset.
     */
    void onShopifyActivityResult(int resultCode, Intent data) {
        PaymentGatewayResult result = new PaymentGatewayResult.ShopifyGatewayResult();
        if (resultCode == Activity.RESULT_CANCELED) {
            result.setStatus(PaymentGatewayResult.STATUS.cancel);
        } else if (resultCode == Activity.RESULT_OK) {
            result.setStatus(PaymentGatewayResult.STATUS.ok);
        }

        // The result goes to the API with the source "shopify" and the data of the stored payment
        // action.
        resolvePaymentGatewayResult("shopify", result);
    }

    void onBarcodeScannerActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK is resolved; a cancel leaves openBarcodeScannerAction set.
        if (resultCode == Activity.RESULT_OK) {
            BarcodeResult result = data.getParcelableExtra("EXTRA_RESULT");
            resolveBarcodeScannerResult(result);
        }
    }

    /**
     * The request's source is nfc_scanner and its type is nfc_result; it carries either a payload
     * or an error code.
     */
    private void resolveNFCResult(NfcResult result) {
        actionResolveRequest.clear()
                .setSource(
                        new ActionSource("nfc_scanner")
                ).setType(
                "nfc_result"
        ).setNfcResult(
                result
        ).setScreenId(screenContext.getScreenId());

        resolveActionByAPI();
    }

    private void resolvePaymentGatewayResult(String source, PaymentGatewayResult result) {
        actionResolveRequest.clear()
                .setType(
                        "payment_gateway_result"
                ).setSource(
                        new ActionSource(source)
                ).setData(
                        openPaymentGatewayAction.getData()
                )
                .setPaymentGatewayResult(
                        result
                ).setScreenId(screenContext.getScreenId());

        // The pending payment action is cleared once its data has been copied into the request.
        openPaymentGatewayAction = null;

        resolveActionByAPI();
    }

    /**
     * Handles the outcome of a call action. The meta is saved and the stack entry's version
     * updated. A "complex" response rebuilds the screen; any other response is applied as updates
     * to the current one.
     */
    void onCallRequestSuccess(ScreenResponse boardResponse) {
        if (boardResponse.getMeta() != null) {
            screenContext.setMeta(boardResponse.getMeta());
            StackEntry entry = screenStateSingleton.getStackEntry(getTag());

            if (entry != null) {
                entry.setVersion(boardResponse.getMetaVersion());
            }
        }

        if (boardResponse.getBehavior() != null) {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "onApplicationWentToForeground " + boardResponse.getBehavior().hasEvent("on_application_went_to_foreground"));
        }

        if ("complex".equals(boardResponse.getResponseType())) {
            initScreen(boardResponse, false);
            onPostInitScreen(boardResponse);
            screenContext.onRequestEnd();
        } else {
            progressBar.setVisibility(View.GONE);
            // Example: the response defines on_application_went_to_foreground. Any existing event
            // of that type is removed from the current behavior and the new one is added. This
            // needs behavior from an earlier initScreen.
            if (boardResponse.getBehavior() != null && boardResponse.getBehavior().hasEvent("on_application_went_to_foreground")) {
                behavior.getEvents().removeIf(event -> event.getType().equals("on_application_went_to_foreground"));
                behavior.getEvents().add(boardResponse.getBehavior().getEvent("on_application_went_to_foreground"));
                Logger.log(Logger.PRIORITY.DEBUG, TAG, "onApplicationWentToForeground init behavior " + behavior.hasEvent("on_application_went_to_foreground"));
            }

            // Updates are applied before the shared data is stored and before the response
            // behavior runs, so its load actions see the changed widgets.
            handleUpdates(boardResponse.getUpdates());
            processNewSharedData(boardResponse.getScreenId(), boardResponse.getSharedData());
            screenActionExecutor.onLoad(boardResponse.getBehavior());
        }
    }

    void initUI() {
        // Registration must come first, because events posted during this setup and the first load
        // must reach the subscribers.
        jalvivioBus.register(this);
        screenContext.setScreenId(screenId);
        screenActionExecutor.setScreenContext(screenContext);

        // A fragment opened with only a destination takes its screen id from the destination's
        // target.
        if (destination != null && screenContext.getScreenId() == null) {
            screenId = destination.getTargetScreenId();
            screenContext.setScreenId(destination.getTargetScreenId());
            screenContext.setParentScreenId(screenStateSingleton.getTopScreenId(1));
        }

        // While a picker or camera result is pending, no refresh or load starts. An on_refresh
        // event queues a refresh for the check at the end of this method; otherwise load runs at
        // once when loadDataImmediatelly is set.
        if (!waitingFor3rdPartyActivityResult) {
            if (behavior != null && behavior.hasEvent("on_refresh")) {
                screenStateSingleton.pushRefreshRequest(screenId);
            } else if (loadDataImmediatelly) {
                load(null);
            }
        }

        if (initSingleton.getDefaults() != null) {
            ScreenUtils.initContainer(initSingleton.getDefaults().getContainer(), centralScreenContainer);
        }

        widgetAdapter.setContext(getActivity());
        widgetAdapter.setScreenContext(screenContext);

        // The list shares the activity's view pool and is wired to the floating header and footer
        // containers before the adapter is set.
        widgetList.setRecycledViewPool(getParentActivity().getViewPool());
        widgetList.setScreenContext(screenContext);
        widgetList.setFloatingFooterContainer(floatingFooterContainer);
        widgetList.setFloatingHeaderContainer(floatingHeaderContainer);
        widgetList.setDrawingCacheEnabled(true);
        widgetList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        widgetList.setLayoutManager(virtualLayoutManager);
        widgetList.setHasFixedSize(true);
        widgetList.setAdapter(widgetAdapter);
        topPanelBarView.setType(ScreenPanelBarView.TYPE.TOP);
        bottomPanelBarView.setType(ScreenPanelBarView.TYPE.BOTTOM);
        // Both bars listen to scrolling so they can move with the content.
        widgetList.addListener(topPanelBarView);
        widgetList.addListener(bottomPanelBarView);
        widgetList.addListener(new ScreenRecyclerView.OnScreenScrollListener() {
            @Override
            public void onScroll(float scrollX, float scrollY) {
                if (widgetList != null) {
                    jalvivioBus.post(new ScreenScrollWidgetsEvent(widgetList, widgetList.getYScroll()));
                }
            }

            @Override
            public void onStartScrolling() {
                // Scrolling hides the keyboard unless a focus scroll has turned this off. The
                // bottom margin becomes the bar height for a fixed bar, or 0 for an auto-hiding
                // one.
                if (hidingKeyboardEnable) {
                    Util.hideSwKeyboard(getActivity());
                    int size = 0;
                    if (!bottomPanelBarView.isAutoHideEnable()) {
                        size = bottomPanelBarView.getHeightWithoutShadow();
                    }
                    final int size2 = size;
                    widgetList.post(() -> setBottomEmptySpace(size2));
                }
            }

            @Override
            public void onStopScrolling() {
                // Stopping re-enables keyboard hiding, then snaps a half-shown auto-hide bar, at
                // most once per 1000 ms.
                hidingKeyboardEnable = true;
                int top = -1, bottom = -1;
                if (topPanelBarView != null && topPanelBarView.isAutoHideEnable() && !topPanelBarView.hasFinalPosition()) {
                    top = topPanelBarView.getHeightWithoutShadow();
                }
                if (bottomPanelBarView != null && bottomPanelBarView.isAutoHideEnable() && !bottomPanelBarView.hasFinalPosition()) {
                    bottom = bottomPanelBarView.getHeightWithoutShadow();
                }

                if (System.currentTimeMillis() - lastAutoScrollTime > 1000 && (top != -1 || bottom != -1)) {
                    lastAutoScrollTime = System.currentTimeMillis();
                    // Example: top height 120 and bottom -1 picks the top bar, which scrolls by
                    // 120 + y when more than half shown, else by y. Equal heights go to the bottom
                    // branch.
                    if (top > bottom) {
                        if (topPanelBarView.getProgress() > 0.5f) {
                            widgetList.smoothScrollBy(0, top + Math.round(topPanelBarView.getY()));
                        } else {
                            widgetList.smoothScrollBy(0, Math.round(topPanelBarView.getY()));
                        }
                    } else {
                        float progress = bottomPanelBarView.getProgress();


                        // Example: bottom height 100 at progress 0.7 scrolls by 70; at progress
                        // 0.3 it scrolls by -30.
                        if (progress > 0.5f) {
                            widgetList.smoothScrollBy(0, Math.round(bottom * progress));
                        } else {
                            widgetList.smoothScrollBy(0, Math.round(bottom * -1 * progress));

                        }
                    }
                }
            }
        });

        ScreenUtils.setMargin(25, 0, 0, 0, webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Counts navigations; only the first is passed to UrlHandler as the first load.
            int loadingCount = 0;

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.log(Logger.PRIORITY.WARN, TAG, "[%d] %s : %s", errorCode, failingUrl, description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler errorHandler, SslError error) {
                // WebViewSslErrorHandler decides whether to go on. Otherwise the default handling
                // runs, which cancels the load. Every SSL error is still recorded in Crashlytics.
                boolean isConfirm = WebViewSslErrorHandler.check(errorHandler, error);
                if (!isConfirm) {
                    super.onReceivedSslError(view, errorHandler, error);
                }
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("SSL certificate error-" + error.getCertificate()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadingCount++;
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
                loadingCount++;
                if (getParentActivity() != null) {
                    String url = req.getUrl().toString();
                    // The URL is stored before UrlHandler may take it over, so a rebuilt view can
                    // reload it and a panel refresh knows navigation happened.
                    lastWebviewUrl = url;
                    if (UrlHandler.handle(getContext(), url, loadingCount == 1, getShopId(), webviewModel)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Restores the page that was open before the view was rebuilt.
        if(lastWebviewUrl != null) {
            webView.loadUrl(lastWebviewUrl);
        }
        // Runs queued requests now that the list and the bars are wired.
        checkReloadAndRefreshRequest();
    }

    /**
     * Assumes FrameLayout params and requests a layout only when the margin actually changes.
     */
    private void setBottomEmptySpace(int bottomMargin) {
        if (widgetList != null && widgetList.getLayoutParams() != null) {
            FrameLayout.LayoutParams recyclerLayoutParams = (FrameLayout.LayoutParams) widgetList.getLayoutParams();
            if (recyclerLayoutParams.bottomMargin != bottomMargin) {
                recyclerLayoutParams.bottomMargin = bottomMargin;
                widgetList.requestLayout();
            }
        }
    }

    /**
     * Cleared by initScreen and set on each navigation; checkReloadAndRefreshRequest uses null to
     * mean no page was opened.
     */
    String lastWebviewUrl;

    long lastAutoScrollTime;

    /**
     * aktualizace polohy bottom baru
     */
    void notifyBottomBar() {

        // Only a fixed bottom bar shrinks the area. The two posts wait for the bar layout and then
        // the list layout, so their measured sizes are real.
        if (!bottomPanelBarView.isAutoHideEnable()) {

            bottomPanelBarView.post(() -> {
                if (bottomPanelBarView != null) {
                    bottomPanelBarView.getHeightWithoutShadow();
                }

                ViewGroup gridView = widgetList;
                if (gridView != null) {

                    gridView.post(() -> {
                        if (widgetList != null) {

                            int bottomSize = 0;
                            if (bottomPanelBarView != null) {
                                bottomSize = bottomPanelBarView.getHeightWithoutShadow();
                            }

                            // Example: a list 1920 px high with a 150 px bar gives the adapter a
                            // height of 1770. The adapter is notified only when setParentSize
                            // reports a change.
                            if (widgetAdapter.setParentSize(widgetList.getMeasuredWidth(), widgetList.getMeasuredHeight() - bottomSize)) {
                                widgetAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A fixed top bar pushes the list down with a top margin. An auto-hiding bar overlays the
     * list, so the adapter gets leading empty space of the bar's height instead.
     */
    void notifyTopBar() {
        topPanelBarView.post(() -> {
            int topSize = topPanelBarView.getHeightWithoutShadow();
            if (!topPanelBarView.isAutoHideEnable()) {
                FrameLayout.LayoutParams recyclerLayoutParams = (FrameLayout.LayoutParams) widgetList.getLayoutParams();
                if (recyclerLayoutParams.topMargin != topSize) {
                    recyclerLayoutParams.topMargin = topSize;
                    widgetList.requestLayout();
                }
            } else {
                widgetAdapter.setStartEmptySpace(topSize);
            }
        });
    }

    public void notifyBars() {
        notifyBottomBar();
        notifyTopBar();
    }

    /**
     * Turned off while a focused input is scrolled into view, so that scroll does not hide the
     * keyboard; turned back on when scrolling stops.
     */
    private boolean hidingKeyboardEnable = true;

    @Subscribe
    public void onInputFocus(InputFocusEvent onInputFocus) {
        // Example: a 1920 px display adds 1280 px of trailing space while an input has focus, so
        // even the last input can scroll to the top; losing focus sets it back to 0.
        if (onInputFocus.getScreenId().equals(getScreenId())) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = Math.round(metrics.heightPixels * 0.6666f);
            Logger.log(Logger.PRIORITY.INFO, TAG, "focus change %b %d", onInputFocus.isHasFocus(), height);
            widgetAdapter.setEndEmptySpace((onInputFocus.isHasFocus()) ? height : 0);
            if (onInputFocus.isHasFocus()) {
                int position = widgetAdapter.getItemIdPosition(onInputFocus.getItemId());
                if (position != -1) {
                    hidingKeyboardEnable = false;
                    widgetList.scrollPositionToTop(position);
                }
            }
        }
    }

    @Subscribe
    public void onNfcTagDiscover(OnNFCTagDiscover onNFCTagDiscover) {
        // Only the payload is sent to the API; the tag id is not.
        if (isNfcReceivingEnabled) {
            resolveNFCResult(new NfcResult().setValue(onNFCTagDiscover.getPayload()));
        }
    }

    @Subscribe
    public void onServiceCallResponse(OnServiceCallResponseEvent event) {
        // A call finished by a service is handled exactly like a call from this fragment.
        if (Util.equals(event.getScreenId(), getScreenId())) {
            if (event.getScreenResponse() != null) {
                callListener.onRequestSuccess(event.getScreenResponse());
            } else {
                callListener.onRequestFailure(event.getSpiceException());
            }
        }
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        Action action = event.getAction();
        // Actions for other screens are ignored; an unknown type shows a debug toast.
        if (isActionForThisScreen(action)) {
            if (!handleScreenAction(action, event.getInvocationView())) {
                DebugToast.show(getActivity(), "Tuto akci " + action.getType() + " neumime interpretovat");
            }
        }
    }

    @Subscribe
    public void onScrollBottom(OnScrollBottom event) {
        // Fires the scroll-bottom behavior only when no call is running and the screen has not
        // marked its end, so loads can't overlap.
        if (getScreenId() != null && !isCallRequestRunning() && !isScrollContainerOnEnd
                && getScreenId().equals(event.getScreenId())) {
            screenActionExecutor.onScrollBottom(behavior);
        }
    }

    @Subscribe
    public void onWidgetDebugModeEnable(ToggleWidgedModeEvent event) {
        widgetAdapter.toggleDebugMode();
    }

    @Subscribe
    public void onScrollToFocus(ScrollToFocusEvent event) {
        if (event.getScreenId().equals(getScreenId())) {
            int position = widgetAdapter.getItemIdPosition(event.getItemId());
            if (position != -1) {
                hidingKeyboardEnable = false;
                scrollToTop(position);
            }
        }
    }

    @Subscribe
    public void onScrollToPostion(ScrollToPositionEvent event) {
        // The event always scrolls to position 1.
        if (event.getScreenId().equals(screenId)) {
            scrollToTop(1);
        }
    }

    void scrollToTop(int position) {
        if (widgetList != null) {
            widgetList.scrollPositionToTop(position);
        }
    }

    @Override
    public String toString() {
        // Example: a panel with screen id menu and tag t1 gives "Panel screen:menu:t1".
        return String.format(Locale.US, "%s:%s:%s", isPanelFragment ? "Panel screen" : "Screen", getScreenId(), getTag());
    }

    /**
     * @param response
     * @param keepScreenId true keeps the current screen id of this fragment
     */
    public void initScreen(SimpleScreenResponse response, boolean keepScreenId) {
        // Clears the previous page URL, animations and invalid ids before binding.
        lastWebviewUrl = null;
        jalvivioBus.post(new StopAnimationSignal());
        screenContext.setInvalidWidgetsIds(null);
        if (response.getScreenId() != null) {
            if (!keepScreenId) {

                if (!isPanelFragment && screenId != null && !response.getScreenId().equals(screenId)) {
                    Logger.log(Logger.PRIORITY.WARN, TAG, "Pozor meni se screen_id za chdu z %s na %s", screenId, response.getScreenId());
                }

                // When the screen id changes, shared data of the old entry is released: by the new
                // screen id for a panel, by stack entry otherwise. The stack entry then takes the
                // new id and version.
                if (!response.getScreenId().equals(screenId)) {
                    StackEntry stackEntry = screenStateSingleton.getStackEntry(getTag());
                    screenId = response.getScreenId();
                    if (isPanelFragment) {
                        screenStateSingleton.releaseScreenSharedData(screenId);
                    } else {
                        if (stackEntry != null) {
                            screenStateSingleton.releaseScreenSharedData(stackEntry);
                        }
                    }
                    if (stackEntry != null) {
                        stackEntry.setScreenId(response.getScreenId());
                        stackEntry.setVersion(response.getMetaVersion());
                    }
                }
                screenId = response.getScreenId();
                screenContext.setScreenId(response.getScreenId());
            }
            // Binding, zoom and meta are applied only when the response has a screen id, even with
            // keepScreenId true.
            screenContext.bind(response);
            screenContext.loadZoomFromPreferences(configuration);
            screenContext.setMeta(response.getMeta());
        }

        isScrollContainerOnEnd = false;

        if (widgetList != null) {
            widgetList.setFloatingHeaders(response.isFloatingHeaders());
            widgetList.setFloatingFooters(response.isFloatingFooters());
            // The list stays transparent when there is no container or when an image or video is
            // behind it; otherwise it takes the container's background color.
            if (response.getContainer() == null || response.getContainer().hasVideo() || response.getContainer().hasImage()) {
                widgetList.setBackgroundColor(0);
            } else {
                widgetList.setBackgroundColor(response.getContainer().getBackground().getColor().getValue());
            }
        }

        // A panel's parent is the screen at depth 0 of the stack; a normal screen's parent is at
        // depth 1.
        screenContext.setParentScreenId(screenStateSingleton.getTopScreenId((isPanelFragment) ? 0 : 1));
        screenActionExecutor.setScreenContext(screenContext);
        getParentActivity().registerScreenId(screenId, getTag(), response.getTags(), response.getMetaVersion());
        processNewSharedData(screenId, response.getSharedData());
        // Behavior is replaced here; onCallRequestSuccess later patches this object.
        behavior = response.getBehavior();

        progressBar.setVisibility(View.GONE);
        // Cleared first, so a response without a video stops any earlier one in initBckVideo.
        bckVideo = null;
        if (response.getContainer() != null) {
            ScreenUtils.initContainer(response.getContainer(), centralScreenContainer);

            if (response.getContainer().hasImage()) {
                ScreenUtils.initImage(response.getContainer().getBackground().getImage(), imageView, ScreenUtils.TRANSFORMATION.CROP);
            }
            if (response.getContainer().hasVideo()) {
                bckVideo = response.getContainer().getBackground().getVideo();
            }
        }

        initBckVideo();

        if (response.getWebview() != null) {
            widgetList.setVisibility(View.GONE);
            webviewModel = response.getWebview();
            webView.setVisibility(View.VISIBLE);
            // A deeplink URL is passed to the activity, a custom-tabs model opens externally, and
            // otherwise the URL loads in the web view; the bars are bound empty.
            if (UrlHandler.isDeeplink(webviewModel.getUrl(), getShopId())) {
                getParentActivity().resolveDeeplink(webviewModel.getUrl(), webviewModel.getData());
            } else if (webviewModel.getCustomTabs() != null) {
                openChromeCustomTabsDelayed(getParentActivity(), webviewModel.getCustomTabs());
            } else if (webviewModel.getUrl() != null) {
                webView.loadUrl(webviewModel.getUrl());
            }
            bottomPanelBarView.bind(screenContext, null);
            topPanelBarView.bind(screenContext, null);
        } else {
            webviewModel = null;
            webView.setVisibility(View.GONE);
            widgetList.setVisibility(View.VISIBLE);
            // The full list height is used here; notifyBars later subtracts a fixed bottom bar.
            widgetAdapter.setParentSize(widgetList.getMeasuredWidth(), widgetList.getMeasuredHeight());

            if (response.hasWidgets()) {
                boolean scrollEnable = true;
                // A scrollable map turns list scrolling off; otherwise the first collection's flag
                // decides.
                if (response.containsScrollableMap()) {
                    scrollEnable = false;
                } else {
                    scrollEnable = response.getCollections().get(0).isScrollEnable();
                }
                widgetList.setScrollEnable(scrollEnable);
                // A 1 ms fade and zero animator durations, then no animator at all, make new
                // content appear without change animations.
                Transition transition = new Fade();
                transition.setDuration(1);
                TransitionManager.beginDelayedTransition(widgetList, transition);
                RecyclerView.ItemAnimator animator = widgetList.getItemAnimator();
                if (animator != null) {
                    animator.setChangeDuration(0);
                    animator.setAddDuration(0);
                    animator.setMoveDuration(0);
                    animator.setRemoveDuration(0);
                    if (animator instanceof SimpleItemAnimator) {
                        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                    }
                    widgetList.setItemAnimator(null);
                }
                widgetList.setLayoutAnimation(null);

                // Only the first collection is shown.
                widgetAdapter.setCollection(response.getCollections().get(0));
                widgetList.notifyFloatingHeaders(true);
                widgetList.notifyFloatingFooters(true);
            }
        }
        // Bars are bound to the response only when it has widgets.
        if (response.hasWidgets()) {
            bottomPanelBarView.bind(screenContext, response.getBottomBar());
            topPanelBarView.bind(screenContext, response.getTopBar());
        }

        // Updates in the response apply after the widgets are bound, so they can find their
        // targets.
        handleUpdates(response.getUpdates());

        // A panel that is already open gets its open event now that the new behavior exists.
        if (isPanelOpen()) {
            screenActionExecutor.onPanelOpen(behavior);
        }

        notifyBars();
    }

    /**
     * Restarts the video from its URI on each call, so every resume or show plays it again from
     * the start; it loops, and an error hides the view.
     */
    private void initBckVideo() {
        if (bckVideo != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(bckVideo.getUri(getContext()));
            videoView.setOnPreparedListener(mp -> mp.setLooping(true));
            videoView.setOnErrorListener((mp, what, extra) -> {
                videoView.setVisibility(View.GONE);
                Logger.log(Logger.PRIORITY.ERROR, TAG, "Error load video");
                return false;
            });
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores each shared item under the given screen id and key.
     */
    private void processNewSharedData(String entityType, Map<String, SharedDataItem> data) {
        if (data != null) {
            for (String key : data.keySet()) {
                screenStateSingleton.setSharedData(entityType, key, data.get(key));
            }
        }
    }

    public Behavior getBehavior() {
        return behavior;
    }

    @Override
    public void handleAppendUpdate(SimpleScreenResponse screen, boolean ifExist) {

    }

    @Override
    public void handleRemoveUpdate(SimpleScreenResponse screen) {

    }

    /**
     * Sends the fields set by handleReloadAction with this fragment as listener. Without a URL,
     * only the "home" screen runs the app's init behavior through onLoad.
     */
    public void load(final Action action) {
        if (destination != null && destination.getUrl() != null) {
            screenRequest.initDestination(destination, screenContext);
            screenRequest.setWidgets(widgetDatas);
            screenRequest.setInputs(inputsDatas);
            screenRequest.setUnwrapped(unwrappedIds);
            screenContext.onRequestBegin(action);
            progressBar.setVisibility(View.VISIBLE);
            if (CacheUtil.getTTL(destination) != 0) {
                mSpiceManager.execute(screenRequest, CacheUtil.getKey(destination), CacheUtil.getTTL(destination), this);
            } else {
                mSpiceManager.execute(screenRequest, this);
            }
        } else if (getScreenId().equals("home")) {
            screenActionExecutor.onLoad(initSingleton.getBehavior());
        }
    }

    public String getScreenId() {
        return screenId;
    }

    public ScreenContext getScreenContext() {
        return screenContext;
    }

    /**
     * Returns the configured shop id or, when none is set, the default from resources; returns
     * null before configuration and activity are available.
     */
    protected String getShopId() {
        if (configuration != null && getParentActivity() != null) {
            return configuration.shopId().getOr(getParentActivity().getString(R.string.shop_id));
        }
        return null;
    }

    /**
     * The load behavior and any appear events waiting for it run first, then queued requests, once
     * behavior is bound.
     */
    private void onPostInitScreen(ScreenResponse boardResponse) {
        screenActionExecutor.onLoad(boardResponse.getBehavior());
        screenActionExecutor.processWaitingScreenAppearEvent(boardResponse.getBehavior());
        checkReloadAndRefreshRequest();
    }

    public void notifyAdapter() {
        widgetAdapter.notifyDataSetChanged();
    }
}
