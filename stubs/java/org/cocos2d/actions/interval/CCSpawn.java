// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Runs its actions at the same time; done when all are. */
public class CCSpawn extends CCIntervalAction {
    private final CCIntervalAction[] actions;

    private CCSpawn(CCIntervalAction[] actions) {
        super(longestDuration(actions));
        this.actions = actions;
    }

    public static CCSpawn actions(CCIntervalAction... actions) {
        return new CCSpawn(actions);
    }

    private static float longestDuration(CCIntervalAction[] actions) {
        float longest = 0f;
        for (CCIntervalAction action : actions) {
            longest = Math.max(longest, action.getDuration());
        }
        return longest;
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        for (CCIntervalAction action : actions) {
            action.startWithTarget(node);
        }
    }

    @Override
    public void step(float dt) {
        for (CCIntervalAction action : actions) {
            if (!action.isDone()) {
                action.step(dt);
                if (action.isDone()) {
                    action.stop();
                }
            }
        }
    }

    @Override
    public boolean isDone() {
        for (CCIntervalAction action : actions) {
            if (!action.isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void stop() {
        for (CCIntervalAction action : actions) {
            if (!action.isDone()) {
                action.stop();
            }
        }
    }

    @Override
    public void update(float t) {
    }
}
