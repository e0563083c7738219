/*
 * Glide target that shows a loaded drawable as a compound drawable on one chosen side of a
 * TextView. Glide is asked for a square image of sizeDp, converted to pixels, and 60 is stored
 * when sizeDp is null. Placeholders at load start and clear go to the same side, so the side shows
 * the placeholder first and then the loaded image.
 */
package com.jalvivio.view.target;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvivio.utils.ConversionUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class TextViewDrawableTarget
        extends SimpleTarget<Drawable> {
    public enum ICON_POSITION {
        LEFT, TOP, RIGHT, BOTTOM
    }

    TextView view;
    private ICON_POSITION position;

    private float sizeDp = 60;

    public TextViewDrawableTarget(TextView view, Float sizeDp, ICON_POSITION position) {
        // For example, 40dp at density 2 gives an 80x80 pixel request.
        super(ConversionUtils.dp2roundPx(view.getContext(), sizeDp, 60), ConversionUtils.dp2roundPx(view.getContext(), sizeDp, 60));
        this.sizeDp = sizeDp != null ? sizeDp : 60;
        this.position = position;
        this.view = view;
    }

    /**
     * Each call replaces all four compound drawables, so a null drawable clears the icon and the
     * drawable is drawn at its intrinsic size.
     */
    private void set(Drawable resource) {
        switch (position) {
            case LEFT:
                view.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                break;
            case TOP:
                view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
                break;
            case RIGHT:
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                break;
            case BOTTOM:
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resource);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (resource != null) {
            set(resource);
        }
    }

    /**
     * A null placeholder removes the icon, so a reused TextView does not keep a stale image.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        set(placeholder);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        set(placeholder);
    }
}
