/*
 * Shows one post with its replies and lets the user act on it. Loading runs as a chain: onRefresh
 * restarts the detail loader, its result is stored in mTalkBean, and only then is the reply loader
 * started. The reply result then builds a new adapter from both. Likes and replies go to the talk
 * server on a background thread through send, and a success reloads the chain through onRefresh.
 * Reports go through the third loader. isMainRefresh records that something changed and is handed
 * back to the caller in handleOnBackPressed.
 */
package com.telredex.app.pts.talktalktalk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.PtsTalkBean2;
import com.telredex.packet.pts.PtsTalkReplyBean;
import com.telredex.ptstalk.packet.Packet;
import com.telredex.ptstalk.packet.TalkRequest;

import java.util.ArrayList;

/**
 * One Talk post (argument "talk_idx"): the post (CommonLoader 1325) as the list's header and its
 * replies (1319) below, through TalkDetailRecyclerAdapter. A signed-in user likes the post,
 * reports it (1326) and writes a reply, optionally to the writer of another reply (mention).
 * On back the caller gets "isRefresh", true when something changed.
 */
public class TalkDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TALK_SERVER = "http://app.example/etc/talk_server";
    /** Where downloaded stickers are kept: SAVE_PATH + group code + "/" + sticker code. */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iconnect/ptstalk/stamp/";

    private static final int LOADER_REPLY_LIST = 1319;
    private static final int LOADER_DETAIL = 1325;
    private static final int LOADER_REPORT = 1326;

    public boolean isDetailRefresh = false;

    private View mParentView;
    private RecyclerView mRecyclerView;
    private TalkDetailRecyclerAdapter mAdapter;
    private EditText mEtReply;
    private TextView mTvMention;
    /**
     * The reply being answered; when it is null, the next reply carries no mention fields. It is
     * cleared by tapping the mention label or after a reply is sent.
     */
    private PtsTalkReplyBean mMention;
    private PtsTalkBean2 mTalkBean;
    /**
     * Set only from the arguments; without arguments it stays null, and the loaders are then asked
     * with a null talk_idx.
     */
    private String mTalkIdx;
    /**
     * Becomes true after a like or reply succeeds, or through setMainRefresh, and is reset once it
     * has been reported on back.
     */
    private boolean isMainRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTalkIdx = getArguments().getString("talk_idx");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_talk_detail_layout, container, false);
        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.rv_talk_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mEtReply = (EditText) mParentView.findViewById(R.id.et_reply);
        mTvMention = (TextView) mParentView.findViewById(R.id.tv_mention);
        mTvMention.setOnClickListener(this);
        mParentView.findViewById(R.id.btn_back).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_report).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_like).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_reply_send).setOnClickListener(this);
        isDetailRefresh = true;
        // Called here rather than in onCreate because onLoadFinished writes into the views built
        // above.
        onRefresh();
        return mParentView;
    }

    /** Asks for the post and its replies again (also from the adapter's worker threads). */
    public void onRefresh() {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because send calls this from its worker thread, and loader calls
        // belong on the main thread. isAdded is checked again inside because the fragment may be
        // detached by the time the runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("talk_idx", mTalkIdx);
                // restartLoader is used so that a repeated refresh discards the earlier result and
                // asks again instead of reusing it.
                getLoaderManager().restartLoader(LOADER_DETAIL, bundle, TalkDetailFragment.this);
            }
        });
    }

    public void setMainRefresh(boolean refresh) {
        isMainRefresh = refresh;
    }

    /** The next reply goes to the writer of this reply. */
    public void setMention(PtsTalkReplyBean bean) {
        mMention = bean;
        // bean must be non-null, because its mention_nick is read directly. Clearing the mention
        // goes through the label's click instead.
        mTvMention.setText("@" + bean.mention_nick);
        mTvMention.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new CommonLoader(getContext(), id, args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (getActivity() == null) {
            return;
        }
        switch (loader.getId()) {
            case LOADER_DETAIL: {
                // A failed detail load stops the chain here, so the replies are not asked for and
                // the list keeps its previous adapter.
                if (data == null) {
                    return;
                }
                mTalkBean = (PtsTalkBean2) data;
                Bundle bundle = new Bundle();
                bundle.putString("talk_idx", mTalkIdx);
                // Replies are asked for only after the post has arrived, so the adapter below gets
                // the post that was just stored.
                getLoaderManager().restartLoader(LOADER_REPLY_LIST, bundle, this);
            } break;
            case LOADER_REPLY_LIST: {
                // A null reply result becomes an empty list, so the post still shows as the
                // header, with no replies.
                ArrayList<PtsTalkReplyBean> replies = data == null ? new ArrayList<PtsTalkReplyBean>() : (ArrayList<PtsTalkReplyBean>) data;
                mAdapter = new TalkDetailRecyclerAdapter(this, mTalkBean, replies);
                mAdapter.setDetailRefresh(true);
                mRecyclerView.setAdapter(mAdapter);
            } break;
            case LOADER_REPORT: {
                // Either "0" or "success" counts as a reported post; any other answer, including
                // null, shows the failure message.
                Toast.makeText(getActivity(), "0".equals(data) || "success".equals(data)
                        ? R.string.ptstalk_toast_msg_report : R.string.ptstalk_toast_msg_write_fail, Toast.LENGTH_SHORT).show();
            } break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and clearing the mention need no account, so they are handled before the sign-in
        // check.
        if (id == R.id.btn_back) {
            getActivity().onBackPressed();
            return;
        }
        if (id == R.id.tv_mention) {
            mMention = null;
            mTvMention.setVisibility(View.GONE);
            return;
        }
        // Every remaining button needs an account; without one, the login selector opens and
        // nothing is sent.
        if (AccountManager.getId(getActivity()) == null) {
            new AccountManager().showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
            return;
        }
        if (id == R.id.btn_report) {
            Bundle bundle = new Bundle();
            bundle.putString("talk_idx", mTalkIdx);
            getLoaderManager().restartLoader(LOADER_REPORT, bundle, this);
        } else if (id == R.id.btn_like) {
            // A null contents argument marks a like for send, which then leaves out the reply
            // fields.
            send("request_talk_like", null);
        } else if (id == R.id.btn_reply_send) {
            String contents = mEtReply.getText().toString().trim();
            // Blank or whitespace-only text is ignored without a message.
            if (!TextUtils.isEmpty(contents)) {
                send("request_talk_reply_insert", contents);
            }
        }
    }

    /** A like or a reply to the talk server; a "success" answer reloads the post. */
    private void send(final String req, final String contents) {
        // The application context and the mention are captured on the UI thread before the worker
        // starts. A mention cleared meanwhile therefore does not change this request, and the
        // worker does not hold the activity for its context.
        final Context ctx = getActivity().getApplicationContext();
        final PtsTalkReplyBean mention = mMention;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TalkRequest request = new TalkRequest();
                    request.getParams.put("req", req);
                    request.getParams.put("encode", "1");
                    // The stored login account is encrypted with AES256Util before sending, with
                    // encode set to "1" next to it.
                    request.getParams.put("email", new AES256Util().aesEncode((String) Pref.load(ctx, "login_account")));
                    request.getParams.put("talk_idx", mTalkIdx);
                    if (contents != null) {
                        request.getParams.put("nick", AccountManager.getId(ctx));
                        request.getParams.put("img_url", AccountManager.imagePath(ctx));
                        request.getParams.put("reply_contents", contents);
                        if (mention != null) {
                            request.getParams.put("mention", mention.mention);
                            request.getParams.put("mention_nick", mention.mention_nick);
                        }
                    }
                    Packet<?> packet = Packet.sendPacket(TALK_SERVER, new Packet<>(request));
                    // Only a "success" data answer counts. Any other answer ends without a toast,
                    // while an exception shows the failure message.
                    if ("success".equalsIgnoreCase((String) packet.getData()) && getActivity() != null) {
                        // Written from the worker thread and read later on the UI thread in
                        // handleOnBackPressed.
                        isMainRefresh = true;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a reply clears the input and the mention; a like leaves
                                // them as they are.
                                if (contents != null) {
                                    mEtReply.setText("");
                                    mMention = null;
                                    mTvMention.setVisibility(View.GONE);
                                }
                            }
                        });
                        // onRefresh switches to the UI thread itself, so it can be called straight
                        // from this worker.
                        onRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, R.string.ptstalk_toast_msg_write_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /** The callers read the result bundle whenever they get one, so it always goes back. */
    @Override
    public Boolean handleOnBackPressed() {
        Bundle result = new Bundle();
        result.putBoolean("isRefresh", isMainRefresh);
        // TalkFragment reloads its list when isRefresh is true for its detail request code.
        fragmentSetResult(0, result);
        // Reset so that a later back press reports only the changes made after this one.
        isMainRefresh = false;
        return false;
    }
}
