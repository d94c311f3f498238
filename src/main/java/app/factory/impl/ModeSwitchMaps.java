/*
 * Builds lookup tables once, at class load, that turn a mode constant into a small case number, so
 * a selector can switch on an int instead of on the enum.
 */
package app.factory.impl;

import com.cocos.vs.interfacefactory.Constant;

// Maps each mode enum's ordinal to the case index used when selecting an implementation.
public class ModeSwitchMaps {

    /**
     * Sized from the enum's constant count at run time, so every ordinal is a valid index; entries
     * that are never set stay 0, which no case uses.
     */
    public static final int[] THREE_STATISTICS_MODES = new int[Constant.ThreeStatisticsModeEnum.values().length];
    public static final int[] AD_MODES;
    public static final int[] IM_MODES;
    public static final int[] VOICE_MODES;
    public static final int[] PAY_MODES;
    public static final int[] STATISTICS_MODES;
    public static final int[] LOGIN_MODES;

    static {
        // Each assignment sits in its own try so that a constant missing from the runtime enum
        // raises NoSuchFieldError for that line only; the error is dropped, that entry stays 0,
        // and the rest of the table is still filled.
        try {
            THREE_STATISTICS_MODES[Constant.ThreeStatisticsModeEnum.TALKING_DATA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            THREE_STATISTICS_MODES[Constant.ThreeStatisticsModeEnum.UMENG_DATA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            THREE_STATISTICS_MODES[Constant.ThreeStatisticsModeEnum.REYUN_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // For example, an AD_GOOGLE mode reads AD_MODES at its ordinal and gets 2, while any ad
        // mode not listed here gets 0.
        AD_MODES = new int[Constant.AdModeEnum.values().length];
        try {
            AD_MODES[Constant.AdModeEnum.AD_CHANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AD_MODES[Constant.AdModeEnum.AD_GOOGLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        IM_MODES = new int[Constant.ImModeEnum.values().length];
        try {
            IM_MODES[Constant.ImModeEnum.IM_RONG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        VOICE_MODES = new int[Constant.VoiceModeEnum.values().length];
        try {
            VOICE_MODES[Constant.VoiceModeEnum.VOICE_AGORA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        PAY_MODES = new int[Constant.PayModeEnum.values().length];
        try {
            PAY_MODES[Constant.PayModeEnum.PAY_COCOS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        STATISTICS_MODES = new int[Constant.StatisticsModeEnum.values().length];
        try {
            STATISTICS_MODES[Constant.StatisticsModeEnum.STATISTICS_COCOS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        LOGIN_MODES = new int[Constant.LoginModeEnum.values().length];
        try {
            LOGIN_MODES[Constant.LoginModeEnum.LOGIN_VIVO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_MODES[Constant.LoginModeEnum.LOGIN_COCOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_MODES[Constant.LoginModeEnum.LOGIN_HOST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
