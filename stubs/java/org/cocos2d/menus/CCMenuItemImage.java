// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.menus;

import android.graphics.Canvas;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** A button drawn with one image, and another while it is pressed. */
public class CCMenuItemImage extends CCMenuItem {
    private final CCTexture2D normalImage;
    private final CCTexture2D selectedImage;

    private CCMenuItemImage(String normalFile, String selectedFile, Object target, String selector) {
        super(target, selector);
        normalImage = CCTexture2D.named(normalFile);
        selectedImage = CCTexture2D.named(selectedFile);
        setContentSize(normalImage.getWidth(), normalImage.getHeight());
    }

    public static CCMenuItemImage item(String normalFile, String selectedFile, Object target, String selector) {
        return new CCMenuItemImage(normalFile, selectedFile, target, selector);
    }

    @Override
    protected void draw(Canvas canvas) {
        CCTexture2D image = isSelected() ? selectedImage : normalImage;
        image.draw(canvas, CGRect.make(0, 0, image.getWidth(), image.getHeight()),
                contentSize.width, contentSize.height, opacity);
    }
}
