/*
 * Stands for a friends-relation update message that carries no payload: encode returns an empty
 * array, writeToParcel writes nothing, and the CREATOR ignores the parcel and builds an empty
 * instance. The byte-array constructor decodes the bytes as UTF-8 and parses them as JSON, logging
 * any parse failure.
 */
package com.cocos.vs.interfacecore.im.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class UpdateFriendsRelationMessage extends MessageContent {
    public static final Parcelable.Creator<UpdateFriendsRelationMessage> CREATOR = new Parcelable.Creator<UpdateFriendsRelationMessage>() {
        @Override
        public UpdateFriendsRelationMessage createFromParcel(Parcel parcel) {
            return new UpdateFriendsRelationMessage();
        }

        @Override
        public UpdateFriendsRelationMessage[] newArray(int size) {
            return new UpdateFriendsRelationMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public UpdateFriendsRelationMessage() {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static UpdateFriendsRelationMessage obtain() {
        return new UpdateFriendsRelationMessage();
    }

    /**
     * A JSONException from malformed text is logged under the tag JSONException rather than
     * thrown, so construction still succeeds.
     */
    public UpdateFriendsRelationMessage(byte[] bytes) {
        String json = null;
        try {
            json = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            Log.d("JSONException", e.getMessage());
        }
    }

    public UpdateFriendsRelationMessage(Parcel parcel) {
    }
}
