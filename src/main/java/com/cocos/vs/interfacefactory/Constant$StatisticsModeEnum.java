package com.cocos.vs.interfacefactory;

/**
 * Chooses which statistics class initStatisticsFactory loads by name.
 */
public enum Constant$StatisticsModeEnum {
    STATISTICS_COCOS
}
