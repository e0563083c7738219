/*
 * Subclass of TitleView that inflates R.layout.view_title_view into itself on the first
 * onFinishInflate and fills TitleView's text and icon fields through the AndroidAnnotations
 * notifier. Its only constructor takes an AttributeSet, so it is created by XML inflation, where
 * the inflater calls onFinishInflate. init_ swaps its own notifier in only while registering, so
 * the listener is tied to this instance.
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

public final class TitleView_
    extends TitleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the fields are looked up only once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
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
            LinearLayout.inflate(getContext(), R.layout.view_title_view, this);
            // Runs after inflation so the lookups in onViewChanged find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.v_title_view_title));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.v_title_view_description));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.v_title_view_icon));
        moreIconView = ((ImageView) hasViews.internalFindViewById(R.id.v_title_view_more_icon));
        // initUi runs after the fields are set, which makes the row horizontal once the children
        // exist.
        initUi();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the explicit casts in onViewChanged decide the types.
        return ((T) findViewById(id));
    }

}
