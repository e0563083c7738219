/*
 * Marks a widget that can list the images it wants loaded before display.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Image;

import java.util.List;

public interface HasImageForPreloading {

    List<Image> getPreloadingImages();
}
