/*
 * Bridges Glide's generated-module hook to JalvivioGlideModule. Each configuration call is
 * forwarded to one instance held in a field, no module class is excluded, and request managers are
 * built as GlideRequests, so the app's typed request API is what Glide hands out.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jalvivio.utils.screen.GlideRequests;
import com.jalvivio.utils.screen.JalvivioGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor makes for the app's @GlideModule: Glide loads this class by name,
 * applies JalvivioGlideModule through it, and has GlideApp.with(...) hand out GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final JalvivioGlideModule appGlideModule = new JalvivioGlideModule();

    /**
     * Nothing is read from the context; all setup happens later in applyOptions and
     * registerComponents.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no other module class is left out.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits the factory's build signature, so each request manager
        // this factory creates is a GlideRequests.
        return GlideRequests::new;
    }
}
