package com.cocos.vs.core.bean;

/**
 * Base of every reply of the platform server: result 0 is success, desc tells why not.
 */
public class ReturnCommonBean {

    private int result;
    private String desc;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
