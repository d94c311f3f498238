// Stand-in for Kakao SDK v1's KakaoLinkService (com.kakao.sdk:kakaolink, served only from Kakao's
// own repository). Instead of the KakaoTalk link API it hands the template, as text, to the
// system share sheet (an ACTION_SEND chooser) and reports the result on the main looper:
// success once the chooser is started, failure when it cannot be.
package com.kakao.kakaolink.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

/**
 * Turns a template into plain text and sends both methods' output through share(), which reports
 * to the callback on the main looper. serverCallbackArgs is ignored here, while the real SDK
 * passes those arguments on with the link for Kakao's server callback.
 */
public final class KakaoLinkService {
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                            ResponseCallback<KakaoLinkResponse> callback) {
        StringBuilder text = new StringBuilder();
        ContentObject content = template.getContent();
        if (content != null) {
            appendLine(text, content.getTitle());
            appendLine(text, content.getDescription());
            appendLine(text, content.getImageUrl());
            appendLine(text, urlOf(content.getLink()));
        }
        for (ButtonObject button : template.getButtons()) {
            appendLine(text, button.getTitle() + ": " + urlOf(button.getLink()));
        }
        // The feed's social counts are left out of the shared text, and the response carries the
        // fixed id "feed".
        share(context, text.toString().trim(), "feed", callback);
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
                           Map<String, String> serverCallbackArgs, ResponseCallback<KakaoLinkResponse> callback) {
        StringBuilder text = new StringBuilder(templateId);
        if (templateArgs != null) {
            for (Map.Entry<String, String> arg : templateArgs.entrySet()) {
                text.append('\n').append(arg.getKey()).append('=').append(arg.getValue());
            }
        }
        share(context, text.toString(), templateId, callback);
    }

    private void share(Context context, String text, String templateId,
                       final ResponseCallback<KakaoLinkResponse> callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ErrorResult error = null;
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            error = new ErrorResult(-1, e.getMessage());
        }
        final ErrorResult failure = error;
        final KakaoLinkResponse response = new KakaoLinkResponse(templateId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(failure);
                }
            }
        });
    }

    private static String urlOf(LinkObject link) {
        if (link == null) {
            return null;
        }
        return link.getMobileWebUrl() != null ? link.getMobileWebUrl() : link.getWebUrl();
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line != null && !line.isEmpty()) {
            text.append(line).append('\n');
        }
    }
}
