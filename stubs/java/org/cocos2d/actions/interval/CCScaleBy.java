// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node by a factor of its scale when the action starts. */
public class CCScaleBy extends CCScaleTo {
    private final float factor;

    private CCScaleBy(float duration, float factor) {
        super(duration, factor, factor);
        this.factor = factor;
    }

    public static CCScaleBy action_3(float duration, float factor) {
        return new CCScaleBy(duration, factor);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        endScaleX = startScaleX * factor;
        endScaleY = startScaleY * factor;
    }
}
