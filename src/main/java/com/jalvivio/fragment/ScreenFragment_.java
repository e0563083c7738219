/*
 * Builds and wires a screen fragment on top of ScreenFragment: it fills the superclass's fields
 * with configuration, singletons and helpers, reads launch arguments and saved state, binds the
 * views of its layout and then hands control to the superclass. The steps run in a fixed order.
 * onCreate installs a private view-change notifier around init_, onCreateView supplies the content
 * view, and onViewCreated fires that notifier so onViewChanged binds views and calls initUI.
 * onSaveInstanceState writes the same keys that restoreSavedInstanceState_ reads. Several
 * overrides re-run the superclass method on the UI thread, some after a fixed delay, and the
 * nested builder packs the arguments that injectFragmentArguments_ later reads.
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
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.InputFocusEvent;
import com.jalvivio.event.OnNFCTagDiscover;
import com.jalvivio.event.OnScrollBottom;
import com.jalvivio.event.OnServiceCallResponseEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScreenScaleEvent;
import com.jalvivio.event.ScrollToFocusEvent;
import com.jalvivio.event.ScrollToPositionEvent;
import com.jalvivio.event.ToggleWidgedModeEvent;
import com.jalvivio.event.ZoomChangeEvent;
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
import com.jalvivio.utils.screen.ScreenScaleHandler_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;
import com.jalvivio.view.screen.FlashMessagesContainerView;
import com.jalvivio.view.screen.FloatingContainerView;
import com.jalvivio.view.screen.NavigationBar;
import com.jalvivio.view.screen.ScreenPanelBarView;
import com.jalvivio.view.screen.ScreenRecyclerView;
import com.crust87.texturevideoview.widget.TextureVideoView;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenFragment_
		extends ScreenFragment
		implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Root view from onCreateView; every view lookup searches under it, and it is null before the
	 * view exists and after onDestroyView.
	 */
	private View contentView_;
	/**
	 * Notifier owned by this fragment; onCreate makes it current while init_ runs, so this
	 * fragment's view-change listener is registered on it rather than on a shared one.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Per-class bean store behind getBean and putBean, keyed by the class passed in, so each class
	 * holds at most one bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * Resources come from the host activity, so this must run only while the fragment is attached.
	 * Dependencies are set up before saved state is read, and saved state is read last so that it
	 * overrides values taken from the arguments.
	 */
	private void init_(Bundle savedInstanceState) {
		Resources resources_ = this.getActivity().getResources();
		this.configuration = new Configuration_(this.getActivity());
		// Registers on whichever notifier is current; during onCreate that is
		// onViewChangedNotifier_.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.legacySystemBottomNavigationHeight = resources_.getDimensionPixelSize(R.dimen.system_bottom_navbar_bar_height);
		this.statusHeight = resources_.getDimensionPixelSize(R.dimen.status_bar_height);
		this.legacySystemBottomNavigationHeight = resources_.getDimensionPixelSize(R.dimen.system_bottom_navbar_bar_height);
		// Arguments are applied before restoreSavedInstanceState_, so on re-creation a saved value
		// replaces the one set at launch.
		injectFragmentArguments_();
		this.jalvivioBus = JalvivioBus_.getInstance_(this.getActivity());
		this.screenRequest = ScreenRequest_.getInstance_(this.getActivity(), this);
		this.screenActionExecutor = ScreenActionExecutor_.getInstance_(this.getActivity(), this);
		this.screenStateSingleton = ScreenStateSingleton_.getInstance_(this.getActivity());
		this.trackersIndexersSingleton = TrackersIndexersSingleton_.getInstance_(this.getActivity());
		this.initSingleton = InitSingleton_.getInstance_(this.getActivity());
		this.actionResolver = ActionResolver_.getInstance_(this.getActivity(), this);
		this.actionResolveRequest = ActionResolveRequest_.getInstance_(this.getActivity(), this);
		this.dataStreamManager = DataStreamManager_.getInstance_(this.getActivity(), this);
		this.scaleHandler = ScreenScaleHandler_.getInstance_(this.getActivity(), this);
		restoreSavedInstanceState_(savedInstanceState);
	}

	/**
	 * Copies a field only when its key is present, so a missing key keeps the field's default
	 * instead of overwriting it with false or null. With no arguments at all, nothing changes.
	 */
	private void injectFragmentArguments_() {
		Bundle args_ = this.getArguments();
		if (args_!= null) {
			if (args_.containsKey("loadDataImmediatelly")) {
				this.loadDataImmediatelly = args_.getBoolean("loadDataImmediatelly");
			}
			if (args_.containsKey("destination")) {
				this.destination = ((Destination) args_.getParcelable("destination"));
			}
			if (args_.containsKey("widgetDatas")) {
				// The parcelable array is read through BundleHelper and typed as WidgetData[], so
				// the cast to that array type holds.
				this.widgetDatas = ((ScreenRequest.Entity.WidgetData[]) org.androidannotations.api.bundle.BundleHelper.getParcelableArray(args_, "widgetDatas", ScreenRequest.Entity.WidgetData[].class));
			}
			if (args_.containsKey("inputsDatas")) {
				this.inputsDatas = ((ScreenRequest.Entity.WidgetData[]) org.androidannotations.api.bundle.BundleHelper.getParcelableArray(args_, "inputsDatas", ScreenRequest.Entity.WidgetData[].class));
			}
			if (args_.containsKey("unwrappedIds")) {
				this.unwrappedIds = args_.getStringArrayList("unwrappedIds");
			}
			if (args_.containsKey("defaultNavbarHidden")) {
				this.defaultNavbarHidden = args_.getBoolean("defaultNavbarHidden");
			}
		}
	}

	/**
	 * Does nothing on a first start. Otherwise each key is read without a presence check, so a key
	 * missing from the bundle yields false or null through the standard Bundle getters.
	 */
	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		this.screenContext = ((ScreenContext) savedInstanceState.getParcelable("screenContext"));
		this.loadDataImmediatelly = savedInstanceState.getBoolean("loadDataImmediatelly");
		this.destination = ((Destination) savedInstanceState.getParcelable("destination"));
		this.widgetDatas = ((ScreenRequest.Entity.WidgetData[]) org.androidannotations.api.bundle.BundleHelper.getParcelableArray(savedInstanceState, "widgetDatas", ScreenRequest.Entity.WidgetData[].class));
		this.inputsDatas = ((ScreenRequest.Entity.WidgetData[]) org.androidannotations.api.bundle.BundleHelper.getParcelableArray(savedInstanceState, "inputsDatas", ScreenRequest.Entity.WidgetData[].class));
		this.unwrappedIds = savedInstanceState.getStringArrayList("unwrappedIds");
		this.statusBar = ((StatusBar) savedInstanceState.getParcelable("statusBar"));
		this.systemNavbar = ((StatusBar) savedInstanceState.getParcelable("systemNavbar"));
		this.behavior = ((Behavior) savedInstanceState.getParcelable("behavior"));
		this.isScrollContainerOnEnd = savedInstanceState.getBoolean("isScrollContainerOnEnd");
		this.isVisible = savedInstanceState.getBoolean("isVisible");
		this.isPanelFragment = savedInstanceState.getBoolean("isPanelFragment");
		this.screenId = savedInstanceState.getString("screenId");
		this.lastWebviewUrl = savedInstanceState.getString("lastWebviewUrl");
		this.imagePicker = ((ImagePicker) savedInstanceState.getParcelable("imagePicker"));
		this.openPaymentGatewayAction = ((OpenPaymentGatewayAction) savedInstanceState.getParcelable("openPaymentGatewayAction"));
		this.openBarcodeScannerAction = ((BarcodeScannerOpenAction) savedInstanceState.getParcelable("openBarcodeScannerAction"));
		this.waitingFor3rdPartyActivityResult = savedInstanceState.getBoolean("waitingFor3rdPartyActivityResult");
		// Read as Serializable, not Parcelable, to match how onSaveInstanceState stores bckVideo.
		this.bckVideo = ((Video) savedInstanceState.getSerializable("bckVideo"));
		this.nfcTransmittingNdef = savedInstanceState.getString("nfcTransmittingNdef");
		this.isNfcTransmittingEnabled = savedInstanceState.getBoolean("isNfcTransmittingEnabled");
		this.isNfcReceivingEnabled = savedInstanceState.getBoolean("isNfcReceivingEnabled");
		this.isNfcReceivingRunnig = savedInstanceState.getBoolean("isNfcReceivingRunnig");
		this.isNfcReceivingReadOnlyMode = savedInstanceState.getBoolean("isNfcReceivingReadOnlyMode");
		this.isScreenLockDisabled = savedInstanceState.getBoolean("isScreenLockDisabled");
	}

	/**
	 * The previous notifier is saved and put back afterwards, so only listeners registered during
	 * init_ land on this fragment's notifier. init_ runs before super.onCreate, so injected fields
	 * are ready when the superclass's onCreate runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps a view supplied by the superclass. Only when that is null is the fragment_screen
		// layout inflated, with attachToRoot false because the fragment manager attaches it to the
		// container.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_screen, container, false);
		}
		return contentView_;
	}

	/**
	 * Clears every bound view reference once the superclass has finished. After this,
	 * internalFindViewById returns null until a new view is created.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		this.contentView_ = null;
		this.progressBar = null;
		this.floatingHeaderContainer = null;
		this.floatingFooterContainer = null;
		this.widgetList = null;
		this.bottomPanelBarView = null;
		this.topPanelBarView = null;
		this.webView = null;
		this.centralScreenContainer = null;
		this.videoView = null;
		this.imageView = null;
		this.navigationBarShadow = null;
		this.simpleScreenRoot = null;
		this.navigationBarView = null;
		this.drawerLayout = null;
		this.flashMessagesContainerView = null;
		this.floatingContainerView = null;
		this.leftPanelContainer = null;
		this.rightPanelContainer = null;
		this.debugInfoView = null;
		this.statusBarBackground = null;
	}

	/**
	 * Each key must match the one read in restoreSavedInstanceState_ exactly, including spellings
	 * such as "isNfcReceivingRunnig". A key written here but not read there, or the reverse,
	 * silently loses that value.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("screenContext", this.screenContext);
		outState.putBoolean("loadDataImmediatelly", this.loadDataImmediatelly);
		outState.putParcelable("destination", this.destination);
		outState.putParcelableArray("widgetDatas", this.widgetDatas);
		outState.putParcelableArray("inputsDatas", this.inputsDatas);
		outState.putStringArrayList("unwrappedIds", this.unwrappedIds);
		outState.putParcelable("statusBar", this.statusBar);
		outState.putParcelable("systemNavbar", this.systemNavbar);
		outState.putParcelable("behavior", this.behavior);
		outState.putBoolean("isScrollContainerOnEnd", this.isScrollContainerOnEnd);
		outState.putBoolean("isVisible", this.isVisible);
		outState.putBoolean("isPanelFragment", this.isPanelFragment);
		outState.putString("screenId", this.screenId);
		outState.putString("lastWebviewUrl", this.lastWebviewUrl);
		outState.putParcelable("imagePicker", this.imagePicker);
		outState.putParcelable("openPaymentGatewayAction", this.openPaymentGatewayAction);
		outState.putParcelable("openBarcodeScannerAction", this.openBarcodeScannerAction);
		outState.putBoolean("waitingFor3rdPartyActivityResult", this.waitingFor3rdPartyActivityResult);
		// Stored as Serializable; restore reads it back with getSerializable under the same key.
		outState.putSerializable("bckVideo", this.bckVideo);
		outState.putString("nfcTransmittingNdef", this.nfcTransmittingNdef);
		outState.putBoolean("isNfcTransmittingEnabled", this.isNfcTransmittingEnabled);
		outState.putBoolean("isNfcReceivingEnabled", this.isNfcReceivingEnabled);
		outState.putBoolean("isNfcReceivingRunnig", this.isNfcReceivingRunnig);
		outState.putBoolean("isNfcReceivingReadOnlyMode", this.isNfcReceivingReadOnlyMode);
		outState.putBoolean("isScreenLockDisabled", this.isScreenLockDisabled);
	}

	/**
	 * Runs through onViewChangedNotifier_ from onViewCreated. Each lookup searches contentView_
	 * and gives null for an id missing from the layout. initUI is called only after every field is
	 * bound, so it can use any of them.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		progressBar = ((SmoothProgressBar) hasViews.internalFindViewById(R.id.frg_screen_progress_bar));
		floatingHeaderContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.frg_screen_floating_header_container));
		floatingFooterContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.frg_screen_floating_footer_container));
		widgetList = ((ScreenRecyclerView) hasViews.internalFindViewById(R.id.frg_screen_widgets_list));
		bottomPanelBarView = ((ScreenPanelBarView) hasViews.internalFindViewById(R.id.frg_screen_bottom_bar));
		topPanelBarView = ((ScreenPanelBarView) hasViews.internalFindViewById(R.id.frg_screen_top_bar));
		webView = ((WebView) hasViews.internalFindViewById(R.id.frg_screen_webview));
		centralScreenContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.frg_screen_bck_central_screen_container));
		videoView = ((TextureVideoView) hasViews.internalFindViewById(R.id.frg_screen_video));
		imageView = ((ImageView) hasViews.internalFindViewById(R.id.frg_screen_image));
		navigationBarShadow = hasViews.internalFindViewById(R.id.frg_screen_navbar_shadow);
		simpleScreenRoot = hasViews.internalFindViewById(R.id.frg_simple_screen_root);
		navigationBarView = ((NavigationBar) hasViews.internalFindViewById(R.id.frg_screen_navbar));
		drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.frg_screen_drawer_layout));
		flashMessagesContainerView = ((FlashMessagesContainerView) hasViews.internalFindViewById(R.id.frg_screen_flash_message_container));
		floatingContainerView = ((FloatingContainerView) hasViews.internalFindViewById(R.id.frg_screen_floating_container));
		leftPanelContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.frg_screen_left_panel_container));
		rightPanelContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.frg_screen_right_panel_container));
		debugInfoView = ((TextView) hasViews.internalFindViewById(R.id.frg_screen_debug_info));
		statusBarBackground = hasViews.internalFindViewById(R.id.frg_screen_statusbar_bck);
		initUI();
	}

	/**
	 * The superclass's onViewCreated runs first, then the notifier calls onViewChanged with this
	 * fragment as the view source.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Entry point for creating instances with arguments; see FragmentBuilder_.
	 */
	public static ScreenFragment_.FragmentBuilder_ builder() {
		return new ScreenFragment_.FragmentBuilder_();
	}

	@Override
	void checkGoogleClient(final int checkCounter) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				ScreenFragment_.super.checkGoogleClient(checkCounter);
			}

		}, 50L);
	}

	/**
	 * Unchecked cast of whatever putBean stored for beanClass; gives null if nothing was stored
	 * for that class.
	 */
	public<T >T getBean(Class<T> beanClass) {
		return ((T) beans_.get(beanClass));
	}

	/**
	 * Unchecked cast to the caller's view type, so a wrong type fails where the result is used
	 * rather than here.
	 */
	public<T extends View > T internalFindViewById(int id) {
		View view = this.contentView_;
		if (view == null) {
			return (null);
		}
		return ((T)(view.findViewById(id)));
	}

	@Override
	@Subscribe
	public void onChangeZoom(ZoomChangeEvent event) {
		super.onChangeZoom(event);
	}

	@Override
	@Subscribe
	public void onInputFocus(InputFocusEvent event) {
		super.onInputFocus(event);
	}

	@Override
	@Subscribe
	public void onNfcTagDiscover(final OnNFCTagDiscover event) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				ScreenFragment_.super.onNfcTagDiscover(event);
			}

		}, 0L);
	}

	@Override
	@Subscribe
	public void onScaleEvent(ScreenScaleEvent event) {
		super.onScaleEvent(event);
	}

	@Override
	@Subscribe
	public void onScreenAction(ScreenActionEvent event) {
		super.onScreenAction(event);
	}

	@Override
	@Subscribe
	public void onScrollBottom(OnScrollBottom event) {
		super.onScrollBottom(event);
	}

	@Override
	@Subscribe
	public void onScrollToFocus(ScrollToFocusEvent event) {
		super.onScrollToFocus(event);
	}

	@Override
	@Subscribe
	public void onScrollToPostion(ScrollToPositionEvent event) {
		super.onScrollToPostion(event);
	}

	@Override
	@Subscribe
	public void onServiceCallResponse(OnServiceCallResponseEvent event) {
		super.onServiceCallResponse(event);
	}

	@Override
	@Subscribe
	public void onWidgetDebugModeEnable(ToggleWidgedModeEvent event) {
		super.onWidgetDebugModeEnable(event);
	}

	/**
	 * Queues the superclass call on the main thread with no delay; context and customTabs are
	 * captured as final for the task.
	 */
	void openChromeCustomTabsDelayed(final Context context, final ChromeCustomTabs customTabs) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				ScreenFragment_.super.openChromeCustomTabsDelayed(context, customTabs);
			}

		}, 0L);
	}

	/**
	 * Replaces any bean already stored under the same class.
	 */
	public<T >void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	/**
	 * Runs the superclass handler on the UI thread 500 ms later, with the original request code,
	 * result code and intent.
	 */
	void resendActivityResult(final int requestCode, final int resultCode, final Intent data) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				ScreenFragment_.super.resendActivityResult(requestCode, resultCode, data);
			}

		}, 500L);
	}

	/**
	 * Runs the superclass scroll on the UI thread after 200 ms; position is passed through
	 * unchanged.
	 */
	void scrollToTop(final int position) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				ScreenFragment_.super.scrollToTop(position);
			}

		}, 200L);
	}

	/**
	 * Collects launch values in the inherited args bundle; each setter returns the builder so
	 * calls can be chained before build.
	 */
	public static class FragmentBuilder_
			extends FragmentBuilder<ScreenFragment_.FragmentBuilder_, ScreenFragment> {


		/**
		 * Creates the concrete subclass but returns it as ScreenFragment, and attaches args so
		 * injectFragmentArguments_ can read them in onCreate.
		 */
		public ScreenFragment build() {
			ScreenFragment_ fragment_ = new ScreenFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * Keys written by these setters must match those read in injectFragmentArguments_; a key
		 * that is never set stays absent, so that field keeps its default.
		 */
		public ScreenFragment_.FragmentBuilder_ defaultNavbarHidden(boolean defaultNavbarHidden) {
			args.putBoolean("defaultNavbarHidden", defaultNavbarHidden);
			return this;
		}

		public ScreenFragment_.FragmentBuilder_ destination(Destination destination) {
			args.putParcelable("destination", destination);
			return this;
		}

		public ScreenFragment_.FragmentBuilder_ loadDataImmediatelly(boolean loadDataImmediatelly) {
			args.putBoolean("loadDataImmediatelly", loadDataImmediatelly);
			return this;
		}

		public ScreenFragment_.FragmentBuilder_ unwrappedIds(ArrayList<String> unwrappedIds) {
			args.putStringArrayList("unwrappedIds", unwrappedIds);
			return this;
		}

		/**
		 * Stored as a parcelable array under "widgetDatas", the key and form that
		 * injectFragmentArguments_ reads back.
		 */
		public ScreenFragment_.FragmentBuilder_ widgetDatas(ScreenRequest.Entity.WidgetData[] widgetDatas) {
			args.putParcelableArray("widgetDatas", widgetDatas);
			return this;
		}

	}

}
