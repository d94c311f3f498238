package com.cocos.vs.interfacecore.statistics;

/**
 * The steps of a payment that statistics record.
 */
public enum PayState {
    PAY_START,
    PAY_SUCCESS,
    PAY_FAIL,
    PAY_CANCEL
}
