/*
 * Extends SimpleScreenFragment and supplies its dependencies, arguments, saved state and views
 * before the parent's own logic runs. onCreate swaps in this instance's view-change notifier, runs
 * init_ to fill singletons, a dimension and fields from the arguments and then from any saved
 * bundle, and calls the parent. onCreateView keeps the root view so internalFindViewById can
 * search it, and onViewCreated triggers onViewChanged, which binds every view field before initUI
 * runs. onSaveInstanceState writes the keys that restoreSavedInstanceState_ reads back. Several
 * parent methods are overridden to run again on the UI thread after a fixed delay, and the bus
 * handlers carry Otto's @Subscribe.
 */
package com.jalvivio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.InputFocusEvent;
import com.jalvivio.event.OnNFCTagDiscover;
import com.jalvivio.event.OnScrollBottom;
import com.jalvivio.event.OnServiceCallResponseEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScrollToFocusEvent;
import com.jalvivio.event.ScrollToPositionEvent;
import com.jalvivio.event.ToggleWidgedModeEvent;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.ChromeCustomTabs;
import com.jalvivio.models.Destination;
import com.jalvivio.models.ImagePicker;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.StatusBar;
import com.jalvivio.models.Video;
import com.jalvivio.models.actions.BarcodeScannerOpenAction;
import com.jalvivio.models.actions.OpenPaymentGatewayAction;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ActionResolveRequest_;
import com.jalvivio.request.ScreenRequest;
import com.jalvivio.request.ScreenRequest_;
import com.jalvivio.singletons.DataStreamManager_;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.singletons.TrackersIndexersSingleton_;
import com.jalvivio.utils.ActionResolver_;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;
import com.jalvivio.view.screen.ScreenPanelBarView;
import com.jalvivio.view.screen.ScreenRecyclerView;
import com.crust87.texturevideoview.widget.TextureVideoView;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.bundle.BundleHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances come from builder(), whose build() sets the arguments bundle that
 * injectFragmentArguments_ reads later in onCreate.
 */
@SuppressWarnings({
        "StatementWithEmptyBody",
        "ConstantConditions",
        "uncheck",
        "deprecation",
        "unchecked"
})
public final class SimpleScreenFragment_ extends SimpleScreenFragment implements BeanHolder, HasViews, OnViewChangedListener {

