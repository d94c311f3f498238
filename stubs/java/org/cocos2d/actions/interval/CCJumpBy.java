// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by an offset in the given number of jumps (parabolic arcs) of the given height. */
public class CCJumpBy extends CCIntervalAction {
    protected final CGPoint delta;
    private final float height;
    private final int jumps;
    protected CGPoint start;

    protected CCJumpBy(float duration, CGPoint delta, float height, int jumps) {
        super(duration);
        this.delta = CGPoint.ccp(delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        start = node.getPosition();
    }

    @Override
    public void update(float t) {
        float frac = (t * jumps) % 1f;
        float y = height * 4 * frac * (1 - frac) + delta.y * t;
        target.setPosition(start.x + delta.x * t, start.y + y);
    }
}
