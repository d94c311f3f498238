// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Hides and shows the node the given number of times, then leaves it as it was. */
public class CCBlink extends CCIntervalAction {
    private final int times;
    private boolean originalVisible;

    private CCBlink(float duration, int times) {
        super(duration);
        this.times = times;
    }

    public static CCBlink action(float duration, int times) {
        return new CCBlink(duration, times);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        originalVisible = node.getVisible();
    }

    @Override
    public void update(float t) {
        float slice = 1f / times;
        target.setVisible(t % slice > slice / 2);
    }

    @Override
    public void stop() {
        target.setVisible(originalVisible);
    }
}
