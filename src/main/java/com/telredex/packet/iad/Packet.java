/*
 * Wraps any message body with its fully qualified class name, so one JSON shape carries every
 * request and answer. The constructor records the runtime class of data, and toString serialises
 * the whole envelope with Gson. toPacket reverses this by loading the named class through
 * reflection and letting Gson build the body from the data field. The nested classes are plain
 * field holders whose public field names are the JSON keys.
 */
package com.telredex.packet.iad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

/**
 * The envelope of every message to and from the account and ads servers: the data (a request,
 * an answer or a plain String command/result) together with the name of its class.
 * JSON: {"type":"com.telredex.packet.iad.Packet$IosRegist","data":{...}}
 */
public class Packet<T> {
    public String type;
    public T data;

    public Packet(T data) {
        this.data = data;
        // Uses the runtime class, so a subclass instance records the subclass name; null data
        // leaves type null as well.
        this.type = data == null ? null : data.getClass().getName();
    }

    public T getData() {
        return data;
    }

    /** The class name of the data. */
    public String getType() {
        return type;
    }

    /** Parses an envelope; null for text that is no envelope or names no known class. */
    public static Packet<?> toPacket(String json) {
        try {
            // Text that is not a JSON object, a missing type field or an unknown class name throws
            // here or just below, and the catch returns null.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement data = object.get("data");
            Class<?> cls = Class.forName(object.get("type").getAsString());
            // Created with null and filled by hand, because the constructor derives type from
            // data, and the class is only known after loading it.
            Packet<Object> packet = new Packet<>(null);
            packet.type = cls.getName();
            // Gson builds the body as the named class; a missing or JSON-null data field leaves
            // data null while type still names the class.
            packet.data = data == null || data.isJsonNull() ? null : new Gson().fromJson(data, cls);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Writes both public fields, for example
        // {"type":"com.telredex.packet.iad.Packet$REQUEST_FIND_PW","data":{...}}; with a plain
        // Gson, null fields are left out.
        return new Gson().toJson(this);
    }

    /** connect: req_type "check" reads the account, "update-uuid" binds it to this device. */
    public static class IosRegist {
        public String req_type;
        public String firebaseId;
        public String uuid;
        public int blockLevel;
        public Wallet wallet;
    }

    public static class Wallet {
        /**
         * Integer rather than int, so Gson leaves a missing count null instead of 0.
         */
        public Integer jellies;
        public Membership membership;
    }

    public static class Membership {
        public String grade;
        public String role;
        public boolean experienced;
        public boolean autoRenewing;
    }

    public static class AccountInfo {
        public String result;
        public int id;
        public String email;
        public String nick;
        public String introduce;
        public String homepage;
        public String img_url;
        public String cover_url;
        public String back_url;
        public String sessionId;
        public int point;
        public long regDate;
        public int blockLevel;
        public Wallet wallet;
    }

    public static class Login {
        public String req_type;
        public String id;
        public String pw;
        public boolean isEncode;
        public String user_type;
        public String user_name;
        public String uuid;
        public String past_id;
        public String sns_id;
        public String fcmToken;
        public String language;
        /**
         * Gson writes a byte array as a JSON array of numbers, one per byte.
         */
        public byte[] imageData;
    }

    public static class Regist {
        public String id;
        public boolean isEncode;
        public String pw;
        public String nick;
        public String sex;
        public long birth;
    }

    public static class BACK_ITEM {
        public String[] back_url;
    }

    public static class REQUEST_CHANGE_USER_INFO {
        public String id;
        public String user_type;
        public String nick;
        public String introduce;
        public String homepage;
        public byte[] imageData;
        public String back_url;
        public String pw;
        public String now_pw;
    }

    public static class REQUEST_DROP_OUT {
        public String user_idx;
        public String pw;
    }

    public static class REQUEST_FIND_PW {
        public String email;
    }

    public static class REQUEST_PREMIUM_PAY {
        public String type;
    }

    public static class REQUEST_AD_LIST {
        public int adInfoId;
    }

    public static class REQUEST_AD_SHOWN {
        public int adInfoId;
        public String adtype;
    }

    public static class REQUEST_GET_POINT {
        public int adInfoId;
        public String deviceId;
    }

    public static class REQUEST_IADD_RUN {
        public String ud_id;
        /**
         * Boxed, so a null index is left out of the JSON.
         */
        public Integer ad_base_idx;
    }

    public static class REQUEST_POINT_HISTORY {
        public String yyyyMM;
    }

    public static class REQUEST_USER_STATISTICS {
        public String type;
    }

    /** One offer of the ads list; handed to AdProgressActivity as a Parcelable. */
    public static class AdInfo implements Parcelable {
        /**
         * Written with writeValue and read with readValue, so a null id survives the parcel.
         */
        public Integer _id;
        public String title;
        public String summary;
        public String point;
        public String url_img;
        public String adType;

        public AdInfo() {
        }

        /**
         * Must read the fields in the exact order writeToParcel writes them: _id, title, summary,
         * point, url_img, adType.
         */
        protected AdInfo(Parcel in) {
            _id = (Integer) in.readValue(Integer.class.getClassLoader());
            title = in.readString();
            summary = in.readString();
            point = in.readString();
            url_img = in.readString();
            adType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(_id);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(point);
            dest.writeString(url_img);
            dest.writeString(adType);
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        /**
         * The public static CREATOR field is what Android looks up to rebuild an AdInfo from a
         * Parcel.
         */
        public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
            @Override
            public AdInfo createFromParcel(Parcel in) {
                return new AdInfo(in);
            }

            @Override
            public AdInfo[] newArray(int size) {
                return new AdInfo[size];
            }
        };
    }

    /** One step (d download, a action, v video, q quiz, s survey) of an offer. */
    public static class Ad {
        public String adId;
        public String type;
        public String title;
        public String url;
        public String pkgName;
        public long contentLength;
        public boolean isShown;
        public SurveyItem[] surveyList;
    }

    public static class SurveyItem {
        public Integer num;
        public String question;
        public String[] answers;
        public String[] correctAnswer;
        /**
         * Boxed Booleans and Integers stay null when the JSON leaves them out.
         */
        public Boolean isMultiSelQuestion;
        public Integer maxSelectCount;
        public Boolean shouldHadAnswer;
    }

    public static class SurveyResult {
        public String surveyId;
        public SurveyResultItem[] items;
    }

    public static class SurveyResultItem {
        public int num;
        public String answer;
        /**
         * Boxed, so a missing flag is left out of the JSON rather than sent as false.
         */
        public Boolean isMultiSelQuestion;
    }

    public static class PointHistory {
        public String adTitle;
        public long date;
        public int point;
    }

    public static class UserStatistics {
        public String nick;
        public int totalPoint;
        public PointHistory latestHistory;
    }
}
