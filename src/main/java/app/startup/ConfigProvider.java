package app.startup;

import com.cocos.vs.interfacefactory.Constant;

/**
 * 负责决定登录、广告、统计等底层模式配置。
 * Responsible for configuring initialization strategies.
 */
public class ConfigProvider {

    /**
     * 获取登录模式。
     * Get the login strategy.
     */
    public static Constant.LoginModeEnum getLoginMode() {
        // Every mode getter returns a fixed constant with no runtime input, so switching the
        // login, ad, statistics or third-party statistics strategy means changing the returned
        // enum value here.
        return Constant.LoginModeEnum.LOGIN_HOST;
    }

    /**
     * 获取广告模式。
     * Get the ad strategy.
     */
    public static Constant.AdModeEnum getAdMode() {
        return Constant.AdModeEnum.AD_GOOGLE;
    }

    /**
     * 获取统计模式。
     * Get the statistics strategy.
     */
    public static Constant.StatisticsModeEnum getStatisticsMode() {
        return Constant.StatisticsModeEnum.STATISTICS_COCOS;
    }

    /**
     * 获取三方统计模式。
     * Get the tripartite statistics strategy.
     */
    public static Constant.ThreeStatisticsModeEnum getThreeStatisticsMode() {
        return Constant.ThreeStatisticsModeEnum.TALKING_DATA;
    }
}
