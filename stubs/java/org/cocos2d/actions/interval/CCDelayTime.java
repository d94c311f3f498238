// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

/** Waits. */
public class CCDelayTime extends CCIntervalAction {
    private CCDelayTime(float duration) {
        super(duration);
    }

    public static CCDelayTime action_3(float duration) {
        return new CCDelayTime(duration);
    }

    @Override
    public void update(float t) {
    }
}
