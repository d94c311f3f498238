/*
 * Fulfils the voice chat contract with empty bodies: no engine is created, and joining or leaving
 * a room and muting streams change nothing.
 */
package app.factory.impl;

import android.content.Context;

import com.cocos.vs.interfacecore.voice.IVoiceInterface;
import com.cocos.vs.interfacecore.voice.IVoiceResult;
import com.cocos.vs.interfacefactory.FactoryManage;

public class VoiceImpl  implements IVoiceInterface {

    public final FactoryManage factory;

    public VoiceImpl(FactoryManage factory) {
        this.factory = factory;
    }


    /**
     * The given IVoiceResult is neither stored nor called, so no engine-ready or failure callback
     * ever arrives.
     */
    @Override
    public void initVoiceEngine(Context context, IVoiceResult result) {

    }

    @Override
    public void destroyVoiceEngine() {

    }

    @Override
    public void joinRoom(String openID, String roomID, int uid) {

    }

    @Override
    public void muteLocalAudioStream(boolean isMute) {

    }

    @Override
    public void muteRemoteAudioStream(int uid, boolean isMute) {

    }


    @Override
    public void leaveRoom(String openID, int uid) {

    }
}
