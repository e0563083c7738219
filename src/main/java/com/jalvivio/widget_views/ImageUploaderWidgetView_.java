/*
 * Builds the uploader view used at runtime. The constructor injects the debug text size, the
 * action executor and the bus. build triggers a one-time inflation of w_image_uploader, after
 * which the child fields are looked up by id and the setup hooks run. The two delayed methods post
 * the parent's behavior calls to the UI thread after 200 ms. The @Subscribe overrides re-declare
 * each bus handler and delegate to the parent. Creating the view with the constructor alone leaves
 * the child fields null until onFinishInflate runs.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ImagePickerEvent;
import com.jalvivio.event.ImageUploaderEvent;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.jalvivio.view.screen.CircleProgressBar;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageUploaderWidgetView_ extends com.jalvivio.widget_views.ImageUploaderWidgetView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation, so a later onFinishInflate call neither inflates the layout nor
     * notifies the listener again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageUploaderWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static com.jalvivio.widget_views.ImageUploaderWidgetView build(Context context) {
        ImageUploaderWidgetView_ instance = new ImageUploaderWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier while registering, so the listener registration goes to
        // it. The previous notifier is restored at the end, which leaves any enclosing
        // construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.w_image_uploader, this);
            // Notifying here is what runs onViewChanged, which fills the view fields and calls
            // both setup hooks.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // The fields are looked up first, then the parent's private setup and the @AfterViews
        // method run, so initUi never sees a null progress bar.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.w_image_uploader_image));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_image_uploader_icon));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.w_image_uploader_title));
        containerView = ((ViewGroup) hasViews.internalFindViewById(R.id.w_image_uploader_container));
        progressBarView = ((CircleProgressBar) hasViews.internalFindViewById(R.id.w_image_uploader_progress));
        privateInitUi();
        initUi();
    }

    @Override
    public void executeBehaviorAfterImagePick() {
        // Posts the parent call to the UI thread after 200 ms and returns at once. Because of
        // this, the progress bar changes in onImagePick happen before the behavior starts.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageUploaderWidgetView_.super.executeBehaviorAfterImagePick();
            }
        }, 200);
    }

    @Override
    public void executeErrorBehaviorAfterImagePick() {
        // Uses the same delayed posting for the failure behavior, which the error path of
        // onImagePick triggers.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageUploaderWidgetView_.super.executeErrorBehaviorAfterImagePick();
            }
        }, 200);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    public void onImagePick(ImagePickerEvent imagePickerEvent) {
        super.onImagePick(imagePickerEvent);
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
    public void onUploadProgress(ImageUploaderEvent event) {
        super.onUploadProgress(event);
    }

    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }
}
