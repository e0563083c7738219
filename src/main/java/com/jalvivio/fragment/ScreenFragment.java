/*
 * Hosts one server-described screen: a navigation bar, status and system bars, left and right
 * drawer panels, flash messages, a floating container, a web view and a zoomable widget list.
 * initUI sets up defaults, builds the two panel child fragments and the web clients, and wires the
 * pinch gesture detector. initScreen then applies each ScreenResponse on top of those defaults.
 * Partial updates and screen actions go to the superclass first; only what it declines is routed
 * to the navbar, floating container or flash message views. Zoom changes and pinch gestures arrive
 * as bus events and are applied to the widget adapter with layout transitions.
 */
package com.jalvivio.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ScreenScaleEvent;
import com.jalvivio.event.StopAnimationSignal;
import com.jalvivio.event.ToggleWidgedModeEvent;
import com.jalvivio.event.ZoomChangeEvent;
import com.jalvivio.models.Accessories;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.FlashMessagesContainer;
import com.jalvivio.models.FloatingContainer;
import com.jalvivio.models.Navbar;
import com.jalvivio.models.StatusBar;
import com.jalvivio.models.Update;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.DismissFlashMessagesAction;
import com.jalvivio.models.actions.ShowFlashMessagesAction;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.response.SimpleScreenResponse;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.UrlHandler;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ProgressControllableTransition2;
import com.jalvivio.utils.screen.ScreenScaleHandler;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.FlashMessagesContainerView;
import com.jalvivio.view.screen.FloatingContainerView;
import com.jalvivio.view.screen.NavigationBar;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.asb_frg_screen)
public class ScreenFragment extends SimpleScreenFragment implements DrawerLayout.DrawerListener {
    /**
     * When true, initUI binds no navbar instead of the one from initSingleton.
     */
    boolean defaultNavbarHidden = false;

    /**
     * Last value passed to setLockScreen, so onChangeVisibility can reapply it when the screen
     * becomes visible again.
     */
    boolean isScreenLockDisabled = false;
    @ViewById(R.id.frg_screen_navbar) NavigationBar navigationBarView;
    @ViewById(R.id.frg_screen_overlay) FloatingContainerView floatingContainerView;
    @ViewById(R.id.frg_screen_status_bar_background) View statusBarBackground;
    @ViewById(R.id.frg_screen_drawer_layout) DrawerLayout drawerLayout;
    @ViewById(R.id.frg_screen_left_panel_container) ViewGroup leftPanelContainer;
    @ViewById(R.id.frg_screen_right_panel_container) ViewGroup rightPanelContainer;
    @ViewById(R.id.frg_screen_message_container_view) FlashMessagesContainerView flashMessagesContainerView;
    @ViewById TextView debugInfoView;

    /**
     * Both panels are created in initUI; until then they are null and initPanel does nothing.
     */
    SimpleScreenFragment leftPanel;
    SimpleScreenFragment rightPanel;

    Navbar navbar;
    int statusHeight;
    ScaleGestureDetector scaleGestureDetector;

    int legacySystemBottomNavigationHeight;

    ScreenScaleHandler scaleHandler;

    /**
     * Non-null only while a continuous zoom gesture is in progress; cleared in the autoFinish
     * callback.
     */
    ProgressControllableTransition2 transition = null;

    /**
     * Chooses how pinch events are applied: handleScaleContinous when true, handleScaleStatic when
     * false.
     */
    boolean enableContinuedZoomAnimation = false;

    /**
     * Direction of the latest non-end scale event, which handleScaleStatic uses once the gesture
     * ends.
     */
    ScreenScaleEvent.TYPE lastScaleType = null;

    public ScreenFragment(){
        super();
        loadDataImmediatelly = true;
    }


