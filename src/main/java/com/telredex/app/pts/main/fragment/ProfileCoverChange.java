/*
 * Loads a list of cover image URLs through a loader and shows them as a grid of square thumbnails,
 * each a third of the screen wide. Views are looked up in onCreateView before the loader starts,
 * because onLoadFinished sets the adapter on the grid. Tapping a thumbnail passes its URL to
 * changeCover. changeCover sends a change-user-info request on a background thread and hops back
 * to the UI thread for the result. On result "0" it saves the returned back_url under
 * "cover_image" and reports PROFILE_COVER through setResult; a null result or a failure shows a
 * network toast.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

public class ProfileCoverChange extends BaseFragment {

    public interface OnCoverListener {
        public void onColor(int backgroundColor);
    }
    /**
     * Passed to setResult after a cover change succeeds.
     */
    public static int PROFILE_COVER = 505;
    private final int resource = R.layout.view_profile_cover_change_layout;
    private View view;
    private ProgressBar mProgressBar;
    private GridView mColorListView;
    private ColorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_profile_cover_change_layout, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.showProgress);
        mColorListView = (GridView) view.findViewById(R.id.color_gridview);

        // Loader id 1302 has to match the id that onLoadFinished checks before it builds the grid.
        onRequestLoader(1302);
        return view;
    }

    /**
     * Builds the same request as changeCover, but an exception here is only printed and no toast
     * is shown.
     */
    private void changedCoverColor(final String url, final byte[] data) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Packet.REQUEST_CHANGE_USER_INFO change_user_info = new Packet.REQUEST_CHANGE_USER_INFO();
                // The user id sent to the server is the stored "login_idx" value turned into a
                // string.
                change_user_info.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
                // Only non-null arguments are copied, so a request can carry a URL, image bytes,
                // or both.
                if (url != null)
                    change_user_info.back_url = url;
                if (data != null)
                    change_user_info.imageData = data;
                try {
                    // sendPacket returns the response directly, which is why this runs on its own
                    // thread and not on the main thread.
                    Packet response_msg = SessionHolder.sendPacket("https://app.example:8443/connect", new Packet(change_user_info));
                    final Packet.AccountInfo result = (Packet.AccountInfo) response_msg.getData();
                    // Toasts, Pref writes and setResult are posted back to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (result != null) {
                                // Only "0" counts as success; any other result code is ignored
                                // without feedback.
                                if (result.result.equals("0")) {
                                    Pref.save(getActivity(), "cover_image", result.back_url);
                                    setResult(PROFILE_COVER, null);
                                }

                            } else {
                                Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Called from a grid tap with the chosen URL and no image data.
     */
    private void changeCover(final String url, final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Packet.REQUEST_CHANGE_USER_INFO change_user_info = new Packet.REQUEST_CHANGE_USER_INFO();
                change_user_info.id = String.valueOf(Pref.load(getActivity(), "login_idx"));

                if (url != null)
                    change_user_info.back_url = url;
                if (data != null)
                    change_user_info.imageData = data;
                try {
                    Packet response_msg = SessionHolder.sendPacket("https://app.example:8443/connect", new Packet(change_user_info));
                    final Packet.AccountInfo result = (Packet.AccountInfo) response_msg.getData();
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (result != null) {
                                if (result.result.equals("0")) {
                                    Pref.save(getActivity(), "cover_image", result.back_url);
                                    setResult(PROFILE_COVER, null);
                                }

                            } else {
                                Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    // The activity may already be detached when the request fails, so the toast is
                    // shown only if it is still present.
                    final android.app.Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();

    }

    public void onRequestLoader(int LoadingPosition) {
        // LoaderManager reuses an existing loader with the same id instead of starting a new load.
        getLoaderManager().initLoader(LoadingPosition, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The id argument is ignored; the CommonLoader is always created for 1302.
        return new CommonLoader(getActivity(), 1302);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        try {
            // Destroying the loader once it delivers keeps it from delivering again and lets a
            // later initLoader start a fresh load; any error here is swallowed.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        if (loader.getId() == 1302) {
            Packet.BACK_ITEM back_item = ((Packet.BACK_ITEM) data);
            // The grid shows one cell per entry in back_url.
            mAdapter = new ColorAdapter(getActivity(), back_item.back_url);
            mColorListView.setAdapter(mAdapter);
        }

    }

    public class ColorAdapter extends BaseAdapter {

        private final int itemResource = R.layout.adapter_profile_color_layout;
        private Context mContext;
        private LayoutInflater mInflater;
        private String[] mColors;
        private View itemView;
        private int[] mBackgrounds;
        private DisplayMetrics mDisplayMetrics;

        private float mWidth, mHeight;
        private LinearLayout.LayoutParams params;

        public ColorAdapter(Context c, String[] colors) {
            mContext = c;
            // Cover image URLs shown in the grid
            mColors = colors;
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            // widthPixels / 3 is integer division before it is widened, e.g. 1080 or 1081 pixels
            // both give 360.
            mWidth = mDisplayMetrics.widthPixels / 3;
            // Dividing by 3 and multiplying by 3 in float returns the width, so cells are square,
            // e.g. 360 / 3 * 3 = 360.
            mHeight = mWidth / 3 * 3;
            params = new LinearLayout.LayoutParams((int) mWidth, (int) mHeight);
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Return the array length
            return mColors.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Return the array item from array
            return mColors[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If it's not recycled, inflate a new item view
            ViewHolder holder;
            // A recycled convertView already carries its ViewHolder in its tag, so only new views
            // are inflated and looked up.
            if (convertView == null) {
                itemView = mInflater.inflate(itemResource, null);
                holder = new ViewHolder();
                holder.thumbColor = (ImageView) itemView.findViewById(R.id.color_thumb);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }
            // Every thumbnail gets the same square size computed in the constructor.
            holder.thumbColor.setLayoutParams(params);
            final String mBack = mColors[position];
            // Load the cover image for the current grid item

            ImageManager3.getInstance(getActivity()).displayImage(mBack, holder.thumbColor);
            // The listener is set again on each bind so a recycled cell sends its current URL, not
            // the one it showed before.
            holder.thumbColor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("tag", "back url " + mBack);
                    changeCover(mBack, null);
                }
            });

            return itemView;
        }

        public class ViewHolder {
            private ImageView thumbColor;
        }
    }
}
