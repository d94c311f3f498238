/*
 * Keeps one shared instance that resolves each service area (login, statistics, third-party
 * statistics, pay, voice, IM and ads) to an implementation object. Each init method maps an enum
 * value to a fully qualified class name and, only while the matching field is null, loads that
 * class by reflection and stores the instance it creates. Each get method returns the stored
 * field, and for every area except IM it falls back to a built-in default when that field is null.
 * Neither kind of method replaces a non-null field, so the order of init and get calls decides
 * which implementation is used.
 */
package com.cocos.vs.interfacefactory;

import app.factory.impl.AdImpl;
import app.factory.impl.LoginImpl;
import app.factory.impl.PayImpl;
import app.factory.impl.StatisticsImpl;
import app.factory.impl.TripartiteStatisticsImpl;
import app.factory.impl.VoiceImpl;

import android.util.Log;

import com.cocos.vs.interfacecore.ad.IAdInterface;
import com.cocos.vs.interfacecore.im.IImInterface;
import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.pay.IPayInterface;
import com.cocos.vs.interfacecore.statistics.IStatisticsInterface;
import com.cocos.vs.interfacecore.threestatistics.ITripartiteStatisticsInterface;
import com.cocos.vs.interfacecore.voice.IVoiceInterface;

import java.util.Map;

public class FactoryManage {
    /**
     * Set by the first getInstance call and reused afterwards; getInstance checks for null without
     * any locking.
     */
    public static FactoryManage factoryManage = null;

    /**
     * Each service field starts null and is filled either by reflection in the matching init
     * method or, for login and ads only, by the default that the get method caches.
     */
    public IAdInterface iAdInterface;

    public IImInterface iImInterface;

    public ILoginInterface iLoginInterface;

    public IPayInterface iPayInterface;

    public IStatisticsInterface iStatisticsInterface;

    public ITripartiteStatisticsInterface iTripartiteStatisticsInterface;

    public IVoiceInterface iVoiceInterface;

    public final String vivoLoginUrl = "com.cocos.vs.loginvivo.VivoLogin";
    public final String cocosLoginUrl = "com.cocos.vs.logincocos.CocosLogin";
    public final String hostLoginUrl = "com.cocos.vs.login.host.HostLogin";
    public final String cocosStatisticsUrl = "com.cocos.vs.statistics.cocos.CocosStatistics";
    public final String talkingStatisticsUrl = "com.cocos.vs.statistics.talking.TalkingStatistics";
    public final String umengStatisticsUrl = "com.cocos.vs.statistics.umeng.UmengStatistics";
    public final String reyunStatisticsUrl = "com.cocos.vs.statistics.reyun.ReyunStatistics";
    public final String cocosPayUrl = "com.cocos.vs.pay.cocos.CocosPay";
    public final String cocosVoiceUrl = "com.cocos.vs.agora.CocosVoice";
    public final String rongImUrl = "com.cocos.vs.rong.RongIm";
    public final String ChanceAdUrl = "com.cocos.vs.ad.chance.ChanceAd";
    public final String GoogleAdUrl = "com.cocos.vs.ad.google.GoogleAd";

    public static FactoryManage getInstance() {
        if (factoryManage == null) {
            factoryManage = new FactoryManage();
        }
        return factoryManage;
    }

    /**
     * Returns null when the class cannot be loaded or the enum value has no case, and a null enum
     * throws NullPointerException at the switch while the field is null. If getLoginFactory ran
     * first, its cached LoginImpl is returned and no class is loaded, so this must be called
     * before getLoginFactory to get the reflected implementation.
     */
    public ILoginInterface initLoginFactory(Constant.LoginModeEnum loginModeEnum, Map<String, Object> map) {
        if (this.iLoginInterface == null) {
            switch (loginModeEnum) {
                case LOGIN_VIVO:
                    setLoginInterface("com.cocos.vs.loginvivo.VivoLogin");
                    break;
                case LOGIN_COCOS:
                    setLoginInterface("com.cocos.vs.logincocos.CocosLogin");
                    break;
                case LOGIN_HOST:
                    setLoginInterface("com.cocos.vs.login.host.HostLogin");
                    break;
            }
        }
        return this.iLoginInterface;
    }

    /**
     * Stores the LoginImpl default in the field, so later calls return the same object and
     * initLoginFactory, which only acts on a null field, can no longer load a class.
     */
    public ILoginInterface getLoginFactory() {
        if (this.iLoginInterface == null) {
            this.iLoginInterface = new LoginImpl(this);
        }
        return this.iLoginInterface;
    }

