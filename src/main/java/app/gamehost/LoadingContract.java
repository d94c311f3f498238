/*
 * Groups the two callback interfaces used while a game starts up. LoadingCallback is the progress
 * screen that receives download progress and tip text. InstallStepListener lists the install
 * steps, from checking the core version through running the game. An instance holds the activity
 * used to build the loading view.
 */
package app.gamehost;

import android.app.Activity;
import android.view.View;

import com.cocos.vs.runtime.LoadingView;

/**
 * @note core 下载安装UI 接口；game host 下载安装接口
 */
public class LoadingContract {

    /**
     * 游戏初始化界面的UI View 回调
     */
    public interface LoadingCallback{
        //更新下载进度
        public void updateProgress(long current, long total);
        //设置提示文案
        public void setTipText(String text);
        //设置是否动态
        public void setCoreDynamic(boolean flag);
        //获取自定义View
        public View getView();
    }

    /**
     * 游戏安装步骤回调
     */
    public interface InstallStepListener{
        /**
         * 检测核心版本
         */
        public void handleCheckCoreVersion();

        /**
         * 核心下载
         */
        public void handleCoreDownLoad();

        /**
         * 安装核心
         */
        public void handleInstallCore();

        /**
         * 检测游戏版本
         */
        public void handleCheckGameVersion();

        /**
         * 下载游戏
         */
        public void handleGameDownLoad();

        /**
         * 安装游戏
         */
        public void handleInstallGame();

        /**
         * 安装子包
         */
        public void handleInstallSubpackage(String url);

        /**
         * 启动游戏
         */
        public void handleRunGame();
    };

    /**
     * Used by createLoadingView as the LoadingView's context, so it must be set before that call.
     */
    public Activity activity;
    public LoadingContract(Activity activity){

        this.activity = activity;
    }

    /**
     * Both branches build the same LoadingView from url and version, so isDynamic does not change
     * what is returned.
     */
    public LoadingCallback createLoadingView(boolean isDynamic,String url, String version){
        if(!isDynamic) {
            return new LoadingView(activity, url, version);
        }else {
            return new LoadingView(activity, url, version);
        }
    }

}
