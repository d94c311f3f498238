/*
 * Parcelable holder for a single byte array, so raw socket message bytes can be passed through a
 * Parcel. writeToParcel and the Parcel constructor write and read the same one field, and CREATOR
 * hands unparcelling to SocketMessageBeanCreator.
 */
package com.cocos.vs.core;

import vs.runtime.ipc.SocketMessageBeanCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketMessageBean implements Parcelable {

    public byte[] message;

    public SocketMessageBean(byte[] message) {
        this.message = message;
    }

    public static final Creator<SocketMessageBean> CREATOR = new SocketMessageBeanCreator();

    public static Creator<SocketMessageBean> getCREATOR() {
        return CREATOR;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null array is written as a null marker and read back as null by createByteArray.
        parcel.writeByteArray(message);
    }

    public SocketMessageBean(){

    }

    public SocketMessageBean(Parcel in) {
        message = in.createByteArray();
    }
}
