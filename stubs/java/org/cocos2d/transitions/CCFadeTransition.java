// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.transitions;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/** Fades the running scene out to black, then the next scene in, over the duration. */
public class CCFadeTransition extends CCScene {
    private final float duration;
    private final CCScene inScene;
    private CCScene outScene;
    private float elapsed;

    private CCFadeTransition(float duration, CCScene inScene) {
        this.duration = duration;
        this.inScene = inScene;
    }

    public static CCFadeTransition transition_2(float duration, CCScene scene) {
        return new CCFadeTransition(duration, scene);
    }

    /** Called by the director when this transition replaces the running scene. */
    public void takeOver(CCScene outgoing) {
        outScene = outgoing;
        elapsed = 0f;
    }

    @Override
    public void tick(float dt) {
        elapsed += dt;
        inScene.tick(dt);
        if (elapsed >= duration && CCDirector.sharedDirector().getRunningScene() == this) {
            CCDirector.sharedDirector().replaceScene(inScene);
            if (outScene != null && outScene != inScene) {
                outScene.cleanup();
            }
        }
    }

    @Override
    public void visit(Canvas canvas) {
        float t = duration <= 0 ? 1f : Math.min(1f, elapsed / duration);
        CCScene shown = t < 0.5f ? outScene : inScene;
        if (shown != null) {
            shown.visit(canvas);
        }
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        black.setAlpha(Math.round(255 * (t < 0.5f ? t * 2 : (1 - t) * 2)));
        canvas.drawRect(0, 0, contentSize.width, contentSize.height, black);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (outScene != null && outScene != inScene) {
            outScene.cleanup();
        }
    }
}
