package com.cocos.vs.interfacecore.im.bean;

import android.os.Parcelable;

/**
 * Content of an instant message: parcelable, and encoded to bytes for sending.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
