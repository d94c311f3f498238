package com.cocos.vs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fakenet.FakeNet;
import fakenet.handler.CocosPlatformHandler;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCenterTest {

    /** The host app's screen, with the storage permission the user grants the platform. */
    private static Activity host() {
        FakeNet.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AppDriver follow(Activity host) {
        AppDriver driver = new AppDriver();
        driver.start(shadowOf(host).getNextStartedActivity());
        driver.settle();
        return driver;
    }

    private AppDriver openLobby() {
        Activity host = host();
        CKGameSDK.init(new CocosConfig().setChannelId("YOUR_CHANNEL_ID").setDeviceId("host-device-1").build());
        CKGameSDK.startHomeActivity(host);
        return follow(host);
    }

    /** A module's "more" opens the game list; tapping an H5 game there downloads it and opens it. */
    @Test
    public void gameListOpensAnH5GameThroughItsDownload() {
        AppDriver driver = openLobby();
        driver.tap("tv_more");
        assertEquals("com.cocos.vs.game.module.gamelist.GameListActivity", driver.top().getClass().getName());
        assertNotNull(driver.find("Star Runner"));
        driver.tap("Color Stack");
        assertEquals("com.cocos.vs.h5.module.singlegame.SingleGameWebActivity", driver.top().getClass().getName());
        assertTrue(driver.top().getIntent().getStringExtra("gameUrl").endsWith("/646254114/1.0.0/index.html"));
    }

    /** The host opens one game by its key: the platform logs in, finds the game and opens it. */
    @Test
    public void hostLaunchesOneGameByKey() {
        Activity host = host();
        CKGameSDK.init(new CocosConfig().setChannelId("YOUR_COCOS_CHANNEL_ID").setDeviceId("host-device-2").build());
        CKGameSDK.startGameActivity(host, "646254114");
        AppDriver driver = follow(host);
        assertEquals("com.cocos.vs.h5.module.singlegame.SingleGameWebActivity", driver.top().getClass().getName());
        assertEquals(646254114, driver.top().getIntent().getIntExtra("gameId", 0));
    }

    /** The host opens the game center: the platform logs its device in and shows the server's lobby. */
    @Test
    public void hostOpensTheLobbyWithTheServersModules() {
        AppDriver driver = openLobby();
        assertEquals("com.cocos.vs.main.module.main.MainActivity", driver.top().getClass().getName());
        assertNotNull(driver.find("Casual"));
        assertNotNull(driver.find("Color Stack"));
        CocosPlatformHandler server = FakeNet.handler(CocosPlatformHandler.class);
        assertTrue(server.services.contains("jeekegame.api.login"));
        assertTrue(server.services.contains("jeekegame.api.homeinfo"));
    }
}
