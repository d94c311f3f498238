/*
 * A FrameLayout that fills itself with one library PhotoEditorView so it can sit in XML layouts.
 * It exposes the library's source image, and only inside this package the inner view that
 * PhotoEditor binds to.
 */
package com.telredex.app.backgroundbulider.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The background maker's canvas: the photo-editor library's view, whose source image is the background.
 */
public class PhotoEditorView extends FrameLayout {
	private final ja.burhanrashid52.photoeditor.PhotoEditorView editorView;

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		editorView = new ja.burhanrashid52.photoeditor.PhotoEditorView(context);
		addView(editorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ImageView getSource() {
		return editorView.getSource();
	}

	ja.burhanrashid52.photoeditor.PhotoEditorView getEditorView() {
		return editorView;
	}
}
