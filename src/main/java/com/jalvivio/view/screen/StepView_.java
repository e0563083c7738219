/*
 * Subclass of StepView that inflates R.layout.view_step into itself and fills StepView's view
 * fields through the AndroidAnnotations HasViews and OnViewChangedNotifier types. The constructors
 * register this view as a listener on its own notifier. onFinishInflate inflates the layout once
 * and then notifies that notifier, which calls onViewChanged to look up the children by id.
 * Code-created instances come from build, which calls onFinishInflate itself because no inflater
 * does.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepView_
    extends StepView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StepView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a view that is ready to bind, whereas the constructor alone leaves the child fields
     * null.
     */
    public static StepView build(Context context) {
        StepView_ instance = new StepView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in and the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_step, this);
            // Must follow inflation, because onViewChanged looks up children that exist only once
            // the layout is added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonView = ((Button) hasViews.internalFindViewById(R.id.view_step_title));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.view_step_icon));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.view_step_description));
        lineLeft = hasViews.internalFindViewById(R.id.view_step_line_left);
        lineRight = hasViews.internalFindViewById(R.id.view_step_line_right);
        lineContainer = hasViews.internalFindViewById(R.id.view_step_line_container);
    }

    public StepView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id paired with the wrong view type throws
        // ClassCastException at the cast in onViewChanged.
        return ((T) findViewById(id));
    }

}