    // Holds the listeners registered while init_ runs, which here is this fragment itself, and
    // calls them when onViewCreated calls notifyViewChanged.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Root view returned by onCreateView. It is null before that call and after onDestroyView, and
    // internalFindViewById returns null in both cases.
    private View contentView_;
    // Beans keyed by their class. getBean returns null for a class that was never put, and putting
    // the same class twice keeps only the last bean.
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    // Dereferences getActivity() directly, so it must run while the fragment is attached, as it
    // does from onCreate. Arguments are injected before saved state is restored, so for a
    // recreated fragment the saved values win.
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        configuration = new Configuration_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_. That is why the swap has to come before init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resolves the dimension resource to a whole number of pixels for the current display
        // density.
        legacySystemBottomNavigationHeight = resources_.getDimensionPixelSize(R.dimen.system_bottom_navbar_bar_height);
        injectFragmentArguments_();
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        screenRequest = ScreenRequest_.getInstance_(getActivity(), this);
        screenActionExecutor = ScreenActionExecutor_.getInstance_(getActivity(), this);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(getActivity());
        trackersIndexersSingleton = TrackersIndexersSingleton_.getInstance_(getActivity());
        initSingleton = InitSingleton_.getInstance_(getActivity());
        actionResolver = ActionResolver_.getInstance_(getActivity(), this);
        actionResolveRequest = ActionResolveRequest_.getInstance_(getActivity(), this);
        dataStreamManager = DataStreamManager_.getInstance_(getActivity(), this);
        // Runs last so that saved values overwrite argument values. For example, an argument
        // loadDataImmediatelly=true with a saved false ends as false.
        restoreSavedInstanceState_(savedInstanceState);
    }

    // Each field is set only when its key is present, so a missing key, or a null arguments
    // bundle, leaves the field at its prior value.
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("loadDataImmediatelly")) {
                loadDataImmediatelly = args_.getBoolean("loadDataImmediatelly");
            }

            if (args_.containsKey("destination")) {
                destination = args_.getParcelable("destination");
            }

            if (args_.containsKey("widgetDatas")) {
                // Bundle hands back a Parcelable[]. BundleHelper returns it as a WidgetData[] so
                // the field gets the typed array a plain cast would not give.
                widgetDatas = BundleHelper.getParcelableArray(args_, "widgetDatas", ScreenRequest.Entity.WidgetData[].class);
            }

            if (args_.containsKey("inputsDatas")) {
                inputsDatas = BundleHelper.getParcelableArray(args_, "inputsDatas", ScreenRequest.Entity.WidgetData[].class);
            }

            if (args_.containsKey("unwrappedIds")) {
                unwrappedIds = args_.getStringArrayList("unwrappedIds");
            }
        }
    }

    // A null bundle means first creation, so the method returns and the argument values stay.
    // Otherwise every key is read without a presence check: a missing boolean reads as false and a
    // missing object as null.
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        screenContext = ((ScreenContext) (savedInstanceState.getParcelable("screenContext")));
        loadDataImmediatelly = savedInstanceState.getBoolean("loadDataImmediatelly");
        destination = ((Destination) (savedInstanceState.getParcelable("destination")));
        widgetDatas = ((ScreenRequest.Entity.WidgetData[] ) BundleHelper.getParcelableArray(savedInstanceState, "widgetDatas", ScreenRequest.Entity.WidgetData[].class));
        inputsDatas = ((ScreenRequest.Entity.WidgetData[] ) BundleHelper.getParcelableArray(savedInstanceState, "inputsDatas", ScreenRequest.Entity.WidgetData[].class));
        unwrappedIds = savedInstanceState.getStringArrayList("unwrappedIds");
        statusBar = ((StatusBar) (savedInstanceState.getParcelable("statusBar")));
        systemNavbar = ((StatusBar) (savedInstanceState.getParcelable("systemNavbar")));
        behavior = ((Behavior) (savedInstanceState.getParcelable("behavior")));
        isScrollContainerOnEnd = savedInstanceState.getBoolean("isScrollContainerOnEnd");
        isVisible = savedInstanceState.getBoolean("isVisible");
        isPanelFragment = savedInstanceState.getBoolean("isPanelFragment");
        screenId = savedInstanceState.getString("screenId");
        lastWebviewUrl = savedInstanceState.getString("lastWebviewUrl");
        imagePicker = ((ImagePicker) (savedInstanceState.getParcelable("imagePicker")));
        openPaymentGatewayAction = ((OpenPaymentGatewayAction) (savedInstanceState.getParcelable("openPaymentGatewayAction")));
        openBarcodeScannerAction = ((BarcodeScannerOpenAction) (savedInstanceState.getParcelable("openBarcodeScannerAction")));
        waitingFor3rdPartyActivityResult = savedInstanceState.getBoolean("waitingFor3rdPartyActivityResult");
        // Read as Serializable rather than Parcelable, matching putSerializable in
        // onSaveInstanceState.
        bckVideo = ((Video) (savedInstanceState.getSerializable("bckVideo")));
        nfcTransmittingNdef = savedInstanceState.getString("nfcTransmittingNdef");
        isNfcTransmittingEnabled = savedInstanceState.getBoolean("isNfcTransmittingEnabled");
        isNfcReceivingEnabled = savedInstanceState.getBoolean("isNfcReceivingEnabled");
        isNfcReceivingRunnig = savedInstanceState.getBoolean("isNfcReceivingRunnig");
        isNfcReceivingReadOnlyMode = savedInstanceState.getBoolean("isNfcReceivingReadOnlyMode");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is restored after
        // super.onCreate so that listeners registered later by other code do not land on this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Called after init_ so the parent's onCreate already sees the injected fields and
        // singletons.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it is non-null. Otherwise fragment_simple_screen is
        // inflated without attaching it to the container, because the returned view is what gets
        // attached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_simple_screen, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first so its cleanup still sees the view fields. They are then cleared
        // so the fragment instance drops references to a view tree that no longer exists.
        super.onDestroyView();
        contentView_ = null;
        progressBar = null;
        floatingHeaderContainer = null;
        floatingFooterContainer = null;
        widgetList = null;
        bottomPanelBarView = null;
        topPanelBarView = null;
        webView = null;
        centralScreenContainer = null;
        videoView = null;
        imageView = null;
        navigationBarShadow = null;
        simpleScreenRoot = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in restoreSavedInstanceState_. Renaming a key on one
        // side only loses that field after recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelable("screenContext", screenContext);
        outState.putBoolean("loadDataImmediatelly", loadDataImmediatelly);
        outState.putParcelable("destination", destination);
        outState.putParcelableArray("widgetDatas", widgetDatas);
        outState.putParcelableArray("inputsDatas", inputsDatas);
        outState.putStringArrayList("unwrappedIds", unwrappedIds);
        outState.putParcelable("statusBar", statusBar);
        outState.putParcelable("systemNavbar", systemNavbar);
        outState.putParcelable("behavior", behavior);
        outState.putBoolean("isScrollContainerOnEnd", isScrollContainerOnEnd);
        outState.putBoolean("isVisible", isVisible);
        outState.putBoolean("isPanelFragment", isPanelFragment);
        outState.putString("screenId", screenId);
        outState.putString("lastWebviewUrl", lastWebviewUrl);
        outState.putParcelable("imagePicker", imagePicker);
        outState.putParcelable("openPaymentGatewayAction", openPaymentGatewayAction);
        outState.putParcelable("openBarcodeScannerAction", openBarcodeScannerAction);
        outState.putBoolean("waitingFor3rdPartyActivityResult", waitingFor3rdPartyActivityResult);
        outState.putSerializable("bckVideo", bckVideo);
        outState.putString("nfcTransmittingNdef", nfcTransmittingNdef);
        outState.putBoolean("isNfcTransmittingEnabled", isNfcTransmittingEnabled);
        outState.putBoolean("isNfcReceivingEnabled", isNfcReceivingEnabled);
        outState.putBoolean("isNfcReceivingRunnig", isNfcReceivingRunnig);
        outState.putBoolean("isNfcReceivingReadOnlyMode", isNfcReceivingReadOnlyMode);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null.
        progressBar = hasViews.internalFindViewById(R.id.frg_screen_progress_bar);
        floatingHeaderContainer = hasViews.internalFindViewById(R.id.frg_screen_floating_header_container);
        floatingFooterContainer = hasViews.internalFindViewById(R.id.frg_screen_floating_footer_container);
        widgetList = hasViews.internalFindViewById(R.id.frg_screen_widgets_list);
        bottomPanelBarView = hasViews.internalFindViewById(R.id.frg_screen_bottom_bar);
        topPanelBarView = hasViews.internalFindViewById(R.id.frg_screen_top_bar);
        webView = hasViews.internalFindViewById(R.id.frg_screen_webview);
        centralScreenContainer = hasViews.internalFindViewById(R.id.frg_screen_bck_central_screen_container);
        videoView = hasViews.internalFindViewById(R.id.frg_screen_video);
        imageView = hasViews.internalFindViewById(R.id.frg_screen_image);
        navigationBarShadow = hasViews.internalFindViewById(R.id.frg_screen_navbar_shadow);
        simpleScreenRoot = hasViews.internalFindViewById(R.id.frg_simple_screen_root);
        // Called only after every view field is bound, so initUI can use all of them.
        initUI();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the binding after the parent's onViewCreated, by which point contentView_ has been
        // set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SimpleScreenFragment_.FragmentBuilder_ builder() {
        return new SimpleScreenFragment_.FragmentBuilder_();
    }

    @Override
    void checkGoogleClient(final int checkCounter) {
        // Queues the parent's check on the main thread 50 ms later with the same checkCounter. The
        // call uses SimpleScreenFragment_.super so it does not land back in this override and
        // queue itself again.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleScreenFragment_.super.checkGoogleClient(checkCounter);
            }
        }, 50L);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterHidesVisibleType"
    })
    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Unchecked cast that holds because putBean only stores a bean under its own class.
        return ((T) beans_.get(beanClass));
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. If a caller asks for the wrong view type, the
        // ClassCastException surfaces at the caller's assignment, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Subscribe
    @Override
    public void onInputFocus(final InputFocusEvent inputFocusEvent) {
        super.onInputFocus(inputFocusEvent);
    }

    @Subscribe
    @Override
    public void onNfcTagDiscover(final OnNFCTagDiscover onNFCTagDiscover) {
        // Rather than handling the tag inside the bus call, queues it on the main thread with no
        // delay, so the parent handler runs after the current call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleScreenFragment_.super.onNfcTagDiscover(onNFCTagDiscover);
            }
        }, 0L);
    }

    @Subscribe
    @Override
    public void onScreenAction(final ScreenActionEvent event) {
        // Plain forwarding handler; the event is passed straight to the parent.
        super.onScreenAction(event);
    }

    @Subscribe
    @Override
    public void onScrollBottom(final OnScrollBottom event) {
        super.onScrollBottom(event);
    }

    @Subscribe
    @Override
    public void onScrollToFocus(final ScrollToFocusEvent scrollToFocusEvent) {
        super.onScrollToFocus(scrollToFocusEvent);
    }

    @Subscribe
    @Override
    public void onScrollToPostion(final ScrollToPositionEvent position) {
        // Passes the position event through unchanged under the parent's method name.
        super.onScrollToPostion(position);
    }

    @Subscribe
    @Override
    public void onServiceCallResponse(final OnServiceCallResponseEvent serviceCallResponse) {
        // Runs the parent's response handling directly, without the UI-thread posting used for NFC
        // events.
        super.onServiceCallResponse(serviceCallResponse);
    }

    @Subscribe
    @Override
    public void onWidgetDebugModeEnable(final ToggleWidgedModeEvent toggleWidgedModeEvent) {
        super.onWidgetDebugModeEnable(toggleWidgedModeEvent);
    }

    @Override
    void openChromeCustomTabsDelayed(final Context context, final ChromeCustomTabs chromeCustomTabs) {
        // Defers opening the custom tab to the main thread queue. The context and tab settings are
        // captured when this is called and used when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleScreenFragment_.super.openChromeCustomTabsDelayed(context, chromeCustomTabs);
            }
        }, 0L);
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean already stored under beanClass.
        beans_.put(beanClass, bean);
    }

    @Override
    void resendActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Re-delivers the activity result to the parent after 500 ms, with requestCode, resultCode
        // and data captured unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleScreenFragment_.super.resendActivityResult(requestCode, resultCode, data);
            }
        }, 500L);
    }

    @Override
    void scrollToTop(final int pos) {
        // Scrolls 200 ms later on the main thread. pos is captured at call time, not read again
        // when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleScreenFragment_.super.scrollToTop(pos);
            }
        }, 200L);
    }

    // The arguments bundle it fills through FragmentBuilder becomes the fragment's arguments in
    // build().
    public static class FragmentBuilder_ extends FragmentBuilder<SimpleScreenFragment_.FragmentBuilder_, SimpleScreenFragment> {


        @Override
        public SimpleScreenFragment build() {
            // Creates this subclass so that the injection and view binding above apply, while
            // returning it as the parent type. setArguments happens here, before the fragment is
            // attached.
            SimpleScreenFragment_ fragment_ = new SimpleScreenFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
