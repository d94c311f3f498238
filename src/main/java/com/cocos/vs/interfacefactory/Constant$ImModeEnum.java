package com.cocos.vs.interfacefactory;

/**
 * Chooses which IM class initImFactory loads; only IM_RONG has a case.
 */
public enum Constant$ImModeEnum {
    IM_RONG,
    IM_VIVO
}
