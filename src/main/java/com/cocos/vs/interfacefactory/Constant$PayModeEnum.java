package com.cocos.vs.interfacefactory;

/**
 * Chooses which payment class initPayFactory loads by name.
 */
public enum Constant$PayModeEnum {
    PAY_COCOS
}
