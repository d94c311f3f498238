package com.cocos.vs.interfacefactory;

/**
 * Chooses which login class initLoginFactory loads by name.
 */
public enum Constant$LoginModeEnum {
    LOGIN_VIVO,
    LOGIN_COCOS,
    LOGIN_HOST
}
