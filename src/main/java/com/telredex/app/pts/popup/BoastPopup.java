/*
 * Shows a gift item's image in a dialog with six share buttons. Each tap captures the image layout
 * as a bitmap, saves it to external storage if mounted (otherwise to the app's files directory),
 * requests a media scan, shows a toast and passes a share-type code with the item to the listener.
 * The item is kept in the argument bundle and survives recreation, but the listener lives only in
 * a field. showPopup is the entry point and replaces any dialog already shown under the "boast"
 * tag.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.MediaScanner;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.GiftItem;

import java.io.File;

/**
 * 공유 하기 Popup
 *
 */
@SuppressLint("ValidFragment")
public class BoastPopup extends DialogFragment implements View.OnClickListener{

	/**
	 * Set by the two-argument constructor and read back from the arguments in onCreate, so
	 * onCreateView can rely on it being non-null.
	 */
	private GiftItem mItem;

	private String mImageUrl;

	/**
	 * Only the two-argument constructor sets this, so it is null after the system recreates the
	 * fragment.
	 */
	private BoastListener boastListener;

	private final int resource = R.layout.popup_boast_layout;
	private View view;

	private LinearLayout mLinearLayout;
	private ImageView mImageView;

	/**
	 * Codes passed to OnBoast so the listener can tell which share button was pressed; onClick
	 * maps each button id to exactly one of them.
	 */
	public static final int BOAST_FACEBOOK = 900;
	public static final int BOAST_KAKAOTALK = 901;
	public static final int BOAST_KAKAOSTORY = 902;
	public static final int BOAST_SMS = 903;
	public static final int BOAST_ETC = 904;
	public static final int BOAST_CLIPBOARD = 905;

	public BoastPopup() {}
	public BoastPopup(GiftItem item, BoastListener uploadBoast) {
		super();
		this.mItem = item;
		this.boastListener = uploadBoast;
		// The system recreates the popup through the empty constructor; onCreate reads the item
		// back from here.
		Bundle args = new Bundle();
		args.putSerializable("gift_item", item);
		setArguments(args);
	}
	
	public interface BoastListener {
		public void OnBoast(int boastType, GiftItem item);
	}
	
	public static BoastPopup newInstance(GiftItem item, BoastListener uploadBoast) {
		BoastPopup f = new BoastPopup(item, uploadBoast);
		return f;
	}

