/*
 * Concrete SetImageWidgetView that inflates the w_set_image layout, finds its child views and sets
 * the shared services. build creates an instance and calls onFinishInflate, which inflates the
 * layout once and then triggers onViewChanged. That method assigns the pager, indicator, label
 * list and title, then runs privateInitUi and prepareView, so the view is ready for bind. The
 * @Subscribe methods re-declare the base class's bus handlers and just delegate to them.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ImageGalleryCloseEvent;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScreenScrollWidgetsEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.jalvivio.view.screen.PaginatorIndicator;
import com.jalvivio.view.screen.RecyclerViewPager;
import com.jalvivio.view.screen.TitleView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetImageWidgetView_
    extends SetImageWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once, as
     * build calls it directly.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Collects the listeners registered while init_ runs and later dispatches the view-found
     * callback to them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SetImageWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static SetImageWidgetView build(Context context) {
        SetImageWidgetView_ instance = new SetImageWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Installs this instance's notifier as the current one so the registration below attaches
        // here; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // Executor and bus are assigned here, in the constructor, so they are set before any bind.
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_set_image, this);
            // Calls onViewChanged on the registered listener, which is this view, with this as the
            // source of views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Child views must be assigned before prepareView, which configures viewPager.
        viewPager = ((RecyclerViewPager) hasViews.internalFindViewById(R.id.w_set_image_pager));
        pageIndicator = ((PaginatorIndicator) hasViews.internalFindViewById(R.id.w_set_image_page_indicator));
        labelsView = ((LinearLayout) hasViews.internalFindViewById(R.id.w_set_image_label_list));
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.w_set_image_title_view));
        privateInitUi();
        prepareView();
    }

    /**
     * Lets the caller receive the found view as any View subtype without an explicit cast.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each handler below only delegates to the base class implementation.
     */
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    public void onImageGalleryClose(ImageGalleryCloseEvent event) {
        super.onImageGalleryClose(event);
    }

    @Subscribe
    public void onParentScroll(ScreenScrollWidgetsEvent event) {
        super.onParentScroll(event);
    }

    @Subscribe
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }
}
