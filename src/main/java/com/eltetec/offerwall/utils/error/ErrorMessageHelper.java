package com.eltetec.offerwall.utils.error;

import android.content.Context;
import android.text.TextUtils;

/**
 * The text shown for an error code: the SDK's own text for a network failure (1001) or a bad reply
 * (1007), else the server's message.
 */
public class ErrorMessageHelper {
    private final Context context;

    public ErrorMessageHelper(Context context) {
        this.context = context;
    }

    public String getMessage(int code, String description) {
        if (code == 1001) {
            return text("eltetec_error_network");
        }
        if (code == 1007) {
            return text("eltetec_error_json");
        }
        return TextUtils.isEmpty(description) ? text("eltetec_offerwall_info_not_found") + " (" + code + ")" : description;
    }

    public String getErrorMessage(int code, String description) {
        return getMessage(code, description);
    }

    private String text(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
