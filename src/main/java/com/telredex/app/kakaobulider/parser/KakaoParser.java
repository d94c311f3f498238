/*
 * Reads and rewrites values inside an unpacked Android app resource tree: the package and version
 * attributes of AndroidManifest.xml, named entries in res/values/strings.xml and colors.xml, and
 * the color of selector files under res/color. Each getter builds a path from a root directory
 * plus a fixed relative path, parses the whole file into a DOM, walks to the first matching
 * element and returns its text, or null. Each setter parses the same way, edits nodes in memory
 * and passes the document to saveXml, which overwrites the file. Nothing is cached, so every call
 * rereads the file and sees earlier writes.
 */
package com.telredex.app.kakaobulider.parser;

import android.graphics.Color;
import android.util.Log;

import com.telredex.app.kakaobulider.util.FileManager;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Only static constants and static methods, so callers use it without an instance and no state is
 * shared between calls.
 */
public class KakaoParser {

	/**
	 * Appended directly to a root directory, so the root must not end in a slash: root "work"
	 * gives "work/AndroidManifest.xml".
	 */
	public static final String PATH_MANIFEST = "/AndroidManifest.xml";
	public static final String PATH_STRINGS = "/res/values/strings.xml";
	public static final String PATH_COLORS = "/res/values/colors.xml";

	/**
	 * Each constant's value equals its own identifier, so it can be passed as the name argument of
	 * getColorCode or setColorCode to match a color element's name attribute.
	 */
	public static final String theme_title_color = "theme_title_color";
	public static final String theme_title_pressed_color = "theme_title_pressed_color";
	public static final String theme_section_title_color = "theme_section_title_color";
	public static final String theme_header_color = "theme_header_color";
	public static final String theme_description_color = "theme_description_color";
	public static final String theme_description_pressed_color = "theme_description_pressed_color";
	public static final String theme_paragraph_color = "theme_paragraph_color";
	public static final String theme_paragraph_pressed_color = "theme_paragraph_pressed_color";

	public static final String theme_header_cell_color = "theme_header_cell_color";
	public static final String theme_body_cell_color = "theme_body_cell_color";
	public static final String theme_body_cell_pressed_color = "theme_body_cell_pressed_color";
	public static final String theme_body_secondary_cell_color = "theme_body_secondary_cell_color";
	public static final String theme_body_cell_border_color = "theme_body_cell_border_color";
	public static final String theme_chatroom_input_bar_background_color = "theme_chatroom_input_bar_background_color";
	public static final String theme_chatroom_input_bar_color = "theme_chatroom_input_bar_color";
	public static final String theme_chatroom_input_bar_menu_icon_color = "theme_chatroom_input_bar_menu_icon_color";
	public static final String theme_chatroom_input_bar_send_button_color = "theme_chatroom_input_bar_send_button_color";
	public static final String theme_chatroom_input_bar_send_icon_color 	= "theme_chatroom_input_bar_send_icon_color";

	public static final String theme_chatroom_bubble_me_color = "theme_chatroom_bubble_me_color";
	public static final String theme_chatroom_bubble_you_color = "theme_chatroom_bubble_you_color";
	public static final String theme_tab_bannerbadge_background_color = "theme_tab_bannerbadge_background_color";
	public static final String theme_feature_primary_color = "theme_feature_primary_color";
	public static final String theme_feature_primary_pressed_color = "theme_feature_primary_pressed_color";
	public static final String theme_feature_browse_tab_color = "theme_feature_browse_tab_color";
	public static final String theme_feature_browse_tab_focused_color = "theme_feature_browse_tab_focused_color";
	public static final String theme_maintab_cell_color = "theme_maintab_cell_color";
	public static final String theme_direct_share_color = "theme_direct_share_color";
	public static final String theme_direct_share_background_color = "theme_direct_share_background_color";
	public static final String theme_direct_share_button_color = "theme_direct_share_button_color";
	public static final String theme_chatroom_unread_count_color = "theme_chatroom_unread_count_color";
	public static final String theme_passcode_keypad_color = "theme_passcode_keypad_color";
	public static final String theme_passcode_keypad_pressed_color = "theme_passcode_keypad_pressed_color";
	public static final String theme_passcode_keypad_background_color = "theme_passcode_keypad_background_color";
	public static final String theme_notification_color = "theme_notification_color";
	public static final String theme_notification_background_color = "theme_notification_background_color";


