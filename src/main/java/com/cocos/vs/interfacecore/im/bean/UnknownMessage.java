/*
 * Stands for a message whose content carries no data: encode yields an empty byte array, and
 * parceling writes and reads back a single zero integer, with CREATOR rebuilding instances from a
 * Parcel.
 */
package com.cocos.vs.interfacecore.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cocos.vs.interfacecore.im.utils.ParcelUtils;

public class UnknownMessage extends MessageContent {
    public static final Parcelable.Creator<UnknownMessage> CREATOR = new Parcelable.Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel parcel) {
            return new UnknownMessage(parcel);
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };

    public UnknownMessage(byte[] bytes) {
    }

    public UnknownMessage() {
    }

    /**
     * Consumes and discards the one int that writeToParcel puts in through the same helper, so the
     * parcel's read position stays in step with what was written.
     */
    public UnknownMessage(Parcel parcel) {
        ParcelUtils.readIntFromParcel(parcel);
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtils.writeToParcel(parcel, Integer.valueOf(0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
