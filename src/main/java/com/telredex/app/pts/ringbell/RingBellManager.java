/*
 * Fetches ring-tone listings from a remote XML service, works out local file names for downloads
 * under external storage, and registers saved files with the media store as an alarm,
 * notification, ringtone or music. getBellInfo builds a request URL from the list type and streams
 * the reply through BellInfoParseHandler, which fills one BellInfo per item element. downloadMp3
 * asks the server for a download on a worker thread. When the reply is not an error page, it
 * returns to the UI thread to pick a free file name. insertMediaFileToDB stores a file's media row
 * and, by the requested use, offers to make it the default notification or ringtone.
 * getPhoneNumber supplies the device number that the buy-list and download requests carry.
 */
package com.telredex.app.pts.ringbell;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cocos.lib.R;
import com.telredex.app.pts.main.interfaces.OnPopupClickListener;
import com.telredex.app.pts.main.permission.PermissionManager;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.AlramPopup;
import com.telredex.app.pts.ringbell.editor.AfterSaveActionDialog;
import com.telredex.packet.pts.BellInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RingBellManager {
	
	/**
	 * List types for getBellInfo; each value matches a case of its switch, e.g.
	 * BELL_INFO_TYPE_SEARCH is 3 and sends a keyword query.
	 */
	public static final int BELL_INFO_TYPE_RECENT = 0;
	public static final int BELL_INFO_TYPE_POP = 1;
	public static final int BELL_INFO_TYPE_CATEGORY = 2;
	public static final int BELL_INFO_TYPE_SEARCH = 3;
	public static final int BELL_INFO_TYPE_BUY_LIST = 4;

	public static final String URL_CATEGORY = "http://api.bellstore.co.kr/openapi/TB_content_list.asp";
	public static final String URL_SEARCH = "http://api.bellstore.co.kr/openapi/TB_content_search.asp";
	public static final String URL_BUY_LIST = "http://api.bellstore.co.kr/openapi/TB_Bell_BuyList.asp";
	public static final String URL_PG_BILL_BUY_CHECK = "http://api.bellstore.co.kr/openapi/TB_Bell_BuyCheck.asp";
	public static final String URL_PG_BILL_BELL = "http://api.bellstore.co.kr/openapi/TB_Bell_Charge.asp";
	public static final String URL_PG_BILL_RING = "http://api.bellstore.co.kr/openapi/TB_Ring_Setting.asp";

	public static final String URL_TERM = "http://203.0.113.10:205/sorimoa/term_bellstore.txt";

	  /**
	   * Runs the request for the given list type and returns its parsed items. The parser opens
	   * the URL itself, so the call blocks through the whole download and parse. Any exception
	   * yields an empty list, and a type outside 0 to 4 sends no request and also returns an empty
	   * list.
	   */
	  private static ArrayList<BellInfo> getBellInfo(Context context, int type, String keyword) {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        try {
	            // Do not resolve external entities in the downloaded XML
	            try {
	                // These features keep the parser from resolving external entities; if the
	                // parser rejects either one, the exception is ignored and that parser is still
	                // used.
	                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            } catch (Exception ignored) {
	            }
	            SAXParser saxParser = factory.newSAXParser();
	            ArrayList<BellInfo> out = new ArrayList<BellInfo>();
	            DefaultHandler handler = new BellInfoParseHandler(out);
	            switch (type) {
	                // Category list, with the keyword passed as the sub-category value.
	                case 2:
	                    saxParser.parse(URL_CATEGORY + "?" + "Category" + "=C&Subcategory=" + keyword, handler);
	                    break;
	                case 3:
	                    // The search term is URL-encoded as UTF-8, so a keyword with spaces or
	                    // non-ASCII letters stays a single query parameter.
	                    saxParser.parse(URL_SEARCH + "?" + "keyword" + "=A&query="
	                            + URLEncoder.encode(keyword, "UTF-8"), handler);
	                    break;
	                case 4:
	                    // The buy list is looked up by the device number that getPhoneNumber
	                    // returns.
	                    String phone = getPhoneNumber(context);
	                    saxParser.parse(URL_BUY_LIST + "?" + "mpid=YOUR_MPID&encgbn=N&phone=" + phone, handler);
	                    break;
	                // Recent and popular lists are the fixed categories A and B on the same
	                // endpoint as the category list.
	                case 0:
	                    saxParser.parse(URL_CATEGORY + "?" + "Category" + "=A", handler);
	                    break;
	                case 1:
	                    saxParser.parse(URL_CATEGORY + "?" + "Category" + "=B", handler);
	                    break;
	            }
	            // Holds whatever items the handler added by the end of parsing.
	            return out;
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            return new ArrayList<BellInfo>();
	        }
	    }

	/**
	 * Asks the server for the download of bellInfo on a worker thread, behind a non-cancelable
	 * progress dialog. The context must be an Activity, since it is cast and its runOnUiThread
	 * hands the result back.
	 */
	public static void downloadMp3(final Context context, Dialog progress, final BellInfo bellInfo, final String downloadKey) {

		final Activity activity = (Activity) context;

		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String urlDownload = "http://api.bellstore.co.kr/openapi/TB_Bell_download.asp?Mpid=YOUR_MPID&Phone="
						+ getPhoneNumber(activity) + "&lid=" + bellInfo.lid + "&key=" + downloadKey + "&Encgbn=N";
				// Blocking fetch of the server's reply text, which is why this runs off the UI
				// thread.
				final String json = ServerList.getServerText(urlDownload);
				progressDialog.dismiss();
				// The reply length, or 0 when there is no reply, is what is passed on as the size.
				final int size = json == null ? 0 : json.length();
				// Nothing further happens for such a reply, and a null reply is dropped the same
				// way.
				if (json != null && !json.trim().startsWith("E")) { // 웹문서 오류페이지.

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Index -1, action 2 (ringtone in the parameter docs) and autoRename
							// true, so the local name comes from the song title rather than from
							// the URL.
							downloadMp3AndDoAction(activity, -1, bellInfo.song, urlDownload, size, 2, true);
						}
					});
				}
			}
		});
		thread.start();

	}

	/**
	 * @param url 리스트 파싱을 통해 가져온 서버의 실제 url.
	 * @param doAction 다운로드 후 액션. 0=setAlram  1=setNotification  2=setRing
	 * @param autoRename 파일명 자동변환. 웹서버에서 가져온 mp3제목이 너무 길면 url의 파일명을 따로 추출해서 사용하는 경우가 있다. 이 변수를 true로 하면 서버에서가져온 제목을 가져다 쓴다.
	 */
	public static void downloadMp3AndDoAction(final Context context, final int index, final String title, final String url, final int size, final int doAction, final boolean autoRename) {

		String filePath = null;
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		if (autoRename) {
			// Slashes and backslashes become underscores so the title cannot add directory levels,
			// e.g. the title AC/DC gives AC_DC.mp3.
			fileName = (title + ".mp3").replace('/', '_').replace('\\', '_');
		}

		// Files go only to mounted external storage; otherwise a toast is shown and the method
		// returns without choosing a name.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {

			File pathRoot = Environment.getExternalStorageDirectory();

			// The target folder is data/<package name>/mp3 under the storage root, created with
			// its parents on first use.
			File pathFile = new File(pathRoot, "data/" + context.getPackageName() + "/mp3");

			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			filePath = pathFile.getAbsolutePath();
		} else {
			String message = context.getString(com.telredex.app.pts.res.R.string.sdcard_not_found);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			return;
		}

		// 중복파일처리. 100번 반복하면서 존재하지 않으면 탈출
		String extention = fileName.substring(fileName.lastIndexOf('.'), fileName.length());
		// Splits at the last dot, so the extension keeps its dot, e.g. Song.mp3 gives Song and
		// .mp3.
		String fileNameOnly = fileName.substring(0, fileName.lastIndexOf('.'));
		// Tries the plain name, then name-1 up to name-99, and keeps the first one with no file.
		// For example, if Song.mp3 and Song-1.mp3 exist, Song-2.mp3 is chosen.
		for (int i = 0; i < 100; i++) { // 100번의 중복.. 이하면.. 걍 중복된다.
            String dlFileName;
			if (i > 0) {
				dlFileName = filePath + "/" + fileNameOnly + "-" + i + extention;
			} else {
				dlFileName = filePath + "/" + fileNameOnly + extention;
			}
			File dlFile = new File(dlFileName);
			if (dlFile.exists()) {
				continue; // the file exists, try the next number
			} else { // can download
				if (i > 0) {
					fileName = fileNameOnly + "-" + i + extention;
				} else {
					fileName = fileNameOnly + extention;
				}
				break;
			}
		}
	}

	/**
	 * Registers the file in the media store, then sets it up by state:
	 * 0=alarm, 1=notification, 2=ringtone, 3=music.
	 */
	public static void insertMediaFileToDB(final Context context, final File mp3File, final int state, final String title, final OnPopupClickListener onPopupClickListener) {

		// The row records the absolute path, the title, the size, the MP3 MIME type and a fixed
		// artist string from resources.
		long fileSize = mp3File.length();
		String out = mp3File.getAbsolutePath();
		String artistName = context.getResources().getText(com.telredex.app.pts.res.R.string.artist_name).toString();

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, out);
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.SIZE, fileSize);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.ARTIST, artistName);

		// Exactly one usage flag is true for states 0 to 3. Any other state leaves all four false
		// but still takes the ringtone path below.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, state == 2);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, state == 1);
		values.put(MediaStore.Audio.Media.IS_ALARM, state == 0);
		values.put(MediaStore.Audio.Media.IS_MUSIC, state == 3);
		// Picks the internal or external audio table from the file path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(out);

		Uri insertedUri = context.getContentResolver().insert(uri, values);
		// A null insert is retried once, after deleting any row already recorded for the same
		// path; newUri can still be null if the retry returns null too.
		if (insertedUri == null) {
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=" + "\"" + out + "\"", null);
			insertedUri = context.getContentResolver().insert(uri, values);
		}
		final Uri newUri = insertedUri;

		// Alarm and music need no follow-up choice: report success and tell the listener the
		// download is complete.
		if (state == 0 || state == 3) {
			String message = context.getString(com.telredex.app.pts.res.R.string.save_success_message);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			if (onPopupClickListener != null)
				onPopupClickListener.onPopupClickListener(AlramPopup.DOWNLOAD_COMPLETE, null);
			return;
		}

		// Notification: asks whether to make this file the default notification sound. The title
		// bar is hidden, so only the message and the yes/no buttons show.
		if (state == 1) {
			final Dialog dlg = new Dialog(context, com.telredex.app.pts.res.R.style.dialog);
			dlg.setContentView(com.telredex.app.pts.res.R.layout.popup_two_button_layout);
			TextView popupTitle = (TextView) dlg.findViewById(com.telredex.app.pts.res.R.id.popupTitle);
			popupTitle.setText(com.telredex.app.pts.res.R.string.notice2);
			TextView popupMsg = (TextView) dlg.findViewById(com.telredex.app.pts.res.R.id.popup_msg);
			popupMsg.setText(com.telredex.app.pts.res.R.string.set_default_notification);
			TextView rightBtn = (TextView) dlg.findViewById(com.telredex.app.pts.res.R.id.right_btn);
			rightBtn.setText(com.telredex.app.pts.res.R.string.alert_yes_button);

			TextView leftBtn = (TextView) dlg.findViewById(com.telredex.app.pts.res.R.id.left_btn);
			leftBtn.setText(com.telredex.app.pts.res.R.string.alert_no_button);

			View popupTitleLayout =  dlg.findViewById(com.telredex.app.pts.res.R.id.layout_popup_title);
			popupTitleLayout.setVisibility(View.GONE);

			dlg.findViewById(com.telredex.app.pts.res.R.id.right_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Without the write-settings permission, the settings screen opens and the
					// dialog stays up, so the user can tap yes again after granting it.
					if (!PermissionManager.isGetSystemWriteSettings(context)) {
						PermissionManager.showAllowWriteSettings(context);
						return;
					}

					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
					dlg.dismiss();
					if (onPopupClickListener != null)
						onPopupClickListener.onPopupClickListener(AlramPopup.DOWNLOAD_COMPLETE, null);
				}
			});
			dlg.findViewById(com.telredex.app.pts.res.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining still reports completion to the listener.
					dlg.dismiss();
					if (onPopupClickListener != null)
						onPopupClickListener.onPopupClickListener(AlramPopup.DOWNLOAD_COMPLETE, null);
				}
			});

			dlg.show();
			return;
		}

		/*
		 * state = 결과상태 값을 이용하여 메세지 표시및 링모드 변경
		 */
		Message message = Message.obtain(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// arg1 holds a button id, compared with the choose-contact and make-default ids.
				// The Handler uses the calling thread's Looper, so this method must be called on a
				// thread that has one, such as the UI thread.
				if (msg.arg1 == com.telredex.app.pts.res.R.id.button_choose_contact) {
					try {
						// Opens the contact picker by explicit class name with the new media URI;
						// if it cannot start, the error is only logged.
						Intent intent = new Intent(Intent.ACTION_EDIT, newUri);
						intent.setClassName("com.telredex.app.pts", "com.telredex.app.pts.ring.ChooseContactActivity");
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Ringdroid", "Couldn't open Choose Contact window");
					}
				} else if (msg.arg1 == com.telredex.app.pts.res.R.id.button_make_default) {

					// Same permission gate as for notifications; the callback returns false either
					// way.
					if (!PermissionManager.isGetSystemWriteSettings(context)) {
						PermissionManager.showAllowWriteSettings(context);
						return false;
					}

					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
					String message = context.getString(com.telredex.app.pts.res.R.string.default_ringtone_success_message);
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}));

		// Hands the prepared Message to AfterSaveActionDialog; the listener is attached only when
		// one was given.
		final AfterSaveActionDialog dlg = new AfterSaveActionDialog(context, message);
		dlg.show();
		if (onPopupClickListener != null) {
			dlg.setOnPopupListener(onPopupClickListener);
		}
	}

	/**
	 * Returns the SIM line number in domestic form, or null. +82 is replaced by 0, e.g.
	 * +821012345678 becomes 01012345678, and only a result starting with 01 is returned. Any other
	 * number posts a toast to the main looper, so this can run on a worker thread as downloadMp3
	 * does; exceptions are printed and also give null.
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String line1Number = systemService.getLine1Number();
			line1Number = line1Number.replace("+82", "0");
			if( line1Number!=null  && line1Number.startsWith("01") ){
				return line1Number;
			}
			final Context toastContext = context;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(toastContext, com.telredex.app.pts.res.R.string.not_support_nation_code, Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * SAX handler that turns each item element into a BellInfo added to the caller's list. Child
	 * element names are matched against TAG, and the matched index picks the field in characters,
	 * so the order of TAG must stay in step with the cases there.
	 */
	public static final class BellInfoParseHandler extends DefaultHandler {

		private BellInfo mTempBellInfo;
		private ArrayList<BellInfo> mOut;
		/**
		 * Index into TAG of the element being read, or -1 for an unknown element, whose text is
		 * ignored.
		 */
		private int mCurrentTag = -1;
		/**
		 * Text gathered for the current element; cleared at every start and end tag so text from
		 * neighbouring elements never mixes.
		 */
		private final StringBuilder mText = new StringBuilder();
		private final String[] TAG = {
				"LID",
				"SINGER",
				"SONG",
				"ALBUM",
				"PRELISTENURL1",
				"PRELISTENURL2",
				"PRELISTENURL3",
				"LONG1",
				"LONG2",
				"LONG3",
				"RANKING",
				"IMGURL",
				"BELLPRICE",
				"RINGPRICE",
				"BELLSTATUS",
				"RINGSTATUS",
				"BUYKEY" };

		public BellInfoParseHandler(ArrayList<BellInfo> out) {
			this.mOut = out;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// The item is added when its closing tag is seen, after its child fields have been
			// filled.
			mText.setLength(0);
			if ("item".equals(qName)) {
				mOut.add(mTempBellInfo);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			mText.setLength(0);
			// A new BellInfo per item; field elements write into the most recent one.
			if ("item".equals(qName)) {
				mTempBellInfo = new BellInfo();
			} else {
				mCurrentTag = -1;
				// Linear, case-sensitive match, e.g. RANKING gives 10, while lowercase ranking
				// gives -1.
				for (int i = 0, length = TAG.length; i < length; i++) {
					if (TAG[i].equals(qName)) {
						mCurrentTag = i;
						break;
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			try {
				// SAX may deliver one element's text in several chunks. Text accumulates and the
				// field is rewritten with the whole value so far, e.g. chunks Hel and lo leave
				// song as Hello.
				mText.append(ch, start, length);
				String trimValue = mText.toString().trim();
				// Whitespace-only text, such as indentation between tags, is skipped.
				if ("".equals(trimValue)) {
					return;
				}
				switch (mCurrentTag) {
				case 0:
					mTempBellInfo.lid = trimValue;
					break;
				case 1:
					mTempBellInfo.singer = trimValue;
					break;
				case 2:
					mTempBellInfo.song = trimValue;
					break;
				case 3:
					mTempBellInfo.album = trimValue;
					break;
				case 4:
					mTempBellInfo.pre_listen1 = trimValue;
					break;
				case 5:
					mTempBellInfo.pre_listen2 = trimValue;
					break;
				case 6:
					mTempBellInfo.pre_listen3 = trimValue;
					break;
				case 7:
					mTempBellInfo.long1 = trimValue;
					break;
				case 8:
					mTempBellInfo.long2 = trimValue;
					break;
				case 9:
					mTempBellInfo.long3 = trimValue;
					break;
				case 10:
					// Ranking is the only numeric field; a non-numeric value throws, is caught
					// below and leaves ranking unchanged.
					mTempBellInfo.ranking = Integer.parseInt(trimValue);
					break;
				case 11:
					mTempBellInfo.imgurl = trimValue;
					break;
				case 12:
					mTempBellInfo.bell_price = trimValue;
					break;
				case 13:
					mTempBellInfo.ring_price = trimValue;
					break;
				case 14:
					mTempBellInfo.bell_status = trimValue;
					break;
				case 15:
					mTempBellInfo.ring_status = trimValue;
					break;
				case 16:
					mTempBellInfo.buy_key = trimValue;
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
}
