/*
 * Fulfils the ad contract for a build that shows no ads: every method body is empty, so init,
 * show, hide, resize, destroy and the three create calls return at once and report nothing.
 */
package app.factory.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.cocos.vs.interfacecore.ad.IAdInterface;
import com.cocos.vs.interfacecore.ad.IAdResult;
import com.cocos.vs.interfacefactory.FactoryManage;

public class AdImpl  implements IAdInterface {

    /**
     * Factory passed in at construction; no method here reads it.
     */
    public final FactoryManage factory;

    public AdImpl(FactoryManage factory) {
        this.factory = factory;
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void showAd(int adMode, String slotID) {

    }

    @Override
    public void hideAd(int adMode, String slotID) {

    }

    @Override
    public void resize(int adMode, String slotID, int width, int height, int left, int top) {

    }

    @Override
    public void destroy(int adMode, String slotID) {

    }

    /**
     * The given result listener is not stored, so it never receives a load callback.
     */
    @Override
    public void setLoadAdResult(IAdResult result) {

    }

    @Override
    public void createBannerAd(String slotID, String appID, String slotNumber, String appSecret, int position, ViewGroup viewgroup) {

    }

    @Override
    public void createVideoAd(String slotID, String appID, String slotNumber, String appSecret, int position) {

    }

    @Override
    public void createInterstitialAd(String slotID, String appID, String slotNumber, String appSecret, int position) {

    }
}
