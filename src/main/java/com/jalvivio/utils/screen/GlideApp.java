package com.jalvivio.utils.screen;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The entry point for interacting with Glide for the application, returning
 * {@link GlideRequests} instead of the plain request manager.
 *
 * @see Glide
 */
public final class GlideApp {

    /**
     * @see Glide#get(Context)
     */
    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * @see Glide#with(Context)
     */
    public static GlideRequests with(Context context) {
        // The cast holds only if Glide creates GlideRequests as its request managers; otherwise it
        // throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }
}
