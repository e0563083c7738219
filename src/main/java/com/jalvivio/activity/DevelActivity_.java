/*
 * Wires DevelActivity to its dependencies and its layout. onCreate builds the configuration, bus
 * and debug server before the base class runs, then sets the content view. Each setContentView
 * variant then fires onViewChanged, which looks up the views, attaches the three click listeners,
 * and only afterwards calls prepareView and initUi. The nested IntentBuilder_ makes intents that
 * target this subclass and decides how to launch it when a result is wanted.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.utils.DebugHTTPServer_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class DevelActivity_
    extends DevelActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it only gets the listeners registered while it is the
     * installed static notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so each class holds at most one bean
     * and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Must run before super.onCreate so the base class already sees non-null configuration,
     * jalvivioBus and debugServer. The listener registration lands on onViewChangedNotifier_ only
     * because onCreate installed it first.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        debugServer = DebugHTTPServer_.getInstance_(this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the static registration inside init_ target
        // it. The previous notifier is put back right after super.onCreate, so later registrations
        // elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap-back; the overridden setContentView fires onViewChanged, so
        // the view fields are null until this call.
        setContentView(R.layout.activity_devel);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before prepareView and initUi because both read these fields. An id
        // missing from the layout gives null, and a view of another class makes the cast throw
        // ClassCastException.
        statusBarBackground = hasViews.internalFindViewById(R.id.statusbar_bck);
        infoView = ((TextView) hasViews.internalFindViewById(R.id.info));
        webView = ((WebView) hasViews.internalFindViewById(R.id.activity_devel_webview));
        View view_mock_screens = hasViews.internalFindViewById(R.id.mock_screens);
        View view_test_screens = hasViews.internalFindViewById(R.id.test_screens);
        View view_new_home = hasViews.internalFindViewById(R.id.new_home);
        // A listener is attached only when the layout has that id, so a layout without
        // mock_screens just lacks the button instead of crashing.
        if (view_mock_screens!= null) {
            view_mock_screens.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DevelActivity_.this.onMockClick();
                }

            }
            );
        }
        if (view_test_screens!= null) {
            view_test_screens.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DevelActivity_.this.onTestClick();
                }

            }
            );
        }
        if (view_new_home!= null) {
            view_new_home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DevelActivity_.this.onNewHomeClick();
                }

            }
            );
        }
        // Runs on every notification, so each later setContentView call re-binds the views and
        // re-runs prepareView and initUi.
        prepareView();
        initUi();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated the layout, so findViewById in onViewChanged can
        // see the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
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
     * Entry point for launching this activity: chain options on the builder, then call start or
     * startForResult.
     */
    public static DevelActivity_ .IntentBuilder_ intent(Context context) {
        return new DevelActivity_ .IntentBuilder_(context);
    }

    @Override
    public <T > T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was stored under clazz.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DevelActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DevelActivity_.class);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then the context as an
         * Activity. A non-Activity context falls back to a plain startActivity, which takes no
         * request code, so no result comes back. The returned PostActivityStarter wraps the same
         * context.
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
