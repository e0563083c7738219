/*
 * Builds a PickerLineWidgetView with its layout and collaborators attached. The constructor runs
 * init_, which sets debugTextSize, the executor and the bus while this view is registered on its
 * own notifier. build calls onFinishInflate, which inflates w_picker_line once and fires the
 * notifier. onViewChanged then finds the views, attaches the row click, and runs privateInitUi and
 * then initUi, so the list and adapter are ready before any bind. Event handlers are declared
 * again with @Subscribe and delegate upward for the Otto bus.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickerLineWidgetView_
    extends PickerLineWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation, view lookup and initUi happen only once per instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per instance, so its notify reaches only this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PickerLineWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the bare constructor; only after onFinishInflate are the fields and
     * adapter in place for bind.
     */
    public static PickerLineWidgetView build(Context context) {
        PickerLineWidgetView_ instance = new PickerLineWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous global notifier comes back at the end of init_, so only this instance's
        // registration is affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // The executor is ready before any click or bind reaches onClickRow or the item listener.
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children become this view's children, which is where findViewById
            // looks.
            RelativeLayout.inflate(getContext(), R.layout.w_picker_line, this);
            // Firing here runs onViewChanged, and with it initUi, straight after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, inflated or not.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.w_picker_line_title));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.w_picker_line_description));
        rightIconView = ((ImageView) hasViews.internalFindViewById(R.id.w_picker_line_right_icon));
        leftIconView = ((ImageView) hasViews.internalFindViewById(R.id.w_picker_line_left_icon));
        paramsList = ((RecyclerView) hasViews.internalFindViewById(R.id.w_picker_line_params));
        View view_w_picker_line_root = hasViews.internalFindViewById(R.id.w_picker_line_root);
        // Without this root id in the layout, row taps do nothing; item taps still work through
        // the adapter.
        if (view_w_picker_line_root!= null) {
            view_w_picker_line_root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickRow();
                }

            }
            );
        }
        privateInitUi();
        // initUi needs paramsList, so it must come after the lookups above.
        initUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type fails at the explicit casts in onViewChanged.
        return ((T)findViewById(id));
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

}
