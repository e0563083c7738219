/*
 * Horizontal row that shows a title, a description, a leading icon and a trailing more-icon from a
 * title model, and hides itself when the model is null. The text width is reduced by the space the
 * icons take, so the texts fit beside them. TitleView_ assigns the view fields after inflation and
 * then calls initUi to set the orientation.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;

public class TitleView extends LinearLayout {
    TextView titleView;

    TextView descriptionView;

    ImageView iconView;

    ImageView moreIconView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as the four-argument bind with linkify off.
     */
    public void bind(com.jalvivio.models.TitleView model, Alignment alignment, int width) {
        bind(model, alignment, width, false);
    }

    /**
     * width is the available width in pixels, and linkify applies only to the description.
     */
    public void bind(com.jalvivio.models.TitleView model, Alignment alignment, int width, boolean linkify) {
        if (model != null) {
            this.setVisibility(VISIBLE);
            // space taken by the icons (each with a 10dp gap) is subtracted from the text width
            float itemsWidth = 0;
            if (model.getIcon() != null) {
                itemsWidth += (model.getIcon().getWidth() + 10);
            }
            if (model.getMoreIcon() != null) {
                itemsWidth += (model.getMoreIcon().getWidth() + 10);
            }
            // An icon of 24 and a more-icon of 16 give 24+10+16+10 = 60dp, which at density 3 is
            // 180px taken from width.
            int restWidth = width - ConversionUtils.dp2roundPx(getContext(), itemsWidth);

            ScreenUtils.initText(model.getTitle(), titleView, restWidth);
            ScreenUtils.initText(model.getDescription(), descriptionView, restWidth, linkify);
            ScreenUtils.initIcon(model.getIcon(), iconView);
            ScreenUtils.initIcon(model.getMoreIcon(), moreIconView);
            ScreenUtils.setGradient(model.getGradient(), this);
            ScreenUtils.setPadding(model.getPadding(), this);
            // Alignment is applied only to the more-icon, not to the texts.
            ScreenUtils.setAlignment(alignment, moreIconView);
        } else {
            // GONE, so a missing title takes no space in the parent.
            this.setVisibility(GONE);
        }
        // Requested in both branches, because visibility or content size may have changed.
        requestLayout();
    }

    void initUi() {
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
