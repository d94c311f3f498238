// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

import java.util.List;

/** Shows an animation's frames on a sprite, then puts the sprite's own image back. */
public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;
    private CCTexture2D originalTexture;
    private CGRect originalRect;

    private CCAnimate(CCAnimation animation) {
        super(animation.getFrames().size() * animation.getDelay());
        this.animation = animation;
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        CCSprite sprite = (CCSprite) node;
        originalTexture = sprite.getTexture();
        originalRect = sprite.getTextureRect();
    }

    @Override
    public void update(float t) {
        List<CCTexture2D> frames = animation.getFrames();
        if (frames.isEmpty()) {
            return;
        }
        int index = Math.min(frames.size() - 1, (int) (t * frames.size()));
        CCSprite sprite = (CCSprite) target;
        if (sprite.getTexture() != frames.get(index)) {
            sprite.setTexture(frames.get(index));
        }
    }

    @Override
    public void stop() {
        CCSprite sprite = (CCSprite) target;
        sprite.setTexture(originalTexture);
        sprite.setTextureRect(originalRect);
    }
}
