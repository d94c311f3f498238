package com.cocos.vs.core.bean;

/**
 * The redeem code of a gift, how to use it and how many codes are left.
 */
public class GiftRedeemCodeBean extends ReturnCommonBean {

    private String redeemCode;
    private int remainAmount;
    private String way;

    public String getRedeemCode() {
        return redeemCode;
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public String getWay() {
        return way;
    }
}
