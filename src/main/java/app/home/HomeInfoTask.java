/*
 * Reads the cached home info off the main thread and hands it to a listener on the main thread.
 */
package app.home;

import android.os.AsyncTask;

import com.cocos.vs.game.bean.HomeInfoBean;

public class HomeInfoTask extends AsyncTask<Void, Void, HomeInfoBean> {

    public OnHomeInfoListener listener;

    public HomeInfoTask(OnHomeInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public HomeInfoBean doInBackground(Void... params) {
        return HomeInfoCache.load();
    }

    @Override
    public void onPostExecute(HomeInfoBean homeInfoBean) {
        // The listener may be null; in that case the result, which is null when nothing is cached,
        // is discarded.
        if(listener != null){
            listener.onLoaded(homeInfoBean);
        }
    }

    public interface OnHomeInfoListener {
        void onLoaded(HomeInfoBean homeInfoBean);
    }
}
