/*
 * AndroidAnnotations subclass that builds ImageLabelView's content. Either constructor registers
 * the view with its own notifier. The first onFinishInflate inflates view_image_label into this
 * layout and then fires the notifier, so onViewChanged can find the icon, name and spacer views
 * that bind needs. Rows created in code come from build, which makes that call itself.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageLabelView_ extends ImageLabelView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageLabelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ImageLabelView_(Context context) {
        super(context);
        init_();
    }

    public static ImageLabelView build(Context context) {
        ImageLabelView_ instance = new ImageLabelView_(context);
        // This call runs the inflation and view lookup that XML inflation would otherwise trigger.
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
            // The inflated children are attached to this view, so the lookups in onViewChanged
            // search them; inflating must come before notifying.
            LinearLayout.inflate(getContext(), R.layout.view_image_label, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the inflated layout, which would
        // leave the matching field null.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.v_label_icon));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.v_label_name));
        space = ((View) hasViews.internalFindViewById(R.id.v_label_space));
    }

}
