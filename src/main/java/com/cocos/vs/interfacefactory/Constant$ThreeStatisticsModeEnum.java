package com.cocos.vs.interfacefactory;

/**
 * Chooses which third-party statistics class initTripartiteStatisticsFactory loads.
 */
public enum Constant$ThreeStatisticsModeEnum {
    TALKING_DATA,
    UMENG_DATA,
    REYUN_DATA
}
