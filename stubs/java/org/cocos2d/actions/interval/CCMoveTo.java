// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node in a straight line to a position. */
public class CCMoveTo extends CCIntervalAction {
    private final CGPoint end;
    private CGPoint start;

    private CCMoveTo(float duration, CGPoint end) {
        super(duration);
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        start = node.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
    }
}
