/*
 * Contract for a voice chat engine: init it with an IVoiceResult, join and leave rooms by open ID
 * and uid, and mute local or remote audio.
 */
package com.cocos.vs.interfacecore.voice;

import android.content.Context;

/**
 * A voice chat engine.
 */
public interface IVoiceInterface {
    void initVoiceEngine(Context context, IVoiceResult result);

    void destroyVoiceEngine();

    void joinRoom(String openID, String roomID, int uid);

    void muteLocalAudioStream(boolean isMute);

    void muteRemoteAudioStream(int uid, boolean isMute);

    void leaveRoom(String openID, int uid);
}
