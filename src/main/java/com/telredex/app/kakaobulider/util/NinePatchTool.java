package com.telredex.app.kakaobulider.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a raw nine-patch image (.9.png with its one-pixel border of black markers, as the theme server
 * hands it out) into the inner bitmap carrying the nine-patch chunk that the markers describe.
 */
public class NinePatchTool {
	private static final int NO_COLOR = 0x00000001;

	/** The chunk's stretch areas and padding are given for the bitmap enlarged by scale. */
	public static Bitmap decodeFromStream(InputStream inputStream, float scale) throws IOException {
		Bitmap raw = BitmapFactory.decodeStream(inputStream);
		if (raw == null) throw new IOException("not an image");
		int w = raw.getWidth(), h = raw.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(raw, 1, 1, w - 2, h - 2);
		List<Integer> xDivs = markers(raw, true, 0, scale), yDivs = markers(raw, false, 0, scale);
		List<Integer> xPad = markers(raw, true, h - 1, scale), yPad = markers(raw, false, w - 1, scale);
		int width = (int) ((w - 2) * scale), height = (int) ((h - 2) * scale);
		int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
		chunk.put((byte) 0).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
		chunk.putInt(32).putInt(32 + 4 * xDivs.size());
		chunk.putInt(xPad.isEmpty() ? 0 : xPad.get(0)).putInt(xPad.isEmpty() ? 0 : width - xPad.get(xPad.size() - 1));
		chunk.putInt(yPad.isEmpty() ? 0 : yPad.get(0)).putInt(yPad.isEmpty() ? 0 : height - yPad.get(yPad.size() - 1));
		chunk.putInt(32 + 4 * (xDivs.size() + yDivs.size()));
		for (int x : xDivs) chunk.putInt(x);
		for (int y : yDivs) chunk.putInt(y);
		for (int i = 0; i < colors; i++) chunk.putInt(NO_COLOR);
		try {
			Bitmap.class.getMethod("setNinePatchChunk", byte[].class).invoke(bitmap, (Object) chunk.array());
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
		return bitmap;
	}

	public static void readPaddingFromChunk(byte[] chunk, Rect outPadding) {
		ByteBuffer b = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
		outPadding.left = b.getInt(12);
		outPadding.right = b.getInt(16);
		outPadding.top = b.getInt(20);
		outPadding.bottom = b.getInt(24);
	}

	/** Start and end (exclusive) of each run of black marker pixels along one border line, inner coordinates. */
	private static List<Integer> markers(Bitmap raw, boolean horizontal, int line, float scale) {
		List<Integer> out = new ArrayList<>();
		int n = (horizontal ? raw.getWidth() : raw.getHeight()) - 2;
		boolean in = false;
		for (int i = 0; i <= n; i++) {
			boolean black = i < n && (horizontal ? raw.getPixel(i + 1, line) : raw.getPixel(line, i + 1)) == Color.BLACK;
			if (black != in) {
				out.add((int) (i * scale));
				in = black;
			}
		}
		return out;
	}
}
