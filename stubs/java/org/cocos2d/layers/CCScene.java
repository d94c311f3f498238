// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/** The root of what the director runs; as large as the window. */
public class CCScene extends CCNode {
    protected CCScene() {
        relativeAnchorPoint = false;
        setAnchorPoint(0.5f, 0.5f);
        CGSize size = CCDirector.sharedDirector().winSize();
        setContentSize(size.width, size.height);
    }

    public static CCScene node_2() {
        return new CCScene();
    }
}
