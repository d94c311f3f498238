/*
 * Binds the photo-editor library's editor to the inner view of this app's PhotoEditorView, built
 * through Builder. Images, the helper box and saving pass straight to the library, and the save
 * result is relayed to this class's own listener interface. addCalendar first measures how bright
 * the background source image is and picks the calendar bitmap to match.
 */
package com.telredex.app.backgroundbulider.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The background maker's editor: the photo-editor library's editor on a PhotoEditorView, with the
 * month calendar as one more image layer.
 */
public class PhotoEditor {
	public interface OnSaveListener {
		void onSuccess(String imagePath);

		void onFailure(Exception exception);
	}

	public static class Builder {
		private final Context context;
		private final PhotoEditorView view;

		public Builder(Context context, PhotoEditorView view) {
			this.context = context;
			this.view = view;
		}

		public PhotoEditor build() {
			// The library editor is bound to the inner library view, not to the FrameLayout
			// wrapper.
			return new PhotoEditor(view, new ja.burhanrashid52.photoeditor.PhotoEditor.Builder(context, view.getEditorView()).build());
		}
	}

	private final PhotoEditorView view;
	private final ja.burhanrashid52.photoeditor.PhotoEditor editor;

	private PhotoEditor(PhotoEditorView view, ja.burhanrashid52.photoeditor.PhotoEditor editor) {
		this.view = view;
		this.editor = editor;
	}

	public void addImage(Bitmap bitmap) {
		editor.addImage(bitmap);
	}

	/** Adds the month's calendar that reads on the background: the dark one on a light background, else the light one. */
	public void addCalendar(Bitmap dark, Bitmap light) {
		// A background that is not a bitmap counts as light, so it gets the dark calendar.
		editor.addImage(isDark(view.getSource().getDrawable()) ? light : dark);
	}

	public void clearHelperBox() {
		editor.clearHelperBox();
	}

	@SuppressLint("MissingPermission")
	public void saveAsFile(String imagePath, final OnSaveListener listener) {
		editor.saveAsFile(imagePath, new ja.burhanrashid52.photoeditor.PhotoEditor.OnSaveListener() {
			@Override
			public void onSuccess(String path) {
				listener.onSuccess(path);
			}

			@Override
			public void onFailure(Exception exception) {
				listener.onFailure(exception);
			}
		});
	}

	/**
	 * Samples about a 16 by 16 grid: each step is a sixteenth of the side, but at least 1, so an
	 * image smaller than 16 px is read in full.
	 */
	private static boolean isDark(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) return false;
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();
		long sum = 0;
		int n = 0;
		for (int y = 0; y < b.getHeight(); y += Math.max(1, b.getHeight() / 16)) {
			for (int x = 0; x < b.getWidth(); x += Math.max(1, b.getWidth() / 16)) {
				int c = b.getPixel(x, y);
				// Integer luma with weights 0.299, 0.587 and 0.114; pure red gives 255 * 299 /
				// 1000 = 76, which counts as dark.
				sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				n++;
			}
		}
		// An average below 128 of 255 counts as dark; the n > 0 check guards the division.
		return n > 0 && sum / n < 128;
	}
}
