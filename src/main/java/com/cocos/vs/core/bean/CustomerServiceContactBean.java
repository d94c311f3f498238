package com.cocos.vs.core.bean;

/**
 * A game's customer service contact.
 */
public class CustomerServiceContactBean extends ReturnCommonBean {

    private String serviceQQInfo;

    public String getServiceQQInfo() {
        return serviceQQInfo;
    }
}
