// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.types;

public class CGRect {
    public final CGPoint origin;
    public final CGSize size;

    private CGRect(float x, float y, float width, float height) {
        origin = CGPoint.ccp(x, y);
        size = CGSize.make(width, height);
    }

    public static CGRect make(float x, float y, float width, float height) {
        return new CGRect(x, y, width, height);
    }
}
