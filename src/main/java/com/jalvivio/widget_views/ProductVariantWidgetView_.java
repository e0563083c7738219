/*
 * Builds the product variant widget and its row views in code. A class's constructor sets up
 * whatever bus, screen action executor or resource value it needs, and its static build method
 * then calls onFinishInflate. That call inflates the class's layout into the view once and binds
 * child views by id before any UI setup runs. Where a class binds views, a per-instance
 * OnViewChangedNotifier is made current only while its constructor registers the view as a
 * listener. The widget and the amount selector re-declare Otto @Subscribe handlers that forward
 * each bus event to the parent class, and the amount selector moves its actions onto the main
 * thread or a background thread.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.view.ProgressImageView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Main widget: inflates w_product_variant and binds its image, count and params list before the
 * parent's setup methods run.
 */
public final class ProductVariantWidgetView_
    extends ProductVariantWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call does not attach the layout's children to
     * this view again or re-run binding, privateInitUi and initUi.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds this instance's view-change listeners: init_ registers into it, and onFinishInflate
     * fires it once the layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Takes only a Context, so the view is built in code; init_ runs here so the injected fields
     * are already set before any inflation.
     */
    public ProductVariantWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new never gets onFinishInflate from a layout inflater, so build calls it
     * directly to inflate and bind before handing the view out. The declared return type is the
     * parent class.
     */
    public static ProductVariantWidgetView build(Context context) {
        ProductVariantWidgetView_ instance = new ProductVariantWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier current and returns the previous one; the
        // static register call below adds this view to whichever notifier is current, so the swap
        // ties the listener to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns the size in pixels; it is read here so it is ready when initUi runs
        // after binding.
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // Both beans come from the library's getInstance_ factories and are in place before build
        // calls onFinishInflate, so the setup methods can use them.
        executor = com.jalvivio.utils.screen.ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = com.jalvivio.event.JalvivioBus_.getInstance_(getContext());
        // Restoring the previous notifier keeps views constructed during another view's
        // construction from leaving the outer one's registration on the wrong notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached with this view as root; the notify call then runs
            // onViewChanged on each registered listener, here this view itself.
            inflate(getContext(), R.layout.w_product_variant, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, not only the first.
        super.onFinishInflate();
    }

    public<T extends View>
    T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type: a missing id yields null, and a view of
        // another type fails with ClassCastException at the caller's assignment rather than here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These casts throw ClassCastException if the layout has a different view type at these
        // ids; imageContainer takes its field's declared type through inference instead of an
        // explicit cast.
        rootView = ((LinearLayout) hasViews.internalFindViewById(R.id.w_product_variant_root));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.w_product_variant_image));
        imageContainer = hasViews.internalFindViewById(R.id.w_product_variant_image_container);
        countView = ((TextView) hasViews.internalFindViewById(R.id.w_product_variant_count));
        paramsList = ((RecyclerView) hasViews.internalFindViewById(R.id.w_product_variant_params));
        // The fields above must be bound first because both setup methods run after them,
        // privateInitUi before initUi.
        privateInitUi();
        initUi();
    }

    @Subscribe
    @Override
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    @Override
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Subscribe
    @Override
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    @Override
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Subscribe
    @Override
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Subscribe
    @Override
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Subscribe
    @Override
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

    /**
     * Row with a button, label and icon from view_row_item_button; only the executor is injected,
     * before inflation.
     */
    public static final class VariantItemButtonRowView_
        extends VariantItemButtonRowView
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public VariantItemButtonRowView_(Context context) {
            super(context);
            init_();
        }

        /**
         * Same order as the main widget: constructor injection first, then inflation and binding
         * through onFinishInflate.
         */
        public static VariantItemButtonRowView build(Context context) {
            VariantItemButtonRowView_ instance = new VariantItemButtonRowView_(context);
            instance.onFinishInflate();
            return instance;
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            executor = com.jalvivio.utils.screen.ScreenActionExecutor_.getInstance_(getContext(), null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.view_row_item_button, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        public<T extends View>
        T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binding only; this row has no setup method called after it.
            buttonView = ((Button) hasViews.internalFindViewById(R.id.v_row_item_button_button));
            labelView = ((TextView) hasViews.internalFindViewById(R.id.v_row_item_button_label));
            iconView = ((ImageView) hasViews.internalFindViewById(R.id.v_row_item_button_icon));
        }

    }

    /**
     * Row with a single title text view; no beans are injected, and init_ only registers the row
     * as its own view-change listener.
     */
    public static final class VariantItemNameRowView_
        extends VariantItemNameRowView
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public VariantItemNameRowView_(Context context) {
            super(context);
            init_();
        }

        public static VariantItemNameRowView build(Context context) {
            VariantItemNameRowView_ instance = new VariantItemNameRowView_(context);
            instance.onFinishInflate();
            return instance;
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.view_row_item_name, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        public<T extends View>
        T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            titleView = ((TextView) hasViews.internalFindViewById(R.id.v_row_item_name_title));
        }

    }

    /**
     * Row with seven bound views from view_row_item_param: title, prefix, value, icon, mask icon,
     * an icon container and a space view.
     */
    public static final class VariantItemParamRowView_
        extends VariantItemParamRowView
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public VariantItemParamRowView_(Context context) {
            super(context);
            init_();
        }

        public static VariantItemParamRowView build(Context context) {
            VariantItemParamRowView_ instance = new VariantItemParamRowView_(context);
            instance.onFinishInflate();
            return instance;
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.view_row_item_param, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        public<T extends View>
        T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            titleView = ((TextView) hasViews.internalFindViewById(R.id.v_row_item_param_title));
            prefixView = ((TextView) hasViews.internalFindViewById(R.id.v_row_item_param_prefix));
            valueView = ((TextView) hasViews.internalFindViewById(R.id.v_row_item_param_value));
            iconView = ((ImageView) hasViews.internalFindViewById(R.id.v_row_item_param_icon));
            // iconContainer and space keep their field types through inference rather than an
            // explicit cast.
            iconContainer = hasViews.internalFindViewById(R.id.v_row_item_param_icon_container);
            space = hasViews.internalFindViewById(R.id.view_row_item_param_space);
            maskIconView = ((ImageView) hasViews.internalFindViewById(R.id.v_row_item_param_mask_icon));
        }

    }

    /**
     * Rating row built from the feed_view_rating layout, with an underlay image and a
     * ProgressImageView between two labels.
     */
    public static final class VariantItemRatingRowView_
        extends VariantItemRatingRowView
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public VariantItemRatingRowView_(Context context) {
            super(context);
            init_();
        }

        public static VariantItemRatingRowView build(Context context) {
            VariantItemRatingRowView_ instance = new VariantItemRatingRowView_(context);
            instance.onFinishInflate();
            return instance;
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.feed_view_rating, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        public<T extends View>
        T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            leftLabelView = ((TextView) hasViews.internalFindViewById(R.id.v_feed_rating_left_label));
            rightLabelView = ((TextView) hasViews.internalFindViewById(R.id.v_feed_rating_right_label));
            ratingUnderlayView = ((ImageView) hasViews.internalFindViewById(R.id.v_feed_rating_underlay));
            ratingProgressView = ((ProgressImageView) hasViews.internalFindViewById(R.id.v_feed_rating_progress));
            // leftSpace and rightSpace are not looked up by id; they refer to the same objects as
            // the two label views, so anything done through them acts on the labels.
            leftSpace = leftLabelView;
            rightSpace = rightLabelView;
        }

    }

    /**
     * Amount selector row: decrement and increment image buttons around a value button, with an
     * icon and label on the left.
     */
    public static final class VariantItemSelectAmountView_
        extends VariantItemSelectAmountView
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public VariantItemSelectAmountView_(Context context) {
            super(context);
            init_();
        }

        public static VariantItemSelectAmountView build(Context context) {
            VariantItemSelectAmountView_ instance = new VariantItemSelectAmountView_(context);
            instance.onFinishInflate();
            return instance;
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            // The bus and executor are both set before inflation, so they are ready once the views
            // are bound.
            jalvivioBus = com.jalvivio.event.JalvivioBus_.getInstance_(getContext());
            executor = com.jalvivio.utils.screen.ScreenActionExecutor_.getInstance_(getContext(), null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.view_row_item_select_amount, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        public<T extends View>
        T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            leftIconView = ((ImageView) hasViews.internalFindViewById(R.id.v_row_item_select_amount_left_icon));
            leftLabelView = ((TextView) hasViews.internalFindViewById(R.id.v_row_item_select_amount_left_label));
            decrementIconView = ((ImageButton) hasViews.internalFindViewById(R.id.v_row_item_select_amount_decrement_btn));
            valueLabelView = ((Button) hasViews.internalFindViewById(R.id.v_row_item_select_amount_value_label));
            incrementIconView = ((ImageButton) hasViews.internalFindViewById(R.id.v_row_item_select_amount_increment_btn));
        }

        @Subscribe
        @Override
        public void onScreenAction(ScreenActionEvent event) {
            super.onScreenAction(event);
        }

        @Subscribe
        @Override
        public void onSendValue(SendValueToEvent event) {
            super.onSendValue(event);
        }

        /**
         * Wraps the parent's executeAction so its work always runs on the main thread.
         */
        @Override
        void executeAction() {
            // runTask queues the parent's executeAction on the main thread's handler with zero
            // delay, so this call returns without waiting for the action to finish.
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    VariantItemSelectAmountView_.super.executeAction();
                }

            }, 0L);
        }

        /**
         * Wraps the parent's pendingExecuteAction so its work runs on a background executor thread
         * instead of the caller's thread.
         */
        @Override
        void pendingExecuteAction(final int requestId) {
            org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                public void execute() {
                    try {
                        // requestId is declared final so the anonymous task can capture it.
                        VariantItemSelectAmountView_.super.pendingExecuteAction(requestId);
                    } catch (Throwable e) {
                        // Any Throwable from the parent's work goes to the default uncaught
                        // exception handler along with the worker thread, so the failure surfaces
                        // like an uncaught crash of that thread instead of staying inside the
                        // executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

    }

    /**
     * Binds no child views: it does not implement OnViewChangedListener and init_ registers no
     * listener, so the row consists only of its inflated view_row_item_space layout.
     */
    public static final class VariantItemSpaceRowView_
        extends VariantItemSpaceRowView
        implements HasViews
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public VariantItemSpaceRowView_(Context context) {
            super(context);
            init_();
        }

        public static VariantItemSpaceRowView build(Context context) {
            VariantItemSpaceRowView_ instance = new VariantItemSpaceRowView_(context);
            instance.onFinishInflate();
            return instance;
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onFinishInflate() {
            // The same once-only guard as the other rows keeps the spacer layout from being
            // attached twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.view_row_item_space, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        public<T extends View>
        T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

    }

}
