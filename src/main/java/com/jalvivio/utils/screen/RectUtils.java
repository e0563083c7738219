/*
 * Returns the largest rectangle with another rectangle's aspect ratio that fits centred in a given
 * rectangle's size. It is positioned relative to (0,0), not to that rectangle's left and top.
 */
package com.jalvivio.utils.screen;

import android.graphics.Rect;

public class RectUtils {

	/**
	 * Morfuje rect pro nasledovne ořezání. Vychází ze středu
	 * stiny korigují v pomeru aspectu.
	 */
	public static Rect morphRectToCroping(Rect rectToMorph, Rect withAspectRatio) {

		int origHeight = rectToMorph.height();
		int origWidth = rectToMorph.width();

		float croppedWidth = withAspectRatio.width();
		float croppedHeight = withAspectRatio.height();

		// Example: a 1000x500 rect with a 400x300 ratio gives scale min(2.5, 1.67) = 1.67. The
		// result is 667x500, offset 167 px right and 0 down.
		float scale = Math.min(origWidth / croppedWidth, origHeight / croppedHeight);

		float widthScalled = croppedWidth * scale;
		float heightScaled = croppedHeight * scale;

		Rect croppedRect = new Rect(0, 0, Math.round(widthScalled), Math.round(heightScaled));

		int px = Math.round((origWidth - widthScalled) / 2);
		int py = Math.round((origHeight - heightScaled) / 2);

		croppedRect.offset(px, py);

		return croppedRect;
	}
}
