/*
 * A plain mutable holder for one lock-screen theme's layout and styling values, with public fields
 * accessed directly and no methods. Point fields start as (0,0) objects, clockRate starts at 33
 * and unlockDuration at 5000. Every other primitive field starts at Java's zero or false default.
 */
package com.telredex.app.pts.main.lock.data;

import android.graphics.Point;

public class ChargeLockScreenItem {
    public String themeTitle;

    public Point clockSizePoint = new Point();
    public int clockRate = 33;
    public int clockLeftMargin;
    public int clockRightMargin;

    public Point clockPositionPoint = new Point();

    public boolean use24hour;
    public boolean use31date;
    public boolean useClockBG;
    public boolean useClockOverLay;
    public boolean useTwoDigitHour;
    public boolean useTwoDigitDay;

    public boolean showWeatherInfo;

    public boolean showChargeStatusMsg;

    public boolean showCircleCharacter;

    public boolean showBubbleEffect;
    public boolean useBubbleFromImage;

    /**
     * A non-static inner class, so each instance must be created through an existing item, as in
     * item.new LockScreenClockInfo(), and keeps a reference to that item.
     */
    public class LockScreenClockInfo {
        public boolean showItem;
        public Point point = new Point();
    }

    /**
     * These nine references start as null, unlike the Point fields, so each must be assigned
     * before its showItem or point is read.
     */
    public LockScreenClockInfo ampmItemInfo;
    public LockScreenClockInfo hourItemInfo;
    public LockScreenClockInfo minuteItemInfo;
    public LockScreenClockInfo weekItemInfo;
    public LockScreenClockInfo colonItemInfo;
    public LockScreenClockInfo monthItemInfo;
    public LockScreenClockInfo dateEndItemInfo;
    public LockScreenClockInfo dayItemInfo;
    public LockScreenClockInfo commaItemInfo;

    public Point hourNextPoint = new Point();
    public Point minuteNextPoint = new Point();
    public Point dayNextPoint = new Point();

    public boolean showWeatherLocation;
    public boolean showWeatherTemp;
    public int weatherTempFontColor;
    public int weatherTempFontSize;
    public int weatherLocationFontColor;
    public int weatherLocationFontSize;

    public int chargeStatusFontColor;
    public int chargeStatusFontSize;

    public int unlockTextColor;
    public int unlockReflectionColor;

    /**
     * Stays 5000 until assigned; no unit is fixed in this class.
     */
    public int unlockDuration = 5000;

    public int adBGColor;
    public int adTitleFontColor;


    public int circleChargeFontColor;
    public int circleChargeFontSize;
    public int circleChargeFontPosition;

    public int dustFontSize;
    public int dustFontColor;


    public boolean useCircleLineImage;
    public boolean useCircleLineImageRotate;
    public int circleRimWidth;
    public int circleCenterFillLineColor;
    public int circleCenterBGLineColor;
    public int circleCenterLineWidth;
    public int circleCenterLineGab;
    public int circleInLineColor;
    public int circleOutLineColor;
    public int circleInLineWidth;
    public int circleOutLineWidth;

    public int bubbleColor;


    public Point weatherPosition = new Point();
    public int weatherInfoLeftMargin;
    public int weatherInfoRightMargin;
}
