/*
 * Builds the link widget view. The constructor loads resources and looks up the executor and the
 * bus, registering this view on its own notifier. Inflating w_link runs onViewChanged, which finds
 * the image, title, title container and progress bar and then runs the shared UI setup, with no
 * initViews step. Seven bus events are declared again with @Subscribe and passed through to the
 * base. bind reads all four view fields, so inflation must have happened first.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.jalvivio.view.screen.TitleView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinkWidgetView_
    extends LinkWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated once, whether build or the framework calls onFinishInflate
     * first.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LinkWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static LinkWidgetView build(Context context) {
        LinkWidgetView_ instance = new LinkWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in only while the listener registers, then the previous one is
        // restored so other views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates w_link into this view, which makes its children reachable through
            // findViewById.
            RelativeLayout.inflate(getContext(), R.layout.w_link, this);
            // Runs onViewChanged. Until it does, the four view fields are null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup whose id is absent from the layout leaves its field null. No null checks follow
        // here.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.w_link_image));
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.w_link_title_view));
        titleViewContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.w_link_title_view_container));
        progressBarView = ((ProgressBar) hasViews.internalFindViewById(R.id.w_link_progress));
        // Runs after every field is assigned, because the shared setup may read them.
        privateInitUi();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast. A mismatched type throws ClassCastException where the caller assigns the
        // result.
        return ((T)findViewById(id));
    }

    /**
     * The annotation is repeated on this class's override so the bus registers it. The override
     * only forwards.
     */
    @Override
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Override
    @Subscribe
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Override
    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Override
    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Override
    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Override
    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Override
    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

}
