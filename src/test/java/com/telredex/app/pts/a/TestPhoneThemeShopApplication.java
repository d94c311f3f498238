package com.telredex.app.pts.a;

import com.telredex.app.pts.AppDriver;

import fakenet.FakeNet;

/**
 * Robolectric starts this in place of the manifest's Application (it looks for the name with "Test" before it): the
 * servers (the replacement server) and the phone's part are there first, then the app's own start runs.
 */
public class TestPhoneThemeShopApplication extends PhoneThemeShopApplication {
    @Override
    public void onCreate() {
        FakeNet.install();
        AppDriver.phone(this);
        super.onCreate();
    }
}
