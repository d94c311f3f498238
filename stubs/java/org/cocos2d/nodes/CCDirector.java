// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
// The director runs one scene at a time in the attached view: it ticks the scene's actions and
// scheduled selectors on the main looper every animation interval, draws it, and hands the
// view's touches to its menus (which keep a touch on one of their items) and touch-enabled layers.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.util.ArrayList;
import java.util.List;

public class CCDirector {
    private static final CCDirector INSTANCE = new CCDirector();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable mainLoop = new Runnable() {
        @Override
        public void run() {
            mainLoop();
        }
    };

    private View view;
    private Activity activity;
    private CGSize screenSize;
    private boolean landscape;
    private boolean displayFPS;
    private long intervalMillis = 16;
    private CCScene runningScene;
    private boolean looping;
    private boolean paused;
    private long lastTick;
    private CCMenu touchedMenu;

    private CCDirector() {
    }

    public static CCDirector sharedDirector() {
        return INSTANCE;
    }

    public void attachInView(View view) {
        this.view = view;
        this.activity = (Activity) view.getContext();
    }

    public Activity getActivity() {
        return activity;
    }

    /** The size of the scene space, which is stretched over the whole view. */
    public void setScreenSize(float width, float height) {
        screenSize = CGSize.make(width, height);
    }

    public CGSize winSize() {
        if (screenSize != null) {
            return CGSize.make(screenSize.width, screenSize.height);
        }
        return view == null ? CGSize.make(0, 0) : CGSize.make(view.getWidth(), view.getHeight());
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setDisplayFPS(boolean displayFPS) {
        // The flag is only stored here and nothing in this stub reads it, so no frame-rate counter
        // is ever drawn, unlike cocos2d, which shows the frames per second on screen when it is
        // set.
        this.displayFPS = displayFPS;
    }

    public void setAnimationInterval(double seconds) {
        intervalMillis = Math.max(1, Math.round(seconds * 1000));
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(CCScene scene) {
        replaceScene(scene);
        startLoop();
    }

    /** Runs the scene instead of the running one; a transition takes the running one over. */
    public void replaceScene(CCScene scene) {
        CCScene old = runningScene;
        runningScene = scene;
        touchedMenu = null;
        if (scene instanceof CCFadeTransition) {
            ((CCFadeTransition) scene).takeOver(old);
        } else if (old != null && old != scene) {
            old.cleanup();
        }
        if (view != null) {
            view.invalidate();
        }
    }

    public void onPause() {
        paused = true;
        stopLoop();
    }

    public void onResume() {
        paused = false;
        if (runningScene != null) {
            startLoop();
        }
    }

    public void end() {
        stopLoop();
        if (runningScene != null) {
            runningScene.cleanup();
        }
        runningScene = null;
        touchedMenu = null;
        view = null;
        activity = null;
    }

    /** A view point (y down, in pixels) in the scene space (y up). */
    public CGPoint convertToGL(CGPoint viewPoint) {
        CGSize size = winSize();
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return CGPoint.ccp(viewPoint.x, size.height - viewPoint.y);
        }
        return CGPoint.ccp(viewPoint.x * size.width / view.getWidth(),
                size.height - viewPoint.y * size.height / view.getHeight());
    }

    /** Called by CCGLSurfaceView.onDraw. */
    public void drawScene(View target, Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        CGSize size = winSize();
        if (target != view || runningScene == null || size.width <= 0 || size.height <= 0) {
            return;
        }
        canvas.save();
        canvas.scale(target.getWidth() / size.width, target.getHeight() / size.height);
        canvas.translate(0, size.height);
        canvas.scale(1, -1);
        runningScene.visit(canvas);
        canvas.restore();
    }

    /** Called by CCGLSurfaceView.onTouchEvent. */
    public boolean dispatchTouch(View target, MotionEvent event) {
        if (target != view || runningScene == null) {
            return false;
        }
        List<CCLayer> layers = new ArrayList<>();
        collectTouchLayers(runningScene, layers);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedMenu = null;
                for (int i = layers.size() - 1; i >= 0; i--) {
                    CCLayer layer = layers.get(i);
                    if (layer instanceof CCMenu && layer.ccTouchesBegan(event)) {
                        touchedMenu = (CCMenu) layer;
                        return true;
                    }
                }
                for (CCLayer layer : layers) {
                    if (!(layer instanceof CCMenu)) {
                        layer.ccTouchesBegan(event);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedMenu != null) {
                    touchedMenu.ccTouchesMoved(event);
                } else {
                    for (CCLayer layer : layers) {
                        if (!(layer instanceof CCMenu)) {
                            layer.ccTouchesMoved(event);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedMenu != null) {
                    CCMenu menu = touchedMenu;
                    touchedMenu = null;
                    menu.ccTouchesEnded(event);
                } else {
                    for (CCLayer layer : layers) {
                        if (!(layer instanceof CCMenu)) {
                            layer.ccTouchesEnded(event);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private static void collectTouchLayers(CCNode node, List<CCLayer> layers) {
        if (!node.getVisible()) {
            return;
        }
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            layers.add((CCLayer) node);
        }
        for (CCNode child : node.getChildren()) {
            collectTouchLayers(child, layers);
        }
    }

    private void startLoop() {
        if (looping || paused) {
            return;
        }
        looping = true;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(mainLoop, intervalMillis);
    }

    private void stopLoop() {
        looping = false;
        handler.removeCallbacks(mainLoop);
    }

    private void mainLoop() {
        if (!looping) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastTick) / 1000f;
        lastTick = now;
        if (runningScene != null) {
            runningScene.tick(dt);
        }
        if (view != null) {
            view.invalidate();
        }
        if (looping) {
            handler.postDelayed(mainLoop, intervalMillis);
        }
    }
}
