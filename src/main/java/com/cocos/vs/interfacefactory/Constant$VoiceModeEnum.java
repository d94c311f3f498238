package com.cocos.vs.interfacefactory;

/**
 * Chooses which voice class initVoiceFactory loads; only VOICE_AGORA has a case.
 */
public enum Constant$VoiceModeEnum {
    VOICE_AGORA,
    VOICE_HX
}
