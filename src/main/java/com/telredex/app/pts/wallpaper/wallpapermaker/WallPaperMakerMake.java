/*
 * Shows a chosen wallpaper theme image in a crop view and returns the cropped result as a PNG file
 * path to the fragment that opened it. The theme comes from the arguments. When "type" is 1 its
 * image is loaded directly. Otherwise a WallPaperMakerLoader fetches the theme details first, and
 * onLoadFinished hands the returned item to initSettings. Tapping the make layout, or the image
 * finishing loading when "no_edit" is set, runs saveAndReturn.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.user.ProfileCropView;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

/**
 * @desc 만들기 자르기 화면
 */
public class WallPaperMakerMake extends BaseFragment{
	private final int resource = R.layout.view_wallpaper_maker_make_layout;

	private View view;

	private Bundle m_Bundle;

	private ThemeItem m_ThemeItem;

	private ProfileCropView m_CropImageView;

	public static final int WALLPAPER_MAKE = 333;

	private float mWidth;
	private float mHeight;
	private DisplayMetrics mDisplayMetrics;

	private boolean mbEditFree = false;
	private boolean mbNoEdit = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDisplayMetrics = getResources().getDisplayMetrics();

		// The preview size is two thirds of the screen width at a 3:5 ratio; a 1080 px wide screen
		// gives 720 by 1200.
		mWidth = (float)mDisplayMetrics.widthPixels / 1.5f;

		mHeight = mWidth / 3f * 5f;

		m_Bundle = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(resource, container , false);

		initTitle();

		m_CropImageView = (ProfileCropView) view.findViewById(R.id.wallpaper_make_image);

		if(m_Bundle!=null){

			m_ThemeItem = (ThemeItem) m_Bundle.getSerializable("ThemeItem");

			mbEditFree = m_Bundle.getBoolean("edit_Free",false);
			mbNoEdit = m_Bundle.getBoolean("no_edit",false);

			// A missing "type" key reads as 0. Callers that pass only the ThemeItem, such as
			// WallPaperMakerView.onGetTheme, therefore take the loader path.
			if(m_Bundle.getInt("type") == 1)
				initSettings(m_ThemeItem);
			else
				requestLoader(WallPaperMakerMake.WALLPAPER_MAKE, m_ThemeItem);

		}

		view.findViewById(R.id.wallpaper_crop_make_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndReturn();
			}
		});

		// With no_edit the screen stays hidden, and initSettings saves and returns as soon as the
		// image arrives, with no user crop.
		if(mbNoEdit){
			view.setVisibility(View.GONE);
		}

		return view;

	}
	/**
	 * Writes the crop to one fixed temp.png path, overwritten on every call, and returns it under
	 * "imagePath" with result code 502, the request code WallPaperMakerView uses. Any exception is
	 * only printed, so no result is delivered on failure.
	 */
	private void saveAndReturn(){
		try{
			Bitmap bmp = m_CropImageView.getCropImage();
			String path = BitmapHelper.ICONNECT_DEFAULT_PATH+"temp.png";
			BitmapHelper.saveToFilePath(path
					,bmp);

			Bundle b = new Bundle();
			b.putString("imagePath",path);

			setResult(502,b,true);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	public void initTitle(){

		TitleBar titleBar = null;

		titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(getString(R.string.bg_maker));
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

			@Override
			public void onRightAction() {
			};

			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
		});

		((FrameLayout)view.findViewById(R.id.title_layout)).addView(titleBar);

	}

	public void initSettings(ThemeItem themeItem){

		Analytics_new.send(getContext(), "PTS Shop", "폰 케이스 만들기 내 액션", "배경이미지_" + themeItem.title);

		String urlWallpaper = null;
		try{
			// Only the file name is percent-encoded. URLEncoder turns spaces into '+', so they are
			// replaced with %20; for example "my bg.png" becomes "my%20bg.png". If encoding
			// throws, the method returns before loading the image or setting the edit mode.
			urlWallpaper= FilenameUtils.getFullPath(themeItem.image1Url) + 
					(URLEncoder.encode(FilenameUtils.getName(themeItem.image1Url),"utf-8").replace("+", "%20")); 
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		ImageManager3.getInstance(getActivity()).loadImage(urlWallpaper, true,
				new ImageManager3.OnloadImageCompleteListener() {
			@Override
			public void onLoadImageComplete(Bitmap bitmap) {
				// A null bitmap is ignored, so with no_edit nothing is saved and the hidden screen
				// returns no result.
				if(bitmap != null){
					m_CropImageView.setImageBitmap(bitmap);

					addRecycleView(m_CropImageView);
					
					if(mbNoEdit){
						saveAndReturn();
					}
				}
			}
		});

		if(mbEditFree)
			m_CropImageView.setEditMode(6);
		else
			m_CropImageView.setEditMode(2);
	}

	public void requestLoader(int type, ThemeItem object){
		Bundle b = new Bundle();
		b.putSerializable("ThemeItem", object);

		// initLoader reuses an existing loader with the same id instead of starting a new one,
		// which is why onLoadFinished destroys it.
		getLoaderManager().initLoader(type, b, this);
	}
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		if(args==null)
			return null;

		return new WallPaperMakerLoader(getActivity(), WallPaperMakerMake.WALLPAPER_MAKE, (ThemeItem) args.getSerializable("ThemeItem"));
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object object) {
		int id = loader.getId();
		try{
			// Destroying the finished loader lets a later request with the same id run again; any
			// failure here is ignored.
			getLoaderManager().destroyLoader(loader.getId());

		}catch(Exception e){

		}

		// A null result is treated as a network failure: a toast is shown and the crop view stays
		// empty.
		if(object == null){

			Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
			return;
		}

		switch(id){

		case WallPaperMakerMake.WALLPAPER_MAKE:

			initSettings(((com.telredex.packet.pts.Result.ThemeDetailInfo)object).themeItem);
			break;

		}

	}

}
