// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.nodes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.ccColor3B;

/** A line of text in a system font, centred on its position by default. */
public class CCLabel extends CCNode {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    private CCLabel(String text, String fontName, float fontSize) {
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(fontSize);
        paint.setColor(Color.WHITE);
        setAnchorPoint(0.5f, 0.5f);
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text, fontName, fontSize);
    }

    public String getString() {
        return text;
    }

    public void setString(String text) {
        this.text = text == null ? "" : text;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        setContentSize(paint.measureText(this.text), metrics.descent - metrics.ascent);
    }

    public void setColor(ccColor3B color) {
        paint.setColor(Color.rgb(color.r, color.g, color.b));
    }

    @Override
    protected void draw(Canvas canvas) {
        paint.setAlpha(opacity);
        canvas.save();
        canvas.translate(0, contentSize.height);
        canvas.scale(1, -1);
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
        canvas.restore();
    }
}
