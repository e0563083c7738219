/*
 * Subclass that injects dependencies, the BarcodeScanner extra and the views into
 * BarcodeScannerActivity. onCreate swaps in its own OnViewChangedNotifier while init_ runs, so
 * that the registration lands on it. setContentView then fires that notifier, which calls
 * onViewChanged to bind the views and the close click and finally runs prepareView. IntentBuilder_
 * lets a support fragment launch the activity for a result, passing the scanner model as an extra.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.models.BarcodeScanner;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.utils.DebugHTTPServer_;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class BarcodeScannerActivity_ extends BarcodeScannerActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives the registration made in init_ and is notified by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods; it is keyed by class, so putting a second bean of the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Fills the fields the base classes use later: jalvivioBus and debugServer in onStart,
     * onResume and onPause, configuration, and the barcodeScanner extra read in onResume.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        debugServer = DebugHTTPServer_.getInstance_(this, null);
        injectExtras_();
    }

    /**
     * Leaves barcodeScanner unchanged when there are no extras or the key is absent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("barcodeScanner")) {
                barcodeScanner = ((BarcodeScanner) extras_.getParcelable("barcodeScanner"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ register with
        // onViewChangedNotifier_; the previous notifier is restored afterwards, so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers onViewChanged through the overridden setContentView.
        setContentView(R.layout.activity_barcode_scanner);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras so that a replacement intent updates barcodeScanner.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id, hence the null check before wiring the
        // click listener.
        statusBarBackground = hasViews.internalFindViewById(R.id.statusbar_bck);
        scannerView = ((ZXingScannerView) hasViews.internalFindViewById(R.id.act_barcode_scanner_view));
        closeButtonView = ((ImageButton) hasViews.internalFindViewById(R.id.act_barcode_close_btn));
        navbarBckView = ((ImageView) hasViews.internalFindViewById(R.id.act_barcode_navbar_bck));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.act_barcode_navbar_title));
        if (closeButtonView != null) {
            closeButtonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BarcodeScannerActivity_.this.onClickCloseIcon();
                }

            }
            );
        }
        // Runs last so that overrides see all views bound.
        prepareView( );
    }

    /**
     * Unchecked cast: the caller's declared type must match the actual view class, or a
     * ClassCastException follows at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BarcodeScannerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BarcodeScannerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> classType) {
        return (T) beans_.get(classType);
    }

    @Override
    public <T> void putBean(Class<T> classType, T bean) {
        beans_.put(classType, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BarcodeScannerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's host activity as the intent context.
            super(fragment.getActivity(), BarcodeScannerActivity_.class);
            fragmentSupport_ = fragment;
        }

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

        /**
         * Stores the model under "barcodeScanner", the key that injectExtras_ reads back.
         */
        public BarcodeScannerActivity_.IntentBuilder_ barcodeScanner(BarcodeScanner barcodeScanner) {
            return super.extra("barcodeScanner", barcodeScanner);
        }

    }

}
