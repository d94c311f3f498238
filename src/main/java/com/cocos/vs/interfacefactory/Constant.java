package com.cocos.vs.interfacefactory;

/**
 * The modes FactoryManage chooses its implementations by. The same enums stand as the files
 * Constant$XxxEnum.java, which stay out of the build: a nested enum has the same class name.
 */
public class Constant {

    /**
     * Chooses which ad class initAdFactory loads by name.
     */
    public enum AdModeEnum {
        AD_CHANCE,
        AD_GOOGLE
    }

    public enum ImModeEnum {
        IM_RONG,
        IM_VIVO
    }

    public enum LoginModeEnum {
        LOGIN_VIVO,
        LOGIN_COCOS,
        LOGIN_HOST
    }

    public enum PayModeEnum {
        PAY_COCOS
    }

    public enum StatisticsModeEnum {
        STATISTICS_COCOS
    }

    public enum ThreeStatisticsModeEnum {
        TALKING_DATA,
        UMENG_DATA,
        REYUN_DATA
    }

    public enum VoiceModeEnum {
        VOICE_AGORA,
        VOICE_HX
    }
}
