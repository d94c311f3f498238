/*
 * Shows the signed-in user's collection of live backgrounds as a list, with jelly and ending
 * counts above it, and lets the user add, rename, delete and apply backgrounds. Each server action
 * goes through onRequestLoader, which starts a CommonLoader under a numeric id. onLoadFinished
 * handles the result by id, and after most changes it requests id 1327 again so the list and
 * counts are redrawn from a fresh fetch. The list data, edit mode and selection state are fields
 * shared between the fragment and its inner adapter, which reads them on each bind. Dialogs report
 * back through click_handler, and the reward-ad listener requests a loader itself. Applying a
 * background downloads and unzips files on a worker thread, then saves the selection and opens the
 * system live wallpaper screen.
 */
package com.telredex.app.pts.main.flb;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telredex.app.pts.a.PhoneThemeShopApplication;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.packet.pts.FlbItem;
import com.telredex.packet.pts.FlbLiveBgItem;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.ThemePath;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.io.File;

public class PtsFriendFragment extends BaseFragment {
    /**
     * Set in onCreate, so view setup and loader handling that use it must run after onCreate.
     */
    Context mContext;
    LoremIpsumAdapter adapter;
    private View mParentView;
    RecyclerView rv;
    ImageView edit_btn,back,jelly_btn,ending_collection;
    NestedScrollView nestedscrollview;
    private RewardedVideoAd mRewardedVideoAd;
    TextView card_title,tv_ending_cnt,tv_jelly_cnt;
    /**
     * Background rows from the last 1327 load, or null until then, which makes the adapter report
     * no rows. A row whose livebg_idx is -1 stands for the friend box rather than an owned
     * background, and each item's is_ck flag holds its checkbox state in edit mode.
     */
    FlbLiveBgItem bgitems[];
    /**
     * When true, the adapter shows checkboxes instead of stars, and row taps toggle is_ck instead
     * of applying the background.
     */
    Boolean is_eidt_mode = false;
    /**
     * Comma-joined ids built by get_del_livebg_idxs and sent with loader 1331. The method appends
     * to this value, so it is reset to empty when that delete completes.
     */
    String del_livebg_idxs = "";
    /**
     * Name for the newly added background, taken from message 1 on click_handler.
     */
    String livebg_nm;
    /**
     * Id of the background just added by loader 1328. Loader 1332 sends it with livebg_nm to
     * rename that background, so the add must finish before the rename is requested.
     */
    int livebg_idx;
    /**
     * Pref writes for the row last tapped in normal mode, deferred until its download and unzip
     * succeed. A later tap replaces it, and it is cleared once it has run.
     */
    Runnable pending_bg_select;
    FloatingActionButton profile;
    /**
     * Records whether the header shadow is currently shown, so the scroll listener animates only
     * when the state changes and not on every scroll event.
     */
    private boolean mIsShowingCardHeaderShadow;

