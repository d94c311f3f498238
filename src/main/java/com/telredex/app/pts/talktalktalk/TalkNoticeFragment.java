/*
 * Shows the signed-in user's talk notices in a vertical list and lets the user open a notice or
 * start a new post. On view creation it starts loader 1322, and onLoadFinished either shows the
 * empty-state write area or reverses the list and binds it to NoticeHistoryAdapter. Tapping a row
 * opens TalkDetailFragment (request 102), and the write button opens TalkWriteFragment (request
 * 101). Results from either screen can set isMainRefresh, which handleOnBackPressed passes back to
 * the caller as an isRefresh flag.
 */
package com.telredex.app.pts.talktalktalk;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.StringUtils;
import com.telredex.app.pts.viewhelper.RoundedImageView;
import com.telredex.packet.pts.PtsTalkUserNoticeBean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own loader callback and click listener, so loader id 1322 and the button ids are all
 * routed through the switch blocks below.
 */
public class TalkNoticeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {

    private View mParentView;

    /**
     * Set when a child screen reports a successful post or a change, and cleared once it has been
     * handed back on back press.
     */
    private boolean isMainRefresh = false;

    private RecyclerView mNoticeRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment framework attaches
        // the returned view itself.
        mParentView = inflater.inflate(R.layout.fragment_talk_notice_layout, container, false);

        initView();

        initValue();

        // Must run after initView, because the load result is shown through mNoticeRecyclerView
        // and views looked up from mParentView.
        requestNoticeHistroy();

