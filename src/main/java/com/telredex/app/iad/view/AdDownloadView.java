/*
 * Lists the apps a download ad requires. Each row has a button that opens the app's URL, and a
 * next button is enabled only when every package named in the ad is installed. The url, title and
 * pkgName fields are split on ';' and paired by position. Install state is checked again on resume
 * and on each package-added broadcast; the receiver for that broadcast is registered by a row
 * click and removed in destroy. The OnAdCompletedListener is notified through the next button, or
 * by the receiver once all packages are present, in both cases only while the already-installed
 * flag is false.
 */
package com.telredex.app.iad.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.packet.iad.Packet;

import java.util.ArrayList;

public class AdDownloadView extends AdBaseView {

    private ListView mList;
    private Button mBtnNext;

    /**
     * Supplied by the caller. While true, completion is never reported, and pressing next shows a
     * toast.
     */
    private boolean mHasAlreadInstallAllApp = false;
    /**
     * Remains null if the ad has no url; resume guards against that before refreshing rows.
     */
    private DownloadListAdapter mAdapter;

    public AdDownloadView(Context context, Packet.Ad adDownload, boolean hasInstallAllApp) {
        super(context, adDownload);
        mHasAlreadInstallAllApp = hasInstallAllApp;

        LayoutInflater.from(context).inflate(R.layout.ad_download, this);

        mBtnNext = (Button)findViewById(R.id.move_to_next);
        // Disabled until makeAppInfoList or a later check finds every package installed.
        mBtnNext.setEnabled(false);
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHasAlreadInstallAllApp) {
                    //광고 참여시 앱을 모두 설치해야하는데 새로운 앱을 설치하지 않은 유저는 앱을 지우고 새로 설치해도 적립이 되지 않는다.
                    Toast.makeText(getContext(), R.string.already_installed_app_cannot_take_point, Toast.LENGTH_LONG).show();
                } else {
                    // Nothing happens on click when no listener is set.
                    OnAdCompletedListener listener = getOnAdCompletedListener();
                    if (listener != null) {
                        listener.onAdCompleted(AdDownloadView.this);
                    }
                }
            }
        });

        mList = (ListView)findViewById(R.id.list);

        // A null url means no rows and no adapter. resume may still enable next, because it checks
        // pkgName directly.
        if (adDownload.url != null) {
            ArrayList<AppInfo> appInfoList = makeAppInfoList();
            mAdapter = new DownloadListAdapter(context, appInfoList);
            mList.setAdapter(mAdapter);
        }
    }

    /**
     * Builds one flag per entry, where the entries are package names. A flag is set only if
     * getPackageInfo succeeds and returns a matching package name. NameNotFoundException for an
     * absent package is caught per entry, so that entry stays false and the loop goes on.
     */
    private boolean[] checkAppInstalled(String[] urlList) {
        int size = urlList.length;
        boolean[] checkList = new boolean[size];
        for (int i = 0; i < size; i++) {
            checkList[i] = false;
        }

        PackageManager packageManager = getContext().getPackageManager();
        for(int i = 0; i < size; i++){
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(urlList[i], PackageManager.GET_META_DATA);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if(appInfo.packageName.equals(urlList[i])){
                    checkList[i] = true;
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        return checkList;
    }

    private ArrayList<AppInfo> makeAppInfoList() {
        Packet.Ad adDownload = getAdData();
        // The number of URLs fixes the row count, and titles and flags are read at the same index,
        // so each needs at least that many entries. Example: pkgName 'p1;p2;p3' with p1 and p3
        // installed gives flags true, false, true, so the next button stays off.
        String[] urlList = adDownload.url.split(";");
        String[] titleList = adDownload.title.split(";");
        String[] pkgNameList = adDownload.pkgName.split(";");

        ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
        int size = urlList.length;

        boolean[] checkedInstalled = checkAppInstalled(pkgNameList);

        for (int i = 0; i < size; i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.url = urlList[i];
            appInfo.title = titleList[i];
            appInfo.found = checkedInstalled[i];
            appInfoList.add(appInfo);
        }

        // Syncs the button with the initial check, so an ad whose apps are already installed can
        // move on immediately.
        enableNextBtnIfDone(checkedInstalled);

        return appInfoList;
    }

    private void enableNextBtnIfDone(boolean[] appStateList) {
        // Only an all-true array enables the button; an empty one also passes.
        boolean isAppExists = true;

        for (boolean state : appStateList) {
            if (!state) {
                isAppExists = false;
                break;
            }
        }

        if (isAppExists) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    /**
     * Reports completion without the next button once every package is installed, unless the
     * already-installed flag is set. Only the
     * package-added receiver calls this.
     */
    private void doCompleteIfAllInstalled(boolean[] appInfoList) {
        // Same all-true test as enableNextBtnIfDone, but on success it notifies the listener
        // rather than enabling the button.
        boolean isAppExists = true;

        for (boolean state : appInfoList) {
            if (!state) {
                isAppExists = false;
                break;
            }
        }

        if (isAppExists && !mHasAlreadInstallAllApp) {
            OnAdCompletedListener listener = getOnAdCompletedListener();
            if (listener != null) {
                listener.onAdCompleted(AdDownloadView.this);
            }
        }
    }

    @Override
    public void resume() {
        super.resume();

        // Checked on return to the screen, since apps may have been installed or removed in the
        // meantime.
        boolean[] checkedInstalled = checkAppInstalled(this.getAdData().pkgName.split(";"));
        enableNextBtnIfDone(checkedInstalled);
        if (mAdapter != null) {
            mAdapter.refreshAppInstalledInfo(checkedInstalled);
        }
    }

    public void registAppCheckReceiver(){
        // Prevents a second registration when the user taps more than one download button.
        unregistAppCheckReceiver();
        IntentFilter appCheckFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appCheckFilter.addDataScheme("package");
        // Registration lives on the application context, so destroy has to undo it.
        getContext().getApplicationContext().registerReceiver(newAppReceiver, appCheckFilter);
    }

    public void unregistAppCheckReceiver() {
        try{
            // Throws IllegalArgumentException if not registered; it is ignored so callers need not
            // track registration.
            getContext().getApplicationContext().unregisterReceiver(newAppReceiver);
        }catch(Exception e) { }
    }

    public BroadcastReceiver newAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any added package triggers this, so the whole list is checked again instead of
            // reading the package from the intent.
            boolean[] checkedInstalled = checkAppInstalled(AdDownloadView.this.getAdData().pkgName.split(";"));

            enableNextBtnIfDone(checkedInstalled);
            mAdapter.refreshAppInstalledInfo(checkedInstalled);

            // Called last, so the button and rows already show the new state when the listener
            // runs.
            doCompleteIfAllInstalled(checkedInstalled);
        }
    };

    @Override
    public void destroy() {
        // Removes the receiver before the base class tears down the view.
        this.unregistAppCheckReceiver();
        super.destroy();
    }

    /**
     * Serves the rows and acts as the shared click handler for each download button, with the
     * button's tag carrying the URL.
     */
    public class DownloadListAdapter extends BaseAdapter implements OnClickListener {

        private Context mContext;
        private ArrayList<AppInfo> mAppInfoList;

        public DownloadListAdapter(Context context, ArrayList<AppInfo> appInfoList) {
            mContext = context;
            mAppInfoList = appInfoList;
        }

        /**
         * Flag i updates row i, so the array has to follow the pkgName order used to build the
         * rows and hold at least as many entries.
         */
        public void refreshAppInstalledInfo(boolean[] appInstalledInfoList) {
            int listSize = mAppInfoList.size();
            for (int i = 0; i < listSize; i++) {
                AppInfo appInfo = mAppInfoList.get(i);
                appInfo.found = appInstalledInfoList[i];
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAppInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // Inflates a row only when no recycled view is given.
            if (itemView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.ad_download_list_item, null);
            }

            AppInfo appInfo = mAppInfoList.get(position);
            Button btnDownload = (Button)itemView.findViewById(R.id.download);
            TextView tvTitle = (TextView)itemView.findViewById(com.fennera.sdk.R.id.title);

            // The tag is set on each bind, since a recycled button may still carry an earlier
            // row's URL.
            btnDownload.setTag(appInfo.url);
            btnDownload.setOnClickListener(this);

            // An installed app gets a disabled complete button; otherwise the download button is
            // active.
            if (appInfo.found) {
                btnDownload.setText(R.string.complete);
                btnDownload.setEnabled(false);
            } else {
                btnDownload.setText(R.string.download);
                btnDownload.setEnabled(true);
            }

            tvTitle.setText(appInfo.title);

            return itemView;
        }

        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();

            final Uri markerUrl = Uri.parse(url);
            Intent markerIntent = new Intent(Intent.ACTION_VIEW, markerUrl);

            // NEW_TASK allows the launch even from a non-Activity context.
            markerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            markerIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Passes this app's package as the browser application id, so a browser can reuse one
            // window for this app's links.
            markerIntent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());

            try {
                // Registering before startActivity ensures that an install started from the opened
                // page is detected.
                registAppCheckReceiver();
                mContext.startActivity(markerIntent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Data for one row: its title, the URL its button opens, and whether its package is installed.
     */
    public static class AppInfo {
        public String title;
        public String url;
        public boolean found;
    }
}
