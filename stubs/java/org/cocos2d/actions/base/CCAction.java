// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Something a node does over time; the node steps it every frame until it is done. */
public abstract class CCAction {
    protected CCNode target;

    /** (Re)starts the action on the node. */
    public void startWithTarget(CCNode node) {
        target = node;
    }

    public void stop() {
    }

    public abstract void step(float dt);

    public abstract boolean isDone();

    public CCNode getTarget() {
        return target;
    }
}
