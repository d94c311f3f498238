/*
 * Shows a grid of the user's own backgrounds or themes and lets them open one or delete several at
 * once. The "type" argument picks the list: 0 or 2 loads list 12 (made backgrounds, server type
 * "bg_maker"), 1 loads list 14 ("themebot") and 3 loads list 15 (uploaded backgrounds, "bg", with
 * no trash button). Each request goes through requestLoader and an EventBoxLoader keyed by the
 * loader id, and its result comes back in onLoadFinished, which rebuilds the adapter and the
 * empty-state view. The trash button toggles mDeleteMode. Grid taps then collect theme ids in
 * selectedIds, and a confirmed popup sends them as loader 13, whose result triggers a reload.
 */
package com.telredex.app.pts.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.eventbox.EventBoxLoader;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.wallpaper.bgupload.BGUploadActivity;
import com.telredex.app.pts.wallpaper.wallpapermaker.WallPaperMakerAdapter;
import com.telredex.packet.pts.SnsResponse;
import com.telredex.packet.pts.ThemeItem;

import java.util.ArrayList;

/**
 * 직접 만들거나 업로드한 배경/테마 목록 화면
 *
 */
public class NegaMakeBG extends BaseFragment implements WallPaperMakerAdapter.GetTheme {

    /**
     * One layout holds the title slot, the upload row, the empty-state panel and the grid for
     * every list type.
     */
    private final int resource = R.layout.view_simple_theme_list;


    // 배경사진 업로드 항목
    private FrameLayout bgUploadLayout;
    /**
     * The upload layout is hidden in onCreateView and nothing here makes it visible again.
     */
    private RelativeLayout bgUploadButton;

    // 데이터가 없을 경우 레이아웃 처리
    private LinearLayout notLayout;
    private TextView notText;
    private GridView mGridView;

    /**
     * Comma-joined ids to delete, rebuilt from selectedIds each time the trash button is pressed
     * in delete mode and sent as "themeIdx".
     */
    private String m_Str = "";

    /**
     * Read once from the arguments in onCreateView; each later branch (loader choice, titles,
     * delete message, detail screen) tests this value.
     */
    private int mType;                        //type 0,2 만든 배경, type 1 카카오톡 테마, type 3 업로드한 배경

    private WallPaperMakerAdapter m_Adapter;
    private FrameLayout mTitleBarLayout;
    private TitleBar mTitleBar;

    /**
     * True between the first trash tap and either the popup's cancel or the arrival of a delete
     * result; while true, onGetTheme opens nothing.
     */
    private boolean mDeleteMode = false;
    /**
     * Last list received, kept so the adapter can be rebuilt in delete or normal mode without
     * asking the server again; null until the first list arrives.
     */
    private SnsResponse.ResponseThemeList mResponstList;
    private Bundle m_Bundle;
    /**
     * Set by whichever list result arrived last and sent with the delete request.
     */
    private String m_ServerType;

    private View view;


    /**
     * Filled and emptied by the checkbox listener set in mItemClickListener; cleared whenever the
     * adapter is rebuilt so stale ids are not sent.
     */
    ArrayList<Integer> selectedIds;                    //삭제 테마번호 저장하는 곳

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIds = new ArrayList<>();
        m_Bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up from this root here and again in initTitle, so initTitle must run
        // after the inflate.
        view = inflater.inflate(resource, container, false);

        bgUploadLayout = (FrameLayout) view.findViewById(R.id.bgupload_layout_02);
        bgUploadLayout.setVisibility(View.GONE);
        bgUploadButton = (RelativeLayout) view.findViewById(R.id.bgupload_button_layout_02);

        bgUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 이미지 업로드 액티비티로 이동함.
                final Intent intent = new Intent(getActivity(), BGUploadActivity.class);
                startActivity(intent);

            }
        });

        notLayout = (LinearLayout) view.findViewById(R.id.not_layout);
        notText = (TextView) view.findViewById(R.id.not_layout_text);
        mGridView = (GridView) view.findViewById(R.id.gridview);


        mGridView.setPadding(0, 0, 0, 0);

        // Without arguments no title bar is added and no list is requested, so the grid stays
        // empty.
        if (m_Bundle != null) {
            mType = m_Bundle.getInt("type");
            if (mType == 2) {
                String idx = m_Bundle.getString("idx");
                // For type 2 the "idx" argument goes to themeShared before the list request starts
                // in initTitle.
                themeShared(idx);
            }

            initTitle(mType);
        }

        return view;
    }

    // =============================================================================================
    //                                                                              초기화
    // =============================================================================================

    /**
     * 타이틀바 초기화 및 목록 요청
     */
    public void initTitle(int type) {
        // A new title bar is built on every call and added to the title slot at the end of this
        // method.
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.hideLIne();

        if (type == 0 || type == 2) {
            mTitleBar.setTitleName(getString(R.string.nega_make_bg));
            requestLoader(12, null);
        } else if (type == 1) {
            mTitleBar.setTitleName(getString(R.string.nega_make_kakao));
            requestLoader(14, null);
        } else if (type == 3) {
            mTitleBar.setTitleName(getString(R.string.nega_upload_bg));
            mTitleBar.hideRightBtnImage();
            requestLoader(15, null);
        }

        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                // Back arrow defers to the activity's back handling.
                getActivity().onBackPressed();
            }

            //휴지통
            @Override
            public void onRightAction() {
                //휴지통 삭제 false 이면
                if (mDeleteMode == false) {
                    // Ignored until a list has arrived, so delete mode cannot start on a screen
                    // with nothing to select.
                    if (mResponstList == null) {
                        return;
                    }
                    mDeleteMode = true;
                    m_Str = "";
                    selectedIds.clear();
                    // Adapter mode 2 is the delete-mode grid; mode 0 is used for the normal grid
                    // everywhere else.
                    m_Adapter = new WallPaperMakerAdapter(getActivity(), mResponstList.theme_item, 2);
                    m_Adapter.setOnGetTheme(NegaMakeBG.this);
                    mGridView.setAdapter(m_Adapter);
                    mGridView.setOnItemClickListener(mItemClickListener);
                    // The icon becomes a text button, so the next tap on it takes the else branch
                    // and asks for confirmation.
                    mTitleBar.setRightBtnText(getString(R.string.delete));

                } else {
                    m_Str = "";
                    // Selected ids 5 and 9 give "5,9," with a trailing comma; with nothing
                    // selected the string stays empty.
                    for(int intValue : selectedIds) {
                        m_Str += intValue + ",";
                    }

                    String message;
                    // Background types get the wallpaper wording and types 1 and 3 get the theme
                    // wording.
                    if (mType == 0 || mType == 2) {
                        message = getResources().getString(R.string.nega_make_wallpaper_delete_popup);
                    } else {
                        message = getResources().getString(R.string.nega_make_theme_delete_popup);
                    }
                    CustomPopup.showPopup(getActivity(), 143, null, message, getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int which) {
                            Bundle extra = new Bundle();
                            // Loader 13 reads the joined ids and the current server type from this
                            // bundle.
                            extra.putString("themeIdx", m_Str);
                            extra.putString("serverType", m_ServerType);
                            requestLoader(13, extra);
                            // mDeleteMode stays true here and is reset only when loader 13 returns
                            // a non-null result.
                            mTitleBar.setRightBtnImage(R.drawable.icon_delete);
                            BottomPopup.hidePopup();
                        }

                        @Override
                        public void onCancel() {
                            // Cancel leaves delete mode at once and rebuilds the normal grid from
                            // the stored list, dropping every selection.
                            mDeleteMode = false;
                            if (mResponstList != null) {
                                m_Str = "";
                                selectedIds.clear();
                                m_Adapter = new WallPaperMakerAdapter(getActivity(), mResponstList.theme_item, 0);
                                m_Adapter.setOnGetTheme(NegaMakeBG.this);
                                mGridView.setAdapter(m_Adapter);
                                mGridView.setOnItemClickListener(mItemClickListener);
                            }
                            mTitleBar.setRightBtnImage(R.drawable.icon_delete);

                            BottomPopup.hidePopup();
                        }
                    });
                }
            }
        });


        mTitleBarLayout = (FrameLayout) view.findViewById(R.id.title_layout);
        mTitleBarLayout.addView(mTitleBar);
        // The trash image is set after all type branches, so type 3 hides it again to end with no
        // trash button.
        mTitleBar.setRightBtnImage(R.drawable.btn_wastebasket);
        if (type == 3) {
            mTitleBar.hideRightBtnImage();
        }

    }


    /**
     * initLoader reuses a live loader with the same id, which is why onLoadFinished destroys each
     * finished loader before any new request for that id.
     */
    public void requestLoader(int id, Bundle extra) {
        getLoaderManager().initLoader(id, extra, this);
    }

    @Override
    public androidx.loader.content.Loader<Object> onCreateLoader(int id, Bundle args) {
        // The loader id alone decides which request EventBoxLoader makes; args is null for list
        // loads and holds the delete bundle for id 13.
        return new EventBoxLoader(getActivity(), id, args);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Object> loader, Object data) {
        try {
            // Destroying first lets the later requestLoader calls for 12, 14 or 15 start fresh
            // loads instead of redelivering this result.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        // A null result only shows a toast, so a failed delete keeps mDeleteMode true and leaves
        // the grid as it was.
        if (data == null) {
            Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (loader.getId()) {
            // 삭제 결과
            case 13: {
                // Results "0" and "-1" and every other value take the same path: leave delete mode
                // and reload list 12 or 14. Type 3 reloads nothing here.
                String res = (String) data;
                if (res != null) {
                    mDeleteMode = false;
                    if (res.equals("0")) {
                        if (mType == 0 || mType == 2) {
                            requestLoader(12, null);
                        } else if (mType == 1) {
                            requestLoader(14, null);
                        }
                    } else if (res.equals("-1")) {
                        if (mType == 0 || mType == 2) {
                            requestLoader(12, null);
                        } else if (mType == 1) {
                            requestLoader(14, null);
                        }
                    } else {
                        if (mType == 0 || mType == 2) {
                            requestLoader(12, null);
                        } else if (mType == 1) {
                            requestLoader(14, null);
                        }
                    }
                }
                break;
            }
            case 12: {
                SnsResponse.ResponseThemeList res = (SnsResponse.ResponseThemeList) data;

                if (res != null) {
                    // Stored for the trash button and for the cancel path, which both rebuild the
                    // adapter from it.
                    mResponstList = res;
                    m_Str = "";
                    // The server type is tied to the list that arrived, not to mType, and the next
                    // delete request uses it.
                    m_ServerType = "bg_maker";
                    selectedIds.clear();
                    m_Adapter = new WallPaperMakerAdapter(getActivity(), res.theme_item, 0);
                    m_Adapter.setOnGetTheme(this);
                    mGridView.setAdapter(m_Adapter);
                    mGridView.setOnItemClickListener(mItemClickListener);

                    Log.d("tag", "res 있음");

                    // An empty list swaps the grid for the empty-state panel and hides the trash
                    // button, so delete mode cannot be entered.
                    if (m_Adapter.getCount() == 0) {
                        notLayout.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        notText.setText(getString(R.string.not_nega_make_mungubg));

                        mTitleBar.hideRightBtnImage();
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        notLayout.setVisibility(View.GONE);

                        mTitleBar.setRightBtnImage(R.drawable.btn_wastebasket);
                    }
                }
                break;
            }

            //카카오톡 테마
            case 14: {
                SnsResponse.ResponseThemeList res = (SnsResponse.ResponseThemeList) data;

                if (res != null) {
                    mResponstList = res;
                    m_Str = "";
                    // Same handling as list 12 but with the themebot server type and its own empty
                    // message.
                    m_ServerType = "themebot";
                    selectedIds.clear();
                    m_Adapter = new WallPaperMakerAdapter(getActivity(), res.theme_item, 0);
                    m_Adapter.setOnGetTheme(this);
                    mGridView.setAdapter(m_Adapter);
                    mGridView.setOnItemClickListener(mItemClickListener);

                    if (m_Adapter.getCount() == 0) {
                        notLayout.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        notText.setText(getString(R.string.not_nega_make_katalktheme));

                        mTitleBar.hideRightBtnImage();
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        notLayout.setVisibility(View.GONE);

                        mTitleBar.setRightBtnImage(R.drawable.btn_wastebasket);
                    }
                }
                break;
            }
            case 15: {
                SnsResponse.ResponseThemeList res = (SnsResponse.ResponseThemeList) data;

                if (res != null) {
                    mResponstList = res;
                    m_Str = "";
                    // Same handling as lists 12 and 14, but the trash button is hidden whatever
                    // the count.
                    m_ServerType = "bg";
                    selectedIds.clear();
                    m_Adapter = new WallPaperMakerAdapter(getActivity(), res.theme_item, 0);
                    m_Adapter.setOnGetTheme(this);
                    mGridView.setAdapter(m_Adapter);
                    mGridView.setOnItemClickListener(mItemClickListener);

                    if (m_Adapter.getCount() == 0) {
                        notLayout.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        notText.setText(getString(R.string.bgupload_not));

                        mTitleBar.hideRightBtnImage();
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        notLayout.setVisibility(View.GONE);

                        mTitleBar.hideRightBtnImage();
                    }
                }
                // Runs even when res is null, so the uploaded list never shows a trash button.
                mTitleBar.hideRightBtnImage();
                break;
            }
        }
    }

    // =============================================================================================
    //                                                                              클릭
    // =============================================================================================

    //마이페이지 디자인 보관함 list 누르면 상세화면으로 가게끔
    @Override
    public void onGetTheme(ThemeItem item) {

        // In delete mode a tapped theme opens nothing, because the item listener handles the
        // selection instead.
        if (mDeleteMode) {
            mDeleteMode = true;
        } else {
            // Types 0 and 2 open the wallpaper detail, type 1 the common detail with serverType
            // also set on the item, and type 3 the new wallpaper detail. Other types open nothing.
            if (mType == 0 || mType == 2) {
                Intent intent = new Intent(getActivity(), WallPaperDetailActivity.class);
                intent.putExtra("THEME_ITEM", item);
                intent.putExtra("SERVER_TYPE", "bg_maker");
                startActivity(intent);
            } else if (mType == 1) {
                Intent intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                item.serverType = "themebot";
                intent.putExtra("THEME_ITEM", item);
                intent.putExtra("SERVER_TYPE", "themebot");
                startActivity(intent);

                // 배경화면 디테일로 이동
            } else if (mType == 3) {
                Intent intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                intent.putExtra("THEME_ITEM", item);
                intent.putExtra("SERVER_TYPE", "bg");
                startActivity(intent);
            }

            // Opening a detail also clears delete mode; it is already false on this branch.
            mDeleteMode = false;
        }
    }
    // =============================================================================================
    //                                                                              리스너
    // =============================================================================================


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 선택된 항목
            ThemeItem item = (ThemeItem) parent.getItemAtPosition(position);

            Log.d("tag", "여긴 찍힘??");
            // The checkbox is looked up inside the tapped cell view, so it belongs to this
            // position's current row.
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.img_check);

            // 체크 상태에 따라 삭제할 테마번호를 추가/제거
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking adds the id once per change; unchecking removes it again.
                        selectedIds.add(item.id);
                    } else {
                        selectedIds.remove(item.id);
                    }
                }
            });
            // 어댑터의 체크 상태를 토글하고 그 결과를 체크박스에 반영
            if (m_Adapter.setChecked(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    };

    /**
     * Back handling adds nothing of its own; delete mode ends only through the popup's cancel or a
     * delete result.
     */
    @Override
    public Boolean handleOnBackPressed() {
        return super.handleOnBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // =============================================================================================
    //                                                                              api
    // =============================================================================================

    /**
     * 테마 공유하기
     */
    public void themeShared(final String contentsIndex) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

            }
        });
        thread.start();
    }


}
