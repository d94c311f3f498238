/*
 * Plays the PTS Friend flow through the real screens, then draws one frame of the character
 * wallpaper. setUp installs FakeNet and resets FriendLiveBgHandler. phoneHasAWallpaper replaces
 * WallpaperManager's static service with a proxy, and tearDown puts the saved service back so
 * later tests get it again. The test checks the handler's jelly, box and name records after the
 * buy, open and name steps, then the files the apply step wrote. Last, it hands the engine a
 * surface whose canvas is a screen-sized bitmap and compares the centre pixel with the friend's
 * first frame.
 */
package com.telredex.app.pts.main.flb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import fakenet.FakeNet;
import fakenet.handler.FriendLiveBgHandler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PtsFriendTest {
    private Application app;
    /**
     * WallpaperManager's service as it was before phoneHasAWallpaper replaced it. It stays null if
     * that method never ran, and then tearDown leaves the field alone.
     */
    private Object hostWallpaperService;

    @Before
    public void setUp() {
        FakeNet.install();
        // Reset here so users and boxes recorded by an earlier test don't carry over into this
        // one.
        FakeNet.handler(FriendLiveBgHandler.class).reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Play zone → PTS Friend: buy a box, open it, name the friend, apply it; the wallpaper engine draws it. */
    @Test
    public void friendIsMadeNamedAppliedAndDrawn() throws Exception {
        // Runs before the launch, so the app starts against a service that reports wallpaper
        // support.
        phoneHasAWallpaper();
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_play");
        d.tap(app.getString(R.string.game_jone));
        d.tap("pts_friend");
        d.tap("step1_btn"); // the first run's intro
        d.tap("step2_btn");
        FriendLiveBgHandler server = FakeNet.handler(FriendLiveBgHandler.class);
        // The handler's first user, who must start with 300 jelly.
        FriendLiveBgHandler.User user = server.users.values().iterator().next();
        assertEquals(300, user.jelly);

        d.tap("footer_text"); // the friend box
        d.tap("buy_box_btn");
        // The box costs 200 jelly: 300 before the buy, 100 after.
        assertEquals(100, user.jelly);
        d.tap("프렌즈 상자"); // open it: a friend comes with a name dialog
        ((EditText) d.find("edit_name")).setText("보리");
        d.tap("save");
        // Opening the box uses it up, and the name typed in the dialog is saved as the first
        // background's livebg_nm.
        assertEquals(0, user.boxes);
        assertEquals("보리", user.backgrounds.get(0).get("livebg_nm").getAsString());

        d.tap("보리"); // apply: the friend's files are fetched and the live wallpaper picker opens
        // The first move frame of step1, written under the default theme path by the apply step;
        // its colour is the reference for the drawing check.
        File frame = new File(FlbManager.DEFAULT_THEME_PATH + "flb/step1/move/frame1.png");
        assertTrue(new File(FlbManager.DEFAULT_THEME_PATH + "flb/info.ini").isFile());
        Intent picker = d.external.get(d.external.size() - 1);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());

        // Robolectric builds the wallpaper service so the test can ask it for an engine and draw
        // without the system's picker.
        CharacterWallpaper service = Robolectric.setupService(CharacterWallpaper.class);
        CharacterWallpaper.MyWallpaperEngine engine = (CharacterWallpaper.MyWallpaperEngine) service.onCreateEngine();
        // A screen-sized bitmap, so the centre pixel sampled below is the centre of the screen the
        // engine draws.
        Bitmap screen = Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // the surface the system hands the engine
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, m, args) -> "lockCanvas".equals(m.getName()) ? canvas : m.getReturnType() == boolean.class ? false : null);
        set(engine, "myThreadSurfaceHolder", surface);
        set(engine, "Runable", true);
        // The surface holder and the Runable flag are set through reflection just above, so this
        // single draw call paints onto the bitmap's canvas.
        engine.draw();
        int friend;
        try (java.io.InputStream in = new java.io.FileInputStream(frame)) {
            friend = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        // Passes only if the engine put the friend's frame colour at the screen centre; a bitmap
        // nothing was drawn on stays transparent there.
        assertEquals(friend, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    /** The phone's wallpaper service, which runs on every phone (the host runs none): it shows the default wallpaper. */
    private void phoneHasAWallpaper() throws Exception {
        // getInstance runs first so WallpaperManager's static globals exist before their service
        // field is read and replaced.
        WallpaperManager.getInstance(app);
        Class<?> api = Class.forName("android.app.IWallpaperManager");
        // IWallpaperManager is loaded by name and given a dynamic proxy. isWallpaperSupported
        // answers true, other boolean methods false, int, long and float methods zero, and all
        // other methods null.
        Object service = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, m, args) -> {
            Class<?> r = m.getReturnType();
            if ("isWallpaperSupported".equals(m.getName())) return true;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            return null;
        });
        // The old service is saved before the swap so tearDown can put it back.
        hostWallpaperService = get(globals(), "mService");
        set(globals(), "mService", service);
    }

    @After
    public void tearDown() throws Exception {
        // Skipped when nothing was saved, that is when phoneHasAWallpaper did not run or the field
        // held null.
        if (hostWallpaperService != null) set(globals(), "mService", hostWallpaperService);
    }

    private static Object globals() throws Exception {
        Field globals = WallpaperManager.class.getDeclaredField("sGlobals");
        globals.setAccessible(true);
        // sGlobals is static, so it is read with a null receiver.
        return globals.get(null);
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own runtime class. A field declared in a
        // superclass is not found and NoSuchFieldException is thrown; set below works the same
        // way.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
