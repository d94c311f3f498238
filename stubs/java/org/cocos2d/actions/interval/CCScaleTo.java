// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node to the given factors. */
public class CCScaleTo extends CCIntervalAction {
    protected float endScaleX;
    protected float endScaleY;
    protected float startScaleX;
    protected float startScaleY;

    protected CCScaleTo(float duration, float scaleX, float scaleY) {
        super(duration);
        endScaleX = scaleX;
        endScaleY = scaleY;
    }

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale, scale);
    }

    public static CCScaleTo action(float duration, float scaleX, float scaleY) {
        return new CCScaleTo(duration, scaleX, scaleY);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        startScaleX = node.getScaleX();
        startScaleY = node.getScaleY();
    }

    @Override
    public void update(float t) {
        target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
        target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
    }
}
