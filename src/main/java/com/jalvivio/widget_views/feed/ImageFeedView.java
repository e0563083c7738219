/*
 * Feed item that shows one product image with rounded corners and a column of labels. bindVariant
 * must run first, because bindData picks the image size from the stored variant. setAppearance
 * must also have run, because the frame sets the decoded pixel size. Glide loads with a cache key
 * that includes the corner radii. Two view tags record which image is loading and which one
 * finished, so a rebind with the same image skips the reload.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.ImageLabel;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.product_data.ImageData;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.glide.RoundedTransform;
import com.jalvivio.utils.screen.GlideApp;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.view.screen.ImageLabelView;
import com.jalvivio.view.screen.ImageLabelView_;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.List;
import java.util.Locale;

public class ImageFeedView extends FeedViewGroup<AppearanceVariant.Image, ImageData> {

    /**
     * Holds ImageLabelView children, which are reused across binds and never removed here.
     */
    ViewGroup labelsContinerView;

    ProgressBar progressBarView;

    ImageView imageView;
    ImageData.Image image;
    AppearanceVariant.Image variant;

    public ImageFeedView(Context context) {
        super(context);
    }

    @Override
    public void bindData(ImageData data, ScreenActionExecutor screenActionExecutor) {
        super.bindData(data, screenActionExecutor);


        // Without a variant there is no size type to look up. The data is still stored, an error
        // is logged, and binding stops.
        if (variant == null) {
            Logger.log(Logger.PRIORITY.ERROR, "ImageFeedView", "Chybi varianta ");
            return;
        }


        // Images are keyed by size type. A missing key hides the image view and the progress bar,
        // logs the requested size and the keys present, and returns before any labels are bound.
        ImageData.Image image = data.getImages().get(variant.getSizeType());
        if (image != null) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);

            Logger.log(Logger.PRIORITY.ERROR, "ImageFeedView", "unknown image size %s %s", variant.getSizeType(), data.getImages().keySet().toString());

            if (progressBarView != null) {
                progressBarView.setVisibility(View.INVISIBLE);
            }
            return;


        }


        this.image = image;

        // Each corner starts at the single radius. A radius set of exactly four values replaces
        // them in the order top-left, top-right, bottom-left, bottom-right. For example, radius 8
        // with the set [4,4,0,0] rounds only the top corners. A set of any other size is ignored.
        float radiusTopLeft = variant.getRadius();
        float radiusTopRight = variant.getRadius();
        float radiusBottomLeft = variant.getRadius();
        float radiusBottomRight = variant.getRadius();

        List<Float> radiusSet = variant.getRadiusSet();
        if (radiusSet != null && radiusSet.size() == 4) {

            radiusTopLeft = radiusSet.get(0);
            radiusTopRight = radiusSet.get(1);
            radiusBottomLeft = radiusSet.get(2);
            radiusBottomRight = radiusSet.get(3);
        }


        // Radii become pixels here, so the cache key and the transform both receive pixel values.
        radiusTopLeft = ConversionUtils.dp2Px(getContext(), radiusTopLeft);
        radiusTopRight = ConversionUtils.dp2Px(getContext(), radiusTopRight);
        radiusBottomLeft = ConversionUtils.dp2Px(getContext(), radiusBottomLeft);
        radiusBottomRight = ConversionUtils.dp2Px(getContext(), radiusBottomRight);


        // The loading tag records the hash of the requested image and the stored tag is cleared. A
        // bind that interrupts this load therefore finds no stored image and requests again.
        // Clearing the drawable stops a reused view from showing its old picture meanwhile.
        if (isLoadingNecceasary(image, imageView)) {
            imageView.setTag(R.id.loading_image_tag, image.hashCode());
            imageView.setTag(R.id.store_image_tag, null);

            imageView.setImageDrawable(null);
            if (progressBarView != null) {
                progressBarView.setVisibility(View.VISIBLE);
            }


            // The frame's dp width and height become the override size. The rounded transform uses
            // the same height.
            Frame frame = appearance.getFrame();
            int size_wh = ConversionUtils.dp2roundPx(getContext(), frame.getWidth());
            int size_hh = ConversionUtils.dp2roundPx(getContext(), frame.getHeight());

            // Both callbacks return false, so Glide still delivers the result or the error to the
            // image view itself.
            GlideApp.with(JalvivioApplication.getContext())
                    .load(new Url(image.getUrl(), radiusTopRight, radiusTopLeft, radiusBottomLeft, radiusBottomRight))
                    .priority(Priority.LOW)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            if (progressBarView != null) {
                                progressBarView.setVisibility(View.INVISIBLE);
                            }
                            // On failure the stored tag is cleared, so the next bind loads again.
                            ImageView imageView = (ImageView) ((ViewTarget) target).getView();
                            imageView.setTag(R.id.store_image_tag, null);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            if (progressBarView != null) {
                                progressBarView.setVisibility(View.INVISIBLE);
                            }

                            ViewTarget viewTarget = (ViewTarget) target;
                            ImageView imageView = (ImageView) viewTarget.getView();
                            // On success the loading tag, holding the image hash (e.g. 42), is
                            // copied into the stored tag for isLoadingNecceasary to compare later.
                            Object tag = imageView.getTag(R.id.loading_image_tag);
                            ((ViewTarget) target).getView().setTag(R.id.store_image_tag, tag);
                            return false;
                        }
                    })
                    .override(size_wh, size_hh)
                    .transform(new RoundedTransform(null, size_hh, radiusTopRight, radiusTopLeft, radiusBottomLeft, radiusBottomRight))
                    .into(imageView);
        }

        List<ImageLabel> imageLabelList = data.getImageLabels();
        // An empty list makes the container INVISIBLE, which keeps its layout space.
        // getImageLabels must not return null.
        if (imageLabelList.size() == 0) {
            labelsContinerView.setVisibility(View.INVISIBLE);
        } else {
            labelsContinerView.setVisibility(View.VISIBLE);
            // Every existing child is hidden first, so children beyond the new label count stay
            // hidden.
            for (int i = 0; i < labelsContinerView.getChildCount(); i++) {
                labelsContinerView.getChildAt(i).setVisibility(View.INVISIBLE);
            }

            int i = 0;
            for (ImageLabel imageLabel : imageLabelList) {
                // getChildAt returns null past the last child, so a new label with a 5dp top
                // margin is added only when the list outgrows the existing children. For example,
                // 3 labels over 2 children reuse two views and add one.
                ImageLabelView imageLabelView = (ImageLabelView) labelsContinerView.getChildAt(i);
                if (imageLabelView == null) {
                    imageLabelView = ImageLabelView_.build(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, ConversionUtils.dp2roundPx(getContext(), 5), 0, 0);
                    labelsContinerView.addView(imageLabelView, params);
                }
                imageLabelView.setVisibility(View.VISIBLE);
                imageLabelView.bind(imageLabel);
                i++;
            }
        }


    }

    /**
     * The stored tag is the Integer copied in onResourceReady, and an Integer's hashCode equals
     * its value. So tag 42 against an image hash of 42 skips the load, and a null tag always
     * loads.
     */
    private static boolean isLoadingNecceasary(ImageData.Image image, @NonNull View view) {
        int loadedImageHash = image.hashCode();
        Object tag = view.getTag(R.id.store_image_tag);
        return tag == null || tag.hashCode() != loadedImageHash;
    }

    /**
     * GlideUrl whose cache key joins the URL with the four pixel radii, so the same URL with
     * different corners is cached separately. Locale.US fixes the number format.
     */
    private class Url extends GlideUrl {


        String key;

        Url(String url, float radiusTopRight, float radiusTopLeft, float radiusBottomLeft, float radiusBottomRight) {
            super(url);

            key = String.format(Locale.US, "3%s-%f-%f-%f-%f", url, radiusTopRight, radiusTopLeft, radiusBottomLeft, radiusBottomRight);
        }

        @Override
        public String getCacheKey() {
            return key;
        }
    }

    @Override
    public void bindVariant(AppearanceVariant.Image variant, float contentSpSize) {
        // Only stores the variant for bindData to read; contentSpSize is unused.
        this.variant = variant;
    }


    @Override
    public void onRecycled() {
        //NOOP
    }
}
