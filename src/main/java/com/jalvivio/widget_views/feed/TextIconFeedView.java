/*
 * A feed row that shows an icon and a text inside a ConstraintLayout. bindData loads the icon with
 * Glide, from a local file path when one is given and otherwise from a URL, logging missing or
 * failed icons. It then sets the text and makes the whole row run the data's behavior. bindVariant
 * applies the icon and label styles. When either style is present, it rebuilds the horizontal
 * constraints: the icon is anchored to the parent by the icon anchor, the text is placed beside
 * the icon by the alignment, and both are centred vertically. rootView and the child views must be
 * set before bindVariant runs.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.product_data.TextIconData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.GlideApp;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class TextIconFeedView extends ConstraintLayout implements FeedItemInterface<AppearanceVariant.TextIcon, TextIconData> {

    ImageView iconView;

    AdaptingTextView textView;

    ConstraintLayout rootView;

    /**
     * A single ConstraintSet is reused across binds; clone replaces its contents on each call.
     */
    ConstraintSet constraintSet = new ConstraintSet();
    TextIconData data;
    DEBUG_MODES debug_mode = DEBUG_MODES.none;


    public TextIconFeedView(Context context) {
        super(context);
    }

    void initUi(){
        // Gives this view the same id as the layout's root.
        setId(R.id.view_feed_text_icon_root);
    }

    @Override
    public void bindData(TextIconData data, ScreenActionExecutor executor) {
        this.data = data;
        // A local path takes precedence; the URL is used only when there is no path.
        String iconPath = data.getIconPath(getContext());
        if (iconPath != null) {
            final File iconFile = new File(iconPath);
            // A path that does not point to an existing file is logged, and iconView is not
            // changed.
            if (iconFile.exists()) {
                // Glide requests are made with the application context, so they are tied to the
                // application's lifecycle rather than to the hosting screen.
                GlideApp.with(JalvivioApplication.getContext())
                        .load(iconFile)
                        .dontAnimate()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Logger.log(Logger.PRIORITY.ERROR, "TextIconFeedView", "onLoadFailed icon:%s", iconFile.getAbsolutePath());
                                // Returning false lets Glide carry on with its default failure
                                // handling on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(iconView);
            } else {
                Logger.log(Logger.PRIORITY.ERROR, "TextIconFeedView", "missing icon %s", iconFile.getAbsolutePath());
            }
        } else if (data.getUrl() != null) {
            GlideApp.with(JalvivioApplication.getContext())
                    .load(data.getUrl())
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Logger.log(Logger.PRIORITY.ERROR, "TextIconFeedView", "onLoadFailed icon:%s", data.getUrl());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(iconView);

        } else {
            Logger.log(Logger.PRIORITY.ERROR, "TextIconFeedView", "missing icon ");
        }
        textView.setText(data.getValue());
        // The whole row, not just the icon or text, runs the data's behavior on click.
        ScreenUtils.initClick(executor, this, data.getBehavior());
    }

    @Override
    public void bindVariant(AppearanceVariant.TextIcon variant, float cornerRadius) {
        ScreenUtils.initIcon(variant.getIcon(), iconView);
        ScreenUtils.initTextStyle(variant.getLabel(), textView);


        // When the variant has neither an icon nor a label style, the constraints already on
        // rootView stay as they are.
        if (variant.getIcon() != null || variant.getLabel() != null) {
            ConstraintLayout view = rootView;
            // Copies the current constraints of rootView, then clears start and end on both
            // children so only the chosen alignment's links remain.
            constraintSet.clone(view);
            constraintSet.clear(R.id.view_feed_text_icon_icon, ConstraintSet.START);
            constraintSet.clear(R.id.view_feed_text_icon_icon, ConstraintSet.END);
            constraintSet.clear(R.id.view_feed_text_icon_text, ConstraintSet.END);
            constraintSet.clear(R.id.view_feed_text_icon_text, ConstraintSet.START);


            Alignment alignment = variant.getAlignment();
            // A missing alignment or icon anchor falls back to a new Alignment. A horizontal value
            // other than left, center, middle or right connects nothing horizontally for that
            // child.
            if (null == alignment) {
                alignment = new Alignment();
            }

            Alignment iconAlignment = variant.getIconAnchor();
            if( null== iconAlignment){
                iconAlignment = new Alignment();
            }
            // "left" pins the icon to the parent's start and "right" to its end. "center" or
            // "middle" pins both sides, which centres the icon.
            switch (iconAlignment.getHorizontal()) {
                case "left":
                    constraintSet.connect(R.id.view_feed_text_icon_icon, ConstraintSet.START,
                            ConstraintSet.PARENT_ID, ConstraintSet.START);
                    break;
                case "center":
                case "middle":
                    constraintSet.connect(R.id.view_feed_text_icon_icon, ConstraintSet.START,
                            ConstraintSet.PARENT_ID, ConstraintSet.START);
                    constraintSet.connect(R.id.view_feed_text_icon_icon, ConstraintSet.END,
                            ConstraintSet.PARENT_ID, ConstraintSet.END);
                    break;
                case "right":
                    constraintSet.connect(R.id.view_feed_text_icon_icon, ConstraintSet.END,
                            ConstraintSet.PARENT_ID, ConstraintSet.END);
                    break;
            }
            constraintSet.connect(R.id.view_feed_text_icon_icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.view_feed_text_icon_icon, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            // The text is placed relative to the icon, not the parent. "left" puts the text after
            // the icon's end and "right" puts it before the icon's start. For example, an icon
            // anchored "right" with text aligned "right" gives text followed by the icon at the
            // parent's end.
            switch (alignment.getHorizontal()) {
                case "left":
                    constraintSet.connect(R.id.view_feed_text_icon_text, ConstraintSet.START,
                            R.id.view_feed_text_icon_icon, ConstraintSet.END);
                    break;
                case "center":
                case "middle":
                    constraintSet.connect(R.id.view_feed_text_icon_text, ConstraintSet.START,
                            R.id.view_feed_text_icon_icon, ConstraintSet.END);
                    constraintSet.connect(R.id.view_feed_text_icon_text, ConstraintSet.END,
                            R.id.view_feed_text_icon_icon, ConstraintSet.START);


                    break;
                case "right":
                    constraintSet.connect(R.id.view_feed_text_icon_text, ConstraintSet.END,
                            R.id.view_feed_text_icon_icon, ConstraintSet.START);
                    break;
            }
            constraintSet.connect(R.id.view_feed_text_icon_text, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.view_feed_text_icon_text, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);


            // Writes the rebuilt constraints back to rootView.
            constraintSet.applyTo(view);
        }
    }

    @Override
    public void onScreenAction(ScreenContext ctx, ProductWidget widget, ScreenActionEvent event) {

    }

    @Override
    public void onSendValue(ScreenContext ctx, ProductWidget widget, SendValueToEvent event) {

    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void setDebugMode(DEBUG_MODES mode) {
        this.debug_mode = mode;
    }


    @Override
    public String getItemId() {
        // Before any data is bound, this returns an empty string.
        return data == null ? "" : data.getItemId();
    }

    @Override
    public void setFeedAlpha(float feedAlpha) {

    }

}
