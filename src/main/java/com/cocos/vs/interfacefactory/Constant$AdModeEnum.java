package com.cocos.vs.interfacefactory;

/**
 * Chooses which ad class initAdFactory loads by name.
 */
public enum Constant$AdModeEnum {
    AD_CHANCE,
    AD_GOOGLE
}
