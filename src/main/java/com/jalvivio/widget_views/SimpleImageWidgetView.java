/*
 * Shows one image with a progress bar and wires click behavior. In NO_FILL mode bind loads the
 * image, skipping the load when its UI hash matches the last bind. In FILL_PARENT mode loading
 * waits for onSizeChanged, where the image is sized to this view minus padding. The fill type must
 * be set before bind to take effect.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalvivio.models.Image;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.SimpleImageWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;

public class SimpleImageWidgetView extends WidgetView<SimpleImageWidget> {

    ImageView imageView;
    ProgressBar progressBarView;
    FILL_TYPE fillType = FILL_TYPE.NO_FILL;
    /**
     * Hash of the last loaded image; starts at Integer.MAX_VALUE so the first bind loads unless
     * the hash happens to equal that value.
     */
    int lastImageHash = Integer.MAX_VALUE;

    public SimpleImageWidgetView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only in FILL_PARENT mode, with a nonzero size and after views and widget are set; a
        // zero width or height loads nothing.
        if (fillType == FILL_TYPE.FILL_PARENT && w != 0 && h !=0 &&
                widget != null && imageView != null) {
            int paddingW = getPaddingLeft() + getPaddingRight();
            int paddingH = getPaddingTop() + getPaddingBottom();
            int width = w - paddingW;
            int height = h - paddingH;
            Image image = widget.getImage();
            int sizeWidth = width;
            int sizeHeight = height;
            ScreenUtils.setSize(sizeWidth, sizeHeight, imageView);
            if (image != null) {
                ScreenUtils.setMargin(image.getMargin(), imageView);
                ScreenUtils.loadImageData(image, imageView, widget.getTransformation(),
                        progressBarView);
            }
        }
    }

    public void setFillType(FILL_TYPE fillType) {
        this.fillType = fillType;
    }

    @Override
    public void bind(ScreenContext screenContext, SimpleImageWidget widget, int index) {
        super.bind(screenContext, widget, index);
        setClipToPadding(true);

        if (fillType == FILL_TYPE.NO_FILL) {
            // Equal hashes mean the same image is already shown, so reloading is skipped.
            int imageHash = widget.getImage().getUiHashCodeWithoutId();
            if (lastImageHash != imageHash) {
                lastImageHash = imageHash;
                ScreenUtils.initImage(widget.getImage(), imageView, widget.getTransformation(),
                        progressBarView);
            }
        }

        // Modify image size; only the height is applied
        if (widget.getImage().getHeight() != null) {
            // The height is applied to the first child of this layout, converted from dp to
            // rounded pixels.
            View imageView = getChildAt(0);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height =
                        ConversionUtils.dp2roundPx(getContext(), widget.getImage().getHeight());
            }
            imageView.requestLayout();
        }
        // Click handling is set up again on each bind from the current widget's behavior.
        ScreenUtils.initClick(executor, this, widget.getBehavior());
    }

    public enum FILL_TYPE {
        FILL_PARENT,
        NO_FILL
    }

}
