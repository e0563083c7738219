/*
 * Reports API errors to the user and recovers from some of them. The SpiceException overload
 * unwraps an ApiRestException cause and ignores any other failure. The error overload logs the
 * code and shows a long toast with the string resource named after the code, or the raw code if
 * none exists. For certain codes it then clears stored settings and asks the activity to
 * reinitialize.
 */
package com.jalvivio.utils.screen;

import android.content.Context;
import android.widget.Toast;

import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.ApiRestException;
import com.jalvivio.utils.Logger;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class ErrorHandler {

    private static String getStringResourceByName(Context ctx, final String aString) {
        String packageName = ctx.getPackageName();
        int resId = ctx.getResources().getIdentifier(aString, "string", packageName);

        // getIdentifier returns 0 when no string resource has that name, so null tells the caller
        // to fall back to the code.
        if (resId == 0) {
            return null;
        } else {
            return ctx.getString(resId);
        }
    }

    public static void handle(ScreenActivity ctx, SpiceException spiceException) {
        if (spiceException.getCause() instanceof ApiRestException) {
            ErrorHandler.handle(ctx, ((ApiRestException) spiceException.getCause()).getError());
        }
    }

    public static void handle(final ScreenActivity ctx, JalvivioResponse.Error error) {
        Logger.log(Logger.PRIORITY.ERROR, "ErrorHandler", "handle error %s", error.getCode());

        final Configuration_ configuration = new Configuration_(ctx);

        String text = getStringResourceByName(ctx, error.getCode());
        Toast.makeText(ctx, text != null ? text : error.getCode(), Toast.LENGTH_LONG).show();

        switch (error.getCode()) {
            case "error_unknown_shop_id":
            case "error_install_app": {
                Logger.log(Logger.PRIORITY.ERROR, "ErrorHandler", "Clear all saved app_ids ");
                // Both entries are removed before handleActionReinit is called.
                configuration.baseUrl().remove();
                configuration.shopId().remove();

                ctx.handleActionReinit(null);

                break;
            }

            case "error_unknown_app_id": {
                // Stores a null app id through MultiStoreUtil before reinitializing.
                MultiStoreUtil.putAppId(ctx, configuration, null);

                ctx.handleActionReinit(null);

                break;

            }
        }
    }
}
