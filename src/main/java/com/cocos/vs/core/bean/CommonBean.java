package com.cocos.vs.core.bean;

import com.google.gson.JsonElement;

/**
 * The envelope of every reply of the platform server: result and desc, and the reply itself as
 * dataContent.
 */
public class CommonBean extends ReturnCommonBean {

    private JsonElement dataContent;

    public JsonElement getDataContent() {
        return dataContent;
    }
}
