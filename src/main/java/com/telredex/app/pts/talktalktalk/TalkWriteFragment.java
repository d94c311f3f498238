/*
 * Composes and uploads a post. onClick checks that there is text or a picture, and
 * onActivityResult reads a picked gallery image fully into mPicture and previews it. upload runs
 * post on a worker thread; post builds the multipart body by hand with field and reads the answer
 * with readAll. The answer is unpacked by Packet.toPacket and checked on the UI thread, where
 * success sets the result and failure shows a toast.
 */
package com.telredex.app.pts.talktalktalk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.util.Pref;
import com.telredex.ptstalk.packet.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes a Talk post: text and optionally one picture from the gallery, sent as a multipart form
 * (req_type "write") to the talk data server. The server answers "success", "first" (the
 * writer's first post, which earns a reward) or an error; on success the screen closes with the
 * result {isUploadSuccess, kong_result_type} that the callers read.
 */
public class TalkWriteFragment extends BaseFragment implements View.OnClickListener {
    public static final String TALK_DATA_SERVER = "https://app.example/etc/talk_data_server";
    private static final int REQUEST_PICK_PICTURE = 201;

    private View mParentView;
    private EditText mEtContents;
    private ImageView mIvPicture;
    /**
     * Raw bytes of the chosen picture as read from the content provider, sent unchanged. It is
     * null when no picture is chosen or reading failed.
     */
    private byte[] mPicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_talk_write_layout, container, false);
        mEtContents = (EditText) mParentView.findViewById(R.id.et_talk_contents);
        mIvPicture = (ImageView) mParentView.findViewById(R.id.iv_talk_picture);
        mParentView.findViewById(R.id.btn_back).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_add_picture).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_talk_upload).setOnClickListener(this);
        return mParentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.btn_add_picture) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_PICTURE);
        } else if (id == R.id.btn_talk_upload) {
            String contents = mEtContents.getText().toString().trim();
            // Either text or a picture alone is enough; only a post with neither is refused.
            if (TextUtils.isEmpty(contents) && mPicture == null) {
                Toast.makeText(getActivity(), R.string.ptstalk_toast_msg_write_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            upload(contents);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or a result for another request code, keeps any earlier picture.
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The whole image is held in memory, and readAll closes the stream.
            mPicture = readAll(getActivity().getContentResolver().openInputStream(data.getData()));
            Bitmap bitmap = BitmapFactory.decodeByteArray(mPicture, 0, mPicture.length);
            mIvPicture.setImageBitmap(bitmap);
            mIvPicture.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any read failure leaves no picture to send.
            mPicture = null;
        }
    }

    private void upload(final String contents) {
        // The dialog is hidden in the UI step after the worker finishes, which runs only while the
        // fragment still has its activity.
        showProgressDialog();
        // The application context outlives the screen, so the worker can still read preferences
        // after the screen closes.
        final android.content.Context ctx = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String email = new AES256Util().aesEncode((String) Pref.load(ctx, "login_account"));
                    // Any exception leaves result null, which the UI step treats as a failure.
                    result = post(email, AccountManager.getId(ctx), AccountManager.imagePath(ctx), contents, mPicture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String answer = result;
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // Both "success" and "first" count as posted. The answer itself goes back
                        // as kong_result_type so that the caller can tell them apart.
                        if ("success".equalsIgnoreCase(answer) || "first".equalsIgnoreCase(answer)) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isUploadSuccess", true);
                            bundle.putString("kong_result_type", answer);
                            setResult(0, bundle);
                        } else {
                            Toast.makeText(getActivity(), R.string.ptstalk_toast_msg_write_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String email, String nick, String profile, String contents, byte[] picture) throws Exception {
        // The boundary is "----talk" followed by the current millisecond count. It must not occur
        // inside any part.
        String boundary = "----talk" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(TALK_DATA_SERVER).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Only connecting is limited, to 15 seconds; no read timeout is set here.
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Each part is written as --boundary, its headers, a blank line, the value and CRLF.
            // field skips a null value, so a user without a nick or image URL sends no such part.
            field(out, boundary, "req_type", "write");
            field(out, boundary, "email", email);
            field(out, boundary, "nick", nick);
            field(out, boundary, "img_url", profile);
            field(out, boundary, "talk_contents", contents);
            // The picture part is labelled talk_img.jpg whatever format was picked.
            if (picture != null) {
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"talk_img\"; filename=\"talk_img.jpg\"\r\n");
                out.writeBytes("Content-Type: image/*\r\n\r\n");
                out.write(picture);
                out.writeBytes("\r\n");
            }
            // The closing delimiter carries two trailing dashes, which ends the multipart body.
            out.writeBytes("--" + boundary + "--\r\n");
            out.close();
            // Any status other than 200 counts as a failure, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The body is read as UTF-8 text and unpacked by Packet.toPacket; the packet's data is
            // the answer string.
            Packet<?> packet = Packet.toPacket(new String(readAll(conn.getInputStream()), "UTF-8"));
            return packet == null ? null : (String) packet.getData();
        } finally {
            // disconnect runs on every path, including after an exception.
            conn.disconnect();
        }
    }

    private static void field(DataOutputStream out, String boundary, String name, String value) throws Exception {
        if (value == null) {
            return;
        }
        out.writeBytes("--" + boundary + "\r\n");
        // writeBytes keeps only the low byte of each char, so field names must be ASCII; values go
        // through UTF-8 instead.
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
        out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int len;
        try {
            // Reads in 4096-byte chunks until the end of the stream; an empty stream gives an
            // empty array.
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
        } finally {
            // The stream is closed even when reading throws.
            in.close();
        }
        return buffer.toByteArray();
    }
}
