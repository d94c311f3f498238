package com.cocos.vs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.cocos.vs.core.RuntimeMessageService;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.service.ErrorUploadIntentSer;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;
import com.cocos.vs.h5.module.singlegame.SingleGameWebActivity;
import com.cocos.vs.runtime.GameActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;

import app.config.AppManager;
import app.gamehost.GameHistoryRecorder;
import app.util.DeviceUtils;
import app.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fakenet.FakeNet;
import fakenet.handler.CocosPlatformHandler;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCenterTest {

    private RuntimeMessageService messageService;

    /** Each test taps as a fresh user: the fast-click guard's clock starts over. */
    @Before
    public void freshTapClock() {
        DeviceUtils.lastClickTime = 0;
    }

    /**
     * The host app's screen, with the storage permission the user grants the platform; binding the
     * runtime message service reaches a running instance of it, as the system's binding would.
     */
    private Activity host() {
        FakeNet.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        messageService = Robolectric.setupService(RuntimeMessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RuntimeMessageService.class), messageService.onBind(null));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppDriver follow(Activity host) {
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

    /** The host opens the H5 game 646254114 by its key, for the platform device deviceId. */
    private AppDriver openGame(String deviceId) {
        Activity host = host();
        CKGameSDK.init(new CocosConfig().setChannelId("YOUR_COCOS_CHANNEL_ID").setDeviceId(deviceId).build());
        CKGameSDK.startGameActivity(host, "646254114");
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
        assertFalse(((SingleGameWebActivity) driver.top()).webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    /** A banner whose game the lobby does not know opens nothing, and the lobby stays usable under no loading cover. */
    @Test
    public void bannerOfAnUnknownGameLeavesTheLobbyUsable() {
        JsonObject banner = FakeNet.handler(CocosPlatformHandler.class).seed.getAsJsonArray("bannerList").get(0).getAsJsonObject();
        banner.addProperty("content", "999");
        try {
            AppDriver driver = openLobby();
            driver.tap("iv_banner");
            assertEquals("com.cocos.vs.main.module.main.MainActivity", driver.top().getClass().getName());
            assertNull(driver.screen(), driver.find("rl_game_loading"));
        } finally {
            banner.addProperty("content", "646254114");
        }
    }

    /** The host opens one game by its key: the platform logs in, finds the game and opens it. */
    @Test
    public void hostLaunchesOneGameByKey() {
        AppDriver driver = openGame("host-device-2");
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

    /** The H5 game's bridge: "init" hands the game the logged-in user, "pay" opens an order on the platform. */
    @Test
    public void h5GameBridgeAnswersInitAndOpensAnOrder() throws Exception {
        AppDriver driver = openGame("host-device-3");
        SingleGameWebActivity game = (SingleGameWebActivity) driver.top();
        ShadowLog.clear();

        game.interpretingData("init", "{}");
        String userId = String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId());
        assertTrue(nativeToJs().stream().anyMatch(m -> m.contains("onInit") && m.contains("\"userId\":" + userId)));

        game.interpretingData("pay", "{\"orderId\":\"cp-1\",\"goodsName\":\"Coins\",\"goodsDesc\":\"100 coins\",\"orderAmount\":6,\"sign\":\"s\"}");
        driver.settle();
        JsonObject order = FakeNet.handler(CocosPlatformHandler.class).orders.get(0);
        assertEquals("cp-1", order.get("cpOrderId").getAsString());
        assertEquals("646254114", order.get("gameId").getAsString());
    }

    /** The floating button opens the in-game panel, whose "more games" page lists the server's other games. */
    @Test
    public void inGamePanelShowsTheServersOtherGames() {
        AppDriver driver = openGame("host-device-4");
        driver.tap("fsv_back");
        assertNotNull(driver.find("Star Runner"));
        assertTrue(FakeNet.handler(CocosPlatformHandler.class).services.contains("jeekegame.api.recommendgamelist"));
    }

    /** A game the server added after the game list was loaded is left out of the panel's "more games" page, which shows the others. */
    @Test
    public void inGamePanelLeavesOutAGameTheListDoesNotKnow() {
        AppDriver driver = openGame("host-device-10");
        JsonArray games = FakeNet.handler(CocosPlatformHandler.class).seed.getAsJsonArray("gameList");
        JsonObject added = games.get(1).getAsJsonObject().deepCopy();
        added.addProperty("gameId", 700000001);
        added.addProperty("gameName", "Moon Drift");
        games.add(added);
        try {
            driver.tap("fsv_back");
            assertNotNull(driver.screen(), driver.find("Star Runner"));
            assertNull(driver.find("Moon Drift"));
        } finally {
            games.remove(added);
        }
    }

    /** A finger's tap on the floating button half hidden at its edge only brings it back; the next tap opens the panel. */
    @Test
    public void hiddenFloatButtonComesBackBeforeItOpensThePanel() {
        AppDriver driver = openGame("host-device-8");
        SingleGameWebActivity game = (SingleGameWebActivity) driver.top();
        driver.touch("fsv_back");
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(driver.screen(), driver.find("Star Runner"));
        driver.tap("wait:3500");
        driver.touch("fsv_back");
        assertNull(driver.screen(), driver.find("Star Runner"));
        driver.touch("fsv_back");
        assertNotNull(driver.screen(), driver.find("Star Runner"));
    }

    /** Opening the in-game panel again (back key closes it) reloads it in place: one "more games" page stays. */
    @Test
    public void inGamePanelReopenedKeepsOneMoreGamesPage() {
        AppDriver driver = openGame("host-device-6");
        SingleGameWebActivity game = (SingleGameWebActivity) driver.top();
        driver.tap("fsv_back");
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.settle();
        driver.tap("fsv_back");
        assertEquals(1, game.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MoreGameFragment).count());
    }

    /** The system recreates the game's screen with the panel's page: the page asks again for the same game's list. */
    @Test
    public void inGamePanelPageRecreatedKeepsItsGame() {
        AppDriver driver = openGame("host-device-7");
        driver.tap("fsv_back");
        driver.top().recreate();
        driver.settle();
        SingleGameWebActivity game = (SingleGameWebActivity) driver.top();
        MoreGameFragment page = (MoreGameFragment) game.getSupportFragmentManager().findFragmentByTag("MoreGameFragment");
        assertEquals(646254114, page.position);
    }

    /** Once the game has started, the recommendation button shows a cross-promoted game; a tap opens it. */
    @Test
    public void recommendationButtonOpensACrossPromotedGame() {
        AppDriver driver = openGame("host-device-5");
        ((SingleGameWebActivity) driver.top()).interpretingData("init", "{}");
        driver.settle();
        assertTrue(FakeNet.handler(CocosPlatformHandler.class).services.contains("jeekegame.api.crossspreadgamelist"));
        driver.tap("recommend_game");
        assertEquals("com.cocos.vs.runtime.GameActivity", driver.top().getClass().getName());
        assertEquals("631327662", driver.top().getIntent().getStringExtra("app_id"));
    }

    /** The error upload service the start screen starts sends the saved crash record, and drops it once sent. */
    @Test
    public void savedCrashRecordIsUploadedOnce() throws Exception {
        openLobby();
        ErrorUploadIntentSer service = Robolectric.setupService(ErrorUploadIntentSer.class);
        File crashLog = new File(ErrorUploadIntentSer.getCrashLogPath(service));
        crashLog.getParentFile().mkdirs();
        java.nio.file.Files.write(crashLog.toPath(), "{\"errorType\":\"crash\",\"gameId\":646254114}".getBytes());

        service.onHandleIntent(new Intent(service, ErrorUploadIntentSer.class));
        new AppDriver().settle();
        List<JsonObject> reports = FakeNet.handler(CocosPlatformHandler.class).errorReports;
        assertEquals("crash", reports.get(reports.size() - 1).get("errorType").getAsString());
        assertFalse(crashLog.exists());
    }

    /**
     * A runtime game from the game list: the runtime installs its package from the server and shows
     * the game; a battle message the host side receives then reaches the game through the one binder
     * interface.
     */
    @Test
    public void runtimeGameInstallsFromTheServerRunsAndGetsBattleMessages() throws Exception {
        AppDriver driver = openLobby();
        driver.tap("tv_more");
        driver.tap("Star Runner");
        // the runtime screen starts its work 50 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        driver.settle();
        Activity game = driver.top();
        assertEquals("com.cocos.vs.runtime.GameActivity", game.getClass().getName());
        assertNotNull(driver.screen(), driver.find("631327662"));
        assertTrue(new File(game.getFilesDir(), "app/631327662/1.0.0/game.cpk").isFile());
        assertTrue(FakeNet.handler(CocosPlatformHandler.class).plays.values().stream().anyMatch(p -> p.contains(631327662)));

        ((GameActivity) game).interpretingData("init", "{}");
        int n = messageService.mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) messageService.mCallbacks.getBroadcastItem(i).onBattleGameMessageNotice(7, "hello");
        messageService.mCallbacks.finishBroadcast();
        driver.settle();
        String screen = driver.screen();
        assertTrue(screen, screen.contains("GameSDK.nativeCallback('onMessage'") && screen.contains("hello"));
    }

    /** The local history of played runtime games records a game whose id ends an already recorded id. */
    @Test
    public void playHistoryRecordsAGameWhoseIdEndsARecordedOne() {
        openLobby();
        GameHistoryRecorder.addRecord("631327662");
        GameHistoryRecorder.addRecord("31327662");
        String recorded = PrefsUtils.getStringOrNull(AppManager.getContext(), "recGames");
        assertTrue(recorded, recorded.startsWith("31327662:") && recorded.contains(",631327662:"));
    }

    private static List<String> nativeToJs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NATIVE->JS")) out.add(item.msg);
        return out;
    }
}
