/*
 * Update-check response that extends ReturnCommonBean with an update type, a download URL and
 * description, a version string and an upgrade level. type and upgradeLevel are bare ints and
 * version is a String, so the meaning of the numbers and any version comparison are left to the
 * code that reads this bean.
 */
package com.cocos.vs.core.bean;

public class UpdateAppBean extends ReturnCommonBean {

    public int type;
    public String downLoadUrl;
    public String version;
    public int upgradeLevel;
    public String downLoadDesc;

    public String getDownLoadDesc() {
        return downLoadDesc;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public int getType() {
        return type;
    }

    public int getUpgradeLevel() {
        return upgradeLevel;
    }

    public String getVersion() {
        return version;
    }

    public void setDownLoadDesc(String downLoadDesc) {
        this.downLoadDesc = downLoadDesc;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpgradeLevel(int upgradeLevel) {
        this.upgradeLevel = upgradeLevel;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
