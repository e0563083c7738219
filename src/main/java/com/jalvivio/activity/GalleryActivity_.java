/*
 * Completes GalleryActivity. Before the base onCreate, init_ injects the configuration, bus, debug
 * server, pager adapter and init singleton, reads the "gallery" extra and restores a saved
 * "index". Setting the content view triggers onViewChanged, which binds the pager, close button,
 * gradient and root views and wires the close button to close(). setIntent re-reads the extras,
 * and IntentBuilder_.gallery writes the model under the same "gallery" key that injectExtras_
 * reads.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalvivio.adapter.ImageGalleryPagerAdapter_;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ImageGalleryClickEvent;
import com.jalvivio.models.Gallery;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.utils.DebugHTTPServer_;
import com.jalvivio.view.HackyViewPager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class GalleryActivity_
    extends GalleryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Everything here finishes before super.onCreate, so the base class starts with the adapter,
     * singletons and gallery already set. Extras are read before the saved state is restored.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        debugServer = DebugHTTPServer_.getInstance_(this, null);
        imagesAdapter = ImageGalleryPagerAdapter_.getInstance_(this, null);
        initSingleton = InitSingleton_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, and a missing "gallery" key leaves the
        // field unchanged. prepareView needs it to be non-null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("gallery")) {
                gallery = extras_.getParcelable("gallery");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this instance's notifier so the registration in init_ reaches it;
        // the old one is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under "index", the same key restoreSavedInstanceState_ reads on re-creation.
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups run before the listener wiring and prepareView, which dereference the pager,
        // adapter views and icons.
        statusBarBackground = hasViews.internalFindViewById(R.id.statusbar_bck);
        imagesViewPager = ((HackyViewPager) hasViews.internalFindViewById(R.id.activity_gallery_view_pager));
        closeBtnView = ((ImageView) hasViews.internalFindViewById(R.id.activity_gallery_close_btn));
        gradientView = ((ImageView) hasViews.internalFindViewById(R.id.activity_gallery_gradient));
        rootView = hasViews.internalFindViewById(R.id.activity_gallery_root);
        // The close listener is attached only if the layout contains the button.
        if (closeBtnView!= null) {
            closeBtnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GalleryActivity_.this.close();
                }

            }
            );
        }
        prepareView();
        prepareView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent re-reads "gallery" only when it carries that key. The views are not
        // rebuilt here.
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

    public static GalleryActivity_ .IntentBuilder_ intent(Context context) {
        return new GalleryActivity_ .IntentBuilder_(context);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on first creation, so index keeps its default.
        if (savedInstanceState == null) {
            return;
        }
        // Bundle.getInt yields 0 when the key is absent.
        index = savedInstanceState.getInt("index");
    }

    /**
     * Returns null for a class never passed to putBean.
     */
    @Override
    public <T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    @Subscribe
    public void onImageGalleryClick(ImageGalleryClickEvent event) {
        super.onImageGalleryClick(event);
    }

    @Override
    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GalleryActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GalleryActivity_.class);
        }

        /**
         * Stores the model under "gallery", the key injectExtras_ reads back with getParcelable.
         */
        public GalleryActivity_ .IntentBuilder_ gallery(Gallery gallery) {
            return super.extra("gallery", gallery);
        }

        /**
         * Chooses the launcher in this order: support fragment, platform fragment, then the
         * Activity context. A non-Activity context only calls startActivity, so the request code
         * is dropped.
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
