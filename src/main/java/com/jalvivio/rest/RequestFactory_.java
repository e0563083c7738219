/*
 * Keeps one lazily created RequestFactory per process. It is built on the application context, so
 * the shared instance does not keep the caller's own context.
 */
package com.jalvivio.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestFactory_ extends RequestFactory {
  private Context context_;
  
  private Object rootFragment_;
  
  private static RequestFactory_ instance_;
  
  private RequestFactory_(Context context) {
    context_ = context;
  }
  
  public static RequestFactory_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is swapped for null while the instance is built and
      // restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new RequestFactory_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }
  
  private RequestFactory_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }
  
  /**
   * Copies the stored context into the field inherited from RequestFactory.
   */
  private void init_() {
    context = context_;
  }
  
}
