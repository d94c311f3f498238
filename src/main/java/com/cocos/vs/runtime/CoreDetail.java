/*
 * Serializable record of a core entry's key, signature, description, tags and SDK bounds. mCoreKey
 * holds a name and a version joined at the first '-', and the getters split them apart.
 */
package com.cocos.vs.runtime;

import android.text.TextUtils;

import java.io.Serializable;

public class CoreDetail implements Serializable {

    public static final long serialVersionUID = 1L;
    public String mCoreKey;
    public String mSign;
    public String mDesc;
    public String[] mTags;
    public String mSdkMin;
    public String mSdkMax;
    public String mKey;
    public boolean mIsCompatible;
    public boolean isInstall;

    public CoreDetail() {
    }

    public String getCoreKey() {
        return this.mCoreKey;
    }

    public String getCoreName() {
        // A null or empty key gives null for both the name and the version.
        if(TextUtils.isEmpty(this.mCoreKey)) {
            return null;
        } else {
            // Splits at the first '-': "core-1.2" gives name "core" and version "1.2".
            int index = this.mCoreKey.indexOf('-');
            return index < 0?this.mCoreKey:this.mCoreKey.substring(0, index);
        }
    }

    public String getCoreVersion() {
        if(TextUtils.isEmpty(this.mCoreKey)) {
            return null;
        } else {
            int index = this.mCoreKey.indexOf('-');
            // Only the first '-' splits the key, so "core-1-2" gives version "1-2". A key with no
            // '-' gives a null version, while getCoreName returns the whole key.
            return index < 0?null:this.mCoreKey.substring(index + 1);
        }
    }

    public String getKey() {
        return mKey;
    }

    public String getSign() {
        return mSign;
    }
}
