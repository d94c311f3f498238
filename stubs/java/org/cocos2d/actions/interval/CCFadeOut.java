// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

/** Opacity from full to 0. */
public class CCFadeOut extends CCIntervalAction {
    private CCFadeOut(float duration) {
        super(duration);
    }

    public static CCFadeOut action_3(float duration) {
        return new CCFadeOut(duration);
    }

    @Override
    public void update(float t) {
        target.setOpacity(Math.round(255 * (1 - t)));
    }
}
