/*
 * An EditText that shows a delete icon on its right while it holds text, and clears the text when
 * a touch is released over that area. A TextWatcher added in each constructor shows and hides the
 * icon. The setCompoundDrawables override stores the current right drawable in dRight, which both
 * the watcher and onTouchEvent read to tell whether the icon is shown. A reflection helper tints
 * the cursor of a given EditText.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

import java.lang.reflect.Field;

public class ClearableEditText extends EditText{
	/**
	 * Field initializers run after the superclass constructor, so the watcher can already load
	 * resources.
	 */
	private EditTextWatcher mTextWatcher = new EditTextWatcher();
	private Drawable dRight;
	
	public static final int DEFAULT_FUZZ = 10;
	
	private Rect rBounds;

	

	public ClearableEditText(Context context) {
		super(context);
		// 리스너 추가
		this.addTextChangedListener(mTextWatcher);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 리스너 추가
		this.addTextChangedListener(mTextWatcher);
	}
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 리스너 추가
		this.addTextChangedListener(mTextWatcher);
	}

	class EditTextWatcher implements TextWatcher{
		/**
		 * One icon instance is reused. Its bounds are set to the intrinsic size because
		 * setCompoundDrawables draws with the bounds a drawable already has.
		 */
		private Drawable dRightBase = getResources().getDrawable(R.drawable.ico_text_delete);
		// 생성자
		public EditTextWatcher()
		{
			dRightBase.setBounds(0, 0, dRightBase.getIntrinsicWidth(), dRightBase.getIntrinsicHeight());
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
			// Acts only when the state changes: empty text removes the icon and non-empty text
			// adds it. Both calls go through the override that updates dRight.
			if(s.length() == 0)
			{
				if(dRight != null)
				{
					dRight = null;
					setCompoundDrawables(null, null, null, null);
				}
			}
			else
			{
				if(dRight == null)
				{
					setCompoundDrawables(null, null, dRightBase, null);
					setCompoundDrawablePadding(10);
					
					invalidate();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		dRight = right;
		super.setCompoundDrawables(left, top, right, bottom);
	} 
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			
			if(dRight != null)
			{
				rBounds = dRight.getBounds();
				final int x = (int)event.getX();
				final int y = (int)event.getY();

				// Only the horizontal position is tested: the icon width, the right padding and 10
				// px slack, measured from the right edge. For example, width 600, padding 20 and
				// icon 48 accept x from 522. Clearing the text fires the watcher, which hides the
				// icon.
				if(x >= (this.getWidth() - this.getPaddingRight() - rBounds.width() - DEFAULT_FUZZ))
				{
					setText("");
				}
			}
			
			break;
		}
		
		
		// The event still reaches EditText, so its normal cursor and focus handling goes on.
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void finalize() throws Throwable {

		dRight = null;
		rBounds = null;
		
		super.finalize();
	}
	
	/**
	 * Acts on the EditText passed in, not this one. Through reflection it reads TextView's private
	 * cursor resource id, then replaces the editor's cursor drawable array with two copies tinted
	 * with SRC_IN. Any failure before the final set is swallowed and leaves the cursor unchanged.
	 */
	public void setCursorDrawableColor(EditText editText, int color) {
	    try {
	        Field fCursorDrawableRes =
	            TextView.class.getDeclaredField("mCursorDrawableRes");
	        fCursorDrawableRes.setAccessible(true);
	        int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
	        Field fEditor = TextView.class.getDeclaredField("mEditor");
	        fEditor.setAccessible(true);
	        Object editor = fEditor.get(editText);
	        Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
	        fCursorDrawable.setAccessible(true);
	        Drawable[] drawables = new Drawable[2];
	        drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
	        drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
	        drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
	        drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
	        fCursorDrawable.set(editor, drawables);
	    } catch (Throwable ignored) {
	    }
	}
}
