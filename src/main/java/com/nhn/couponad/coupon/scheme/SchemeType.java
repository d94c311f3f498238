/*
 * Pairs each URL prefix with the handler class SchemeHandler instantiates for it, and declaration
 * order is the matching order. Each class must implement SchemeHandlerStrategy and have a
 * no-argument constructor, or the reflection or the cast fails.
 */
package com.nhn.couponad.coupon.scheme;

public enum SchemeType {

    SCHEME_INTENT("intent:", SchemeHandlerForIntent.class),
    SCHEME_MARKET("market:", SchemeHandlerForMarket.class),
    SCHEME_TEL("tel:", SchemeHandlerForTelephone.class),
    SCHEME_MAILTO("mailto:", SchemeHandlerForMail.class),
    SCHEME_GEO("geo:", SchemeHandlerForGeoLocation.class),
    SCHEME_SMS("sms:", SchemeHandlerForSms.class);

    String scheme;
    Class schemeHandlerClass;

    SchemeType(String scheme, Class schemeHandlerClass) {
        this.scheme = scheme;
        this.schemeHandlerClass = schemeHandlerClass;
    }
}
