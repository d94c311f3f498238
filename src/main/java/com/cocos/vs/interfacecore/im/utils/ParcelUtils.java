package com.cocos.vs.interfacecore.im.utils;

import android.os.Parcel;

/**
 * Nullable ints in a parcel: a presence flag, then the value.
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel parcel, Integer value) {
        parcel.writeInt(value == null ? 0 : 1);
        if (value != null) {
            parcel.writeInt(value);
        }
    }

    public static Integer readIntFromParcel(Parcel parcel) {
        return parcel.readInt() == 1 ? parcel.readInt() : null;
    }
}
