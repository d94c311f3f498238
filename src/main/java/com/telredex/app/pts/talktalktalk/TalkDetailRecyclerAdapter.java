/*
 * Feeds a RecyclerView that shows one talk post as a header row, followed by its replies with one
 * row per PtsTalkReplyBean. Position 0 is kept for the header, so a reply's list index is its
 * adapter position minus one. The header is filled by setDetailView from mTalkBean, both when its
 * holder is created and through setDetailList, gated by the isDetailRefresh flag. Each reply row
 * shows an avatar, nickname, time, comment text with clickable scheme-style links, an optional
 * bold mention prefix and an optional sticker. Tapping a row marks that reply as a mention target
 * in the fragment, and long-pressing offers delete for the user's own reply or report for
 * another's; both send network requests on background threads and post the result back to the UI
 * thread.
 */
package com.telredex.app.pts.talktalktalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.SessionExpiredException;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.StringUtils;
import com.telredex.app.pts.viewhelper.RoundedImageView;
import com.telredex.packet.pts.PtsTalkBean2;
import com.telredex.packet.pts.PtsTalkReplyBean;
import com.telredex.ptstalk.packet.Packet;
import com.telredex.ptstalk.packet.TalkRequest;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Uses the raw RecyclerView.Adapter type, so every bind casts the holder to ViewHolder. Header and
 * item rows are told apart only by position, through isHeader.
 */
public class TalkDetailRecyclerAdapter extends RecyclerView.Adapter {


    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder: 0 is the
     * single header row, and 1 is every reply row.
     */
    private static final int   VIEW_TYPE_HEADER             = 0;
    private static final int   VIEW_TYPE_ITEM               = 1;
    private        Activity          mContext;
    private        TalkDetailFragment mTalkDetailFragment;
    private        LayoutInflater    mInflater;
    /**
     * Stored by reference, not copied, so addTalkList and any outside change act on the same list
     * the rows read from.
     */
    private        ArrayList<PtsTalkReplyBean> mTalkList;
    private PtsTalkBean2 mTalkBean;
    /**
     * Gate for setDetailView: while false, the header is neither drawn nor remembered in
     * mDetailView. It starts as false and changes only through setDetailRefresh.
     */
    private boolean isDetailRefresh;
    /**
     * Header view saved by setDetailView so setDetailList can redraw it later. It stays null until
     * a draw gets past the isDetailRefresh gate.
     */
    private View mDetailView;