	/**
	 * Dismisses any fragment tagged "boast", then adds the new dialog under the same tag after a
	 * 1 ms post. new Handler() binds to the calling thread's looper, so this must be called from a
	 * looper thread such as the main thread.
	 */
	public static void showPopup(FragmentActivity activity, final GiftItem item, final BoastListener uploadBoast) {
		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("boast");
		if (prev != null) {
			try {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			} catch (Exception e) {
				// 무시..
			}
		}
		// Because the transaction is on the back stack, pressing back pops it and removes the
		// dialog.
		ft.addToBackStack(null);
		final DialogFragment newFragment = newInstance(item, uploadBoast);
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ft.add(newFragment, "boast");
				// commitAllowingStateLoss does not throw if the activity has already saved its
				// state when the post runs; the added dialog may then be missing after a restore.
				ft.commitAllowingStateLoss();
			}
		}, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
		if (getArguments() != null) mItem = (GiftItem) getArguments().getSerializable("gift_item");
		// A recreated popup has lost its listener, which no bundle can hold, so it closes instead
		// of taking taps that have nowhere to go.
		if (boastListener == null) dismiss();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		this.view = inflater.inflate(resource, container, false);

		mLinearLayout = (LinearLayout)view.findViewById(R.id.boast_image_layout);
		mImageView =(ImageView)view.findViewById(R.id.boast_image);
		// Loads the item's image into the view inside boast_image_layout, which is the part of the
		// dialog captured when a button is tapped.
		ImageManager3.getInstance(getActivity()).displayImage(mItem.img, mImageView);

		// All six buttons share this fragment as their listener, and onClick tells them apart by
		// view id.
		view.findViewById(R.id.btn_share_fb).setOnClickListener(this);
		view.findViewById(R.id.btn_share_kakaotalk).setOnClickListener(this);
		view.findViewById(R.id.btn_share_sms).setOnClickListener(this);
		view.findViewById(R.id.btn_share_ks).setOnClickListener(this);
		view.findViewById(R.id.btn_share_clipboard).setOnClickListener(this);
		view.findViewById(R.id.btn_share_etc).setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Returns the view's own drawing-cache bitmap, not a copy.
	 */
	public Bitmap saveImageDrawer(LinearLayout mLinearLayout){
		mLinearLayout.buildDrawingCache();
		return mLinearLayout.getDrawingCache();
	}

	/**
	 * The worker thread only posts back to the UI thread, so the file write, scan and toast all
	 * run on the UI thread. The catch covers the post itself, for example a null activity after
	 * the fragment detaches.
	 */
	public void saveImageDraw(final Bitmap bitmap){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							File boastFile;
							// A mounted external volume gets the file and a saved preference;
							// otherwise it goes to internal storage with no preference entry.
							if(isStorage()){
								boastFile = saveBitmapASFile(bitmap);
							}else{
								boastFile = saveBitmapAsNotFile(bitmap);
							}
							MediaScanner.scan(getActivity(), boastFile.getAbsolutePath(), null);
							Toast.makeText(getActivity(), R.string.boast_popup_toast, Toast.LENGTH_SHORT).show();						
						}
					});
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}).start();
	}

	private File saveBitmapAsNotFile(Bitmap bitmap){
		String path = getActivity().getFilesDir().toString();

		// The directory is <filesDir>/<package>/Boast. mkdirs creates any missing parent
		// directories, and its result is not checked.
		File boastFile = new File(path, getActivity().getPackageName() + "/Boast");
		if (!boastFile.exists()) {
			boastFile.mkdirs();
		}

		return ImageManager3.getInstance(getActivity()).saveBitmapAsFile(bitmap, boastFile.getAbsolutePath());
	}

	private File saveBitmapASFile(Bitmap bitmap){
		File extStorageDirectory = Environment.getExternalStorageDirectory();
		File boastFile = new File(extStorageDirectory, "data/" + getActivity().getPackageName() + "/Boast");
		if (!boastFile.exists()) {
			boastFile.mkdirs();
		}
		
		File resultFile = ImageManager3.getInstance(getActivity()).saveBoastBitmapAsFile(bitmap, boastFile.getAbsolutePath());
		// Records the last external save path under this key; the internal-storage branch leaves
		// the key unchanged.
		Pref.save(getActivity(), "pref_str_boat_img_path", resultFile.getPath());
		return resultFile;
	}


	@Override
	public void onClick(View v) {
		// The save is posted to the UI thread and cannot run until this method returns. As a
		// result, the listener call below always happens before the file and the preference are
		// written.
		saveImageDraw(saveImageDrawer(mLinearLayout));

		// A view id with no matching case still triggers the save but notifies no listener.
		switch(v.getId()){
		case R.id.btn_share_fb:
			boastListener.OnBoast(BOAST_FACEBOOK, mItem);
			break;
		case R.id.btn_share_kakaotalk:
			boastListener.OnBoast(BOAST_KAKAOTALK, mItem);
			break;
		case R.id.btn_share_sms:
			boastListener.OnBoast(BOAST_SMS, mItem);
			break;
		case R.id.btn_share_ks:
			boastListener.OnBoast(BOAST_KAKAOSTORY, mItem);
			break;
		case R.id.btn_share_clipboard:
			boastListener.OnBoast(BOAST_CLIPBOARD, mItem);
			break;
		case R.id.btn_share_etc:
			boastListener.OnBoast(BOAST_ETC, mItem);
			break;
		}
	}

	private boolean isStorage(){
		String state = Environment.getExternalStorageState();
		// Returns true only for MEDIA_MOUNTED, so a read-only mount falls back to internal
		// storage.
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
}
