// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/** A button: when tapped it calls its target's public method selector(Object sender). */
public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private boolean selected;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        setAnchorPoint(0.5f, 0.5f);
    }

    public boolean isSelected() {
        return selected;
    }

    public void selected() {
        selected = true;
    }

    public void unselected() {
        selected = false;
    }

    public void activate() {
        if (target != null && selector != null) {
            invokeSelector(target, selector, this);
        }
    }
}
