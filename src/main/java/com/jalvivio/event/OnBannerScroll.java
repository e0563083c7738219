/*
 * Holds no fields, so receiving this type is the whole signal.
 */
package com.jalvivio.event;

public class OnBannerScroll {
}