	//========================================================================
	// AndroidManifest.xml
	//========================================================================

	//PackageName 가져오기
	public static String getPackageName(String filePathName) {
		// Stays null when the attribute is absent or when parsing fails in any way.
		String packageName = null;

		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_MANIFEST);
		File file = new File(filePath.toString());
		// A missing manifest returns null before any parsing is attempted.
		if (!file.exists()) return null;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			// The factory's default is not namespace-aware, so attributes are found by their
			// literal qualified names as written in the file.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("manifest");
			// Only the first manifest element is read; if there is none, item(0) is null and the
			// resulting exception is caught, leaving the result null.
			Node node = nodeList.item(0).getAttributes().getNamedItem("package");
			if (node!=null) {
				packageName = node.getTextContent();
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			Log.d("tag", String.valueOf(e.getMessage()));
		}

		return packageName;
	}

	//PackageName 변경하기
	public static boolean setPackageName(String filePathName, String value) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_MANIFEST);
		File file = new File(filePath.toString());
		// A missing file is the only case that returns false.
		if (!file.exists()) return false;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("manifest");
			// Attributes come from the first manifest element; with none, the exception skips the
			// edit and the save.
			NamedNodeMap attributes = nodeList.item(0).getAttributes();
			Node nodeXMLNS = attributes.getNamedItem("xmlns:android");
			Node node = attributes.getNamedItem("package");

			// Writes the namespace declaration back with its current value, so its text is
			// unchanged.
			if (nodeXMLNS!=null) nodeXMLNS.setTextContent(nodeXMLNS.getTextContent());
			// When the manifest has no package attribute, nothing is added, but the document is
			// still saved.
			if (node!=null) node.setTextContent(value);

			// Saving happens inside the try after the edits, so a parse failure leaves the file on
			// disk untouched.
			KakaoParser.saveXml(file, document);

		} catch (Exception e) {

		}

		// Reached whenever the file existed, including parse failures and a missing attribute,
		// because the catch is empty and saveXml swallows its own errors.
		return true;
	}

	//Version 가져오기
	public static String getVersionName(String filePathName) {
		String versionName = null;

		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_MANIFEST);
		File file = new File(filePath.toString());
		if (!file.exists()) {
			Log.d("tag", "file not exist");
			return null;
		}

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("manifest");
			// The literal "android:versionName" only matches when the manifest binds its namespace
			// to the prefix "android".
			Node node = nodeList.item(0).getAttributes().getNamedItem("android:versionName");
			if (node!=null) {
				versionName = node.getTextContent();
			}
		} catch (Exception e) {

		}

		// Null means the file failed to parse, had no manifest element, or lacked the attribute.
		return versionName;
	}

	//Version 변경하기
	public static boolean setVersionName(String filePathName, String value) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_MANIFEST);
		File file = new File(filePath.toString());
		if (!file.exists()) return false;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("manifest");
			NamedNodeMap attributes = nodeList.item(0).getAttributes();
			Node nodeXMLNS = attributes.getNamedItem("xmlns:android");
			Node node = attributes.getNamedItem("android:versionName");

			if (nodeXMLNS!=null) nodeXMLNS.setTextContent(nodeXMLNS.getTextContent());
			if (node!=null) node.setTextContent(value);

			KakaoParser.saveXml(file, document);

		} catch (Exception e) {

		}

		return true;
	}
	
	/**
	 * Returns the attribute text as written, for example "12", without parsing it as a number.
	 */
	public static String getVersionCode(String filePathName) {
		String versionCode = null;

		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_MANIFEST);
		File file = new File(filePath.toString());
		if (!file.exists()) {
			Log.d("tag", "file not exist");
			return null;
		}

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("manifest");
			// Same first-manifest-element lookup as getVersionName, but for the qualified name
			// "android:versionCode".
			Node node = nodeList.item(0).getAttributes().getNamedItem("android:versionCode");
			if (node!=null) {
				versionCode = node.getTextContent();
			}
		} catch (Exception e) {

		}

		return versionCode;
	}

	//Version 변경하기
	public static boolean setVersionCode(String filePathName, String value) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_MANIFEST);
		File file = new File(filePath.toString());
		if (!file.exists()) return false;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("manifest");
			NamedNodeMap attributes = nodeList.item(0).getAttributes();
			Node nodeXMLNS = attributes.getNamedItem("xmlns:android");
			Node node = attributes.getNamedItem("android:versionCode");

			if (nodeXMLNS!=null) nodeXMLNS.setTextContent(nodeXMLNS.getTextContent());
			// The value is written as given; nothing checks that it is numeric.
			if (node!=null) node.setTextContent(value);

			KakaoParser.saveXml(file, document);

		} catch (Exception e) {

		}

		// Same outcome rules as setPackageName: false only for a missing file.
		return true;
	}

	//========================================================================
	// Values
	//========================================================================

	// App Name
	public static String getAppName(String filePathName) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_STRINGS);
		// Looks up the string element whose name attribute is "app_name"; null if the file or
		// entry is missing.
		return getStringFromStrings(filePath.toString(), "app_name");
	}

	public static boolean setAppName(String filePathName, String value) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_STRINGS);
		// Success only means the file existed and parsed; an absent "app_name" entry still returns
		// true.
		return setStringFromString(filePath.toString(), "app_name", value);
	}

	// App Title
	public static String getAppTitle(String filePathName) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_STRINGS);
		// Reads the string element named "theme_title", not the app name.
		return getStringFromStrings(filePath.toString(), "theme_title");
	}

	public static boolean setAppTitle(String filePathName, String value) {
		StringBuilder filePath = new StringBuilder(filePathName).append(KakaoParser.PATH_STRINGS);
		return setStringFromString(filePath.toString(), "theme_title", value);
	}

	//========================================================================
	// Colors
	//========================================================================

	//Color 가져오기, TEMP_PATH 색상 파일을 전담한다.
	public static String getColorCode(String name) {
		// The base directory is fixed, so the name is matched among color elements of that one
		// colors.xml.
		StringBuilder stringBuilder = new StringBuilder(FileManager.TEMP_PATH).append(KakaoParser.PATH_COLORS);
		return getStringFromColors(stringBuilder.toString(), name);
	}

	//Color 변경하기
	public static boolean setColorCode(String name, String value) {
		StringBuilder stringBuilder = new StringBuilder(FileManager.TEMP_PATH).append(KakaoParser.PATH_COLORS);
		// Returns false when that colors.xml is missing or fails to parse.
		return setStringFromColors(stringBuilder.toString(), name, value);
	}

	//Color 가져오기
	public static String getColorStringFromFile(String filePathName, String value) {
		// The value is used as the file name under res/color, so it must include any extension,
		// such as "name.xml".
		StringBuilder stringBuilder = new StringBuilder(filePathName).append("/res/color/").append(value);
		return getStringFromColorFile(stringBuilder.toString(), value);
	}

	//Color 변경하기
	public static boolean setColorStringFromFile(String filePathName, String fileName, String value) {
		// Every item carrying an android:color attribute in that selector file receives this one
		// value.
		StringBuilder stringBuilder = new StringBuilder(filePathName).append("/res/color/").append(fileName);
		return setStringFromColorFile(stringBuilder.toString(), value);
	}

	/**
	 * Converts "#AARRGGBB" or "#RRGGBB" text into an Android ARGB int, with null mapped to fully
	 * transparent.
	 */
	private static int stringToColorCode(String str) {
		//값이 없으면 투명값으로 반환한다. 0x00000000
		if (str == null) {
			return Color.argb(0, 0, 0, 0); //투명
		} else {
			// Removes every "#", not only a leading one, before the digit count is checked.
			String val = str.replace("#", "");
			// Eight digits carry alpha first: "#80FF0000" gives alpha 128, red 255, green 0, blue
			// 0.
			if (val.length() == 8) {
				String a = val.substring(0, 2);
				String r = val.substring(2, 4);
				String g = val.substring(4, 6);
				String b = val.substring(6, 8);
				return Color.argb(Integer.parseInt(a, 16), Integer.parseInt(r, 16),
						Integer.parseInt(g, 16), Integer.parseInt(b, 16));
			} else if (val.length() == 6) {
				String r = val.substring(0, 2);
				String g = val.substring(2, 4);
				String b = val.substring(4, 6);
				return Color.argb(255, Integer.parseInt(r, 16), Integer.parseInt(g, 16),
						Integer.parseInt(b, 16));
			} else {
				// Any other length, such as "#FFF", gives -1; text of the right length with
				// non-hex characters makes Integer.parseInt throw NumberFormatException, which is
				// not caught here.
				return -1;
			}
		}
	}

	//File용 Color 가져오기
	public static int getColorFromFile(String filePathName, String value) {
		// Reads the selector file's first item color and converts it with the same rules as
		// stringToColorCode, so a missing file or attribute yields transparent.
		String str = KakaoParser.getColorStringFromFile(filePathName, value);
		if (str == null) {
			return Color.argb(0, 0, 0, 0); //투명
		} else {
			String val = str.replace("#", "");
			if (val.length() == 8) {
				String a = val.substring(0, 2);
				String r = val.substring(2, 4);
				String g = val.substring(4, 6);
				String b = val.substring(6, 8);
				return Color.argb(Integer.parseInt(a, 16), Integer.parseInt(r, 16),
						Integer.parseInt(g, 16), Integer.parseInt(b, 16));
			} else if (val.length() == 6) {
				String r = val.substring(0, 2);
				String g = val.substring(2, 4);
				String b = val.substring(4, 6);
				return Color.argb(255, Integer.parseInt(r, 16), Integer.parseInt(g, 16),
						Integer.parseInt(b, 16));
			} else {
				return -1;
			}
		}
	}

	//Value 가져오기 - Strings.xml
	public static String getStringFromStrings(String filePath, String name) {
		// filePath is already a String, so toString returns it unchanged.
		File file = new File(filePath.toString());
		if (!file.exists()) {
			Log.d("tag", "file not exist");
			return null;
		}

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("resources");
			// Only direct children of the first resources element are scanned; nested elements are
			// not visited.
			NodeList attributes = nodeList.item(0).getChildNodes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				// The node name is checked before getAttributes because whitespace text and
				// comment nodes have no attributes and would return null.
				if ("string".equals(node.getNodeName())) {
					Node nodeAttr = node.getAttributes().getNamedItem("name");

					if (nodeAttr!=null && name.equals(nodeAttr.getTextContent())) {
						// The first string whose name matches wins; if none matches the loop ends
						// and null is returned.
						return node.getTextContent();
					}
				}
			}

		} catch (Exception e) {

		}

		return null;
	}

	//Value 변경하기 - Strings.xml
	public static boolean setStringFromString(String filePath, String name, String value) {
		File file = new File(filePath.toString());
		if (!file.exists()) return false;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("resources");
			NodeList attributes = nodeList.item(0).getChildNodes();

			//해당 이름을 가진 문자열 값으로 세팅한다.
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				if ("string".equals(node.getNodeName())) {
					Node nodeAttr = node.getAttributes().getNamedItem("name");
					if (nodeAttr!=null && name.equals(nodeAttr.getTextContent())) {
						// There is no break, so duplicate entries with the same name all receive
						// the value.
						node.setTextContent(value);
					}
				}
			}

			// The document is written back even when no entry matched, so the file is rewritten
			// with unchanged content.
			KakaoParser.saveXml(file, document);

		} catch (Exception e) {
			return false;
		}

		// Parse errors inside the try return false. Save errors are swallowed by saveXml and still
		// return true.
		return true;
	}

	//Color 가져오기 - Colors.xml
	public static String getStringFromColors(String filePath, String name) {
		File file = new File(filePath.toString());
		if (!file.exists()) return null;

		// Parsing and lookup follow getStringFromStrings, but the matched elements are named
		// "color".
		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("resources");
			NodeList attributes = nodeList.item(0).getChildNodes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				// Element names are compared exactly, so an item element with a type attribute is
				// not matched here.
				if ("color".equals(node.getNodeName())) {
					Node nodeAttr = node.getAttributes().getNamedItem("name");
					if (nodeAttr!=null && name.equals(nodeAttr.getTextContent())) {
						// Returns the raw text, which may be a hex code or any other text stored
						// in the entry.
						return node.getTextContent();
					}
				}
			}

		} catch (Exception e) {

		}

		return null;
	}

	//Color 변경하기 - Colors.xml
	public static boolean setStringFromColors(String filePath, String name, String value) {
		File file = new File(filePath.toString());
		if (!file.exists()) return false;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("resources");
			NodeList attributes = nodeList.item(0).getChildNodes();

			//해당 이름을 가진 색상 값으로 세팅한다.
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				if ("color".equals(node.getNodeName())) {
					Node nodeAttr = node.getAttributes().getNamedItem("name");
					if (nodeAttr!=null && name.equals(nodeAttr.getTextContent())) {
						// Replaces all child content of the matched color element with the new
						// text.
						node.setTextContent(value);
					}
				}
			}

			KakaoParser.saveXml(file, document);

		} catch (Exception e) {
			// Only a missing file or a failure before the save returns false; errors while writing
			// are swallowed by saveXml.
			return false;
		}

		return true;
	}

	//Color 가져오기 - FileName.xml
	public static String getStringFromColorFile(String filePath, String value) {
		File file = new File(filePath.toString());
		if (!file.exists()) return null;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			// Only the first selector element is searched, and only its direct children.
			NodeList nodeList = document.getElementsByTagName("selector");
			NodeList attributes = nodeList.item(0).getChildNodes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				if ("item".equals(node.getNodeName())) {
					Node nodeAttr = node.getAttributes().getNamedItem("android:color");
					if (nodeAttr!=null) {
						// The first item with an android:color attribute decides the result; later
						// items, such as other state variants, are ignored.
						return nodeAttr.getTextContent();
					}
				}
			}

		} catch (Exception e) {

		}

		return null;
	}

	//Color 변경하기 - FileName.xml
	public static boolean setStringFromColorFile(String filePath, String value) {
		File file = new File(filePath.toString());
		if (!file.exists()) return false;

		try (FileInputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			NodeList nodeList = document.getElementsByTagName("selector");
			NodeList attributes = nodeList.item(0).getChildNodes();
			// Each item with android:color gets the same value, so a selector with separate
			// pressed and default colors ends up with one color for both.
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				if ("item".equals(node.getNodeName())) {
					Node nodeAttr = node.getAttributes().getNamedItem("android:color");
					if (nodeAttr!=null) {
						nodeAttr.setTextContent(value);
					}
				}
			}

			// Saved even if no item had the attribute.
			KakaoParser.saveXml(file, document);

		} catch (Exception e) {

		}

		// True whenever the file existed, since the catch above is empty.
		return true;
	}

	/**
	 * Writes the DOM back with a default identity Transformer, replacing the file's contents; any
	 * exception is swallowed, so callers cannot tell whether the write happened.
	 */
	public static void saveXml(File file, Document document) {
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			// StreamResult with a File writes to that path, overwriting the existing file.
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);
		} catch (Exception e) {

		}
	}
}
