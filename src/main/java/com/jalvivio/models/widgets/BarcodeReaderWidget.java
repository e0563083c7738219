/*
 * Barcode scanner widget with a frame width, height and corner radius, an optional overlay icon
 * and a barcode filter list. Its height estimate is the scanner height plus padding. Its UI hash,
 * which is also the item id, covers the icon and the three frame dimensions.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BarcodeReaderWidget extends ScreenWidget {

    @JsonProperty(value = "scanner_width")
    float scannerWidth;

    @JsonProperty(value = "scanner_height")
    float scannerHeight;

    @JsonProperty(value = "scanner_radius")
    float scannerRadius;

    @JsonProperty(value = "overlay_icon")
    Icon overlayIcon;

    /**
     * Stays null when barcode_filter is absent, so readers must handle both null and an empty
     * list.
     */
    @JsonProperty(value = "barcode_filter")
    ArrayList<String> barcodeFilter;

    /**
     * The scanner height defaults to 0, so without scanner_height only the padding counts.
     */
    @Override
    public float getHeightEstimation(ScreenContext context) {
        return scannerHeight + getPaddingHeight();
    }

    public ArrayList<String> getBarcodeFilter() {
        return barcodeFilter;
    }

    public Icon getOverlayIcon() {
        return overlayIcon;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public float getScannerHeight() {
        return scannerHeight;
    }

    public float getScannerRadius() {
        return scannerRadius;
    }

    public float getScannerWidth() {
        return scannerWidth;
    }

    /**
     * The filter list is not part of the hash, so changing the filter keeps the same item id.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), overlayIcon, scannerWidth,
                scannerHeight, scannerRadius);
    }
}
