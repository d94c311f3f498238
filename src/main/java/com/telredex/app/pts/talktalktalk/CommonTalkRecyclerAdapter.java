/*
 * Binds a list of talk posts to RecyclerView rows and sends taps to a post screen. The adapter
 * keeps its own copy of the list and grows it with addTalkList. It uses the hosting BaseFragment
 * both for its context and to start TalkDetailFragment, so the fragment can match the result by
 * REQUEST_TALK_DETAIL.
 */
package com.telredex.app.pts.talktalktalk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.StringUtils;
import com.telredex.packet.pts.PtsTalkBean;

import java.util.ArrayList;

/**
 * Rows of a talk list (the Talk tab, my posts, liked posts): writer, date, text, picture and
 * likes. A tap opens the post (TalkDetailFragment) for a result, request code 102.
 */
public class CommonTalkRecyclerAdapter extends RecyclerView.Adapter<CommonTalkRecyclerAdapter.ViewHolder> {
    public static final int REQUEST_TALK_DETAIL = 102;

    private final BaseFragment mFragment;
    private final Context mContext;
    private final ArrayList<PtsTalkBean> mTalkList;

    public CommonTalkRecyclerAdapter(BaseFragment fragment, ArrayList<PtsTalkBean> talkList) {
        mFragment = fragment;
        // The context is read once here, so the fragment must be attached when the adapter is
        // built.
        mContext = fragment.getActivity();
        // The list is copied, so later changes to the caller's list do not reach the rows.
        mTalkList = new ArrayList<>(talkList);
    }

    public void addTalkList(ArrayList<PtsTalkBean> talkList) {
        // Appends without any notify call, so the new rows appear on screen only after the adapter
        // is notified.
        mTalkList.addAll(talkList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_talk_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PtsTalkBean talk = mTalkList.get(position);
        holder.tvNickName.setText(talk.nick);
        holder.tvWdate.setText(StringUtils.getTalkDate(mContext, talk.indate));
        holder.tvContents.setText(talk.talk_contents);
        // A missing like count shows as 0.
        holder.tvLikeCnt.setText(talk.like_cnt == null ? "0" : talk.like_cnt);
        // A profile URL shorter than five characters counts as none and shows the default picture;
        // a longer one is loaded without delay.
        if (talk.img_url != null && talk.img_url.length() >= 5) {
            ImageManager3.getInstance(mContext).displayImageNodelay(talk.img_url, holder.ivProfile);
        } else {
            holder.ivProfile.setImageResource(R.drawable.ptatalk_profile_noimg);
        }
        // Visibility is set in both branches because rows are recycled, and a post without a
        // picture must hide the view that an earlier post showed.
        if (TextUtils.isEmpty(talk.talk_img)) {
            holder.ivTalkImg.setVisibility(View.GONE);
        } else {
            holder.ivTalkImg.setVisibility(View.VISIBLE);
            ImageManager3.getInstance(mContext).displayImageNodelay(talk.talk_img, holder.ivTalkImg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the post's talk_idx is passed to the detail screen.
                bundle.putString("talk_idx", talk.talk_idx);
                mFragment.startFragmentForResult(TalkDetailFragment.class, bundle, REQUEST_TALK_DETAIL);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTalkList.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivProfile;
        final ImageView ivTalkImg;
        final TextView tvNickName;
        final TextView tvWdate;
        final TextView tvContents;
        final TextView tvLikeCnt;

        ViewHolder(View v) {
            super(v);
            ivProfile = (ImageView) v.findViewById(R.id.iv_profile);
            ivTalkImg = (ImageView) v.findViewById(R.id.iv_talk_img);
            tvNickName = (TextView) v.findViewById(R.id.tv_nickname);
            tvWdate = (TextView) v.findViewById(R.id.tv_wdate);
            tvContents = (TextView) v.findViewById(R.id.tv_talk_contents);
            tvLikeCnt = (TextView) v.findViewById(R.id.tv_like_cnt);
        }
    }
}
