/*
 * Shows a header with a background image that moves against the parent's scroll, an optional
 * foreground image and up to two buttons. bind sizes both images from their dp dimensions and
 * loads them with Glide. It then sets up the buttons, pads the button group with zero bottom
 * padding, positions everything for scroll 0 and vertically centres the foreground. After that,
 * the bus's scroll events and size changes re-run invalidateParallaxPosition. That method caches
 * the last scroll value and recomputes only when it changes.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.event.ScreenScrollWidgetsEvent;
import com.jalvivio.models.Image;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ParallaxImageWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.GlideApp;
import com.jalvivio.utils.screen.ScreenUtils;
import com.squareup.otto.Subscribe;

public class ParallaxImageWidgetView extends WidgetView<ParallaxImageWidget> {

    ImageView bckImageView;
    ImageView foregroundImageView;

    ImageView leftBtn;
    ImageView rightBtn;
    View buttonGroupView;

    View root;

    /**
     * Set in bind from the display height. It serves as the scroll range in the non-first
     * background math.
     */
    int displayHeight;

    public ParallaxImageWidgetView(Context context) {
        super(context);
    }

    /**
     * A value of -1 means nothing has been computed yet. onSizeChanged puts it back to -1 to force
     * a recompute.
     */
    int lastParentYScroll = -1;

    // Keeps the buttons pinned and fading while scrolled out, and shifts the background image against the scroll.
    private void invalidateParallaxPosition(int yScroll) {
        // Repeated scroll values are skipped. Recomputing also reads measured sizes, which
        // onSizeChanged handles separately.
        if (yScroll != lastParentYScroll) {
            lastParentYScroll = yScroll;
            float viewYScrollPosition = getY();
            int viewHeight = getMeasuredHeight();

            // When this view's top has scrolled above the parent (negative Y), the button group
            // moves down by the same amount, so it stays at the visible top. For example, getY
            // -120 gives setY 120.
            if (viewYScrollPosition < 0) {
                buttonGroupView.setY(viewYScrollPosition * -1);
            } else {
                buttonGroupView.setY(0);
            }

            // The fade runs over the view height minus the button group height. With viewHeight
            // 400, group 100 and 150 px scrolled off, alpha is 1 - 150/300 = 0.5; from 300 px on
            // it clamps to 0.
            float upScrollY = Math.max(viewYScrollPosition * -1, 0);
            float alpha = 1 - (Math.min(upScrollY, viewHeight) / (viewHeight - buttonGroupView.getMeasuredHeight()));
            if (alpha < 0) alpha = 0;
            if (alpha > 1) alpha = 1;

            leftBtn.setAlpha(alpha);
            // Buttons stop taking taps once fully faded, but stay tappable while partly visible.
            leftBtn.setClickable(0 != alpha);
            rightBtn.setAlpha(alpha);
            rightBtn.setClickable(0 != alpha);

            int imageViewHeight = bckImageView.getMeasuredHeight();
            float newImagePosition;
            // For the first widget, the position uses the raw parent scroll. With imageHeight 600,
            // viewHeight 400 and scroll 0 the image sits at (600 - 400)/2 = 100; at scroll 100 it
            // moves to (600 - 300)/2 = 150.
            if (widget.isFirst()) {
                newImagePosition = (((float) imageViewHeight - (viewHeight - lastParentYScroll)) / 2) ;
            } else {
                // This case applies when the image is no taller than the display. With
                // displayHeight 2000, viewHeight 400, imageHeight 600 and getY 800, the percentage
                // is 800/1600 = 0.5 and the maximum offset is 200, so the image goes to -100.
                if (imageViewHeight <= displayHeight) {
                    float offsetPercentage = viewYScrollPosition / (float) (displayHeight - viewHeight);
                    float maxOffset = (float) (imageViewHeight - viewHeight);
                    newImagePosition = -(maxOffset * offsetPercentage);
                } else {
                    float bottomOffsetPercentage = 1 - ((viewYScrollPosition + (viewHeight)) / ((float) displayHeight + (float) viewHeight));
                    float maxOffset = (float) (viewHeight - imageViewHeight);
                    newImagePosition = (bottomOffsetPercentage * maxOffset);
                }
            }
            // The position is rounded to whole pixels before it is applied.
            bckImageView.setY(Math.round(newImagePosition));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old scroll value is kept and the cache cleared. This lets the same scroll be
        // recomputed with the new measured heights instead of being skipped.
        int oldLastParentYScroll = lastParentYScroll;
        lastParentYScroll = -1;
        invalidateParallaxPosition(oldLastParentYScroll);
    }

    @Override
    public void bind(ScreenContext screenContext, ParallaxImageWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);
        // Clipping keeps the shifted background from drawing outside this view's bounds.
        setClipChildren(true);

        displayHeight = Util.getDisplayHeight(getContext());

        Context ctx = getContext();

        Image parallaxImage = widget.getParallaxImage();
        if (parallaxImage != null) {
            // The background gets explicit size params before loading, so getMeasuredHeight in the
            // parallax math reflects the image's size once laid out.
            bckImageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ConversionUtils.dp2roundPx(ctx, parallaxImage.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT),
                    ConversionUtils.dp2roundPx(ctx, parallaxImage.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT))
            );
            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than this view's context.
            GlideApp.with(JalvivioApplication.getContext())
                    .load(parallaxImage.getPath(ctx)).dontAnimate()
                    .centerCrop()
                    .into(bckImageView);
        }

        Image foregroundImage = widget.getImage();
        if (foregroundImage != null) {
            // The foreground changes its existing layout params in place and keeps any margins
            // already set on them.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) foregroundImageView.getLayoutParams();
            lp.width = ConversionUtils.dp2roundPx(ctx, foregroundImage.getWidth());
            lp.height = ConversionUtils.dp2roundPx(ctx, foregroundImage.getHeight());
            foregroundImageView.setLayoutParams(lp);
            GlideApp.with(JalvivioApplication.getContext())
                    .load(foregroundImage.getPath(ctx)).dontAnimate()
                    .centerCrop()
                    .into(foregroundImageView);
        }

        // Each button is hidden when absent. When present, it gets its icon and a click bound to
        // its own behavior.
        if (widget.getLeftButton() != null) {
            leftBtn.setVisibility(View.VISIBLE);
            ScreenUtils.initIcon(widget.getLeftButton().getIcon(), leftBtn);
            ScreenUtils.initClick(executor, leftBtn, widget.getLeftButton().getBehavior());
        } else {
            leftBtn.setVisibility(View.GONE);
        }

        if (widget.getRightButton() != null) {
            rightBtn.setVisibility(View.VISIBLE);
            ScreenUtils.initIcon(widget.getRightButton().getIcon(), rightBtn);
            ScreenUtils.initClick(executor, rightBtn, widget.getRightButton().getBehavior());
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        // always have zero bottom padding, don't let any modifications go through
        if (widget.getPadding() != null) {
            ScreenUtils.setPadding(widget.getPadding().copy().setBottom(0.0f) , buttonGroupView);
        }

        // This places the background and buttons as if the parent were unscrolled.
        invalidateParallaxPosition(0);

        // The foreground is centred in the frame's padded area. With frame height 300, top 20,
        // bottom 40 and image 100, the margin is 20 + (300 - 20 - 40)/2 - 50 = 90. It uses the
        // unmodified bottom padding.
        if (widget.getPadding() != null && foregroundImage != null && foregroundImage.getHeight() != null) {
            float topPadding = widget.getPadding().getTop();
            float bottomPadding = widget.getPadding().getBottom();
            float topMargin = topPadding + ((getFloatOr(widget.getFrame().getHeight()) - topPadding - bottomPadding) / 2) - (foregroundImage.getHeight() / 2);
            ScreenUtils.setMargin(0.0f, topMargin, 0.0f, 0.0f, foregroundImageView);
        }
    }

    /**
     * A null height counts as zero in the margin math.
     */
    private float getFloatOr(Float floatOrNull) {
        return floatOrNull == null ? 0f : floatOrNull;
    }

    /**
     * This reports true to WidgetView. The widget's padding is applied only to the button group,
     * in bind.
     */
    @Override
    protected boolean isPaddingIgnored() {
        return true;
    }

    /**
     * Each scroll value from the bus is passed straight to the parallax update, which skips
     * repeats.
     */
    @Subscribe
    public void onParentScroll(ScreenScrollWidgetsEvent event) {
        invalidateParallaxPosition(event.getYScroll());
    }
}