    /**
     * Only one enum value has a case; any other value leaves the field null, and the method then
     * returns null rather than a default.
     */
    public IStatisticsInterface initStatisticsFactory(Constant.StatisticsModeEnum statisticsModeEnum) {
        Log.i("CocosAnalytics", "initStatisticsFactory------start");
        if (this.iStatisticsInterface == null) {
            switch (statisticsModeEnum) {
                case STATISTICS_COCOS:
                    Log.i("CocosAnalytics", "initStatisticsFactory------STATISTICS_COCOS");
                    setStatisticsInterface("com.cocos.vs.statistics.cocos.CocosStatistics");
                    break;
            }
        }
        Log.i("CocosAnalytics", "initStatisticsFactory------start");
        return this.iStatisticsInterface;
    }

    /**
     * While no implementation is stored, builds a new StatisticsImpl on every call without keeping
     * it, so separate callers get separate default objects and a later initStatisticsFactory can
     * still install a loaded class.
     */
    public IStatisticsInterface getStatisticsFactory() {
        Log.i("CocosAnalytics", "getStatisticsFactory------start");
        if (this.iStatisticsInterface == null) {
            Log.i("CocosAnalytics", "getStatisticsFactory------null");
            return new StatisticsImpl(this);
        }
        Log.i("CocosAnalytics", "getStatisticsFactory------end");
        return this.iStatisticsInterface;
    }

    /**
     * Returns through getTripartiteStatisticsFactory instead of the raw field, so if loading fails
     * or the enum value has no case the caller gets a fresh TripartiteStatisticsImpl rather than
     * null. A null argument throws NullPointerException at the name() call when the field is still
     * null.
     */
    public ITripartiteStatisticsInterface initTripartiteStatisticsFactory(Constant.ThreeStatisticsModeEnum threeStatisticsModeEnum) {
        Log.i("FactoryManage", "initTripartiteStatisticsFactory-----------------");
        if (this.iTripartiteStatisticsInterface == null) {
            Log.i("FactoryManage", "initTripartiteStatisticsFactory-----------------null:" + threeStatisticsModeEnum.name());
            switch (threeStatisticsModeEnum) {
                case TALKING_DATA:
                    Log.i("FactoryManage", "initTripartiteStatisticsFactory-----------------TALKING_DATA");
                    setTripartiteStatisticsInterface("com.cocos.vs.statistics.talking.TalkingStatistics");
                    break;
                case UMENG_DATA:
                    setTripartiteStatisticsInterface("com.cocos.vs.statistics.umeng.UmengStatistics");
                    break;
                case REYUN_DATA:
                    setTripartiteStatisticsInterface("com.cocos.vs.statistics.reyun.ReyunStatistics");
                    break;
            }
        }
        Log.i("FactoryManage", "initTripartiteStatisticsFactory-----------------end");
        return getTripartiteStatisticsFactory();
    }

    /**
     * Same uncached fallback as getStatisticsFactory: each call made while the field is null
     * returns a new TripartiteStatisticsImpl.
     */
    public ITripartiteStatisticsInterface getTripartiteStatisticsFactory() {
        if (this.iTripartiteStatisticsInterface == null) {
            return new TripartiteStatisticsImpl(this);
        }
        return this.iTripartiteStatisticsInterface;
    }

    /**
     * Returns null if loading fails or the enum value has no case; only getPayFactory supplies a
     * default.
     */
    public IPayInterface initPayFactory(Constant.PayModeEnum payModeEnum) {
        if (this.iPayInterface == null) {
            switch (payModeEnum) {
                case PAY_COCOS:
                    setPayInterface("com.cocos.vs.pay.cocos.CocosPay");
                    break;
            }
        }
        return this.iPayInterface;
    }

    /**
     * The PayImpl fallback is not stored, so initPayFactory can still load a class after this has
     * been called.
     */
    public IPayInterface getPayFactory() {
        if (this.iPayInterface == null) {
            return new PayImpl(this);
        }
        return this.iPayInterface;
    }

    /**
     * Like initPayFactory, this yields null on a load failure or an unmatched enum value, and the
     * default is left to getVoiceFactory.
     */
    public IVoiceInterface initVoiceFactory(Constant.VoiceModeEnum voiceModeEnum) {
        if (this.iVoiceInterface == null) {
            switch (voiceModeEnum) {
                case VOICE_AGORA:
                    setVoiceInterface("com.cocos.vs.agora.CocosVoice");
                    break;
            }
        }
        return this.iVoiceInterface;
    }

