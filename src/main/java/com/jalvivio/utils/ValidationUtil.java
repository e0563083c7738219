package com.jalvivio.utils;

import androidx.fragment.app.FragmentActivity;

import com.jalvivio.models.Rule;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Validation;
import com.jalvivio.models.widgets.ScreenWidget;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Checks a widget's user value in the screen context against its validation: max_length, then
 * each rule in order. The first failing rule's error (when it has one) is set on the widget for
 * its view to show; a valid widget has its error cleared. Widgets whose user data is disabled
 * (e.g. in a hidden switch group) are not validated.
 */
public class ValidationUtil {

    private static final String TAG = "ValidationUtil";

    public static boolean check(FragmentActivity activity, ScreenContext screenContext, ScreenWidget widget) {
        Validation validation = widget.getValidation();
        String itemId = widget.getItemId();
        if (validation == null || (screenContext.hasUserData(itemId) && !screenContext.isUserDataEnable(itemId))) {
            return true;
        }
        String value = screenContext.getUserDataString(itemId, null);

        if (validation.getMaxLength() != null && value != null && value.length() > validation.getMaxLength()) {
            return fail(activity, widget, null, "max_length");
        }
        if (validation.hasRules()) {
            for (Rule rule : validation.getRules()) {
                if (!isValid(screenContext, itemId, value, rule)) {
                    return fail(activity, widget, rule, rule.getType());
                }
            }
        }
        widget.setError(null);
        return true;
    }

    private static boolean isValid(ScreenContext screenContext, String itemId, String value, Rule rule) {
        if (rule instanceof Rule.RegExpRule) {
            String regexp = ((Rule.RegExpRule) rule).getRegexp();
            try {
                return regexp == null || Pattern.compile(regexp).matcher(value != null ? value : "").matches();
            } catch (PatternSyntaxException e) {
                Logger.log(e);
                return true;
            }
        }
        if (rule instanceof Rule.SetRule) {
            boolean isSet = value != null && !value.trim().isEmpty();
            return isSet == ((Rule.SetRule) rule).isSet();
        }
        if (rule instanceof Rule.SelectionRule) {
            Boolean selected = ((Rule.SelectionRule) rule).isSelected();
            return selected == null || selected == screenContext.getUserDataBoolean(itemId, false);
        }
        if (rule instanceof Rule.TagsRule) {
            // at least one enabled widget carrying one of the tags must be selected
            for (ScreenWidget other : screenContext.getAllWidgets()) {
                if (Util.existsIntersection(((Rule.TagsRule) rule).getTags(), other.getTags())
                        && screenContext.isUserDataEnable(other.getItemId())
                        && screenContext.getUserDataBoolean(other.getItemId(), false)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static boolean fail(FragmentActivity activity, ScreenWidget widget, Rule rule, String reason) {
        if (rule != null && rule.getError() != null) {
            widget.setError(rule.getError());
        }
        Logger.log(Logger.PRIORITY.DEBUG, TAG, "widget %s invalid: %s", widget.getItemId(), reason);
        DebugToast.show(activity, "validation of %s failed: %s", widget.getItemId(), reason);
        return false;
    }
}
