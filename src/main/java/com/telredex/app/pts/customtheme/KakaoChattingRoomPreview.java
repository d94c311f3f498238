package com.telredex.app.pts.customtheme;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.kakaobulider.parser.KakaoParser;
import com.telredex.app.kakaobulider.util.FileManager;
import com.telredex.app.pts.a.R;
import com.telredex.packet.pts.ThemePath;

import java.io.File;

/**
 * A KakaoTalk chat room drawn from the custom theme project (ThemePath.THEME_PATH_CUSTOM_THEME/theme): its
 * chat room wallpaper, its speech bubbles and the colour of the unread count beside them. The apply* calls
 * write a choice into the project, the refresh* calls show the project again.
 */
public class KakaoChattingRoomPreview extends FrameLayout {
	/** The theme's chat room wallpaper file name; the default wallpaper keeps it in the wallpaper list. */
	public static final String CHATROOM_BG = "theme_chatroom_background_image";
	private static final String INFO_BOX_COLOR = "theme_chatroom_unread_count_color";
	private static final String[] BUBBLES = {"theme_chatroom_bubble_me_01_image.9.png", "theme_chatroom_bubble_you_01_image.9.png"};

	private final ImageView wallpaper;
	private final TextView bubbleMe;
	private final TextView bubbleYou;
	private final TextView infoBox;
	private int defaultInfoBoxColorCode;

	public KakaoChattingRoomPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		wallpaper = new ImageView(context);
		wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(wallpaper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout chat = new LinearLayout(context);
		chat.setOrientation(LinearLayout.VERTICAL);
		bubbleYou = bubble(chat, R.string.ktm_chat_you, Gravity.START);
		LinearLayout meRow = new LinearLayout(context);
		meRow.setGravity(Gravity.END | Gravity.BOTTOM);
		infoBox = new TextView(context);
		infoBox.setText("1");
		meRow.addView(infoBox);
		bubbleMe = bubble(meRow, R.string.ktm_chat_me, Gravity.END);
		chat.addView(meRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(chat, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView bubble(LinearLayout parent, int text, int gravity) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = gravity;
		parent.addView(t, lp);
		return t;
	}

	private static String themePath() {
		return ThemePath.THEME_PATH_CUSTOM_THEME + "/theme";
	}

	private static String drawable(String name) {
		return themePath() + FileManager.DRAWABLE_XXHDPI + name;
	}

	/** Keeps the project's own wallpaper in the wallpaper folder, so it can be chosen again. */
	public void copyDefaultBG(String bgFolder) {
		new File(bgFolder).mkdirs();
		File target = new File(bgFolder, CHATROOM_BG + ".png");
		if (!target.exists()) FileManager.copyFile(new File(drawable(CHATROOM_BG + ".png")), target.getPath());
	}

	/** Keeps the project's own bubbles (and a thumbnail) in the given bubble folder. */
	public void copyDefaultBubbleImages(String bubbleFolder) {
		new File(bubbleFolder).mkdirs();
		for (String name : BUBBLES) FileManager.copyFile(new File(drawable(name)), bubbleFolder + "/" + name);
		FileManager.copyFile(new File(drawable(BUBBLES[0])), bubbleFolder + "/thumb.png");
	}

	/** Keeps the project's own unread-count colour (transparent when the project names none, as KakaoParser reads it). */
	public void copyInfoBoxColorCode() {
		String color = KakaoParser.getStringFromColors(themePath() + KakaoParser.PATH_COLORS, INFO_BOX_COLOR);
		defaultInfoBoxColorCode = color == null ? Color.TRANSPARENT : Color.parseColor(color);
	}

	public int getDefaultInfoBoxColorCode() {
		return defaultInfoBoxColorCode;
	}

	public void applyBGPath(String path) {
		FileManager.copyFile(new File(path), drawable(CHATROOM_BG + ".png"));
	}

	/** The bubbles of a bubble folder become the project's bubbles. */
	public void applyBubblePath(String bubbleFolder) {
		for (String name : BUBBLES) {
			File f = new File(bubbleFolder, name);
			if (f.exists()) FileManager.copyFile(f, drawable(name));
		}
	}

	public void applyInfoBoxColor(String colorCode) {
		KakaoParser.setStringFromColors(themePath() + KakaoParser.PATH_COLORS, INFO_BOX_COLOR, colorCode);
	}

	public void refreshWallPaper() {
		wallpaper.setImageBitmap(BitmapFactory.decodeFile(drawable(CHATROOM_BG + ".png")));
		refreshBubble();
		refreshTextInfoColor();
	}

	public void refreshBubble() {
		FileManager.setNinePatchDrawable(getContext(), bubbleMe, drawable(BUBBLES[0]));
		FileManager.setNinePatchDrawable(getContext(), bubbleYou, drawable(BUBBLES[1]));
	}

	public void refreshTextInfoColor() {
		String color = KakaoParser.getStringFromColors(themePath() + KakaoParser.PATH_COLORS, INFO_BOX_COLOR);
		if (color != null) infoBox.setTextColor(Color.parseColor(color));
	}
}
