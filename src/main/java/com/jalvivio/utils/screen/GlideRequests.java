package com.jalvivio.utils.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * A {@link RequestManager} that creates {@link GlideRequest}s and keeps its options as
 * {@link GlideOptions}.
 *
 * @see GlideRequest
 * @see GlideApp
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Stored options are always a GlideOptions: any other options are first copied into a new
        // GlideOptions.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds a GlideRequest directly; the casts in asDrawable and asBitmap depend on the base
        // versions creating their builders through as.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }


    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * The suffixed methods add new names instead of overriding and return GlideRequest types;
     * load_2, load_3 and load_4 produce Drawable requests.
     */
    public GlideRequest<File> downloadOnly_2() {
        return (GlideRequest<File>) super.downloadOnly();
    }


    public GlideRequest<Drawable> load_4(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    public GlideRequest<Drawable> load_2(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    public GlideRequest<Drawable> load_3(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }
}
