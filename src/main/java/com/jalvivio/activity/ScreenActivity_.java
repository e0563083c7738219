/*
 * Completes ScreenActivity with dependency wiring and thread routing. Before the base onCreate,
 * init_ injects eleven beans, reads the "destination" and "defaultNavbarHidden" extras and
 * restores three saved fields. onActivityResult sends two request codes to onRecoverPlayServices
 * and onResult. clearGlideDiskCache runs on a background thread, requestInit is posted to the UI
 * thread after a short delay, and the bus handlers are re-declared here and forward to the base
 * class.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.AssetsUpdateResultEvent;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ChangeFCMTokenEvent;
import com.jalvivio.event.OnForegroundPushnotificationEvent;
import com.jalvivio.event.OnScreenRepeatInitRequestEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.models.Destination;
import com.jalvivio.models.actions.VoiceRecognizerOpenAction;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ActionResolveRequest_;
import com.jalvivio.request.InitRequest_;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.singletons.TrackersIndexersSingleton_;
import com.jalvivio.utils.ActionResolver_;
import com.jalvivio.utils.DebugHTTPServer_;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;
import com.jalvivio.view.screen.SplashScreen;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ScreenActivity_
    extends ScreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Beans are injected before extras and saved state, and all of it before super.onCreate, so
     * the base class finds every dependency set.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        debugServer = DebugHTTPServer_.getInstance_(this, null);
        actionExecutor = ScreenActionExecutor_.getInstance_(this, null);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(this);
        initSingleton = InitSingleton_.getInstance_(this);
        actionResolver = ActionResolver_.getInstance_(this, null);
        trackersIndexersSingleton = TrackersIndexersSingleton_.getInstance_(this);
        initRequest = InitRequest_.getInstance_(this, null);
        actionResolveRequest = ActionResolveRequest_.getInstance_(this, null);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // Each key is read only if present; an absent key leaves its field at the previous value,
        // which matters when setIntent calls this again.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("destination")) {
                destination = extras_.getParcelable("destination");
            }
            if (extras_.containsKey("defaultNavbarHidden")) {
                defaultNavbarHidden = extras_.getBoolean("defaultNavbarHidden");
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // These three keys must match the ones onSaveInstanceState writes.
        resolvingError = savedInstanceState.getBoolean("resolvingError");
        splashScreenVisible = savedInstanceState.getBoolean("splashScreenVisible");
        // getParcelable returns null when the key is missing, and casting null is allowed, so the
        // field simply becomes null.
        voiceRecognizerOpenAction = ((VoiceRecognizerOpenAction) savedInstanceState.getParcelable("voiceRecognizerOpenAction"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The base handler runs first; request codes other than the two below get no extra
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Only the result code is forwarded; the returned data is not read.
                onRecoverPlayServices(resultCode);
                break;
            case 5654:
                Bundle _data;
                // The keys match those GalleryActivity.onBackPressed puts in its result. Without
                // data or extras an empty bundle is used, so the call becomes onResult(0, null).
                if (((data!= null)&&(data.getExtras()!= null))) {
                    _data = data.getExtras();
                } else {
                    _data = new Bundle();
                }
                onResult(_data.getInt("index"), _data.getString("widgetId"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_'s registration targets it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved after super so these keys sit beside the framework's own saved state.
        super.onSaveInstanceState(outState);
        outState.putBoolean("resolvingError", resolvingError);
        outState.putBoolean("splashScreenVisible", splashScreenVisible);
        outState.putParcelable("voiceRecognizerOpenAction", voiceRecognizerOpenAction);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only view binding here, with no click wiring, before prepareView and initUi run.
        statusBarBackground = hasViews.internalFindViewById(R.id.statusbar_bck);
        splashScreen = ((SplashScreen) hasViews.internalFindViewById(R.id.act_screen_splash));
        root = hasViews.internalFindViewById(R.id.activity_screen_root);
        mainContainer = hasViews.internalFindViewById(R.id.act_screen_main_container);
        prepareView();
        initUi();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the destination and navbar flag from the new intent; fields whose keys are
        // missing keep their values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder entry; destination(...) adds the "destination" extra read by injectExtras_.
     */
    public static ScreenActivity_ .IntentBuilder_ intent(Context context) {
        return new ScreenActivity_ .IntentBuilder_(context);
    }

    @Override
    void clearGlideDiskCache() {
        // Runs the base cache clear on a background thread with no delay, so the caller returns at
        // once. The base method must therefore work off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){

            @Override
            public void execute() {
                try {
                    ScreenActivity_.super.clearGlideDiskCache();
                } catch (Throwable e) {
                    {
                        // A Throwable from the task is passed to the thread's default uncaught
                        // handler instead of being lost inside the executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        }
        );
    }

    @Override
    public <T > T getBean(Class<T> clazz) {
        // Unchecked cast; yields null if putBean never stored that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    @Subscribe
    public void onAssetsUpdate(AssetsUpdateResultEvent event) {
        super.onAssetsUpdate(event);
    }

    @Override
    @Subscribe
    public void onFCMTokenChange(ChangeFCMTokenEvent event) {
        super.onFCMTokenChange(event);
    }

    @Override
    @Subscribe
    public void onForegroundPushNotification(OnForegroundPushnotificationEvent event) {
        super.onForegroundPushNotification(event);
    }

    @Override
    @Subscribe
    public void onRepeatInitRequest(OnScreenRepeatInitRequestEvent event) {
        super.onRepeatInitRequest(event);
    }

    @Override
    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Override
    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    void requestInit() {
        // Posts the base requestInit to the main thread about 50 ms later. A call at time t runs
        // the request near t + 50 ms, and the caller continues before it starts, even when already
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ScreenActivity_.super.requestInit();
            }

        }
        , 50L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScreenActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScreenActivity_.class);
        }

        public ScreenActivity_ .IntentBuilder_ destination(Destination destination) {
            // Puts the destination under "destination", matching the key injectExtras_ reads.
            return super.extra("destination", destination);
        }

        /**
         * Launches through the support fragment, then the platform fragment, then the Activity. A
         * non-Activity context uses plain startActivity, so onActivityResult is never called for
         * that request.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
