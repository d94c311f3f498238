/*
 * A sliding panel that shows one ThemeItem's title, whence text, price and preview images, in
 * either a template layout or an icon layout. Callers set the type and the item and then call
 * init, which picks the layout. Changes made after init take effect only when init runs again.
 * Preview bitmaps are fetched on background threads through ImageManager3 and applied on the UI
 * thread with post. Template preview views are tracked by weak references so that recycle can
 * release them. The close and download buttons report to the listener given to this class's own
 * setOnClickListener.
 */
package com.telredex.app.pts.interwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.packet.pts.ThemeItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SlidingThemeDetailView extends SlidingAnimationView {
    /**
     * Values for setType; with any other value, init leaves the views unchanged.
     */
    public static int TYPE_TEMPLATE = 0;
    public static int TYPE_ICON = 1;
    /**
     * Weak references let discarded views be collected. recycle passes each referent to
     * RecycleUtils, and that referent may be null once collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    private Context mContext;
    private int mCurrentType = TYPE_TEMPLATE;
    private DisplayMetrics mDisplayMetrics;
    private CustomHorizontalScrollView mImageScrollView;
    private ScrollView mVerticalScrollView;
    private ImageView mThumb;
    private TextView mTextTitle;
    private TextView mTextInc;
    private TextView mTextPrice;
    private Button mBtnDownload;
    private ImageView mBtnClose;
    private ThemeItem mThemeItem;
    private OnClickListener mClickListener;
    
    /**
     * onDownload receives the item current at click time, which is null if setThemeItem was never
     * called.
     */
    public interface OnClickListener {
        public void onClose();
        public void onDownload(ThemeItem theme);
    }
    
    /**
     * Overloads View.setOnClickListener with this class's listener type. The constructor's call
     * below takes a View.OnClickListener, so it resolves to the View method and makes the panel
     * itself clickable.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mClickListener = listener;
    }
    
    public SlidingThemeDetailView(Context context) {
        this(context, null);
    }
    
    public SlidingThemeDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlidingThemeDetailView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.sliding_theme_detail, this);
        mContext = context;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mBtnClose = (ImageView) findViewById(R.id.btn_close);
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mImageScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mImageScrollView.setStopFling(true);
        mVerticalScrollView = (ScrollView) findViewById(R.id.verticalScrollView);
        mThumb = (ImageView) findViewById(R.id.thumb);
        mTextTitle = (TextView) findViewById(R.id.theme_title);
        mTextInc = (TextView) findViewById(R.id.theme_inc);
        mTextPrice = (TextView) findViewById(R.id.txt_price);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 막기만 한다
            }
        });
        
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClose();
                }
            }
        });
        
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onDownload(mThemeItem);
                }
            }
        });        
    }
    
    public void setType(int type) {
        this.mCurrentType = type;
    }
    
    public void setThemeItem(ThemeItem theme) {
        this.mThemeItem = theme;
    }
    
    public void init() {
        if (mCurrentType == TYPE_TEMPLATE) {
            initTemplateLayout();
        } else if (mCurrentType == TYPE_ICON) {
            initIconLayout();            
        }
    }
    
    private void initTemplateLayout() {
        // Each layout hides the other's scroll view: template hides the vertical one, and icon
        // hides the horizontal one. This happens before the null check, so it runs even without an
        // item.
        mVerticalScrollView.setVisibility(GONE);
        if (mThemeItem == null) {
            return;
        }
        mThumb.setVisibility(GONE);
        mTextTitle.setText(mThemeItem.title);
        mTextInc.setText(mThemeItem.whence);
        // A point above zero is shown through the x_point format string with the first background.
        // Zero or less shows the free label with the second background.
        if (mThemeItem.point > 0) {
            String str = mContext.getString(R.string.x_point, mThemeItem.point);
            mTextPrice.setText(str);
            mTextPrice.setBackgroundResource(R.drawable.pay_count_01);
        } else {
            mTextPrice.setText("무료");
            mTextPrice.setBackgroundResource(R.drawable.pay_count_02);                
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.common_image_layout);
        layout.removeAllViews();
        // Fills the parent so the scroll view's height comes from the panel, and addPreviewItem
        // later sizes each image from that height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mImageScrollView.setLayoutParams(params);
        // Previews are added only after the scroll view reports a layout, because their size needs
        // its measured height. addPreviewItem clears the image layout first, so repeated layout
        // callbacks do not duplicate images.
        mImageScrollView.setOnLayoutChangedListener(new CustomHorizontalScrollView.OnLayoutChangeListener(){
            @Override
            public void OnLayoutView(int position) {
                addPreviewItem();
            }
        });
    }
    
    /**
     * Adds one ImageView for each non-null URL, from image1Url through image5Url, in that order.
     */
    private void addPreviewItem() {
        String[] url_list = new String[] {
                mThemeItem.image1Url,
                mThemeItem.image2Url,
                mThemeItem.image3Url,
                mThemeItem.image4Url,
                mThemeItem.image5Url
        };
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.common_image_layout);
        layout.removeAllViews();
        for (String url : url_list) {
            if (url != null) {
                final ImageView imgView = new ImageView(mContext);
                float height = mImageScrollView.getHeight();
                float width = 0;
                if (height != 0) {
                    // Width is three fifths of the height, so a 500 px tall scroll view gives
                    // 300x500 px previews. A height of 0 sets no layout params, and the view keeps
                    // its default sizing.
                    width = (height / 5f) * 3f;
                }
                if ((width != 0)&&(height != 0)){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)width, (int)height);
                    imgView.setLayoutParams(layoutParams);
                }
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setPadding(2, 4, 2, 4);
                // Only these template previews are tracked for recycle; the icon preview below is
                // not.
                addRecycleView(imgView);
                layout.addView(imgView);
                
                final String imgUrl = url;
                // One thread per image, so up to five downloads run at once. post moves
                // setImageBitmap back to the UI thread, and a null bitmap leaves the view blank.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = ImageManager3.getInstance(mContext).getBitmap(imgUrl, true);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    imgView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
                
                thread.start();
            }
        }
    }
    
    private void initIconLayout() {
        mImageScrollView.setVisibility(GONE);
        // final so that the Runnable posted from the background thread can add the preview to it.
        final LinearLayout layout_Image = (LinearLayout) findViewById(R.id.icon_preview_layout);
        layout_Image.removeAllViews();
        if (mThemeItem != null) {
            // displayImage fills mThumb with the thumbnail, and the larger preview below is
            // fetched separately.
            ImageManager3.getInstance(mContext).displayImage(mThemeItem.thumbUrl, mThumb, true);
            mTextTitle.setText(mThemeItem.title);
            mTextInc.setText(mThemeItem.whence);
            if (mThemeItem.point > 0) {
                String str = mContext.getString(R.string.x_point, mThemeItem.point);
                mTextPrice.setText(str);
                mTextPrice.setBackgroundResource(R.drawable.pay_count_01);
            } else {
                mTextPrice.setText("무료");
                mTextPrice.setBackgroundResource(R.drawable.pay_count_02);                
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // mThemeItem is read when the thread runs, so the thread uses whichever item
                    // is set at that moment.
                    final Bitmap bitmap = ImageManager3.getInstance(mContext).getBitmap(mThemeItem.image1Url, true);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                int pics_width = mContext.getResources().getDisplayMetrics().widthPixels;
                                // Keeps the bitmap's aspect ratio at screen width. For example, a
                                // 400x800 bitmap on a 1080 px screen gives 1080*800/400 = 2160.
                                // The division is done in int before the float conversion, so
                                // fractions are truncated.
                                float iconPreviewHeight = (pics_width * bitmap.getHeight()) / bitmap.getWidth();
                                ImageView imgView = new ImageView(mContext);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)iconPreviewHeight);
                                imgView.setLayoutParams(params);
                                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imgView.setImageBitmap(bitmap);
                                layout_Image.addView(imgView);
                            }
                        }
                    });
                }
            });            
            thread.start();
        }
    }
    
    public void addRecycleView(View view) {
        try {
            mRecycleList.add(new WeakReference<View>(view));
        } catch (Exception e) {
            // intentionally left
        }
    }
    
    /**
     * Recycles each tracked view, then clears the list so a second call does nothing. An exception
     * stops the loop and skips the clear.
     */
    public void recycle() {
        try {
            for (WeakReference<View> ref : mRecycleList) {
                RecycleUtils.recursiveRecycle(ref.get());
            }
            mRecycleList.clear();
        } catch (Exception e) {
            // intentionally left
        }
    }    
}
