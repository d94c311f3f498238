/*
 * Builds a titled row of two, three or four radio-style options. The constructor inflates a layout
 * chosen by the option count, binds each option's image, label and clickable container by position
 * from the id tables, and tags each container with its index. Clicking a container, or calling
 * setSelectNumber, clears every bound image's selected state and then selects one, so these paths
 * leave at most one image selected. getSelectedNumber reports the last index stored.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

public class TitleAndRadioView extends FrameLayout {

	private ImageView[] mCheckImage;
	private TextView[]  mCheckTitle;
	private TextView mTitle;
	private RelativeLayout[] mCheckLayout;
	/**
	 * These are parallel id tables indexed by option position; having four entries caps maxCount
	 * at 4, since the constructor reads indexes up to maxCount-1.
	 */
	private int[] mImageIds = {R.id.img_check1,R.id.img_check2,R.id.img_check3,R.id.img_check4};
    private int[] mTextIds  = {R.id.txt_check1,R.id.txt_check2,R.id.txt_check3,R.id.txt_check4};
    private int[] mLayoutIds 	= {R.id.layout_1,R.id.layout_2,R.id.layout_3,R.id.layout_4};
	/**
	 * This is the number of options actually bound; it bounds every loop over the three view
	 * arrays.
	 */
	private int mMaxCount;
    /**
     * This stays 0 until a click or setSelectNumber, even though no image is shown selected before
     * then.
     */
    private int mCurrentCount;

    /**
     *
     * @param context
     * @param maxCount at most 4
     * @param titles array length is at least maxCount
     * @param title text shown in the title view
     */
	public TitleAndRadioView(Context context, int maxCount, String[] titles, String title) {
		super(context);
		// Any count other than 2 or 3, such as 1 or 4, inflates the four-button layout, but only
		// the first maxCount positions are bound.
		if(maxCount == 2){
            LayoutInflater.from(context).inflate(R.layout.radio_two_button_and_title, this);
		}else if(maxCount == 3){
            LayoutInflater.from(context).inflate(R.layout.radio_three_button_and_title, this);
		}else{
            LayoutInflater.from(context).inflate(R.layout.radio_four_button_and_title, this);
        }
		mCheckImage = new ImageView[maxCount];
		mCheckTitle = new TextView[maxCount];
		mCheckLayout = new RelativeLayout[maxCount];
		mMaxCount = maxCount;
		for(int i=0;i<maxCount;i++){
			mCheckImage[i] = (ImageView) findViewById(mImageIds[i]);
			mCheckTitle[i] = (TextView) findViewById(mTextIds[i]);
			mCheckTitle[i].setText(titles[i]);

			mCheckLayout[i] = (RelativeLayout) findViewById(mLayoutIds[i]);
			mCheckLayout[i].setVisibility(View.VISIBLE);
			// The tag carries the position so the shared listener body can tell which option was
			// clicked; for example, tapping layout_3 yields tag 2.
			mCheckLayout[i].setTag(i);
			mCheckLayout[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCurrentCount = (Integer) v.getTag();
						resetImage();
						mCheckImage[mCurrentCount].setSelected(true);
					}
				});
		}
		mTitle = (TextView) findViewById(com.fennera.sdk.R.id.title);
		mTitle.setText(title);
	}

	private void resetImage(){
		for(int i=0;i<mMaxCount;i++){
			mCheckImage[i].setSelected(false);
		}
	}

    public int getSelectedNumber(){
        return mCurrentCount;
    }

	/**
	 * select indexes the image array, so it must lie in 0 to maxCount-1.
	 */
	public void setSelectNumber(int select){
		resetImage();
        mCurrentCount = select;
        mCheckImage[mCurrentCount].setSelected(true);
	}
}
