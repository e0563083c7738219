/*
 * Subclass of VoucherValueView that inflates R.layout.view_voucher_value into itself and fills its
 * name, value and icon fields through the AndroidAnnotations notifier. The constructor registers
 * this view on its own notifier, and onFinishInflate inflates once, then notifies so onViewChanged
 * can look up the children. Code-created rows should come from build, which calls onFinishInflate
 * directly.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoucherValueView_
    extends VoucherValueView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from adding the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VoucherValueView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The plain constructor leaves the fields null, so bind would fail without this step.
     */
    public static VoucherValueView build(Context context) {
        VoucherValueView_ instance = new VoucherValueView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Only this view's notifier is current during registration, and then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_voucher_value, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameView = ((TextView) hasViews.internalFindViewById(R.id.value_name));
        errorView = ((TextView) hasViews.internalFindViewById(R.id.value_error));
        // The icon id comes from the voucher item layout.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.voucher_item_icon));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
