/*
 * Feed item showing a rating. bindData sets both label texts, the progress value and the click
 * behaviour. bindVariant styles the labels and icons and decides how the two labels share the row.
 * The view fields are filled by RatingFeedView_ after inflation, and bindData does not depend on
 * bindVariant having run.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.Rating;
import com.jalvivio.models.product_data.RatingData;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.ProgressImageView;

public class RatingFeedView extends FeedViewGroup<AppearanceVariant.Rating, RatingData> {

    TextView leftLabelView;

    TextView rightLabelView;


    ImageView ratingUnderlayView;

    View leftSpaceView;

    View rightSpaceView;

    ProgressImageView ratingProgressView;

    public RatingFeedView(Context context) {
        super(context);
    }

    @Override
    public void bindData(RatingData data, ScreenActionExecutor screenActionExecutor) {
        super.bindData(data, screenActionExecutor);

        leftLabelView.setText(data.getLeftLabel());
        rightLabelView.setText(data.getRightLabel());
        ratingProgressView.setProgress(data.getValue());
        ScreenUtils.initClick(screenActionExecutor, this, data.getBehavior());
    }

    @Override
    public void bindVariant(AppearanceVariant.Rating variant, float contentSpSize) {
        Rating rating = variant.getRating();
        // A variant without rating settings leaves the view with its current styling.
        if (rating == null) {
            return;
        }

        ScreenUtils.initTextStyle(rating.getLeftLabel(), leftLabelView);
        ScreenUtils.initTextStyle(rating.getRightLabel(), rightLabelView);

        // A null horizontal alignment makes this String switch throw NullPointerException. With
        // "left", the left label keeps its content width with weight 0 and the right label takes
        // weight 1. "right" mirrors this. Any other value gives both labels MATCH_PARENT with
        // weight 1.
        switch (rating.getAlignment().getHorizontal()) {
            case "left":
                ScreenUtils.setSizeInLinearLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, leftLabelView);
                ScreenUtils.setSizeInLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, rightLabelView);
                break;
            case "right":
                ScreenUtils.setSizeInLinearLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, rightLabelView);
                ScreenUtils.setSizeInLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, leftLabelView);
                break;
            default:
                ScreenUtils.setSizeInLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, rightLabelView);
                ScreenUtils.setSizeInLinearLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, leftLabelView);
                break;
        }

        // The progress view is styled with the same icon helper as the underlay.
        ScreenUtils.initIcon(rating.getUnderlayIcon(), ratingUnderlayView);
        ScreenUtils.initIcon(rating.getProgressIcon(), ratingProgressView);



        // Each spacer's visibility is set by passing the matching label style, which may be null,
        // to setVisibleWhenNonnull.
        ScreenUtils.setVisibleWhenNonnull(rightSpaceView, rating.getRightLabel());
        ScreenUtils.setVisibleWhenNonnull(leftSpaceView, rating.getLeftLabel());
    }


    @Override
    public void onRecycled() {
        //NOOP
    }
}