        return mParentView;
    }

    private void initValue() {
    }


    /**
     * 현재 화면에 대한 View 를 초기화한다.
     */
    private void initView(){
        mParentView.findViewById(R.id.btn_back).setOnClickListener(this);

        mParentView.findViewById(R.id.btn_go_new_write).setOnClickListener(this);

        mNoticeRecyclerView = (RecyclerView) mParentView.findViewById(R.id.rv_notice);

        // The list scrolls vertically in normal order; any ordering of notices comes from
        // setNoticeHistory, not from the layout manager.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mNoticeRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    private void requestNoticeHistroy(){
        LoaderManager lm = getActivity().getSupportLoaderManager();
        // Uses the activity's loader manager, so onLoadFinished destroys the loader there as well
        // as on the fragment's manager.
        lm.initLoader(1322, null, this);
    }

    private void setNoticeHistory(ArrayList<PtsTalkUserNoticeBean> mTalkUserNoticeBean){
        // Reverses the loader's list in place, so the adapter shows the items in the opposite
        // order to how they arrived, and the loader's list object is changed too.
        Collections.reverse(mTalkUserNoticeBean);

        // A new adapter is built on every successful load, replacing any earlier one rather than
        // updating it.
        NoticeHistoryAdapter mAdapter = new NoticeHistoryAdapter(getContext(), mTalkUserNoticeBean);
        mNoticeRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Only id 1322 gets a loader; any other id returns null. The application context comes
        // from FacebookSdk rather than from the fragment.
        Loader loader = null;
        switch (id){
            case 1322:
                loader = new CommonLoader(FacebookSdk.getApplicationContext(), id, args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A null result returns before the loader is destroyed, so that loader stays registered.
        if (data == null)
            return;

        try {
            // The loader is destroyed on both managers so that a later initLoader with the same id
            // runs a fresh load instead of delivering a cached result; exceptions from either call
            // are ignored.
            getLoaderManager().destroyLoader(loader.getId());
            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        }catch (Exception e){}
        
        switch (loader.getId()){
            case 1322:

                ArrayList<PtsTalkUserNoticeBean> mTalkUserNoticeBean = (ArrayList<PtsTalkUserNoticeBean>) data;

                // If the fragment has been detached by the time data arrives, the result is
                // dropped without touching the views.
                if(getActivity() == null)
                    break;
                
                // An empty or null list shows the rl_new_input_write area and leaves the
                // RecyclerView without an adapter; a non-empty list hides that area and fills the
                // list.
                if(mTalkUserNoticeBean == null || mTalkUserNoticeBean.size() <= 0){
                    mParentView.findViewById(R.id.rl_new_input_write).setVisibility(View.VISIBLE);
                }else{
                    mParentView.findViewById(R.id.rl_new_input_write).setVisibility(View.GONE);
                    setNoticeHistory(mTalkUserNoticeBean);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public Boolean handleOnBackPressed() {
        // In both branches the method returns false; what false means is decided by BaseFragment's
        // caller. The refresh result is sent at most once, because the flag is cleared right away.
        if(isMainRefresh){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRefresh",true);
            fragmentSetResult(0, bundle);

            isMainRefresh = false;
            return false;
        }
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        switch (requestCode){
            // Result from TalkWriteFragment. Only result code 0 with isUploadSuccess true marks a
            // refresh, and kong_result_type then picks the toast: "success" shows the
            // post-inserted message with type 6, and "first" shows type 4. Any other value shows
            // no toast.
            case 101:
                switch (resultCode){
                    case 0:
                        boolean isUploadSuccess = data.getBoolean("isUploadSuccess", false);
                        if(isUploadSuccess){
                            isMainRefresh = true;

                            String kongResult = data.getString("kong_result_type");
                            if("success".equalsIgnoreCase(kongResult)){
                                //톡톡톡 작성 성공 토스트 메시지
                                CustomToast mToast = new CustomToast();
                                mToast.setToastMsg(getString(R.string.ptstalk_toast_msg_post_insert));
                                mToast.show(getContext(), 6);
                            }else if("first".equalsIgnoreCase(kongResult)){
                                // 첫 gift로 인한 토스트 메시지
                                CustomToast.show(getContext(), 4);
                            }
                        }
                        break;
                }break;
            // Result from TalkDetailFragment. Result code 0 with isRefresh true marks the caller
            // for refresh, and a false value leaves any earlier flag as it was.
            case 102:
                switch (resultCode){
                    case 0:
                        boolean isRefresh = data.getBoolean("isRefresh",false);
                        if(isRefresh){
                            isMainRefresh = true;
                        }
                        break;
                }break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.btn_go_new_write:
                // No arguments are passed; the outcome comes back through onFragmentResult with
                // request code 101.
                startFragmentForResult(TalkWriteFragment.class, null, 101);
                break;
        }
    }

    /**
     * Binds each notice to one row: a profile image, a relative date, an optional thumbnail, and
     * text with the sender nickname in bold.
     */
    private class NoticeHistoryAdapter extends RecyclerView.Adapter{

        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<PtsTalkUserNoticeBean> mTalkUserNoticeBean;

        public NoticeHistoryAdapter(Context ctx, ArrayList<PtsTalkUserNoticeBean> aPtsTalkUserNoticeBean){
            mContext = ctx;
            mInflater = LayoutInflater.from(ctx);

            mTalkUserNoticeBean = aPtsTalkUserNoticeBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.adpater_notice_history_layout,parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            //게시물 쓴 유저 프로필
            String sender_img = mTalkUserNoticeBean.get(position).sender_img;

            // A URL must have at least five characters to be loaded; for example, "a.png" is
            // loaded while "img" falls back to the placeholder drawable.
            if(sender_img != null && sender_img.length() >= 5 && !sender_img.equals("")){
                ImageManager3 im = ImageManager3.getInstance(mContext);
                im.displayImageNodelay(sender_img, ((ViewHolder) holder).ivProfile);
            }else{
                ((ViewHolder) holder).ivProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ptatalk_profile_noimg));
            }

            //시간 설정
            ((ViewHolder) holder).tvDate.setText(StringUtils.getTalkDate(mContext, mTalkUserNoticeBean.get(position).indate));

            //이미지 설정
            ((ViewHolder) holder).ivThumnail.setVisibility(View.GONE);
            // The thumbnail is hidden first and shown only when talk_img is non-empty, so a
            // recycled row never keeps an earlier row's image visible.
            String talk_img = mTalkUserNoticeBean.get(position).talk_img;
            if(talk_img != null &&!TextUtils.isEmpty(talk_img)){
                ((ViewHolder) holder).ivThumnail.setVisibility(View.VISIBLE);

                ImageManager3 im = ImageManager3.getInstance(mContext);
                im.displayImageNodelay(talk_img, ((ViewHolder) holder).ivThumnail);
            }

            //컨텐츠 설정
            String sender_nick = mTalkUserNoticeBean.get(position).sender_nick;
            // A null nickname becomes "", so the bold length below is 0 and none of the text is
            // bold.
            if(sender_nick == null)
                sender_nick = "";
            String notice_contents = mTalkUserNoticeBean.get(position).notice_contents;
            String contents = null;
            // Nickname and contents are joined by one space. For example, "kim" and "hello" give
            // "kim hello", with "kim" (indices 0 to 3) bolded.
            if(notice_contents != null){
                contents = sender_nick + " " + notice_contents;
            }else{
                contents = sender_nick;
            }
            ((ViewHolder) holder).tvContents.setText(getBoldStryle(contents, sender_nick.length()));

            //item click 이벤트 처리
            ((ViewHolder) holder).rlContentsContainer.setTag(""+position);
            ((ViewHolder) holder).rlContentsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row index is read back from the String tag set at bind time, so a click
                    // opens the notice for the position that was last bound to this row.
                    int mPosition = Integer.parseInt(v.getTag().toString());

                    Bundle bundle = new Bundle();
                    // The detail screen receives the talk index and the receiver email, and its
                    // result comes back under request code 102.
                    bundle.putString("talk_idx", mTalkUserNoticeBean.get(mPosition).talk_idx);
                    bundle.putString("email", mTalkUserNoticeBean.get(mPosition).receiver_email);
                    startFragmentForResult(TalkDetailFragment.class, bundle, 102);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTalkUserNoticeBean.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder{
            private RoundedImageView ivProfile;
            private ImageView ivThumnail;
            private TextView tvContents, tvDate;

            private RelativeLayout rlContentsContainer;

            public ViewHolder(View aView) {
                super(aView);
                ivProfile = (RoundedImageView) aView.findViewById(R.id.iv_profile);
                ivThumnail = (ImageView) aView.findViewById(R.id.iv_thumnail);
                tvContents = (TextView) aView.findViewById(R.id.tv_commnet_contents);
                tvDate = (TextView) aView.findViewById(R.id.tv_date);

                rlContentsContainer = (RelativeLayout) aView.findViewById(R.id.rl_contents_container);
            }
        }

        /**
         * Bolds characters 0 to boldLenth of str. Callers must pass a length no longer than str,
         * which holds here because str always starts with the nickname.
         */
        private Spannable getBoldStryle(String str, int boldLenth){
            //활용할 복잡한 스타일 적용된 문자열을 만들기 위해서는 SpannableString 객체를 이용한다...

            SpannableString spannableText = new SpannableString(str);

            //적용할 스타일들을 먼저 생성하고...

            StyleSpan bold = new StyleSpan(Typeface.BOLD);

            //전체 문장에서 원하는 문구들의 시작과 끝 위치를 지정해서 적용한다...
            spannableText.setSpan(bold, 0, boldLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableText;
        }
    }

}
