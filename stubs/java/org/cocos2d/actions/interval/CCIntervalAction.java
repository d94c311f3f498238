// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** An action that lasts a duration; update gets the part done, from 0 to 1. */
public abstract class CCIntervalAction extends CCAction {
    protected final float duration;
    private float elapsed;
    private boolean stepped;

    protected CCIntervalAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        elapsed = 0f;
        stepped = false;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        stepped = true;
        update(duration <= 0 ? 1f : Math.min(1f, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return stepped && elapsed >= duration;
    }

    public abstract void update(float t);
}
