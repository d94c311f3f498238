// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.nodes;

import android.graphics.Canvas;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** An image (or the part of it set by setTextureRect), centred on its position by default. */
public class CCSprite extends CCNode {
    private CCTexture2D texture;
    private CGRect textureRect;

    protected CCSprite(CCTexture2D texture) {
        setAnchorPoint(0.5f, 0.5f);
        setTexture(texture);
    }

    public static CCSprite sprite(String file) {
        return new CCSprite(CCTexture2D.named(file));
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    /** Shows the whole of another image (as an animation frame does). */
    public void setTexture(CCTexture2D texture) {
        this.texture = texture;
        setTextureRect(CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
    }

    public CGRect getTextureRect() {
        return textureRect;
    }

    public void setTextureRect(CGRect rect) {
        textureRect = rect;
        setContentSize(rect.size.width, rect.size.height);
    }

    @Override
    protected void draw(Canvas canvas) {
        texture.draw(canvas, textureRect, contentSize.width, contentSize.height, opacity);
    }
}
