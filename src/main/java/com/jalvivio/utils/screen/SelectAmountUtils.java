/*
 * Helpers for a plus/minus amount selector. formatValue applies a step to a text value and clamps
 * the result to a range. checkButtons dims and disables whichever button would go past a bound.
 */
package com.jalvivio.utils.screen;

import android.view.View;

import com.jalvivio.utils.Logger;

import java.util.Locale;

public class SelectAmountUtils {

    public static void checkButtons(String valueStr, View plusButton, View minusButton, float maximum, float minimum) {
        try {
            float value = Float.parseFloat(valueStr);
            plusButton.setAlpha(value >= maximum ? 0.25f : 1);
            plusButton.setEnabled(!(value >= maximum));
            minusButton.setAlpha(value <= minimum ? 0.25f : 1);
            minusButton.setEnabled(!(value <= minimum));
        } catch (NumberFormatException ignored) {
            plusButton.setAlpha(1);
            minusButton.setAlpha(1);
            plusButton.setEnabled(true);
            minusButton.setEnabled(true);
        }
    }

    public static String formatValue(String value, float delta, float minimum, float maximum) {
        // A comma works as the decimal separator, so "2,5" parses as 2.5. Text that cannot be
        // parsed counts as 0 before the step is added.
        value = value.replace(",", ".");
        float number;
        try {
            number = Float.parseFloat(value);
        } catch (Exception e) {
            Logger.log(e);
            number = 0;
        }
        number += delta;
        if (number < minimum) {
            number = minimum;
        } else if (number > maximum) {
            number = maximum;
        }

        String result;
        // Whole numbers print with no decimals, so 2.5 + 0.5 gives "3" and 2.5 + 0.25 gives
        // "2.75".
        if (number == (long) number) {
            result = format("%d", (long) number);
        } else {
            result = format("%.2f", number);
        }
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Locale.US keeps the dot as the decimal separator whatever the device locale is.
     */
    protected static String format(final String message, Object... args) {
        return String.format(Locale.US, message, args);
    }
}
