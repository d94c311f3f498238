package com.cocos.vs.interfacecore.voice;

/**
 * What a voice chat engine reports back; nothing is reported yet.
 */
public interface IVoiceResult {
}