    /**
     * Passed to the FlbDialog dialogs so their choices come back here. what 1 renames the new
     * background with the name in the message data, 2 starts a rewarded video, 3 opens the share
     * popup, and 4 requests loader 1329 to buy a friend box.
     */
    final Handler click_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    livebg_nm = msg.getData().getString("name");
                    onRequestLoader(1332);
                    break;
                case 2:
                    show_cpv();
                    break;
                case 3:
                    // The message is the share description followed by two CRLF pairs.
                    // shareMessage strips that exact prefix again when it sets the title text.
                    String title = getActivity().getString(R.string.share);
                    String message = getActivity().getString(R.string.share_pts_desc) + "\r\n\r\n";
                    shareMessage(title, message);
                    break;
                case 4:
                    onRequestLoader(1329);
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Refetches user status and the background list each time the fragment returns to the
        // foreground.
        onRequestLoader(1327);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.activity_pts_friend, container, false);

        // Shows the intro screen once. The flag is saved before the intro starts, so later view
        // creations skip it.
        Boolean is_intro_done = (Boolean) Pref.load(mContext, "pref_fb_intro_done");
        if(!is_intro_done){
            Pref.save(mContext,"pref_fb_intro_done",true);
            Intent intent = new Intent(mContext, PtsFriend_IntroActivity.class);
            startActivity(intent);
        }
        rv = (RecyclerView)mParentView.findViewById(R.id.card_recyclerview);
        card_title = (TextView) mParentView.findViewById(R.id.card_title);
        tv_jelly_cnt = (TextView) mParentView.findViewById(R.id.tv_jelly_cnt);
        profile = (FloatingActionButton) mParentView.findViewById(R.id.profile);
        // Raises the profile button above its sibling views in the same parent so it draws on top
        // of them.
        profile.bringToFront();
        jelly_btn = (ImageView) mParentView.findViewById(R.id.jelly_btn);
        edit_btn = (ImageView) mParentView.findViewById(R.id.edit_btn);
        ending_collection = (ImageView) mParentView.findViewById(R.id.ending_collection);
        tv_ending_cnt = (TextView) mParentView.findViewById(R.id.tv_ending_cnt);
        back =(ImageView) mParentView.findViewById(R.id.back);

        // Loads the account image into the profile button in a rounded form and shows the account
        // id as the card title.
        ImageManager3.getInstance(getContext()).displayroundImage_flb(AccountManager.imagePath(getContext()),profile);
        card_title.setText(AccountManager.getId(mContext));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        jelly_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event, then opens the free jelly dialog with click_handler for
                // its reply.
                Analytics_new.send(getContext(),"프렌즈배경","젤리받기",null);
                FlbDialog.FreeDialog(getContext(), click_handler);
            }
        });

        // Works in two steps. The first tap enters edit mode and rebinds the list so checkboxes
        // appear. The second tap collects the checked ids, requests deletion through loader 1331
        // and leaves edit mode. If no rows are loaded, the second tap only leaves edit mode.
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_eidt_mode){
                    if(bgitems == null || bgitems.length == 0){
                        edit_btn.setBackgroundResource(R.drawable.friends_edit_btn);
                        is_eidt_mode = false;
                        return;
                    }
                    // Fills del_livebg_idxs from the checked rows before onRequestLoader copies it
                    // into the loader arguments.
                    get_del_livebg_idxs();
                    onRequestLoader(1331);
                    is_eidt_mode = false;
                    edit_btn.setBackgroundResource(R.drawable.friends_edit_btn);
                }else {
                    is_eidt_mode = !is_eidt_mode;
                    if (is_eidt_mode) {
                        edit_btn.setBackgroundResource(R.drawable.delete_off);
                    } else {
                        edit_btn.setBackgroundResource(R.drawable.friends_edit_btn);
                    }

                    // Rebinds every row so each one shows a checkbox or a star to match the new
                    // mode.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        ending_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics_new.send(getContext(),"프렌즈배경","엔딩보러가기",null);
                Intent intent = new Intent(mContext, EndingCollectionActivity.class);
                startActivity(intent);
            }
        });
        layout_settting();
        return mParentView;
    }

    /**
     * Joins the livebg_idx of each checked row with commas and drops the trailing comma. For
     * example, rows with ids 5 and 9 checked give "5,9," and then "5,9". With nothing checked, it
     * leaves edit mode and returns empty. The result is also kept in del_livebg_idxs, which must
     * be empty on entry, otherwise the new ids are appended after the old ones.
     */
    public String get_del_livebg_idxs(){

        for (int i = 0; i< bgitems.length; i++ ){
            if(bgitems[i].is_ck){
                del_livebg_idxs += bgitems[i].getLivebg_idx() + ",";
            }
        }
        if(del_livebg_idxs.equals("")){
            is_eidt_mode =false;
            edit_btn.setBackgroundResource(R.drawable.friends_edit_btn);
            return "";
        }
        del_livebg_idxs = del_livebg_idxs.substring(0, del_livebg_idxs.length()-1);
        return del_livebg_idxs;
    }
    /**
     * Called after each checkbox toggle. If any row is checked, it shows the active delete icon
     * and returns true. If none is checked, it leaves edit mode and returns false, so unchecking
     * the last box exits edit mode.
     */
    public Boolean is_have_ck(){
        for (int i = 0; i< bgitems.length; i++ ){
            if(bgitems[i].is_ck){
                edit_btn.setBackgroundResource(R.drawable.delete_on);
                return true;
            }
        }
        is_eidt_mode =false;
        edit_btn.setBackgroundResource(R.drawable.friends_edit_btn);
        return false;
    }

    /**
     * Fades the view's alpha to 1 or 0 over 100 ms. The view keeps its layout space and
     * visibility; only its opacity changes.
     */
    private static void showOrHideView(View v, boolean show) {
        v.animate().alpha(show ? 1.0f : 0.0f)
                .setDuration(100)
                .setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Sets up the list with a vertical linear layout, dividers and the adapter, and drives the
     * header shadow from the scroll position. It runs at the end of onCreateView, after the views
     * have been found.
     */
    private void layout_settting(){
        nestedscrollview = (NestedScrollView)mParentView.findViewById(R.id.nestedscrollview);

        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(lm);
        adapter = new LoremIpsumAdapter(mContext);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerItemDecoration(mContext, lm.getOrientation()));
        final View cardHeaderShadow = mParentView.findViewById(R.id.card_header_shadow);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The card counts as on top only when item 0 is the first visible row and its top
                // edge is at 0. The && short-circuits, so findViewByPosition(0) is only called
                // when item 0 is visible.
                boolean isCardViewOnTop = (lm.findFirstVisibleItemPosition() == 0
                        && lm.findViewByPosition(0).getTop() == 0);
                if (!isCardViewOnTop && !mIsShowingCardHeaderShadow) {
                    mIsShowingCardHeaderShadow = true;
                    showOrHideView(cardHeaderShadow, true);
                } else if (isCardViewOnTop && mIsShowingCardHeaderShadow) {
                    mIsShowingCardHeaderShadow = false;
                    showOrHideView(cardHeaderShadow, false);
                }
            }
        });

        // Starts the outer scroll view at its top.
        nestedscrollview.scrollTo(0,0);
    }

    /**
     * Clears the current wallpaper, ignoring any failure, then opens the system live wallpaper
     * screen. On API 16 and above, the intent names CharacterWallpaper as the component to preview
     * directly. On API 7 to 15, it opens the general chooser and a toast asks the user to pick the
     * character wallpaper. Called after a background's files are unzipped.
     */
    void use_Theme() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());

        try {
            wallpaperManager.clear();
        } catch (Exception e) {
        }

        Drawable drawable = wallpaperManager.getDrawable();
        Bitmap myDefWall = ((BitmapDrawable)drawable).getBitmap();

        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            Toast.makeText(getContext(), "캐릭터 월페이퍼를 선택하세요", Toast.LENGTH_LONG).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        } else {
            Toast.makeText(getContext(), "2.1 이하 버전에서는 사용하실수 없습니다.", Toast.LENGTH_LONG).show();
        }

        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getContext(), CharacterWallpaper.class));

        // SINGLE_TOP reuses the target activity if it is already on top instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        Analytics_new.send(getContext(),"프렌즈배경","라이브배경적용",null);
    }

    /**
     * Starts the loader for a request code. Only 1331 and 1332 carry arguments, taken from
     * del_livebg_idxs and from livebg_idx and livebg_nm; unlisted codes do nothing. initLoader
     * reuses a loader already registered under the same id, which is why onLoadFinished destroys
     * each loader after use so the next request runs again.
     */
    public void onRequestLoader(int case_code) {
        Bundle args = new Bundle();

        switch (case_code) {
            case 1327:
                getLoaderManager().initLoader(case_code, null, this);
                break;
            case 1328:
                getLoaderManager().initLoader(case_code, null, this);
                break;
            case 1329: // 친구상자 구매하기
                getLoaderManager().initLoader(case_code, null, this);
                break;
            case 1331: //배경 삭제
                args.putSerializable("del_livebg_idxs", del_livebg_idxs);
                getLoaderManager().initLoader(case_code, args, this);
                break;
            case 1332: //배경 이름 변경
                // The id is sent as a string; for example, 42 becomes "42".
                args.putSerializable("livebg_idx", "" + livebg_idx);
                args.putSerializable("livebg_nm", livebg_nm);
                getLoaderManager().initLoader(case_code, args, this);
                break;
            case 1334: //젤리 지급
                getLoaderManager().initLoader(case_code, null, this);
                break;
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every request shows the progress dialog here, and onLoadFinished hides it whatever the
        // result.
        showProgressDialog();
        switch (id) {
            case 1327:
                return new CommonLoader(getActivity(), id);
            case 1328:
                return new CommonLoader(getActivity(), id);
            case 1329: // 친구상자 구매하기
                return new CommonLoader(getActivity(), id);
            case 1331: //배경 삭제
                return new CommonLoader(getActivity(), id, args);
            case 1332: //배경 이름 변경
                return new CommonLoader(getActivity(), id,args);
            case 1334: //젤리 지급
                return new CommonLoader(getActivity(), id);

        }
        // Unknown ids yield no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();

        // A null result only discards the loader so its id can be reused. Nothing on screen is
        // updated and no reload follows.
        if (data == null) {
            try {
                getLoaderManager().destroyLoader(loader.getId());
            } catch (Exception e) {
            }
            return;
        }

        // Results that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) {
            return;
        }
        try {
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        switch (loader.getId()) {
            // Saves lb_user_idx from the status response, shows the jelly and ending counts, then
            // replaces the whole list with the new items. This also discards checkbox state from
            // the previous list.
            case 1327:
                FlbItem flbItem = (FlbItem) data;
                flbItem.getUser_status();
                String lb_user_idx = flbItem.getUserItem().getLb_user_idx();

                Pref.save(mContext, "pref_lb_user_idx",lb_user_idx);
                FlbUserItem flbUserItem =flbItem.getUserItem();
                tv_jelly_cnt.setText(flbUserItem.getJelly());
                tv_ending_cnt.setText(flbUserItem.getEnding_cnt());
                bgitems =null;
                bgitems = flbItem.getFlbLiveBgItems();
                adapter.notifyDataSetChanged();
                break;

            // Keeps the new background's id in livebg_idx and opens the naming dialog with its
            // thumbnail. click_handler's message 1 then renames the background with that id. The
            // list reloads at once, before a name is chosen.
            case 1328: //배경 추가하기
                flbItem = (FlbItem) data;
                FlbLiveBgItem bgitem  = flbItem.getFlbLiveBgItem();
                livebg_idx = bgitem.getLivebg_idx();
                String thumb_img_url = bgitem.getThumb_img_url();
                FlbDialog.NameDialog(mContext,  thumb_img_url, click_handler);
                onRequestLoader(1327);
                break;

            case 1329: // 친구상자 구매하기
                flbItem = (FlbItem) data;
                String result = flbItem.getResult();

                // Any result other than the exact string success is reported as not enough jelly.
                if( result.equals("success")){
                    Toast.makeText(getContext(), "구매에 성공했습니다.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), "보유 젤리가 부족합니다ㅠ", Toast.LENGTH_SHORT).show();
                }

                onRequestLoader(1327);
                break;

            case 1331: //배경 삭제
                // Clears the id string so the next delete starts from empty.
                del_livebg_idxs ="";
                onRequestLoader(1327);
                break;

            case 1332: //배경이름 변경
                onRequestLoader(1327);
                break;

            // Handles the reward grant after a watched video. It shows success or failure, then
            // reloads so the new jelly count appears.
            case 1334: //젤리 지급
                flbItem = (FlbItem) data;
                result = flbItem.getResult();
                if( result.equals("success")){
                    Toast.makeText(getContext(), "충전 성공", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), "지급 실패", Toast.LENGTH_SHORT).show();
                }
                flbItem.getResult();
                onRequestLoader(1327);
                break;
        }
    }
    /**
     * On a new thread, downloads the zip at url to FlbManager's temp path, unzips it into
     * fullUnzipPath and deletes the temp file. Results return to the UI thread. On success, it
     * runs pending_bg_select, reloads FlbManager's ini and applies the wallpaper. A failed
     * download or unzip only shows a failure toast and leaves pending_bg_select unrun. The
     * progress dialog is hidden on every path.
     */
    private void startBaseThemeDownload(final String url, final String fullUnzipPath) {
        showProgressDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FlbManager.downloadFileFromUrl(url, FlbManager.DOWNLOAD_BASE_THEME_TEMP_PATH)) {

                        try {
                            File zipFile = new File(FlbManager.DOWNLOAD_BASE_THEME_TEMP_PATH);
                            File unzipFolder = new File(fullUnzipPath);

                            ThemePath.unzip(zipFile, unzipFolder);
                            ThemePath.deleteRecursive(new File(FlbManager.DOWNLOAD_BASE_THEME_TEMP_PATH));
                            PhoneThemeShopApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "다운로드 완료", Toast.LENGTH_SHORT).show();
                                    // Saves the chosen background before FlbManager.loadIni and
                                    // use_Theme run, then clears the runnable so it cannot run
                                    // twice.
                                    if (pending_bg_select != null) {
                                        pending_bg_select.run();
                                        pending_bg_select = null;
                                    }
                                    FlbManager.loadIni();
                                    use_Theme();
                                }
                            });
                        } catch (Exception e) {
                            PhoneThemeShopApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "실패", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                } else {
                    PhoneThemeShopApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast.makeText(mContext, "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Primes ShareApps with the message, title text and app download link, then shows
     * FriendSharePopup. The popup reports the chosen target as an event code from 900 to 906. 900
     * starts the share fragment, 901 to 905 call the matching ShareApps share helper, and 906
     * copies to the clipboard. Other codes are ignored.
     */
    private void shareMessage(String title, String message) {
        Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "친구 추천");

        FriendSharePopup FriendSharePopup = new FriendSharePopup();
        // Strips the description prefix that case 3 of click_handler added, leaving only the text
        // after it.
        ShareApps.setThemeTitleUrl(message.replace(getActivity().getString(R.string.share_pts_desc) + "\r\n\r\n", ""));
        ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
        ShareApps.shareText(message, ShareApps.SHARE_APP);

        FriendSharePopup.showPopup((BaseActivity) getActivity(), title, new IEventListener() {
            public void onIEvent(int event, GiftItem giftItem) {
                switch (event) {
                    case 900:
                        startFragment(FacebookShareFragment.class, null);
                        break;
                    case 901:
                        ShareApps.shareKakaoTalk(getActivity());
                        break;
                    case 902:
                        ShareApps.shareMessage(getActivity());
                        break;
                    case 903:
                        ShareApps.shareTwitter(getActivity());
                        break;
                    case 904:
                        ShareApps.shareKakaoStory(getActivity());
                        break;
                    case 905:
                        ShareApps.shareBand(getActivity());
                        break;
                    case 906:
                        ShareApps.copyClipboard(getActivity());
                        break;
                }
            }
        });
    }
    /**
     * Renders bgitems plus one trailing footer row. Each row's content and tap behaviour depend on
     * is_eidt_mode and on the item's is_ck.
     */
    class LoremIpsumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type for the footer. Ordinary rows use the default type 0 returned by the
         * superclass.
         */
        private final static int FOOTER_VIEW = 1;
        private final LayoutInflater mInflater;

        LoremIpsumAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        /**
         * A footer tap opens the friend box dialog with click_handler, so its choice comes back to
         * the fragment.
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlbDialog.GetFriendBoxDialog(getContext(), click_handler);
                    }
                });
            }
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title,sub_title;
            private ImageView thumb,check_btn,star_btn;
            private RelativeLayout layout,select_layout;
            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                sub_title = itemView.findViewById(R.id.sub_title);
                layout = itemView.findViewById(R.id.layout);
                thumb = itemView.findViewById(R.id.thumb);
                check_btn = itemView.findViewById(R.id.check_btn);
                star_btn = itemView.findViewById(R.id.star_btn);
                select_layout = itemView.findViewById(R.id.select_layout);
            }
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER_VIEW) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_item_footer, parent, false);
                return new FooterViewHolder(itemView);
            }
            return new ViewHolder(mInflater.inflate(R.layout.view_holder_item, parent, false)) {};
        }
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

            if(holder instanceof ViewHolder) {
                // Keeps bound item holders out of the recycle pool, so a holder is not reused for
                // another position.
                holder.setIsRecyclable(false);
                final ViewHolder itemView = (ViewHolder)holder;
                // A livebg_idx of -1 marks the friend box placeholder, which gets fixed text and
                // image and no checkbox or star.
                if (bgitems[position].getLivebg_idx() == -1) {
                    ((ViewHolder) holder).title.setText("프렌즈 상자");

                    ((ViewHolder) holder).sub_title.setText("tab해서 프렌즈를 만나보세요.");
                    ((ViewHolder) holder).thumb.setBackgroundResource(R.drawable.img_fr_box);
                    ((ViewHolder) holder).check_btn.setVisibility(View.INVISIBLE);
                    ((ViewHolder) holder).star_btn.setVisibility(View.INVISIBLE);


                } else {
                    ((ViewHolder) holder).title.setText(bgitems[position].getLivebg_nm());
                    ((ViewHolder) holder).sub_title.setText("lv." + bgitems[position].getFriend_level());

                    ImageManager3.getInstance(mContext).displayImage(bgitems[position].getThumb_img_url(), itemView.thumb);

                    // In edit mode, the checkbox replaces the star. Otherwise the star is lit, and
                    // the select layout shown, only for the background saved as pref_lb_bg_idx.
                    if(is_eidt_mode){
                        ((ViewHolder) holder).check_btn.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).star_btn.setVisibility(View.INVISIBLE);
                    }else{
                        ((ViewHolder) holder).check_btn.setVisibility(View.INVISIBLE);
                        ((ViewHolder) holder).star_btn.setVisibility(View.VISIBLE);

                        // Id of the current background, written by pending_bg_select after a
                        // successful download.
                        int pref_lb_bg_idx = (int) Pref.load(getContext(), "pref_lb_bg_idx");
                        int click_livebg_idx = bgitems[position].getLivebg_idx();

                        if (click_livebg_idx == pref_lb_bg_idx) {
                            ((ViewHolder) holder).star_btn.setBackgroundResource(R.drawable.star_on);
                            ((ViewHolder) holder).select_layout.setVisibility(View.VISIBLE);
                        } else {
                            ((ViewHolder) holder).star_btn.setBackgroundResource(R.drawable.star_off);
                            ((ViewHolder) holder).select_layout.setVisibility(View.INVISIBLE);
                        }

                    }

                }
                // The checkbox image follows is_ck for every item row, even while the checkbox is
                // hidden outside edit mode.
                if(bgitems[position].is_ck){
                    ((ViewHolder)holder).check_btn.setBackgroundResource(R.drawable.btn_checkbox_on);
                }else{
                    ((ViewHolder)holder).check_btn.setBackgroundResource(R.drawable.btn_chenkbox_off);
                }

                ((ViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the friend box placeholder requests loader 1328 to add a new
                        // background.
                        if (bgitems[position].getLivebg_idx() == -1) {
                            onRequestLoader(1328);
                        }else{
                            if(is_eidt_mode){ //편집모드일경우

                                // Toggles the row's is_ck and its checkbox image. is_have_ck then
                                // updates the edit button or leaves edit mode, and the full rebind
                                // shows the result.
                                if(bgitems[position].is_ck){
                                    bgitems[position].is_ck = false;
                                    ((ViewHolder)holder).check_btn.setBackgroundResource(R.drawable.btn_chenkbox_off);
                                }else{
                                    bgitems[position].is_ck = true;
                                    ((ViewHolder)holder).check_btn.setBackgroundResource(R.drawable.btn_checkbox_on);
                                }
                                is_have_ck();
                                adapter.notifyDataSetChanged();



                            }else{ //일반모드일경우
                                // The download runs on a worker thread. The prefs below are saved
                                // once the download and unzip have finished.
                                final FlbLiveBgItem item = bgitems[position];
                                // Captures the item rather than the position, so the later writes
                                // use the tapped background even if bgitems is replaced by a
                                // reload before the download ends.
                                pending_bg_select = new Runnable() {
                                @Override
                                public void run() {
                                Pref.save(getContext(), "pref_lb_bg_idx", item.getLivebg_idx());

                                // The friend level is stored as a string and parsed here; a
                                // non-numeric level makes parseInt throw.
                                Pref.save(getContext(), "pref_flb_lv", Integer.parseInt(item.getFriend_level()));
                                Pref.save(getContext(), "pref_flb_idx", item.getFriend_idx());
                                Pref.save(getContext(), "pref_flb_name", item.getLivebg_nm());

                                // Resets the three per-friend counters to 0 for the newly selected
                                // friend.
                                Pref.save(getContext(), "pref_strok_cnt", 0);
                                Pref.save(getContext(), "pref_eat_cnt", 0);
                                Pref.save(getContext(), "pref_ex_cnt", 0);
                                // Maps the friend level to an evolution stage using the thresholds
                                // in FlbManager.mflbInfo. Up to EVOLUTION_1 is stage 1, then up to
                                // EVOLUTION_2 stage 2, up to EVOLUTION_3 stage 3, up to
                                // EVOLUTION_4 stage 4, and anything above is stage 5. For example,
                                // a level above EVOLUTION_2 but not above EVOLUTION_3 gives 3.
                                int ev_level = 1;
                                int click_lv = Integer.parseInt(item.getFriend_level());
                                if (click_lv > FlbManager.mflbInfo.EVOLUTION_1) {
                                    if (click_lv <= FlbManager.mflbInfo.EVOLUTION_2) {
                                        ev_level = 2;
                                    } else if (click_lv <= FlbManager.mflbInfo.EVOLUTION_3) {
                                        ev_level = 3;
                                    } else if (click_lv <= FlbManager.mflbInfo.EVOLUTION_4) {
                                        ev_level = 4;
                                    } else {
                                        ev_level = 5;
                                    }
                                }
                                Pref.save(getContext(),"pref_flb_ev_lv",ev_level);
                                }
                                };
                                // Downloads the friend's file into the default theme path. The
                                // progress dialog stays up until the worker finishes.
                                startBaseThemeDownload(item.getFriend_file(), FlbManager.DEFAULT_THEME_PATH);
                            }

                        }
                    }
                });

            }else if(holder instanceof FooterViewHolder){
                final FooterViewHolder itemView = (FooterViewHolder)holder;


            }

        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last item is the footer. With an empty list that is
            // position 0, so only the footer shows.
            if(position == bgitems.length){
                return FOOTER_VIEW;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // A null list before the first load gives no rows, so no bind or view-type call
            // reaches the array. Otherwise there is one row per item plus the footer; for example,
            // 3 items give 4 rows with the footer at position 3.
            if(bgitems == null){
                return 0;
            }
            if(bgitems.length==0){
                return 1;
            }
            return bgitems.length + 1; //마지막 항목은 푸터
        }



    }
    /**
     * Initializes the ads SDK, sets a listener and requests a rewarded video; the progress dialog
     * stays up until the ad loads or fails. Only onRewarded reaches the server, requesting loader
     * 1334 to grant jelly, so closing the ad without a reward grants nothing.
     */
    private void show_cpv() {
        showProgressDialog();
        MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardItem reward) {
                onRequestLoader(1334);

            }

            public void onRewardedVideoAdLeftApplication() {
            }

            public void onRewardedVideoAdClosed() {
            }

            // If no ad is available, shows a retry toast and hides the progress dialog.
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Toast.makeText(
                        getActivity().getApplicationContext(),
                        "시청 가능한 광고가 없습니다. \n다시 시도해주세요",
                        Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            // The ad is shown as soon as it loads, after the progress dialog is hidden.
            public void onRewardedVideoAdLoaded() {
                hideProgressDialog();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoStarted() {
            }


            public void onRewardedVideoCompleted() { }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        // Adds an empty extras bundle for the MoPub mediation adapter.
        builder.addNetworkExtrasBundle(MoPubAdapter.class, null);
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", builder.build());
    }

}
