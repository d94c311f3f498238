/*
 * Screen that sends a user's question and reply e-mail address to the server. It needs the
 * UserInfo passed in the "userInfo" extra; without it the screen shows a toast and finishes before
 * loading its layout. The confirm button checks the question first, then the e-mail, and sends
 * only when both are filled in. send starts from the shared request params, adds the two fields
 * and posts them as offer_question. A reply with status "S" ends the screen, and every other
 * outcome becomes an error toast worded by ErrorMessageHelper.
 */
package com.eltetec.offerwall.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.ui.BaseActivity;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.error.ErrorMessageHelper;
import com.eltetec.offerwall.utils.loader.HttpRequest;
import com.eltetec.offerwall.utils.loader.ResponseListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Inquiry form of the offerwall (from its footer): the question and a reply e-mail address are
 * sent to the offerwall server.
 */
public class EltetecContactActivity extends BaseActivity {
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request params come from this object, so nothing else is set up without it.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        if (userInfo == null) {
            showToast(res("not_found_user_info", "string"), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        setContentView(res("activity_eltetec_contact", "layout"));
        findViewById(res("layout_contact_back", "id")).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        final EditText question = findViewById(res("edit_eltetec_offerwall_question", "id"));
        final EditText email = findViewById(res("edit_eltetec_offerwall_question_email", "id"));
        findViewById(res("text_eltetec_offerwall_question_confirm", "id")).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The question is checked first, so when both fields are empty only the question
                // prompt is shown.
                if (TextUtils.isEmpty(question.getText())) {
                    showToast(res("eltetec_please_insert_question", "string"), Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(email.getText())) {
                    showToast(res("eltetec_please_insert_email", "string"), Toast.LENGTH_SHORT);
                } else {
                    send(question.getText().toString(), email.getText().toString());
                }
            }
        });
    }

    private void send(String question, String email) {
        showProgress();
        // getParams returns a new map, so adding the two fields here does not affect other
        // requests.
        Map<String, String> params = userInfo.getParams(this);
        params.put("question", question);
        params.put("email", email);
        HttpRequest request = new HttpRequest(this, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                // Hidden before parsing, so the error path starts with the progress already
                // hidden; onError calls hideProgress again, which is harmless.
                hideProgress();
                try {
                    JSONObject reply = new JSONObject(json);
                    if ("S".equals(reply.getString("status"))) {
                        showToast(res("eltetec_offerwall_question_complete", "string"), Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                    // A reply without "code" uses 9999 and one without "msg" passes an empty
                    // string; ErrorMessageHelper chooses the text shown.
                    onError(reply.optInt("code", 9999), reply.optString("msg"));
                } catch (Exception e) {
                    // Any parse failure lands here with code 1007, including a reply with no
                    // "status" key, because getString throws on a missing key.
                    onError(1007, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                showToast(new ErrorMessageHelper(EltetecContactActivity.this).getMessage(errorCode, message), Toast.LENGTH_SHORT);
            }
        });
        // The action and params are set before request() sends the call.
        request.setAction("offer_question");
        request.setParams(params);
        request.request();
    }

    /**
     * Looks resources up by name and type; a name that is not found gives 0.
     */
    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
