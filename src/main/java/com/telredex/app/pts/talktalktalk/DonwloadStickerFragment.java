/*
 * Shows one sticker group as a four-column grid and sends a tapped sticker to a handler found by
 * mFragmentTag. The caller fills the public fields before the view is created, since initView
 * hands mPtsTalkStampBean and mGroupIndex to the adapter. Each bind reads the sticker's image file
 * on its own thread and sets the image only if the row still shows the same position. The download
 * button only reveals the progress bar.
 */
package com.telredex.app.pts.talktalktalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.PtsTalkStampBean;

import java.io.File;
import java.util.ArrayList;

public class DonwloadStickerFragment extends BaseFragment {

    private View mParentView;
    private RecyclerView mStickerRecyclerView;
    private GridLayoutManager mTalkLayoutManager;
    private ProgressBar mDownloadProgress;

    public boolean mStickerYn;
    public int mPosition;
    public ArrayList<ArrayList<PtsTalkStampBean>> mTalkTampTotalList;
    /**
     * Must be non-null before the view is created, because getItemCount calls size() on it.
     */
    public ArrayList<PtsTalkStampBean> mPtsTalkStampBean;
    public int mGroupIndex = 0;

    /**
     * Key passed to getSaveHandler when a sticker is tapped. With no handler for it, taps do
     * nothing.
     */
    public String mFragmentTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.viewpager_download_sticker_layout, container, false);

        initView();
        return mParentView;
    }

    private void initView(){
        mDownloadProgress = mParentView.findViewById(R.id.progress_download);
        mStickerRecyclerView = mParentView.findViewById(R.id.recyclerview_sticker);
        mTalkLayoutManager = new GridLayoutManager(getContext(), 4);
        mStickerRecyclerView.setLayoutManager(mTalkLayoutManager);
        // A fixed size lets the grid skip re-measuring itself when items change.
        mStickerRecyclerView.setHasFixedSize(true);

        mParentView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  mDownloadProgress.setVisibility(View.VISIBLE);
                                              }
                                          }
        );

        StickerRecyclerAdapter mStickerAdapter = new StickerRecyclerAdapter(getContext(), mPtsTalkStampBean, mGroupIndex);
        mStickerRecyclerView.setAdapter(mStickerAdapter);
    }

    private class StickerRecyclerAdapter extends RecyclerView.Adapter{

        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<PtsTalkStampBean> mPtsTalkStampBean;
        private int mGroupIndex;

        public StickerRecyclerAdapter(Context context, ArrayList<PtsTalkStampBean> mPtsTalkStampBean, int groupIndex){
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.mPtsTalkStampBean = mPtsTalkStampBean;
            this.mGroupIndex = groupIndex;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.adapter_sticker_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            ((ViewHolder)viewHolder).ivSticker.setImageDrawable(null);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The path is SAVE_PATH plus the group code as the directory, with the sticker
                    // code as the file name.
                    File file = new File(TalkDetailFragment.SAVE_PATH + mPtsTalkStampBean.get(position).stamp_gr_cd, mPtsTalkStampBean.get(position).stamp_cd);
                    final Bitmap bitmap = ImageManager3.getInstance(mContext).getBitmap(file);

                    // Skips the UI step when the fragment has no activity or that activity is
                    // finishing, as runOnUiThread needs a live one.
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The tag check drops a stale load: a holder bound to 3 and then
                                // rebound to 11 carries tag "11", so the bitmap for 3 is not
                                // shown. The tag is set below on the main thread before this
                                // posted task can run.
                                if (bitmap != null && (position+"").equals(((ViewHolder)viewHolder).ivSticker.getTag())) {
                                    ((ViewHolder)viewHolder).ivSticker.setImageBitmap(bitmap);
                                }

                            }
                        });
                    }
                }
            });
            thread.start();

            ((ViewHolder)viewHolder).ivSticker.setTag(position+"");
            ((ViewHolder)viewHolder).ivSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the tag rather than the captured one, so it follows
                    // the holder's latest bind.
                    int tag_position = Integer.parseInt(v.getTag().toString());

                    Handler saveHandler = getSaveHandler(mFragmentTag);

                    if (saveHandler != null) {
                        // A new bean holding only the image, code and group code is sent, not the
                        // list element itself.
                        PtsTalkStampBean bean = new PtsTalkStampBean();
                        bean.stamp_img = mPtsTalkStampBean.get(tag_position).stamp_img;
                        bean.stamp_cd = mPtsTalkStampBean.get(tag_position).stamp_cd;
                        bean.stamp_gr_cd = mPtsTalkStampBean.get(tag_position).stamp_gr_cd;

                        Message message = saveHandler.obtainMessage();
                        message.obj = bean;
                        // Delivered on the handler's own thread as msg.obj.
                        saveHandler.sendMessage(message);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPtsTalkStampBean.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.iv_sticker);
        }
    }
}
