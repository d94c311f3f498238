// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Jumps the node to a position. */
public class CCJumpTo extends CCJumpBy {
    private final CGPoint end;

    private CCJumpTo(float duration, CGPoint end, float height, int jumps) {
        super(duration, CGPoint.ccp(0, 0), height, jumps);
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCJumpTo action_3(float duration, CGPoint position, float height, int jumps) {
        return new CCJumpTo(duration, position, height, jumps);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        delta.x = end.x - start.x;
        delta.y = end.y - start.y;
    }
}
