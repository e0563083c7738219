/*
 * Pages through a gallery's image URLs with one zoomable SubsamplingScaleImageView per page. Each
 * page first gets the URL as a URI source, then a Glide request loads the full bitmap and swaps it
 * in. The request's target is kept as the view's tag so that destroyItem can clear it before
 * removing the view. init must create the URL list, and context must be set, before bind, getCount
 * or instantiateItem is used.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.models.Gallery;
import com.jalvivio.utils.screen.GlideApp;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryPagerAdapter extends PagerAdapter {

    private List<String> urls;

    Context context;

    /**
     * Copies the gallery's URLs into the adapter's own list and replaces any earlier ones, so
     * later changes to the gallery's list are not seen here.
     */
    public void bind(Gallery gallery){
        urls.clear();
        urls.addAll(gallery.getUrls());
        notifyDataSetChanged();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
        // Shows the image from its URI until the Glide bitmap below arrives and replaces it.
        imageView.setImage(ImageSource.uri(Uri.parse(urls.get(position))));
        imageView.setDoubleTapZoomStyle(2);
        imageView.setMinimumScaleType(1);
        imageView.setPanLimit(1);
        imageView.setMinScale(0.5f);
        imageView.setMinimumDpi(80);
        imageView.setDoubleTapZoomScale(2.5f);

        // The page fills the container in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // Loads the full-size bitmap, not scaled to the view. It uses the application context, so
        // the request is not tied to an activity lifecycle; destroyItem clears it through the tag.
        imageView.setTag(GlideApp
                .with(JalvivioApplication.getContext())
                .asBitmap()
                .load(urls.get(position))
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImage(ImageSource.bitmap(resource));
                    }
                }));

        // The view itself is the page key, which isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Object target = ((View) object).getTag();
        // Only views tagged with a Glide target are cleared, which stops their load and releases
        // the bitmap before the view is removed.
        if (target instanceof Target) {
            GlideApp.with(JalvivioApplication.getContext()).clear((Target<?>) target);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public void init() {
        urls = new ArrayList<>();
    }
}
