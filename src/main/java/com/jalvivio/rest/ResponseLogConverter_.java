/*
 * Supplies ResponseLogConverter instances with their stats singleton looked up from the given
 * context. Each getInstance_ call builds a new converter, and rebind swaps the context and looks
 * the singleton up again.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.singletons.StatSingleton_;

public final class ResponseLogConverter_ extends ResponseLogConverter {
  private Context context_;
  
  private Object rootFragment_;
  
  private ResponseLogConverter_(Context context) {
    context_ = context;
    init_();
  }
  
  public static ResponseLogConverter_ getInstance_(Context context) {
    return new ResponseLogConverter_(context);
  }
  
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
  
  private ResponseLogConverter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }
  
  public static ResponseLogConverter_ getInstance_(Context context, Object rootFragment) {
    return new ResponseLogConverter_(context, rootFragment);
  }
  
  /**
   * Called from every constructor and from rebind, so statSingleton is looked up again whenever
   * context_ changes.
   */
  private void init_() {
    statSingleton = StatSingleton_.getInstance_(context_);
  }
  
}