    /**
     * Drives a zoom step that follows the finger: the first non-end event changes the zoom index
     * at once, and later events only move the transition's progress.
     */
    private void handleScaleContinous(ScreenScaleEvent event) {
        if(event.getType() == ScreenScaleEvent.TYPE.ZOOM_END){
            // On release, a progress above one half finishes toward the new zoom (direction 1);
            // otherwise it goes back (direction 0). For example, 0.7 gives 1 and 0.3 gives 0.
            int direction = event.getProgress() > 0.5f ? 1 : 0;
            transition.autoFinish(direction,result -> {
                if (result == 0){
                    // A callback result of 0 restores the zoom index saved when the gesture began.
                    // For example, 2 stepped to 3 by ZOOM_IN becomes 2 again, is saved, and the
                    // adapter is laid out again.
                    screenContext.setZoomIdx(transition.getOriginalZoomIdx());
                    screenContext.saveZoomToPreferences(configuration);
                    TransitionManager.beginDelayedTransition(widgetList,null);
                    widgetAdapter.setZoomIdx(screenContext.getZoomIdx());
                    widgetAdapter.notifyDataSetChanged();
                }
                transition = null;
            });
        }else{
            // The zoom index is stepped only once per gesture, so repeated ZOOM_IN or ZOOM_OUT
            // events don't keep stepping it.
            if(transition == null){
                transition = ProgressControllableTransition2.getControlableInstance();
                transition.setOriginalZoomIdx(screenContext.getZoomIdx());
                TransitionManager.beginDelayedTransition(widgetList,transition);
                // The delayed transition is started before the adapter changes, so the layout
                // change it records becomes the animated one.
                screenContext.setZoomIdx(screenContext.getZoomIdx() + (event.getType() == ScreenScaleEvent.TYPE.ZOOM_IN ? 1 : -1));
                screenContext.saveZoomToPreferences(configuration);
                widgetAdapter.setZoomIdx(screenContext.getZoomIdx());
                widgetAdapter.notifyDataSetChanged();
            }
            // Runs for every non-end event, including the first, so the transition tracks the
            // gesture's progress.
            transition.setProgress(event.getProgress());
        }
    }

    /**
     * Applies at most one zoom step per gesture with a plain ChangeBounds animation. Events during
     * the gesture only record their type.
     */
    private void handleScaleStatic(ScreenScaleEvent event) {
        if(event.getType() == ScreenScaleEvent.TYPE.ZOOM_END){
            TransitionManager.beginDelayedTransition(widgetList,new ChangeBounds());
            // Any recorded type other than ZOOM_IN steps down, including null when no event came
            // before ZOOM_END.
            screenContext.setZoomIdx(screenContext.getZoomIdx() + (lastScaleType == ScreenScaleEvent.TYPE.ZOOM_IN ? 1 : -1));
            screenContext.saveZoomToPreferences(configuration);
            widgetAdapter.setZoomIdx(screenContext.getZoomIdx());
            widgetAdapter.notifyDataSetChanged();
        }else{
            lastScaleType = event.getType();
        }
    }


