/*
 * A two-step vote popup: the user taps one of two option rows, then the next button swaps the
 * selection panel for a completion panel that splits a bar into two widths and adds buttons. The
 * option taps and the next button share the isVoteSelected flag, which holds the panel swap back
 * until a choice has been made. A single click listener routes every tappable view by its id.
 * initButton must run in onCreate before any click, because the listener reads the two panel
 * fields it assigns. The cancel and sns buttons both close the activity.
 */
package com.telredex.app.pts.main.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ImageManager3;

public class VoteFragmentPopup extends Activity {

	/**
	 * Share of the bar's width, in percent, given as the minimum width of the first segment: a
	 * 1000 px bar gives it 100 px.
	 */
	private final static int VOTE_MIN_RATE_VALUE = 10; // 최소 퍼센트 값
	/**
	 * Passed to changeVoteCheckButton to say which of the two option rows was tapped.
	 */
	private final static int VOTE_THEME_SELECTED_NUMBER_ONE = 1;
	private final static int VOTE_THEME_SELECTED_NUMBER_TWO = 2;

	/**
	 * Set in initButton; the next button hides this panel and shows mLayoutCompleteBg.
	 */
	private LinearLayout mLayoutSelectedBg;
	private LinearLayout mLayoutCompleteBg;

	private int mBackgroundColor;
	/**
	 * Set true by the first option tap and never set back to false in this class.
	 */
	private boolean isVoteSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_vote_fragment_layout);

		requestVoteTheme();
		initButton();

	}

	private void initButton() {
		findViewById(R.id.btn_theme_vote_next).setOnClickListener(
				voteClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(voteClickListener);
		findViewById(R.id.layout_vote_selected_1).setOnClickListener(
				voteClickListener);
		findViewById(R.id.layout_vote_selected_2).setOnClickListener(
				voteClickListener);

		mLayoutSelectedBg = (LinearLayout) findViewById(R.id.layout_selected_bg);
		mLayoutCompleteBg = (LinearLayout) findViewById(R.id.layout_complete_bg);
		findViewById(R.id.btn_sns).setOnClickListener(voteClickListener);
		
	}

	private void requestVoteTheme() {
		// The argument is an int boxed as an Integer, so only the Integer branch in
		// setThemeVoteBackgroud matches.
		setThemeVoteBackgroud(Color.parseColor("#ff0000"));
	}
	
    /**
     * Branches on the runtime type of value: Bitmap, Integer color, or a String URL that
     * ImageManager3 resolves to a Bitmap; any other type matches no branch.
     */
    private void setThemeVoteBackgroud(Object value) {
    	
    	Bitmap bit = null; 
    	
    	if (value instanceof Bitmap) {
    		bit = (Bitmap) value;
    	}

        if (value instanceof Integer) {
        	int color = (Integer) value;
        }

        if (value instanceof String) {
            String bgUrl = (String) value;
            Bitmap bmp = ImageManager3.getInstance(getApplicationContext()).getBitmap(bgUrl);
        }
    }

    private View.OnClickListener voteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_theme_vote_next:
				// Without a choice, a toast is shown and the popup stays on the selection panel.
				if(!isVoteSelected) {
					Toast.makeText(getApplicationContext(), "둘 중 하나 선택 하세요",Toast.LENGTH_LONG).show();
				}else {
					mLayoutSelectedBg.setVisibility(View.GONE);
					mLayoutCompleteBg.setVisibility(View.VISIBLE);
					initCompleteVote();
				}
				break;
			case R.id.btn_sns:
				finish();
				break;
			case R.id.layout_vote_selected_1:
				changeVoteCheckButton(VOTE_THEME_SELECTED_NUMBER_ONE);
				break;
			case R.id.layout_vote_selected_2:
				changeVoteCheckButton(VOTE_THEME_SELECTED_NUMBER_TWO);
				break;
			case R.id.btn_cancel:
				finish();
				break;
			}
		}
	};

	/**
	 * The tapped row's check image gets ic_launcher and the other row's gets align_center. Any
	 * other number leaves both images as they are but still marks the vote as selected.
	 */
	private void changeVoteCheckButton(int voteNumber) {
		if(voteNumber == VOTE_THEME_SELECTED_NUMBER_ONE) {
			findViewById(R.id.img_vote_check_selected_1).setBackgroundResource(R.drawable.ic_launcher);
			findViewById(R.id.img_vote_check_selected_2).setBackgroundResource(R.drawable.align_center);
		}else if(voteNumber == VOTE_THEME_SELECTED_NUMBER_TWO) {
			findViewById(R.id.img_vote_check_selected_1).setBackgroundResource(R.drawable.align_center);
			findViewById(R.id.img_vote_check_selected_2).setBackgroundResource(R.drawable.ic_launcher);
		}
		isVoteSelected = true;
	}
	
	/**
	 * Sizes the two-segment bar first, then appends three buttons to layout_theme_button, labelled
	 * with indices 0 to 2.
	 */
	private void initCompleteVote() {
		setVotePercentView();
		
		LinearLayout layoutThemeVoteBtn = (LinearLayout) findViewById(R.id.layout_theme_button);
		for(int i = 0; i < 3; i++) {
			Button btnVote = new Button(getApplicationContext());
			btnVote.setText(" i == " + i);
			btnVote.setTextColor(Color.parseColor("#FFFFFF"));
			btnVote.setBackgroundColor(Color.parseColor("#000000"));
			layoutThemeVoteBtn.addView(btnVote);
		}
		
	}
	
	private void setVotePercentView() {
		
		final RelativeLayout layoutPercentTotal = (RelativeLayout) findViewById(R.id.layout_percent_total);
		
		// Widths are still zero before the first layout pass, so the split is computed in a global
		// layout listener, which removes itself after the first run.
		layoutPercentTotal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				float votePercent1;
				float votePercent2;
				// For a 800 px wide bar: 800 * 10 / 100 = 80, truncated to int when applied.
				votePercent1 = (float) (layoutPercentTotal.getWidth() * VOTE_MIN_RATE_VALUE) / 100f;
				findViewById(R.id.layout_vote_percent_1).setMinimumWidth((int) votePercent1);
				((TextView)findViewById(R.id.txt_vote_percent_1)).setText("...");
				
				// The second segment takes the rest of the width: 800 - 80 = 720.
				votePercent2 = (float) layoutPercentTotal.getWidth() - votePercent1;
				findViewById(R.id.layout_vote_percent_2).setMinimumWidth((int) votePercent2);
				((TextView)findViewById(R.id.txt_vote_percent_2)).setText(90.0f + " %");
				
		        // removeOnGlobalLayoutListener exists from API 16; older releases only have the
		        // deprecated removeGlobalOnLayoutListener.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		        	layoutPercentTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        } else {
		        	layoutPercentTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
			}
		});
	}
	
	private void setVoteContentUI() {
		
	}
	
}
