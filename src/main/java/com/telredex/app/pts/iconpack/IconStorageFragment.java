/*
 * Shows the icon packs stored on external storage as a list, lets the user select some and delete
 * their folders, and links to other theme screens through a bottom menu. onCreateView builds the
 * menu, title bar and list, then calls loadThemeIconStore, which scans the packs into mItems on
 * the calling thread and again into mThemeList on an AsyncTask. When that task finishes,
 * mRequestIconHandler attaches a fresh IconThemeAdapter. The adapter draws rows from mItems and
 * writes each shown packet back into mThemeList at the same index, so the selection flags set by
 * row clicks are the ones isExistItemSelect and deleteAllSelectedItem read. mEditMode, shared by
 * the title bar listener and the adapter, decides whether a row click toggles selection or opens
 * IconChangeView.
 */
package com.telredex.app.pts.iconpack;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.iconpack.IconThemeManager.IconPacket;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.fragment.CollectionsFragment;
import com.telredex.app.pts.main.fragment.CommonThemeMainFragment;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FileCoder;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.app.pts.viewhelper.FadeImageView;

import java.io.File;
import java.util.Vector;

public class IconStorageFragment extends BaseFragment implements
        OnClickListener {
    /**
     * ActivityResult 코드값
     */
    public static int RESULT_ICON_BACK = 100;
    private final int resource = R.layout.view_icon_storage_layout;

    private TitleBar mTitleBar;
    private LinearLayout mBottomMenuLayout;
    private View mBottomMenuContainer;
    /**
     * Height of one row, measured once in onScroll; 0 means it has not been measured yet.
     */
    public int mViewCellHeight = 0;
    public int mListViewHeight = 0;

    private IconThemeManager mThemeManager;
    private IconThemeAdapter mAdapter;
    private ListView storageListView;
    private Vector<IconPacket> mItems;
    /**
     * True while check boxes are shown and row clicks toggle selection instead of opening a pack.
     */
    private boolean mEditMode = false;
    /**
     * Filled by the background scan; getView replaces its entries with the packets from mItems so
     * both lists share the same selectable objects.
     */
    private Vector<IconPacket> mThemeList;

    /**
     * Holds the most recent list-loading task; each load replaces it.
     */
    private AsyncTask<?, ?, ?> mCurrentSendTask;

    private View view;

    /**
     * Previous MOVE event, kept so each new move can be turned into a vertical delta.
     */
    private MotionEvent mPrevMoveEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is bound to the icon pack folder, so every scan and delete here works on
        // that folder.
        mThemeManager = new IconThemeManager(IconThemeManager.ICON_PATH,
                getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);

        // 바텀 메뉴 인플레이션
        mBottomMenuContainer = view
                .findViewById(R.id.layout_bottom_menu_container);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 with MATCH_PARENT lets the inflated bar item take the whole row of the bottom
        // layout.
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        // Inflated without a parent, so its layout comes only from the params passed to addView
        // below.
        View barItem = inflater.inflate(R.layout.bottom_main_icon_layout, null);
        mBottomMenuLayout = (LinearLayout) view
                .findViewById(R.id.common_main_bottom_layout);
        mBottomMenuLayout.addView(barItem, params);

        // Each launcher button opens CommonThemeMainFragment, with SERVER_TYPE telling it which
        // catalogue to show.
        mBottomMenuLayout.findViewById(R.id.bottom_icon_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE", "pts_iconstyle");
                        moveFragment(CommonThemeMainFragment.class, bundle);

                    }
                });
        mBottomMenuLayout.findViewById(R.id.bottom_dodol_launcher_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE", "dodol_launcher");
                        moveFragment(CommonThemeMainFragment.class, bundle);

                    }
                });

        mBottomMenuLayout.findViewById(R.id.bottom_buzz_launcher_layout)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE", "buzz_launcher");
                        moveFragment(CommonThemeMainFragment.class, bundle);

                    }
                });

        mBottomMenuLayout.findViewById(R.id.bottom_hola_launcher_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE", "hola_launcher");
                        moveFragment(CommonThemeMainFragment.class, bundle);

                    }
                });

        // The collection button opens CollectionsFragment rather than the common theme screen,
        // still passing dodol_launcher as SERVER_TYPE.
        mBottomMenuLayout.findViewById(R.id.bottom_launcher_collection)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE", "dodol_launcher");
                        moveFragment(CollectionsFragment.class, bundle);

                    }
                });

        View selectView = mBottomMenuLayout
                .findViewById(R.id.bottom_icon_storage_layout);
        // Marks this screen's own tab as the current one in the bottom menu.
        selectView.setSelected(true);

        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleName(getString(R.string.iconstorage));
        ((FrameLayout) view.findViewById(R.id.title_layout)).addView(mTitleBar);
        // Must run after mTitleBar is created, because it installs the listener and the right
        // button image on it.
        initTitle();

        storageListView = (ListView) view.findViewById(R.id.icon_storage_list);

        ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

            }
        };

        storageListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();

                switch (action) {

                    case MotionEvent.ACTION_MOVE:

                        // 최초 이동값 셋팅.
                        if (mPrevMoveEvent == null) {
                            // Before any move has been stored, the current event is its own
                            // reference, so the first delta is 0.
                            mPrevMoveEvent = event;
                        }

                        // Example: a previous y of 300 and a current y of 340 give delY 40, which
                        // is added to the running drag sum.
                        float delY = event.getY() - mPrevMoveEvent.getY();
                        int pageVerticalVal = mPageMovedSum;
                        mPageMovedSum = (int) (pageVerticalVal + delY);

                        // A copy is stored because the framework may reuse the event object it
                        // passed in once onTouch returns.
                        mPrevMoveEvent = MotionEvent.obtainNoHistory(event);

                        // Example with mScrollGab at 50: moves of +30 and then +25 bring the sum
                        // to 55, which calls setBottomMenu with true and resets the sum; a sum
                        // below -50 calls it with false instead.
                        if (mPageMovedSum > mScrollGab) {

                            setBottomMenu(true, mBottomMenuContainer);

                            mPageMovedSum = 0;
                        } else if (mPageMovedSum < -mScrollGab) {

                            setBottomMenu(false, mBottomMenuContainer);

                            mPageMovedSum = 0;
                        }

                        break;
                }
                // Returning false leaves the touch to the ListView, so scrolling still works while
                // the drag is tracked.
                return false;
            }
        });

        storageListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {

                    // Measuring needs a laid-out first row; with no rows getChildAt(0) is null,
                    // the exception is swallowed and the height stays 0, so the next scroll tries
                    // again.
                    if (mViewCellHeight == 0) {
                        mViewCellHeight = view.getChildAt(0).getHeight();
                        // listview의 높이 계산
                        mListViewHeight = view.getHeight();

                    }

                } catch (Exception e) {
                }

            }
        });

        // First load of the list; the adapter is attached later, when the background scan reports
        // back.
        loadThemeIconStore();
        return view;
    }

    public void onClick(View view) {

    }

    public void initTitle() {
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            public void onRightAction() {

                // The right button has three outcomes: enter edit mode, delete the selected packs,
                // or leave edit mode when nothing is selected.
                if (mEditMode) {

                    if (isExistItemSelect()) {
                        // Folders are deleted off the UI thread. Reloading and button changes go
                        // back to the UI thread because they touch views. The thread keeps the
                        // host, as getActivity() is null once the user has left.
                        final Activity activity = getActivity();
                        // Deleting folders is file I/O, so it runs on a plain thread; only the
                        // reload and button text go back to the UI thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // 리스트들 중에 isSeleted가 true인 항목들.
                                deleteAllSelectedItem();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the user has left there are no views to update, so
                                        // the reload is skipped.
                                        if (getActivity() == null) return;

                                        loadThemeIconStore();
                                        // After a delete, mEditMode stays true and the right
                                        // button reads cancel until the next click.
                                        setEditBtn(false);
                                    }
                                });

                            }
                        }).start();
                    } else {
                        // In edit mode with nothing selected, the click leaves edit mode; the
                        // adapter refresh hides the check boxes.
                        mEditMode = false;

                        mTitleBar.setRightBtnImage(R.drawable.btn_wastebasket);

                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // delete
                    mEditMode = true;

                    // Entering edit mode; the refresh below makes getView show a check box on
                    // every row.
                    mTitleBar.setRightBtnText(getString(R.string.delete));

                    // storageListView에서 체크박스를 뛰운다.
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onLeftAction() {
                // The left title button acts like the system back button.
                getActivity().onBackPressed();
            }
        });

        mTitleBar.setRightBtnImage(R.drawable.btn_wastebasket);
    }

    /**
     * Walks mThemeList and recursively deletes the folder of each selected packet; it does nothing
     * when no list has been loaded.
     */
    private void deleteAllSelectedItem() {
        if (mThemeList == null)
            return;

        for (int i = 0; i < mThemeList.size(); i++) {
            IconPacket item = mThemeList.get(i);
            if (item.isSeleted) {
                mThemeManager.deleteTheme(item.path);
            }
        }
    }

    /**
     * Returns true at the first selected packet and false for a null or empty list.
     */
    private boolean isExistItemSelect() {
        if (mThemeList == null)
            return false;

        for (int i = 0; i < mThemeList.size(); i++) {
            IconPacket item = mThemeList.get(i);
            if (item.isSeleted) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows "delete" when something is selected and "cancel" otherwise; the row click handler
     * passes the result of isExistItemSelect here.
     */
    private void setEditBtn(boolean isVisible) {
        if (isVisible) {
            mTitleBar.setRightBtnText(getString(R.string.delete));
        } else {
            mTitleBar.setRightBtnText(getString(R.string.cancel));
        }
    }

    /**
     * icon list를 백그라운드에서 불러온 뒤 <code>Handler</code>에 알린다.
     *
     * @param handler 호출한 곳의 handler
     */
    public synchronized void getIconListFromHandler(final Handler handler) {

        // The scan runs in doInBackground; only the notification to the handler happens on the UI
        // thread, in onPostExecute.
        AsyncTask<Void, Void, Object> iconTasker = new AsyncTask<Void, Void, Object>() {

            protected Object doInBackground(Void... params) {
                try {
                    // On an exception the trace is printed and mThemeList keeps its previous
                    // value.
                    mThemeList = mThemeManager.getSomethingList();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is always null; the handler uses the message only as a signal that
                // mThemeList is ready.
                return null;
            }

            protected void onPostExecute(Object result) {
                // A cancelled task posts nothing, so no adapter is built from it.
                if (isCancelled()) {
                    return;
                }
                if (handler != null) {
                    final Message msg = handler.obtainMessage();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        };
        mCurrentSendTask = iconTasker;
        iconTasker.execute((Void) null);
    }

    public void loadThemeIconStore() {
        // This scan runs synchronously on the calling thread and supplies the rows the adapter
        // shows; mThemeList comes from the second scan started below.
        mItems = mThemeManager.getSomethingList();
        getIconListFromHandler(mRequestIconHandler);
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the fragment, so
     * handleMessage runs there.
     */
    private Handler mRequestIconHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            // A list that comes after the user has left has no screen to fill.
            if (getActivity() == null) return false;

            // A new adapter is built on every load, which also starts a new, empty thumbnail
            // cache.
            mAdapter = new IconThemeAdapter(getActivity());
            mAdapter.setOnNotifyChangeListener(new OnNotifyChangeListener() {

                @Override
                public void onNotify() {
                    // When notified, the list is redrawn and then fully reloaded from storage.
                    storageListView.invalidate();
                    mAdapter.notifyDataSetChanged();
                    loadThemeIconStore();

                }
            });

            storageListView.setAdapter(mAdapter);

            return false;
        }
    });

    public class IconThemeAdapter extends BaseAdapter {
        private Context mContext;
        // 필요한 Inflater
        private LayoutInflater mInflater;
        private final int resource = R.layout.adapter_icon_storage_layout;
        private View aView;

        // 아이콘 캐시.
        private LruCache<String, Bitmap> mImageCache;
        private int mWidth;
        private int mHeight;

        public IconThemeAdapter(Context context) {
            mContext = context;

            // getMemoryClass is the app's heap limit in megabytes.
            final int memClass = ((ActivityManager) context
                    .getSystemService(Activity.ACTIVITY_SERVICE))
                    .getMemoryClass();
            // Uses one eighth of the heap in bytes; for example a memory class of 64 gives 1024 *
            // 1024 * 64 / 8 = 8,388,608 bytes.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            mImageCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Entries are weighed in bytes so they match the byte-based cache size.
                    return bitmap.getByteCount();
                }
            };

            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The thumbnail is the screen width minus a 24.66 dp margin, and its height keeps a
            // 695:262 ratio.
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels
                    - DisplayHelper.PxFromDp(mContext, 24.66f);
            // Integer math rounds down: a width of 1006 px gives 1006 * 262 / 695 = 379 px.
            mHeight = mWidth * 262 / 695;

        }

        public OnNotifyChangeListener onNotifyChangeListener;

        public void setOnNotifyChangeListener(
                OnNotifyChangeListener onNotifyChangeListener) {
            this.onNotifyChangeListener = onNotifyChangeListener;
        }

        public class IconViewHoler {
            private LinearLayout iconLayout;

            private FadeImageView iconImage;

            private TextView iconName;

            private ImageView checkImage;
        }

        @Override
        public int getCount() {

            // Returns the number of scanned packs, or 0 when the list is empty.
            return (mItems.size() > 0) ? mItems.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Rows come from mItems, so selection flags are set on these packet objects.
         */
        @Override
        public IconPacket getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            IconViewHoler holder;
            // With no view to reuse, a row is inflated and its child views are cached in a holder
            // on the view's tag.
            if (convertView == null) {
                aView = mInflater.inflate(resource, null);

                holder = new IconViewHoler();
                holder.iconLayout = (LinearLayout) aView.findViewById(R.id.icon_layout);
                holder.iconImage = (FadeImageView) aView.findViewById(R.id.icon_thumb);
                holder.iconName = (TextView) aView.findViewById(R.id.icon_title);
                holder.checkImage = (ImageView) aView
                        .findViewById(R.id.img_checked);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
                // Every thumbnail gets the fixed size computed in the constructor.
                holder.iconImage.setLayoutParams(params);

                aView.setTag(holder);

            } else {
                aView = convertView;
                holder = (IconViewHoler) aView.getTag();
                try {
                    // A reused row first releases its old thumbnail before it is bound to a new
                    // packet; any failure is ignored.
                    RecycleUtils.recursiveRecycle(holder.iconImage);
                } catch (Exception e) {

                }
            }
            // position값을 통해 IconPacket 아이템을 받아옴

            final IconPacket packet = getItem(position);
            if (packet != null) {
                // Puts the displayed packet into mThemeList at the same index, so the delete code
                // sees the flags that row clicks change.
                mThemeList.remove(position);
                mThemeList.add(position, packet);

                // Outside edit mode the check box is removed from the layout; in edit mode its
                // selected state mirrors isSeleted.
                if (mEditMode) {
                    holder.checkImage.setVisibility(View.VISIBLE);
                    if (packet.isSeleted) {
                        holder.checkImage.setSelected(true);
                    } else {
                        holder.checkImage.setSelected(false);
                    }
                } else {
                    holder.checkImage.setVisibility(View.GONE);

                }

                try {
                    // Thumbnails are cached by their preview file path, so each file is decoded
                    // only once per adapter.
                    Bitmap bitmap = mImageCache.get(packet.imagePreviewPath);

                    if (bitmap != null) {
                        holder.iconImage.setImageBitmap(bitmap);
                    } else {
                        // On a cache miss the preview file is turned into a Bitmap by
                        // FileCoder.crypt and cached before it is shown.
                        File encodedFile = new File(packet.imagePreviewPath);
                        Bitmap decodedBitmap = FileCoder.crypt(encodedFile);
                        mImageCache.put(packet.imagePreviewPath, decodedBitmap);
                        holder.iconImage.setImageBitmap(decodedBitmap);
                    }

                } catch (Exception e) {
                    // A failed load is printed and the row is left without a new thumbnail.
                    e.printStackTrace();
                }

                final ImageView checkImage = holder.checkImage;
                // The listener is set again on every bind, so it always captures the packet for
                // the current position.
                holder.iconImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mEditMode) {

                            // Toggles the selection. Removing a selection counts again whether any
                            // other selection remains, while adding one always shows "delete".
                            if (packet.isSeleted) {
                                packet.isSeleted = false;

                                setEditBtn(isExistItemSelect());

                            } else {
                                packet.isSeleted = true;
                                setEditBtn(true);
                            }

                            if (packet.isSeleted) {
                                checkImage.setSelected(true);
                            } else {
                                checkImage.setSelected(false);
                            }
                        } else {
                            // Outside edit mode a click opens IconChangeView for this pack folder,
                            // with request code RESULT_ICON_BACK.
                            Bundle bundle = new Bundle();
                            bundle.putString("iconPath", packet.path);

                            startFragmentForResult(IconChangeView.class, bundle,
                                    RESULT_ICON_BACK);

                        }
                    }
                });
            }

            return aView;
        }
    }

    /**
     * Callback the adapter can use to ask the fragment to redraw and reload the list.
     */
    public interface OnNotifyChangeListener {
        public void onNotify();
    }
}