    /**
     * Binds a panel's content and enables swiping for that side. Both the response and the panel
     * must be present, so a missing panel definition leaves that drawer locked closed, as set in
     * initUI.
     */
    private void initPanel(SimpleScreenResponse menuScreenResponse, SimpleScreenFragment targetLeftPanel, boolean firstAppearance, int gravity) {
        if (menuScreenResponse != null && targetLeftPanel != null) {
            // Replaces the panel's old screen id in the state singleton with the new one, keyed by
            // this screen's id.
            screenStateSingleton.removePanelScreenId(getScreenId(),targetLeftPanel.getScreenId());
            screenStateSingleton.putPanelScreenId(getScreenId(), menuScreenResponse.getScreenId(), targetLeftPanel.getTag(), menuScreenResponse.getTags());
            targetLeftPanel.initScreen(menuScreenResponse,firstAppearance);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);

        }
    }

    /**
     * With a navbar, the web view loses its top margin. Without one, the web view is pushed below
     * the display cutout's safe top inset on API 28+ when insets are known, or below the
     * status_bar_height dimension otherwise. Both values go through px2dp before being set as the
     * margin.
     */
    private void setNavbar(@Nullable Navbar navbar){
        this.navbar = navbar;
        if (navbar != null) {
            navigationBarView.setVisibility(View.VISIBLE);
            navigationBarView.bind(screenContext, navbar, screenStateSingleton.isLastScreenOnTopStack(getTag()));
            navigationBarShadow.setVisibility(navbar.hasShadow() ? View.VISIBLE : View.GONE);

            ScreenUtils.setMargin(0,0,0,0, webView);

            getParentActivity().notifyBckColor(new Color(navbar.getBckColor()));
        }else{
            getParentActivity().notifyBckColor(null);

            navigationBarShadow.setVisibility(View.GONE);
            navigationBarView.setVisibility(View.GONE);
            // Root window insets can be null before the view is attached, so the fixed dimension
            // is the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && statusBarBackground.getRootWindowInsets() != null && statusBarBackground.getRootWindowInsets().getDisplayCutout() != null){
                int notchHeight = statusBarBackground.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
                ScreenUtils.setMargin(0,ConversionUtils.px2dp(getContext(),notchHeight),0,0, webView);
            }else{
                ScreenUtils.setMargin(0, ConversionUtils.px2dp(getContext(),getResources().getDimension(R.dimen.status_bar_height)),0,0, webView);
            }
        }
    }

    private void setNavbarTitle(String title) {
        if (this.navigationBarView != null) {
            this.navigationBarView.setTitle(title);
        }
    }

    private void setStatusBar(@Nullable StatusBar statusBar, @Nullable StatusBar systemNbar) {
        this.statusBar = statusBar;
        this.systemNavbar = systemNbar;
        ScreenUtils.initStatusBar(getParentActivity(),statusBar,systemNbar);
        // A null status bar sends null as the navigation color.
        getParentActivity().notifyNavigationColor(statusBar == null ? null : statusBar.getBackground().getColor());
    }

    /**
     * Merges the ids of updatable objects from the three subviews into the superclass map, so
     * updates can target them.
     */
    @Override
    public Map<String,Object> getUpdatableObjects(){
        Map<String,Object> map = super.getUpdatableObjects();
        map.putAll(navigationBarView.getUpdatableObjects());
        map.putAll(floatingContainerView.getUpdatableObjects());
        map.putAll(flashMessagesContainerView.getUpdatableObjects());
        return map;
    }

    /**
     * Returns true only when one of the three subviews took the update. Data missing from the
     * update, an unrecognised target type or a JSON mapping failure yields false.
     */
    @Override
    protected boolean handleAppendUpdate(Update update, Object originalObject) {
        ObjectMapper om = ResponseLogConverter.getSharedMapper();
        try {
            if(!super.handleAppendUpdate(update, originalObject)){
                // Every branch below maps update.getData() to a model, so an update without data
                // can't be appended here.
                if(update.getData() == null)return false;
                if(originalObject instanceof FlashMessagesContainer){
                    FlashMessagesContainer msgContainer = om.treeToValue(update.getData(), FlashMessagesContainer.class);
                    flashMessagesContainerView.handleAppendUpdate(msgContainer,update.isReplaceIfExists());
                    return true;
                }else if(originalObject instanceof Navbar){
                    Navbar incomingNavbar = om.treeToValue(update.getData(), Navbar.class);
                    navigationBarView.handleAppendUpdate(incomingNavbar,update.isReplaceIfExists());
                    return true;
                } else if(originalObject instanceof FloatingContainer){
                    FloatingContainer floatingContainer = om.treeToValue(update.getData(), FloatingContainer.class);
                    floatingContainerView.handleAppendUpdate(floatingContainer,update.isReplaceIfExists());
                    return true;
                }
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true in every path, whether or not anything was removed.
     */
    @Override
    boolean handleRemoveUpdate(Update update, Object originalObject) {
        if(!super.handleRemoveUpdate(update, originalObject)){
            // A flash message container is removed using the stored original object. A floating
            // container is removed using the object parsed from the update data.
            if(update.getData() != null && originalObject instanceof FlashMessagesContainer){
                FlashMessagesContainer msgContainer = (FlashMessagesContainer) originalObject;
                flashMessagesContainerView.onHandleRemove(msgContainer);
            } else if(update.getData() != null && originalObject instanceof FloatingContainer){
                try {
                    FloatingContainer floatingContainer = ResponseLogConverter.getSharedMapper().treeToValue(update.getData(), FloatingContainer.class);
                    floatingContainerView.handleRemoveUpdate(floatingContainer);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Only flash message containers are replaced here, and it is the stored original object, not
     * the update data, that goes to the view.
     */
    @Override
    protected boolean handleReplaceUpdate(Update update, Object originalObject) {
        if(!super.handleReplaceUpdate(update, originalObject)){
            if(update.getData() == null)return false;
            if(originalObject instanceof FlashMessagesContainer){
                FlashMessagesContainer msgContainer = (FlashMessagesContainer) originalObject;
                flashMessagesContainerView.onHandleReplace(msgContainer);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the two flash message actions when the superclass declines them. Any other type,
     * dismiss_splash_screen included, returns false.
     */
    @Override
    protected boolean handleScreenAction(Action action, View source) {
        if(!super.handleScreenAction(action, source)){
            switch(action.getType()){
                case "show_flash_messages":
                    flashMessagesContainerView.handleShowAction((ShowFlashMessagesAction) action);
                    break;
                case "dismiss_flash_messages":
                    flashMessagesContainerView.handleDismissAction((DismissFlashMessagesAction) action);
                    break;
                case "dismiss_splash_screen":
                    return false;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Applies a server response on top of the defaults from initUI: bars, panels, flash messages,
     * floating container, cutout handling and screen lock.
     */
    @Override
    public void initScreen(SimpleScreenResponse response, boolean firstAppearance){
        super.initScreen(response,firstAppearance);

        // Other response types get only the superclass handling.
        if(!(response instanceof ScreenResponse)){
            return;
        }
        ScreenResponse screenResponse = (ScreenResponse)response;

        // The parent id is read from the state singleton's stack with argument 1.
        screenContext.setParentScreenId(screenStateSingleton.getTopScreenId(1));

        // Navbar and bars are applied only to "complex" responses, and the status bars only when
        // this screen is on top of the stack, so a screen in the background doesn't recolor the
        // window.
        if(response.getResponseType().equals("complex")) {
            setNavbar(screenResponse.getNavbar());
            if (screenStateSingleton.isOnTop(getScreenId())) {
                // Falls back to initSingleton's system navbar when the response has none.
                StatusBar sb = screenResponse.getSystemNavbar() != null ? screenResponse.getSystemNavbar() : initSingleton.getSystemNavbar();
                setStatusBar(screenResponse.getStatusBar(),sb);
            }
        }


        if (screenResponse.getAccessories() != null) {
            Accessories accessories = screenResponse.getAccessories();
            initPanel(accessories.getLeftPanel(), leftPanel, firstAppearance, Gravity.START);
            initPanel(accessories.getRightPanel(), rightPanel, firstAppearance, Gravity.END);
        }
        flashMessagesContainerView.bind(screenContext,screenResponse.getFlashMessagesContainer());
        floatingContainerView.bind(screenContext,screenResponse.getFloatingContainer());
        ViewGroup.LayoutParams lp = statusBarBackground.getLayoutParams();
        // With a display cutout, the status bar background view is collapsed to zero height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && statusBarBackground.getRootWindowInsets()!=null && statusBarBackground.getRootWindowInsets().getDisplayCutout() != null){
            statusBarBackground.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
            lp.height = 0;
            statusBarBackground.requestLayout();
        }

        // Reapplied on each response, and remembered for onChangeVisibility.
        setLockScreen(screenResponse.isScreenLockDisabled());
    }

    /**
     * Sets the initial state before any response is applied: navbar and status bar from
     * initSingleton, drawers locked closed, panel fragments, web view clients, pinch handling and
     * background color.
     */
    @Override
    void initUI(){
        super.initUI();
        // Matched by the call with false in onDestroy.
        screenActionExecutor.requestScreenAppearEvent(true, null);
        ViewGroup.LayoutParams lp = statusBarBackground.getLayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && statusBarBackground.getRootWindowInsets() != null && statusBarBackground.getRootWindowInsets().getDisplayCutout() != null){
            int notchHeight = statusBarBackground.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
            lp.height = 0;
            statusBarBackground.requestLayout();
            ScreenUtils.setMargin(0,ConversionUtils.px2dp(getContext(),notchHeight),0,0, webView);
        }

        if(defaultNavbarHidden){
            setNavbar(null);
        }else {
            setNavbar(initSingleton.getNavbar());
        }

        if(initSingleton.isInitialized()){
            setStatusBar(initSingleton.getStatusBar(),initSingleton.getSystemNavbar());
        }


        // Both drawers start closed and locked; initPanel unlocks a side only when the response
        // supplies that panel.
        drawerLayout.closeDrawer(Gravity.START,false);
        drawerLayout.closeDrawer(Gravity.END,false);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        drawerLayout.addDrawerListener(this);


        // Fresh panel fragments are built on every initUI call and added under tags derived from
        // this fragment's tag, for example "<tag>_left_panel".
        leftPanel = SimpleScreenFragment_.builder().build();
        rightPanel = SimpleScreenFragment_.builder().build();

        // commit() schedules the transaction and does not run it at once. The panels are marked as
        // panel fragments on the instances right away, not after the transaction runs.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frg_screen_left_panel_container, leftPanel,getTag() + "_left_panel");
        transaction.add(R.id.frg_screen_right_panel_container, rightPanel,getTag() + "_right_panel");
        transaction.commit();

        if (leftPanel != null) {
            leftPanel.setIsPanelFragment(true);
        } else {
            Logger.log(Logger.PRIORITY.ERROR, "SimpleScreenFragment", "init left panel error");
        }
        if (rightPanel != null) {
            rightPanel.setIsPanelFragment(true);
        } else {
            Logger.log(Logger.PRIORITY.ERROR, "SimpleScreenFragment", "init right panel error");

        }
        // Logs console messages and page titles, and copies a page's title to the navbar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.log(Logger.PRIORITY.INFO, "SimpleScreenFragment", "onConsoleMessage: %s %s", consoleMessage.messageLevel().name(), consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Logger.log(Logger.PRIORITY.INFO, "SimpleScreenFragment", "onReceivedTitle: %s %s", title, view.getUrl());
                // A title found inside the current URL is not put in the navbar, so the navbar
                // keeps its previous title.
                if (!view.getUrl().contains(title)) {
                    Logger.log(Logger.PRIORITY.INFO,"SimpleScreenFragment", "set new title");
                    setNavbarTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Counts navigations through either shouldOverrideUrlLoading overload for the life of
            // this client; it is never reset.
            int loadingCount = 0;

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                lastWebviewUrl = url;
                if (progressBar != null) {
                    // The progress bar stays visible while the page title equals the finished URL.
                    if (!url.equals(webView.getTitle())) {
                        progressBar.setVisibility(View.GONE);
                    }
                    String title = webView.getTitle();
                    if (!webView.getUrl().contains(title)){
                        setNavbarTitle(title);
                    }

                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.log(Logger.PRIORITY.ERROR,"SimpleScreenFragment", "onReceivedError %s", error);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.log(Logger.PRIORITY.ERROR, "SimpleScreenFragment", "onReceivedHttpError: %s %d %s", request.getUrl(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Logger.log(Logger.PRIORITY.ERROR, "SimpleScreenFragment", "onReceivedSslError %s", error);

            }


            // Older overload: it only counts the navigation and lets the WebView load the URL
            // itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadingCount++;
                return false;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Counted before the activity check, so an early navigation that returns false
                // still moves the count past 1.
                loadingCount++;

                if (getParentActivity() == null) {
                    return false;
                }
                String url = request.getUrl().toString();

                lastWebviewUrl = url;

                // True only for the first intercepted navigation. For example, the first link
                // gives loadingCount 1 and true; the second gives 2 and false.
                boolean prependEnrolReferer = loadingCount == 1;

                // When UrlHandler takes the URL, true stops the WebView from loading it. Otherwise
                // the page loads normally.
                if (UrlHandler.handle(ScreenFragment.this.getContext(), url, prependEnrolReferer, getShopId(), webviewModel)){
                    return true;
                }
                return false;
            }

        });
        // Touches go to the pinch detector only when the adapter has a feed section. Returning
        // false lets the list go on scrolling as usual.
        widgetList.setOnTouchListener((v,e) ->{
            if(widgetAdapter.hasFeedSection()){
                scaleGestureDetector.onTouchEvent(e);
            }
            return false;
        });
        // centralScreenContainer is recolored only when initSingleton has a default background
        // color.
        if(initSingleton.getDefaultBckColor() != null){
            centralScreenContainer.setBackgroundColor(initSingleton.getDefaultBckColor().getValue());
        }
        // The handler is given this fragment's tag, which onScaleEvent compares against.
        scaleHandler.setScreenTag(getTag());
        scaleGestureDetector = new ScaleGestureDetector(getActivity(),scaleHandler);
    }

    /**
     * On becoming visible, the stored screen lock setting is reapplied and actions pending from a
     * popped modal are run.
     */
    @Override
    public void onChangeVisibility(boolean visible) {
        super.onChangeVisibility(visible);
        if(visible){
            setLockScreen(isScreenLockDisabled);
            screenActionExecutor.executePendingActionsAfterPopModal();
        }
    }

    /**
     * Reapplies the zoom index already stored in screenContext, but only for lists with a feed
     * section. Running animations are stopped first through the bus.
     */
    @Subscribe
    public void onChangeZoom(ZoomChangeEvent event){
        if(widgetAdapter.hasFeedSection()){
            jalvivioBus.post(new StopAnimationSignal());
            TransitionManager.beginDelayedTransition(widgetList, new ChangeBounds());
            widgetAdapter.setZoomIdx(screenContext.getZoomIdx());
            widgetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A screen without a destination logs an error and pops itself at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(destination == null){
            Logger.log(Logger.PRIORITY.ERROR, "SimpleScreenFragment", "Obrazovka nezna destination");
            handlePopAction(null);

        }
    }

    /**
     * Sends the disappear counterpart of the appear event requested in initUI, this time with the
     * screen's behavior.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        screenActionExecutor.requestScreenAppearEvent(false, behavior);
    }

    /**
     * The gravity from the drawer's layout params can be absolute or relative, so both pairs are
     * matched. The opened panel is told it opened and refreshes its bars.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        switch (((DrawerLayout.LayoutParams)drawerView.getLayoutParams()).gravity) {
            case Gravity.RIGHT:
            case Gravity.END:
                rightPanel.callOpenPanelEvent();
                rightPanel.notifyBars();
                break;
            case Gravity.LEFT:
            case Gravity.START:
                leftPanel.callOpenPanelEvent();
                leftPanel.notifyBars();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    /**
     * Drawers are closed without animation when the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        drawerLayout.closeDrawer(Gravity.START, false);
        drawerLayout.closeDrawer(Gravity.END, false);
    }

    /**
     * Only the top screen reports the return to foreground, so stacked screens don't each trigger
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(screenStateSingleton.isOnTop(screenId)) {
            screenActionExecutor.onApplicationWentToForeground(behavior);
        }
    }
    @Override
    public void onDrawerStateChanged(int newState) {}

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}


    /**
     * The bus delivers scale events for every screen; the tag check keeps only those from this
     * fragment's gesture handler.
     */
    @Subscribe
    public void onScaleEvent(ScreenScaleEvent event){
        if (event.getScreenTag().equals(getTag())) {
            if (enableContinuedZoomAnimation) {
                handleScaleContinous(event);
            } else {
                handleScaleStatic(event);
            }
        }
    }

    /**
     * Shows a label with the device IP and port 8888, hidden when the adapter's debug mode is
     * none.
     */
    @Override
    public void onWidgetDebugModeEnable(ToggleWidgedModeEvent event){
        super.onWidgetDebugModeEnable(event);
        debugInfoView.setText(String.format(Locale.US,"debug info server:%s:8888", Util.getIPAddress(true)));
        debugInfoView.setVisibility(widgetAdapter.getDebugMode() == DEBUG_MODES.none ?  View.GONE : View.VISIBLE);
    }

    /**
     * Reapplies the stored status and system bars and the navbar background color, for example
     * after another view has changed them.
     */
    public void reinitStatusBar(){

        setStatusBar(statusBar,systemNavbar);

        if(navbar != null){
            getParentActivity().notifyBckColor(new Color(navbar.getBckColor()));
        }else{
            getParentActivity().notifyBckColor(null);
        }


    }

    @Override
    void onCallRequestSuccess(ScreenResponse newScreenResponse) {
        super.onCallRequestSuccess(newScreenResponse);
    }

    /**
     * True keeps the screen on, dismisses the keyguard, turns the screen on and shows over the
     * lock screen; false clears all four. API 27+ uses the activity setters for the last two, and
     * older versions use window flags.
     */
    void setLockScreen(boolean turnScreenLockOff){
        this.isScreenLockDisabled = turnScreenLockOff;
        if(turnScreenLockOff == false){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                getActivity().setTurnScreenOn(false);
                getActivity().setShowWhenLocked(false);
            }else{
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }else{
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                getActivity().setTurnScreenOn(true);
                getActivity().setShowWhenLocked(true);
            }else{
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Closes both drawers, with animation.
     */
    public void closePanels() {
        drawerLayout.closeDrawers();
    }

    /**
     * Non-short-circuit OR, so both sides are queried; true if either drawer is open.
     */
    @SuppressLint("RtlHardcoded")
    public boolean isPanelsOpened() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT) | drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }
}
