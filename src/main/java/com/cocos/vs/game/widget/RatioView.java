/*
 * Frame layout that fixes one side from the other using a ratio read from XML attributes, with
 * ratio 1.0 and type 1 as defaults. onMeasure derives the dependent side, measures every child at
 * exactly that size and reports the same size as its own. setRatio changes the ratio at runtime
 * and forces a new layout pass.
 */
package com.cocos.vs.game.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cocos.lib.R;

/**
 * @description: 描述 根据宽高比例显示view , 比例来自xml,支持关联width或者是关联height
 */
public class RatioView extends FrameLayout {
    public int ratioType = 1;//1:宽度 2:高度
    public float ratio;//比例

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RatioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public RatioView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * With null attrs, as from the one-argument constructor, both defaults apply; recycle returns
     * the TypedArray to the pool.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.vs_game_RatioView);
        ratio = a.getFloat(R.styleable.vs_game_RatioView_vs_game_ratio, 1.0f);
        ratioType = a.getInt(R.styleable.vs_game_RatioView_vs_game_type, 1);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int myHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Type 1 derives height from width, and any other value derives width from height. Width
        // 300 with ratio 0.5 gives height 150; the cast truncates toward zero.
        if (ratioType == 1) {
            myHeight = (int) (myWidth * ratio);
        } else {//2
            myWidth = (int) (myHeight * ratio);
        }

        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(myWidth, View.MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(myHeight, View.MeasureSpec.EXACTLY);

        measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);

        setMeasuredDimension(myWidth, myHeight);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
