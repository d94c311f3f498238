/*
 * Mutes and restores the music stream around the app's own voice setting, using
 * AppSettings.isVoiceOn and the levels held in RingerState. saveVolume records the current level,
 * so mute and unmute rely on it having run first. unmute picks the level to restore from the voice
 * setting and from whether the main saved level is zero.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;

import app.log.Logger2;

/**
 * ============================================================
 *
 * 功能描述:控制音量
 *
 * ==============================================================
 */

public class VolumeController {

    /**
     * 静音处理  用于关闭声音
     */
    public static void mute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // With voice on, the stream is only logged and left unchanged; it is set to 0 only
            // when the app's voice setting is off.
            if (AppSettings.isVoiceOn()) {
                Logger2.setTag("VOLUME_SIZE");
                Logger2.log("MUTE  VOLUME_SIZE  " + RingerState.ringerVolume);
            } else {
                Logger2.setTag("VOLUME_SIZE");
                Logger2.log("MUTE  VOLUME_SIZE  " + RingerState.ringerVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    }

    /**
     * 取消音量处理 为了恢复之前保存的音量
     */
    public static void unmute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (AppSettings.isVoiceOn()) {
                Logger2.setTag("VOLUME_SIZE");
                Logger2.log("UNMUTE  RINGER_SIZE  " + RingerState.ringerVolume);
                // A flags value of 0 changes the volume without showing the volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RingerState.ringerVolume, 0);
            } else {
                // When the saved level is 0, the temporary level is restored instead; e.g.
                // ringerVolume 0 and tempRingerVolume 7 set the stream to 7.
                if (RingerState.ringerVolume == 0) {
                    Logger2.setTag("VOLUME_SIZE");
                    Logger2.log("UNMUTE  TEMP_RINGER_SIZE  " + RingerState.tempRingerVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RingerState.tempRingerVolume, 0);
                } else {
                    Logger2.setTag("VOLUME_SIZE");
                    Logger2.log("UNMUTE  TEMP_RINGER_SIZE  " + RingerState.ringerVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RingerState.ringerVolume, 0);
                }
            }
        }
    }

    /**
     * 保存当前系统音量
     */
    public static void saveVolume(Context context, boolean flag) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //保存当前音量
        RingerState.ringerVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger2.setTag("VOLUME_SIZE");
        Logger2.log("getSystemVolumeSize  RINGER_SIZE  " + RingerState.ringerVolume);
        if (!AppSettings.isVoiceOn()) {
            if (flag) {
                RingerState.tempRingerVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Logger2.setTag("VOLUME_SIZE");
                Logger2.log("getSystemVolumeSize  TEMP_RINGER_SIZE  " + RingerState.ringerVolume + "  RINGER_SIZE " + RingerState.ringerVolume);
            }
        }
    }

}
