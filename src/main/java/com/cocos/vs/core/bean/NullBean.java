package com.cocos.vs.core.bean;

/**
 * The content of a request that carries no fields.
 */
public class NullBean {
}
