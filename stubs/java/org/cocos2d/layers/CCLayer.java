// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/** A window-sized node that, once touch is enabled, gets the view's touches. */
public class CCLayer extends CCNode {
    private boolean touchEnabled;

    public CCLayer() {
        relativeAnchorPoint = false;
        setAnchorPoint(0.5f, 0.5f);
        CGSize size = CCDirector.sharedDirector().winSize();
        setContentSize(size.width, size.height);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Returns whether the touch was taken; the base takes none. */
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