    public TalkDetailRecyclerAdapter(TalkDetailFragment fragment, PtsTalkBean2 _talkBean2, ArrayList<PtsTalkReplyBean> talkBean) {

        // The activity from the fragment is used for inflation, resources, toasts, dialogs and
        // runOnUiThread, so the fragment has to be attached when the adapter is built.
        mContext = fragment.getActivity();
        mInflater = LayoutInflater.from(mContext);
        mTalkDetailFragment = fragment;
        mTalkList = talkBean;
        mTalkBean = _talkBean2;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // For the header layout, the HeaderHolder constructor tries to fill the view from
        // mTalkBean at once.
        if (viewType == VIEW_TYPE_HEADER) {
            v = mInflater.inflate(R.layout.adapter_talk_detail_header_layout, parent, false);
            vh = new HeaderHolder(v);
        } else {
            v = mInflater.inflate(R.layout.adapter_talk_detail_layout, parent, false);
            vh = new ViewHolder(v);
        }


        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int _position) {
        Log.d("Tag","테마 디테일~");
        // Nothing is bound to the header here; its content is set from the HeaderHolder
        // constructor and from setDetailList.
        if (isHeader(_position)) {

            return; //This is the header
        }

        // For example, adapter position 3 reads mTalkList index 2.
        int position = _position - 1; //The 0 position is the header, so here the adapter should consider this difference
        final PtsTalkReplyBean talkBean = mTalkList.get(position);

        // An avatar URL is used only if it has at least 5 characters. Null or shorter values fall
        // back to the placeholder drawable, which also clears any image left on a recycled holder.
        if (talkBean.img_url != null && talkBean.img_url.length() >=5 && !talkBean.img_url.equals("")) {
            ImageManager3.getInstance(mContext).displayImageNodelay(talkBean.img_url, ((ViewHolder)holder).ivProfile);
        } else {
            ((ViewHolder)holder).ivProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ptatalk_profile_noimg));
        }

        ((ViewHolder)holder).tvNickName.setText(talkBean.nick);
        ((ViewHolder)holder).tvDes.setText(StringUtils.getTalkComment(mContext, talkBean.indate));
        // With a mentioned nickname, the text becomes nick, a space, then the reply, and the first
        // nick.length() characters are colored and bolded. For nick "kim" and reply "hi", the
        // spans cover indices 0 to 3 of "kim hi", so only "kim" is styled.
        if(talkBean.mention_nick!=null&&!TextUtils.isEmpty(talkBean.mention_nick)){

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String test = talkBean.mention_nick +" "+talkBean.reply_contents;
            SpannableString spannablesting = new SpannableString(test);
            spannablesting.setSpan(new ForegroundColorSpan(Color.parseColor("#417eca")), 0, talkBean.mention_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablesting.setSpan(new StyleSpan(Typeface.BOLD), 0, talkBean.mention_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannablesting);
            ((ViewHolder)holder).tvComment.setLineSpacing(15f,1f); //줄, 글자 또는 행의 넓이를 조절하고 싶다면 다음과 같이 구현
            ((ViewHolder)holder).tvComment.setLinkTextColor(Color.parseColor("#2a6ec3"));
            ((ViewHolder)holder).tvComment.setText(builder);
            ((ViewHolder)holder).tvComment.setLinksClickable(true);
            // Linkify makes each run of lowercase letters, then "://", then characters up to a
            // space or newline, into a link. With the empty scheme prefix, the matched text itself
            // is used as the link target.
            Pattern mPattern = Pattern.compile("[a-z]+:\\/\\/[^ \\n]*");
            Linkify.addLinks(((ViewHolder) holder).tvComment, mPattern, "");
        }else {
            ((ViewHolder)holder).tvComment.setLinkTextColor(Color.parseColor("#2a6ec3"));
            ((ViewHolder)holder).tvComment.setLineSpacing(15f,1f);
            ((ViewHolder)holder).tvComment.setText(talkBean.reply_contents);
            ((ViewHolder)holder).tvComment.setLinksClickable(true);
            // Applies the same link pattern as the mention branch, here to the plain reply text.
            Pattern mPattern = Pattern.compile("[a-z]+:\\/\\/[^ \\n]*");
            Linkify.addLinks(((ViewHolder) holder).tvComment, mPattern, "");
        }

        ((ViewHolder)holder).llStickerContainer.removeAllViews();
        // The sticker container is emptied first because holders are reused. A new 150dp-square
        // ImageView is added only when this reply has a stamp image.
        if(talkBean.stamp_img!=null&&!TextUtils.isEmpty(talkBean.stamp_img)){
            ImageView ivGif = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = DisplayHelper.PxFromDp(mContext,150f);
            lp.height = DisplayHelper.PxFromDp(mContext, 150f);
            // This margin is in raw pixels, while width and height are converted from dp.
            lp.topMargin = 11;
            ivGif.setLayoutParams(lp);
            ((ViewHolder)holder).llStickerContainer.addView(ivGif);
            ImageManager3.getInstance(mContext).displayImage(talkBean.stamp_img, ivGif);
        }

        ((ViewHolder)holder).llMentionConatiner.setTag(""+position);
        ((ViewHolder)holder).tvNickName.setTag(""+position);
        ((ViewHolder)holder).ivProfile.setTag(""+position);
        ((ViewHolder)holder).ivProfile.setOnClickListener(mMentionClickListener);
        ((ViewHolder)holder).tvNickName.setOnClickListener(mMentionClickListener);
        ((ViewHolder)holder).llMentionConatiner.setOnClickListener(mMentionClickListener);

        ((ViewHolder)holder).rlAllContainer.setTag(""+position);
        ((ViewHolder)holder).rlAllContainer.setOnLongClickListener(new View.OnLongClickListener() {
            // The long-press handler is created on every bind and keeps talkBean from that bind
            // for the own-reply check. The report path instead reads ids from mTalkList at the
            // index stored in the tag.
            @Override
            public boolean onLongClick(View v) {
                // Logged-out users get no menu, and returning false leaves the long press
                // unconsumed.
                if(AccountManager.getId(mContext) == null) {
                    return false;
                }
                // The tag holds the reply index, which is the adapter position minus one, as a
                // string set during bind.
                int index = Integer.parseInt(v.getTag().toString());
                // The own-reply check compares the AES-encoded stored login account with the
                // reply's email, so reply emails are compared in that encoded form. If encoding
                // throws, the unencoded value is compared instead.
                String email = (String)(Pref.load(mContext, "login_account"));
                try {
                    AES256Util aes = new AES256Util();
                    email = aes.aesEncode(email);
                } catch(Exception e) {

                }
                // An own reply goes straight to the delete confirmation. Any other reply gets a
                // two-item dialog where item 0 sends a report and item 1 only closes it.
                if(email.equalsIgnoreCase(talkBean.email)) {
                    deleteComment(talkBean);
                } else {
                    final CharSequence[] items = { "댓글 신고하기", "취소" };
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if(id == 0) {
                                // The report runs off the main thread. A network or session
                                // exception is logged and leaves packet null, which the UI step
                                // then treats as a failure.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Packet packet = null;
                                        try {
                                            TalkRequest request = new TalkRequest();
                                            request.getParams.put("req","request_reply_report");
                                            request.getParams.put("email",(String) Pref.load(mContext ,"login_account"));
                                            // Talk and reply ids come from mTalkList at the tagged
                                            // index when the thread runs.
                                            request.getParams.put("talk_idx",mTalkList.get(index).talk_idx);
                                            request.getParams.put("reply_idx",mTalkList.get(index).reply_idx);
                                            packet = Packet.sendPacket("http://app.example/etc/talk_server", new Packet(request));
                                        } catch(NetworkUnstableException e) {
                                            e.printStackTrace();
                                        } catch(SessionExpiredException e) {
                                            e.printStackTrace();
                                        }
                                        // Any result other than "success", compared without regard
                                        // to case, gives the failure toast; this includes null.
                                        final String result = packet != null ? (String)packet.getData() : null;
                                        {
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if("success".equalsIgnoreCase(result)) {
                                                        Toast.makeText(mContext, "신고가 완료 되었습니다", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(mContext, "신고가 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                        }
                                    }
                                }).start();
                            }
                            // Dismiss runs for both items, so choosing the second item only closes
                            // the dialog.
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
                // Returns false even after a dialog or popup opens, so the long press is never
                // reported as consumed.
                return false;
            }
        });
    }

    /**
     * One click listener is shared by the avatar, the nickname and the mention area, and the
     * clicked view's tag gives the reply index.
     */
    private View.OnClickListener mMentionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(AccountManager.getId(mContext) == null) {
                return;
            }
            // Any exception here, such as a bad tag, an out-of-range index or an encoding failure,
            // is swallowed, and the tap does nothing.
            try {
                int position = Integer.parseInt(v.getTag().toString());
                AES256Util aes = new AES256Util();
                // Only another user's reply becomes a mention target, decided by comparing the
                // encoded login account with that reply's email.
                if (!aes.aesEncode(((String)Pref.load(mContext, "login_account"))).equalsIgnoreCase(mTalkList.get(position).email)) {
                    // Copies the reply's own nick and email into its mention fields, which are the
                    // fields onBindViewHolder reads to draw a mention prefix, and then hands the
                    // bean to the fragment.
                    PtsTalkReplyBean bean = mTalkList.get(position);
                    bean.mention_nick = mTalkList.get(position).nick;
                    bean.mention = mTalkList.get(position).email;
                    mTalkDetailFragment.setMention(mTalkList.get(position));
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public int getItemCount() {

        // Adds one row for the header, so an empty reply list still shows the post: 0 replies
        // gives a count of 1.
        return mTalkList.size() + 1; //Header is a list item
    }


    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setTalkList(ArrayList<PtsTalkReplyBean> list){

        this.mTalkList = list;

    }

    public ArrayList<PtsTalkReplyBean> getTalkList(){
        return mTalkList;
    }


    /**
     * Appends the items in order onto the current list, so they also appear in any list the caller
     * shares with it. A null argument throws, and RecyclerView is not notified.
     */
    public void addTalkList(ArrayList<PtsTalkReplyBean> list){
        for(int i = 0 ; i<list.size();i++) {
            mTalkList.add(list.get(i));
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    private boolean isHeader(int position) {
        return position == 0; //Header View is the item 0 of the list
    }

    /**
     * Holder for row 0. Its only work is to call setDetailView, which draws the post only if
     * isDetailRefresh is already true when the holder is created.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);

            setDetailView(itemView);

        }



    }



    /**
     * Keeps the reply row's subviews, looked up once for each inflated layout, so binding does not
     * repeat the findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivProfile;
        private TextView tvNickName;
        private TextView tvDes;
        private TextView tvWdate;
        private TextView tvComment;
        private TextView tvLikeCnt;
        private ImageView ivLike;
        private RelativeLayout rlAllContainer;
        private LinearLayout llStickerContainer, llMentionConatiner;

        public ViewHolder(View v) {
            super(v);

            tvWdate = (TextView)v.findViewById(R.id.tv_wdate);
            tvNickName = (TextView)v.findViewById(R.id.tv_nickname);
            tvDes = (TextView)v.findViewById(R.id.tv_des);
            ivProfile = (RoundedImageView)v.findViewById(R.id.iv_profile);
            ivLike = (ImageView)v.findViewById(R.id.iv_like);
            tvComment = (TextView)v.findViewById(R.id.tv_comment);
            llStickerContainer = (LinearLayout)v.findViewById(R.id.ll_sticker_container);
            tvLikeCnt = (TextView)v.findViewById(R.id.tv_like_cnt);
            rlAllContainer = (RelativeLayout)v.findViewById(R.id.rl_all_container);
            llMentionConatiner = (LinearLayout)v.findViewById(R.id.ll_mention_conatiner);

        }
    }

    /**
     * Opens a confirmation popup and deletes the reply only when the popup's handler receives what
     * == 0. The request, the fragment refresh and the toast are then started from a new thread.
     */
    private void deleteComment(final PtsTalkReplyBean replayBean) {
        CustomPopup popup = new CustomPopup();
        // This Handler binds to the looper of the calling thread, which is the main thread when
        // called from the long-press handler.
        popup.showCenterPopup(mContext, 169, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Packet.Reply request = new Packet.Reply();
                                request.talk_idx = mTalkBean.talk_idx;
                                request.reply_idx = replayBean.reply_idx;
                                request.req_type = "delete";
                                Packet packet = Packet.sendPacket("http://app.example/etc/talk_data_server", new Packet(request));
                                String result = (String)packet.getData();
                                // On success, the fragment's detail-refresh flag is cleared, its
                                // list reloads, the main screen is flagged for refresh, and a
                                // toast confirms on the UI thread. Any other result shows nothing.
                                if(result.equalsIgnoreCase("success")) {
                                    mTalkDetailFragment.isDetailRefresh = false;
                                    mTalkDetailFragment.onRefresh();
                                    mTalkDetailFragment.setMainRefresh(true);
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomToast toast = new CustomToast();
                                            toast.setToastMsg(mContext.getString(R.string.ptstalk_toast_msg_reply_delete));
                                            toast.show(mContext, 6);
                                        }
                                    });

                                }
                            } catch(SessionExpiredException e) {
                                // Network and session failures are only logged, and the user sees
                                // no message.
                                e.printStackTrace();
                            } catch(NetworkUnstableException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Has to be true before the header holder is created or setDetailList is called, or
     * setDetailView returns early.
     */
    public void setDetailRefresh(boolean isRefresh){
        isDetailRefresh = isRefresh;
    }

    /**
     * Swaps in new post data and redraws the saved header. It changes nothing on screen while
     * mDetailView is still null.
     */
    public void setDetailList(PtsTalkBean2 talkBean){
        mTalkBean = talkBean;
        setDetailView(mDetailView);
    }

    /**
     * Rebuilds the whole header from mTalkBean on each call: avatar, linked text, optional
     * sticker, post images, nickname, date and like label. The content container is cleared first,
     * so repeated calls do not stack views.
     */
    private void setDetailView(View view) {
        if(view == null || !isDetailRefresh) {
            return;
        }
        mDetailView = view;
        // Unlike reply rows, any non-empty avatar URL is loaded here, with no minimum length.
        if (mTalkBean.img_url != null && !mTalkBean.img_url.equals("")) {
            ImageManager3.getInstance(mContext).displayImageNodelay(mTalkBean.img_url, (ImageView)view.findViewById(R.id.iv_profile));
        } else {
            ((RoundedImageView) view.findViewById(R.id.iv_profile)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ptatalk_profile_noimg));
        }

        TextView tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        TextView tvWdate = (TextView) view.findViewById(R.id.tv_wdate);
        TextView tvLike = (TextView) view.findViewById(R.id.tv_like);

        LinearLayout llContentsContainer = (LinearLayout) view.findViewById(R.id.ll_contents_container);
        llContentsContainer.removeAllViews();
        final TextView tvContents = new TextView(mContext);
        tvContents.setTextColor(Color.parseColor("#1a1a1a"));
        tvContents.setLineSpacing(15f, 1f);
        tvContents.setLinkTextColor(Color.parseColor("#2a6ec3"));
        tvContents.setText(mTalkBean.talk_contents);
        tvContents.setLinksClickable(true);
        Pattern pattern = Pattern.compile("[a-z]+:\\/\\/[^ \\n]*");
        Linkify.addLinks(tvContents, pattern, "");
        llContentsContainer.addView(tvContents);
        // The header sticker adds 30px margins on both sides to the same 150dp size that reply
        // stickers use.
        if(mTalkBean != null && !TextUtils.isEmpty(mTalkBean.stamp_img)){
            ImageView ivGif = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = DisplayHelper.PxFromDp(mContext,150f);
            lp.height = DisplayHelper.PxFromDp(mContext, 150f);
            lp.leftMargin = 30;
            lp.rightMargin = 30;
            lp.topMargin = 11;
            ivGif.setLayoutParams(lp);
            llContentsContainer.addView(ivGif);
            ImageManager3.getInstance(mContext).displayImage(mTalkBean.stamp_img, ivGif);
        }

        // The eight image slots are read in order, and the loop stops at the first null, so no
        // slot after a null is shown. An empty string is not null, so it still gets a view and a
        // load attempt.
        String [] url = {mTalkBean.talk_img,mTalkBean.talk_img2,mTalkBean.talk_img3,mTalkBean.talk_img4,mTalkBean.talk_img5,mTalkBean.talk_img6,mTalkBean.talk_img7,mTalkBean.talk_img8};

        int index = 0;
        for(String urls:url){
            if(urls == null){
                break;
            }else{
                final ImageView imageView = new ImageView(mContext);
                // The tag is the image's place among those shown, which the full-picture screen
                // receives as its start position.
                imageView.setTag(index);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int pos = (int) imageView.getTag();
                        // Starts the full-picture screen with that position and the whole post
                        // bean as extras.
                        Intent intent = new Intent(mContext,PictureFullFragment.class);
                        intent.putExtra("position",pos);
                        intent.putExtra("talk_bean2",mTalkBean);
                        mContext.startActivity(intent);
                    }
                });

                // The bitmap arrives through a callback, and the view is added to the container
                // right after this call. When a bitmap comes back, it is set to full device width
                // minus 30dp, with a height from getResizeHeight using the bitmap's proportions. A
                // null bitmap leaves the view empty.
                ImageManager3.getInstance(mContext).loadImage(urls, true, new ImageManager3.OnloadImageCompleteListener() {
                    @Override
                    public void onLoadImageComplete(Bitmap bitmap) {
                        if (bitmap != null) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
                            lp.topMargin  = DisplayHelper.PxFromDp(mContext,10f);
                            lp.width = DisplayHelper.getDeviceWidth(mContext) - DisplayHelper.PxFromDp(mContext, 30f);
                            lp.height = DisplayHelper.getResizeHeight(lp.width, bitmap.getWidth(), bitmap.getHeight());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
                llContentsContainer.addView(imageView);
                index++;
            }
        }

        tvNickName.setText("" + mTalkBean.nick);
        tvWdate.setText(StringUtils.getTalkDate(mContext, mTalkBean.indate));


        // A like count of exactly "0" shows the prompt string. Any other value, for example "5",
        // shows the count followed by the count suffix string.
        if("0".equalsIgnoreCase(mTalkBean.like_cnt)){
            tvLike.setText(mContext.getString(R.string.ptstalk_toast_msg_like_input));
        }else{
            tvLike.setText("" +mTalkBean.like_cnt+mContext.getString(R.string.ptstalk_post_like_count));
        }
    }

}
