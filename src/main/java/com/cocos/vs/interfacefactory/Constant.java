/*
 * Groups one nested enum per kind of service, each listing the modes that service can run in; as
 * enums, they can be compared with == and switched on.
 */
package com.cocos.vs.interfacefactory;

/**
 * The modes FactoryManage chooses its implementations by.
 */
public class Constant {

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

    /**
     * This enum has a single constant, so a switch over it has one case.
     */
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
