// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Runs its actions one after the other. */
public class CCSequence extends CCIntervalAction {
    private final CCIntervalAction[] actions;
    private int index;

    private CCSequence(CCIntervalAction[] actions) {
        super(totalDuration(actions));
        this.actions = actions;
    }

    public static CCSequence actions(CCIntervalAction... actions) {
        return new CCSequence(actions);
    }

    private static float totalDuration(CCIntervalAction[] actions) {
        float total = 0f;
        for (CCIntervalAction action : actions) {
            total += action.getDuration();
        }
        return total;
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        index = 0;
        if (actions.length > 0) {
            actions[0].startWithTarget(node);
        }
    }

    @Override
    public void step(float dt) {
        if (index >= actions.length) {
            return;
        }
        actions[index].step(dt);
        while (index < actions.length && actions[index].isDone()) {
            actions[index].stop();
            index++;
            if (index < actions.length) {
                actions[index].startWithTarget(target);
                actions[index].step(0f);
            }
        }
    }

    @Override
    public boolean isDone() {
        return index >= actions.length;
    }

    @Override
    public void stop() {
        if (index < actions.length) {
            actions[index].stop();
        }
    }

    @Override
    public void update(float t) {
    }
}
