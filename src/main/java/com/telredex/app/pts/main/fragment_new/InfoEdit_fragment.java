/*
 * Lets a logged-in user edit their nickname, introduction, homepage, avatar and cover image. The
 * fields are filled from AccountManager by init on every resume and whenever a refresh message
 * arrives. Saving sends a change request on a worker thread and stores the values the server
 * returns in Pref. The avatar and cover buttons each set Edit_type and open the same three-item
 * dialog, which launches the camera, the gallery picker or a delete request. Activity results
 * become messages on mSettingsHandler, which either starts ProfileCropActivity or reloads the
 * fields.
 */
package com.telredex.app.pts.main.fragment_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.ProfileCropActivity;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

public class InfoEdit_fragment extends BaseFragment {
    /**
     * These codes serve both as activity request codes and as Handler message codes. 101 and 102
     * are used both ways, 103 is the crop screen's request code, and 104 is used only as a
     * message.
     */
    public static final int RESULT_IMAGE_FROM_CAMERA = 101;
    public static final int RESULT_IMAGE_FROM_GALLERY = 102;
    public static final int REQUEST_ACCOUNT_REFRESH = 103;
    public static final int REQUEST_UI_REFRESH = 104;

    /**
     * With no Looper argument, this Handler uses the Looper of the thread that constructs the
     * fragment, so its messages are handled there and not at the moment they are sent.
     */
    private Handler mSettingsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The camera's whole extras Bundle goes to the crop screen under "bundle". The crop
            // screen's result comes back to onActivityResult as REQUEST_ACCOUNT_REFRESH.
            if (msg.what == RESULT_IMAGE_FROM_CAMERA) {
                final Intent intent = new Intent(getActivity(), ProfileCropActivity.class);
                intent.putExtra("bundle", (Bundle) msg.obj);
                intent.putExtra("edit_type", Edit_type);

                // If the handler is already running on the UI thread, runOnUiThread runs the
                // Runnable immediately instead of posting it.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        startActivityForResult(intent, REQUEST_ACCOUNT_REFRESH);
                    }
                });
            } else if (msg.what == RESULT_IMAGE_FROM_GALLERY) {
                final String picturePath = (String) msg.obj;

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        final Intent intent = new Intent(getActivity(), ProfileCropActivity.class);
                        intent.putExtra("picturePath", picturePath);
                        // Edit_type is read when the Runnable runs, so the crop screen learns
                        // whether the avatar (0) or the cover (1) is being edited.
                        intent.putExtra("edit_type", Edit_type);
                        startActivityForResult(intent, REQUEST_ACCOUNT_REFRESH);
                    }
                });
            }

            // This is a separate if, not an else-if. Only the two refresh codes reload the fields;
            // camera and gallery messages never reach init.
            if (msg.what == REQUEST_UI_REFRESH || msg.what == REQUEST_ACCOUNT_REFRESH) {
                init();
            }

            // Returning false lets the Handler's own handleMessage run as well, and a plain
            // Handler's default does nothing.
            return false;
        }
    });

    private ImageView avatar, btn_profile, gradient, btn_cover;
    private TextView back, save;
    private EditText edit_name, edit_introduce, edit_homepage;
    private TextView name_size, introduce_size;
    private View view;

    /**
     * 0 targets the avatar and 1 the cover. It is written by the two image buttons before the
     * dialog opens, and read later by the handler and by deleleProfileCover, where any non-zero
     * value means the cover.
     */
    private int Edit_type = 0;

    /**
     * Returning "" discards the whole inserted range if any character in it is a surrogate, and
     * returning null keeps the input unchanged. For example, pasting "ab" followed by an emoji
     * inserts nothing at all, not even "ab".
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // Reject surrogate characters such as emoji.
            int type;
            for (int i = start; i < end; i++) {
                type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Stored values are reloaded each time the fragment returns to the foreground. That
        // includes returning from the camera, the gallery or the crop screen, and in each case the
        // stored values replace whatever is in the fields.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.infoedit_layout, container, false);

        //ids
        avatar = (ImageView) view.findViewById(R.id.avatar);
        btn_profile = (ImageView) view.findViewById(R.id.btn_profile);
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        back = (TextView) view.findViewById(R.id.back);
        save = (TextView) view.findViewById(R.id.save);
        name_size = (TextView)view.findViewById(R.id.name_size);
        introduce_size = (TextView)view.findViewById(R.id.introduce_size);
        btn_cover = (ImageView) view.findViewById(R.id.btn_cover);
        gradient = (ImageView) view.findViewById(R.id.gradient);
        edit_introduce = (EditText) view.findViewById(R.id.edit_introduce);
        edit_homepage = (EditText) view.findViewById(R.id.edit_homepage);

        //event
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        edit_name.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the untrimmed length against 20 but does not limit input. For
                // example, "alice" shows "(5/20)", and a 25-character name shows "(25/20)" until
                // save rejects it.
                name_size.setText("("+edit_name.getText().toString().length()+"/20)");
            }
        });

        edit_introduce.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The 30 shown here is not enforced anywhere in this class, including save.
                introduce_size.setText("("+edit_introduce.getText().toString().length()+"/30)");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check runs on the trimmed text. For example, "  ab " becomes "ab"
                // with length 2 and is rejected, while any name of 3 to 20 characters after
                // trimming is accepted.
                final String nick = edit_name.getText().toString().trim();

                if (nick == null || nick.equals("") || nick.length() < 3
                        || nick.length() > 20) {
                    Toast.makeText(getActivity(),getString(R.string.nick_name_input),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The network call runs off the UI thread. The homepage and introduction fields
                // are read inside this worker thread, not at the moment of the click.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Packet.REQUEST_CHANGE_USER_INFO user_account = new Packet.REQUEST_CHANGE_USER_INFO();
                        user_account.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
                        user_account.nick = nick;
                        user_account.homepage = edit_homepage.getText().toString();
                        user_account.introduce = edit_introduce.getText().toString();

                        Packet requestUser = new Packet<>(user_account);
                        try {
                            // If getData is not an AccountInfo, the cast throws, and a null return
                            // from sendPacket throws on getData. Both cases land in the catch
                            // below and show the network toast.
                            final Packet.AccountInfo result = (Packet.AccountInfo) SessionHolder.sendPacket("https://app.example:8443/connect", requestUser).getData();
                            if(result != null){
                                // "0" is the only success code. On success the stored values come
                                // from the server's reply, not from the text typed into the
                                // fields.
                                if(result.result.equals("0")){
                                    //success
                                    Pref.save(getActivity(), "login_nick_name", result.nick);
                                    Pref.save(getActivity(), "login_intro", result.introduce);
                                    Pref.save(getActivity(), "login_homepage", result.homepage);
                                }
                            }
                            // The screen closes only when the server answers "0". Otherwise, or on
                            // an exception, a message is shown and the screen stays open.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if(result != null && result.result.equals("0")){
                                        getActivity().onBackPressed();
                                    }else {
                                        Toast.makeText(getActivity(), getString(R.string.network_unstable),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // String.valueOf guards against a null message, which would otherwise
                            // be logged as the text "null".
                            Log.d("Exception", String.valueOf(e.getMessage()));
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(), getString(R.string.network_unstable),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit_type is set before the login check, so it keeps this value even when the
                // login selector is shown instead of the dialog.
                Edit_type = 0;

                if(AccountManager.checkLogin(getActivity()) == null) {
                    // 103 is the same value as REQUEST_ACCOUNT_REFRESH.
                    new AccountManager().showLoginSelector(getActivity(), 103);
                }else{
                    CharSequence[] items = new CharSequence[3];
                    items[0] = getString(R.string.edit_profile_from_camera);
                    items[1] = getString(R.string.edit_profile_from_gallery);
                    items[2] = getString(R.string.delete);

                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                    ab.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // which is the item index (0 camera, 1 gallery, 2 delete), and it
                            // matches the branches in selectImage.
                            selectImage(which);
                        }
                    });
                    ab.create().show();
                }
            }
        });

        btn_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button works like btn_profile, except that it marks the cover as the
                // target.
                Edit_type = 1;

                if(AccountManager.checkLogin(getActivity()) == null) {
                    new AccountManager().showLoginSelector(getActivity(), 103);
                }else{
                    CharSequence[] items = new CharSequence[3];
                    items[0] = getString(R.string.edit_profile_from_camera);
                    items[1] = getString(R.string.edit_profile_from_gallery);
                    items[2] = getString(R.string.delete);

                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                    ab.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectImage(which);
                        }
                    });
                    ab.create().show();
                }
            }
        });
        return view;
    }

    /**
     * Every value is re-read from AccountManager on each call. The name field is filled from
     * getId, not from a stored nickname.
     */
    private void init(){
        String imgPath = AccountManager.imagePath(getActivity());
        String id = AccountManager.getId(getActivity());
        String tmpIntroduce = AccountManager.getIntroduce(getActivity());
        String tmpHomepage = AccountManager.getHomepage(getActivity());
        String coverPath = AccountManager.coverImagePath(getActivity());

        // Only paths of at least 5 characters are loaded. A null or shorter path leaves the view
        // showing whatever image it already had.
        if (imgPath != null && imgPath.length() >= 5 && !imgPath.equals("")) {
            // The avatar is center-cropped and then cut to a circle, while the cover below gets
            // only a center crop.
            Glide.with(getContext()).load(imgPath)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .into(avatar);
        }

        if (coverPath != null && coverPath.length() >= 5 && !coverPath.equals("")) {
            Glide.with(getContext()).load(coverPath)
                .apply(RequestOptions.centerCropTransform())
                .into(gradient);
        }

        // setText fires the TextWatchers, so the character counters update to match the loaded
        // text.
        edit_name.setText(id);
        edit_introduce.setText(tmpIntroduce);
        edit_homepage.setText(tmpHomepage);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Any camera result queues a UI refresh, including a cancelled one. Because this message
        // is queued before the crop message, init runs before the crop screen starts.
        if(requestCode == RESULT_IMAGE_FROM_CAMERA){
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }
        if (requestCode == RESULT_IMAGE_FROM_CAMERA
                && resultCode == Activity.RESULT_OK) {
            // A camera result reaches the crop screen only when it is RESULT_OK and carries
            // non-null extras. Otherwise nothing beyond the refresh happens.
            if (data != null) {
                Message msg = new Message();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    msg.obj = bundle;
                    msg.what = RESULT_IMAGE_FROM_CAMERA;
                    mSettingsHandler.sendMessage(msg);
                }
            }
        }
        if (requestCode == RESULT_IMAGE_FROM_GALLERY
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Message msg = new Message();
                Uri mImageCaptureUri = data.getData();
                // The content URI is turned into a file path here on the calling thread, and the
                // handler passes that path to the crop screen as "picturePath".
                String picturePath = BitmapHelper.getImageRealPathFromURI(getActivity(), mImageCaptureUri);
                msg.obj = picturePath;
                msg.what = RESULT_IMAGE_FROM_GALLERY;
                mSettingsHandler.sendMessage(msg);
            }
        }

        // The fields reload only when the crop screen reports RESULT_OK.
        if(requestCode == REQUEST_ACCOUNT_REFRESH){
            if(resultCode == Activity.RESULT_OK){
                mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * type is the dialog index. Values other than 0, 1 and 2 do nothing.
     */
    private void selectImage(int type) {
        if (type == 0) {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, RESULT_IMAGE_FROM_CAMERA);
        } else if (type == 1) {
            final Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_IMAGE_FROM_GALLERY);
        } else if (type == 2){
            deleleProfileCover();
        }
    }

    public void deleleProfileCover(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Packet.REQUEST_CHANGE_USER_INFO user_account = new Packet.REQUEST_CHANGE_USER_INFO();
                // Only the id and user_type are filled in. The nick, homepage and introduce fields
                // are not set in this request.
                user_account.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
                // Edit_type is read when the worker thread runs, not when the delete item was
                // chosen.
                if(Edit_type == 0){
                    user_account.user_type = "del_img";
                }else {
                    user_account.user_type = "del_cover_img";
                }

                Packet requestUser = new Packet<>(user_account);
                try {
                    final Packet.AccountInfo result = (Packet.AccountInfo) SessionHolder.sendPacket("https://app.example:8443/connect", requestUser).getData();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // A null result shows nothing at all: no toast and no change to the
                            // prefs.
                            if(result != null){
                                // On success only the stored pref of the deleted image is
                                // cleared. init is not called here, so the shown images stay
                                // until the next reload.
                                if(result.result.equals("0")){
                                    if("del_img".equals(user_account.user_type)){
                                        // Saving null clears the stored image value, so the next
                                        // init skips loading it through the length check.
                                        Pref.save(getActivity(), "login_img_url", null);
                                    }else {
                                        Pref.save(getActivity(), "cover_image", null);
                                    }
                                }else {
                                    Toast.makeText(getActivity(), getString(R.string.network_unstable),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a failed cast of the reply, is printed and then
                    // reported with the same network toast used for a non-"0" result.
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.network_unstable),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
