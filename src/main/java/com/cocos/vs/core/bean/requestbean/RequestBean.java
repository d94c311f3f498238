package com.cocos.vs.core.bean.requestbean;

/**
 * The envelope of every request to the platform server: the service name and the request itself.
 */
public class RequestBean<T> {

    private String service;
    private T dataContent;

    public void setService(String service) {
        this.service = service;
    }

    public void setDataContent(T dataContent) {
        this.dataContent = dataContent;
    }
}
