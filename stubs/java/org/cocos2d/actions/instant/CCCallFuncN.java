// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Calls the target's public method selector(Object sender) once, with the running node. */
public class CCCallFuncN extends CCIntervalAction {
    private final Object callTarget;
    private final String selector;
    private boolean called;

    private CCCallFuncN(Object callTarget, String selector) {
        super(0f);
        this.callTarget = callTarget;
        this.selector = selector;
    }

    public static CCCallFuncN action_2(Object target, String selector) {
        return new CCCallFuncN(target, selector);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        called = false;
    }

    @Override
    public void update(float t) {
        if (!called) {
            called = true;
            CCNode.invokeSelector(callTarget, selector, target);
        }
    }
}