    /**
     * Returns a new, unstored VoiceImpl on each call while no class has been loaded.
     */
    public IVoiceInterface getVoiceFactory() {
        if (this.iVoiceInterface == null) {
            return new VoiceImpl(this);
        }
        return this.iVoiceInterface;
    }

    /**
     * Returns null on a load failure or an unmatched enum value, and unlike the other areas IM has
     * no default to fall back on.
     */
    public IImInterface initImFactory(Constant.ImModeEnum imModeEnum) {
        if (this.iImInterface == null) {
            switch (imModeEnum) {
                case IM_RONG:
                    setImInterface("com.cocos.vs.rong.RongIm");
                    break;
            }
        }
        return this.iImInterface;
    }

    /**
     * Never creates anything, so this stays null until initImFactory has loaded a class
     * successfully.
     */
    public IImInterface getImFactory() {
        return this.iImInterface;
    }

    /**
     * Two enum values select different class names, but only the first call that finds the field
     * null loads anything; later calls return that instance whatever value they pass.
     */
    public IAdInterface initAdFactory(Constant.AdModeEnum adModeEnum) {
        if (this.iAdInterface == null) {
            switch (adModeEnum) {
                case AD_CHANCE:
                    setAdInterface("com.cocos.vs.ad.chance.ChanceAd");
                    break;
                case AD_GOOGLE:
                    setAdInterface("com.cocos.vs.ad.google.GoogleAd");
                    break;
            }
        }
        return this.iAdInterface;
    }

    /**
     * Caches AdImpl in the field as getLoginFactory does, so calling this before initAdFactory
     * prevents any reflected ad class from being loaded.
     */
    public IAdInterface getAdFactory() {
        if (this.iAdInterface == null) {
            this.iAdInterface = new AdImpl(this);
        }
        return this.iAdInterface;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. A ClassNotFoundException,
     * raised when the class is not on the classpath, is swallowed without output, while the other
     * two caught exceptions print a stack trace; in every caught case the field stays null. A
     * class that does not implement ILoginInterface throws ClassCastException, which is not caught
     * and reaches the init caller.
     */
    private void setLoginInterface(String className) {
        try {
            this.iLoginInterface = (ILoginInterface) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective load as setLoginInterface, with a distinct log line for success and for each
     * caught exception type, which shows where loading stopped.
     */
    private void setStatisticsInterface(String className) {
        Log.i("CocosAnalytics", "setStatisticsInterface------start");
        try {
            this.iStatisticsInterface = (IStatisticsInterface) Class.forName(className).newInstance();
            Log.i("CocosAnalytics", "setStatisticsInterface------end");
        } catch (ClassNotFoundException e) {
            Log.i("CocosAnalytics", "setStatisticsInterface------exception-1");
        } catch (IllegalAccessException e) {
            Log.i("CocosAnalytics", "setStatisticsInterface------exception-2");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Log.i("CocosAnalytics", "setStatisticsInterface------exception-3");
            e.printStackTrace();
        }
    }

    /**
     * A caught failure leaves the field null, which is what lets initTripartiteStatisticsFactory
     * hand back the TripartiteStatisticsImpl default instead.
     */
    private void setTripartiteStatisticsInterface(String className) {
        try {
            Log.i("FactoryManage", "setTripartiteStatisticsInterface-----------------");
            this.iTripartiteStatisticsInterface = (ITripartiteStatisticsInterface) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Log.i("FactoryManage", "setTripartiteStatisticsInterface-----------------ClassNotFoundException");
        } catch (IllegalAccessException e) {
            Log.i("FactoryManage", "setTripartiteStatisticsInterface-----------------IllegalAccessException");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Log.i("FactoryManage", "setTripartiteStatisticsInterface-----------------InstantiationException");
            e.printStackTrace();
        }
    }

    /**
     * Same load and error handling as setLoginInterface; a failure here makes initPayFactory
     * return null.
     */
    private void setPayInterface(String className) {
        try {
            this.iPayInterface = (IPayInterface) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A caught failure leaves iVoiceInterface null, so getVoiceFactory keeps returning fresh
     * defaults.
     */
    private void setVoiceInterface(String className) {
        try {
            this.iVoiceInterface = (IVoiceInterface) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A caught failure leaves iImInterface null, and getImFactory then returns null too.
     */
    private void setImInterface(String className) {
        try {
            this.iImInterface = (IImInterface) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A caught failure leaves iAdInterface null, so a later getAdFactory call will cache AdImpl
     * instead.
     */
    private void setAdInterface(String className) {
        try {
            this.iAdInterface = (IAdInterface) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
