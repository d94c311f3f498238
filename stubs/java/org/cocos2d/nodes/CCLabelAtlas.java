// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.nodes;

import android.graphics.Canvas;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/**
 * Text drawn from a character map image: cells of itemWidth x itemHeight, row by row, the first
 * cell holding startChar and each next cell the next character.
 */
public class CCLabelAtlas extends CCNode {
    private final CCTexture2D charMap;
    private final int itemWidth;
    private final int itemHeight;
    private final char startChar;
    private String text;

    private CCLabelAtlas(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        this.charMap = CCTexture2D.named(charMapFile);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.startChar = startChar;
        setString(text);
    }

    public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight, startChar);
    }

    public String getString() {
        return text;
    }

    public void setString(String text) {
        this.text = text == null ? "" : text;
        setContentSize(this.text.length() * itemWidth, itemHeight);
    }

    @Override
    protected void draw(Canvas canvas) {
        int columns = Math.max(1, (int) (charMap.getWidth() / itemWidth));
        for (int i = 0; i < text.length(); i++) {
            int index = text.charAt(i) - startChar;
            if (index < 0) {
                continue;
            }
            CGRect cell = CGRect.make((index % columns) * itemWidth, (index / columns) * itemHeight, itemWidth, itemHeight);
            canvas.save();
            canvas.translate(i * itemWidth, 0);
            charMap.draw(canvas, cell, itemWidth, itemHeight, opacity);
            canvas.restore();
        }
    }
}
