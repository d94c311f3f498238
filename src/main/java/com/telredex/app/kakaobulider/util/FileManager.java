/*
 * Static helpers that manage a theme builder's files on the device. They fix a folder layout under
 * external storage, clear and rebuild the working folders, and move data between the network,
 * assets, views and disk. Theme images are gathered in the res/drawable-xxhdpi folder of
 * TEMP_PATH. zipFolder packs that res folder and the manifest into an archive, and unzipFolder
 * unpacks archives. Path helpers swap plain file extensions for paired alternate ones. Failures
 * are mostly reported as false, null or a printed exception rather than thrown. makeBasePath
 * creates the working folders that zipFolder and the image paths depend on.
 */
package com.telredex.app.kakaobulider.util;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 *
 * 파일 관리 유틸
 */
public class FileManager {

	/**
	 * Name of the archive that zipFolder writes inside its save folder.
	 */
	public static final String ASSETS_ZIP = "theme.zip";
	public static final String SCREENSHOT_ZIP = "screenshot.zip";

	/**
	 * Both are relative to a theme root such as TEMP_PATH. The drawable one ends in a slash, so a
	 * file name can be appended directly.
	 */
	public static final String COLOR_XML = "/res/color";
	public static final String DRAWABLE_XXHDPI = "/res/drawable-xxhdpi/";
	
	public static final String BASE_FOLDER_NAME = "kakaothemebuilder";
	/**
	 * Resolved once, when the class loads, from the external storage root at that moment. Every
	 * path below is built from these strings by plain concatenation.
	 */
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+BASE_FOLDER_NAME;
	/**
	 * By convention, the leading dot hides this folder from listings that skip dot-files.
	 */
	public static final String THEME_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+BASE_FOLDER_NAME+"/.theme";
	public static final String PROJECT_PATH = THEME_PATH + "/projects";
	/**
	 * Working copy of the theme being edited. makeBasePath and removeEditFolder wipe it, so its
	 * contents do not outlive either call.
	 */
	public static final String TEMP_PATH = THEME_PATH+"/theme";
	public static final String SCREEN_PATH = THEME_PATH+"/screenshot";
	public static final String ICON_PATH = THEME_PATH+"/icons";
	public static final String UPLOAD_PATH = THEME_PATH+"/uploads";
	
	/**
	 * Every image path below lives in this folder, which sits inside the res folder that zipFolder
	 * packs.
	 */
	public static final String DRAWABLE_XXHDPI_PATH = TEMP_PATH + "/res/drawable-xxhdpi";

	public static final String BACKGROUND_PATH = DRAWABLE_XXHDPI_PATH + "/theme_background_image.png";
	public static final String CHATROOM_BACKGROUND_PATH = DRAWABLE_XXHDPI_PATH + "/theme_chatroom_background_image.png";
	public static final String PASSCODE_BACKGROUND_PATH = DRAWABLE_XXHDPI_PATH + "/theme_passcode_background_image.png";
	public static final String SPLASH_PATH = DRAWABLE_XXHDPI_PATH + "/theme_splash_image.png";
	public static final String theme_maintab_ico_friends_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_friends_image.png";
	public static final String theme_maintab_ico_friends_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_friends_focused_image.png";
	public static final String theme_maintab_ico_chats_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_chats_image.png";
	public static final String theme_maintab_ico_chats_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_chats_focused_image.png";
	public static final String theme_maintab_ico_browse_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_browse_image.png";
	public static final String theme_maintab_ico_browse_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_browse_focused_image.png";
	public static final String theme_maintab_ico_game_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_game_image.png";
	public static final String theme_maintab_ico_game_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_game_focused_image.png";
	public static final String theme_maintab_ico_more_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_more_image.png";
	public static final String theme_maintab_ico_more_image_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_more_focused_image.png";
	public static final String theme_profile_01_image = DRAWABLE_XXHDPI_PATH + "/theme_profile_01_image.png";
	public static final String theme_maintab_ico_find_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_find_image.png";
	public static final String theme_maintab_ico_find_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_find_focused_image.png";
	public static final String theme_maintab_ico_piccoma_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_piccoma_image.png";
	public static final String theme_maintab_ico_piccoma_focused_image = DRAWABLE_XXHDPI_PATH + "/theme_maintab_ico_piccoma_focused_image.png";
	
	/**
	 * The .9.png suffix marks nine-patch images, the kind of file ninePatchDrawableFromFilePath
	 * reads.
	 */
	public static final String theme_chatroom_bubble_me_01_image = DRAWABLE_XXHDPI_PATH + "/theme_chatroom_bubble_me_01_image.9.png";
	public static final String theme_chatroom_bubble_me_02_image = DRAWABLE_XXHDPI_PATH + "/theme_chatroom_bubble_me_02_image.9.png";
	public static final String theme_chatroom_bubble_you_01_image = DRAWABLE_XXHDPI_PATH + "/theme_chatroom_bubble_you_01_image.9.png";
	public static final String theme_chatroom_bubble_you_02_image = DRAWABLE_XXHDPI_PATH + "/theme_chatroom_bubble_you_02_image.9.png";

	public static final String theme_passcode_01_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_01_image.png";
	public static final String theme_passcode_01_checked_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_01_checked_image.png";
	public static final String theme_passcode_02_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_02_image.png";
	public static final String theme_passcode_02_checked_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_02_checked_image.png";
	public static final String theme_passcode_03_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_03_image.png";
	public static final String theme_passcode_03_checked_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_03_checked_image.png";
	public static final String theme_passcode_04_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_04_image.png";
	public static final String theme_passcode_04_checked_image = DRAWABLE_XXHDPI_PATH + "/theme_passcode_04_checked_image.png";


	/**
	 * Checked by isAndroidJarExist and deleted by removeAndroidJar.
	 */
	public static final String ANDROIDJAR_PATH = THEME_PATH+"/android-api28.jar";
	public static final String UPLOAD_APK_FILE_PATH = UPLOAD_PATH+"/signed.apk";

	/**
	 * Per-category icon roots, returned by getCategoryBasePath.
	 */
	public static final String TOPTAB_PATH = ICON_PATH + "/toptabs";
	public static final String BUBBLE_PATH = ICON_PATH + "/bubbles";
	public static final String PASSLOCK_INPUT_PATH = ICON_PATH + "/passlockicons";
	public static final String PASSLOCK_NUMBER_PATH = ICON_PATH + "/passlocknumbers";

	/**
	 * Category codes accepted by getCategoryBasePath and getCategoryBaseIconThumb; any other value
	 * makes both return null.
	 */
	public static int TYPE_TAB_ICON = 0;
	public static int TYPE_PASSLOCK_ICON = 1;
	public static int TYPE_PASSLOCK_NUM_ICON = 2;
	public static int TYPE_BUBBLE = 3;

	// 파일확장자
	public static String EXTENSION_PNG = "png";
	public static String EXTENSION_XML = "xml";
	public static String EXTENSION_JPG = "jpg";
	public static String EXTENSION_ZIP = "zip";

	/**
	 * Alternate extensions, paired one to one with the plain ones above. getEncodeUrl,
	 * encryptFilePath, decryptFilePath and isEncryptFile swap between the two sets, for example
	 * png with ppts.
	 */
	public static String EXTENSION_E_PNG = "ppts";
	public static String EXTENSION_E_XML = "xpts";
	public static String EXTENSION_E_JPG = "jpts";
	public static String EXTENSION_E_ZIP = "zpts";

	// 기본 경로 생성
	public static void makeBasePath(){
		// The name resolves under PROJECT_PATH, so this clears a folder there rather than
		// UPLOAD_PATH itself.
		removeThemePath("/uploads/");

		// 임시폴더 및 스크린샷 경로 삭제
		removeFilePath(TEMP_PATH);
		removeFilePath(UPLOAD_PATH);
		removeFilePath(SCREEN_PATH);
		// makePath uses File.mkdir, which creates only the last folder, so parents must come
		// first: BASE_PATH, then THEME_PATH, then its children. PROJECT_PATH is not created here.
		makePath(BASE_PATH);
		makePath(THEME_PATH);
		makePath(TEMP_PATH);
		makePath(UPLOAD_PATH);
		makePath(SCREEN_PATH);
	}
	
	// 이미지 다운로드 요청
	public static void downloadFile(Context context, String urlPath, String Path){
		// A null URL is ignored silently and no request is queued.
		if(urlPath==null) return;
		
		File file = new File(Path);
		// Removes any earlier copy, so the download is written to this exact path.
		if(file.exists()) file.delete();
		
		String name = file.getName();
		
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Request mRequest = new Request(Uri.parse(urlPath));
		mRequest.setNotificationVisibility(Request.VISIBILITY_VISIBLE)
		.setTitle("카톡테마 메이커")
		.setDestinationUri(Uri.fromFile(file))
		.setDescription("필요한 이미지를 다운로드 중입니다.")
		.setAllowedOverMetered(true)
		.setAllowedOverRoaming(true)
		.setVisibleInDownloadsUi(true);
		// enqueue only queues the request and returns at once. The file appears later, so callers
		// cannot read it right after this call.
		downloadManager.enqueue(mRequest);
	}
	
	// 스크린샷 저장하기
	public static void saveScreenShot(View view, String filePath, String fileName){
		// Width and height must be above zero, so the view has to be laid out. A zero size makes
		// createBitmap throw here, outside the try block.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);

		Drawable bgDrawable =view.getBackground();
		// JPEG has no alpha channel, so when there is no background the canvas is filled white
		// first instead of keeping transparent pixels.
		if (bgDrawable!=null)  
			bgDrawable.draw(canvas);
		else   
			canvas.drawColor(Color.WHITE);
		
		view.draw(canvas);
		

		File targetFolder = new File(filePath);

		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		
		// The name is appended with no separator, so filePath must end with one, e.g. "/x/shots/"
		// plus "a.jpg".
		File targetFile = new File(filePath+fileName);

		FileOutputStream fileOutputStream = null;
		
		// Errors while creating or writing the file are only printed, so the caller gets no signal
		// and a partly written file may remain.
		try {
			targetFile.createNewFile();
			fileOutputStream = new FileOutputStream(targetFile);
			bitmap.compress(CompressFormat.JPEG, 100, fileOutputStream);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	// 안드로이드 jar 파일이 존재하는지 체크
	public static boolean isAndroidJarExist(){
		File file = new File(ANDROIDJAR_PATH);
		if(!file.exists()) return false;
		
		return true;
	}
	
	// 안드로이드 JAR 파일 삭제
	public static void removeAndroidJar(){
		File file = new File(ANDROIDJAR_PATH);
		if(file.exists()) file.delete();
	}

	// 파일이 존재하는지 체크
	public static boolean isExistFile(String filePath){
		File file = new File(filePath);
		if(!file.exists()) return false;

		return true;
	}
	
	// 나인패치 배경 주입하기
	public static void setNinePatchDrawable(Context context, View target, String filePath){
		// If decoding fails and null comes back, the view is left unchanged.
		NinePatchDrawable npd = ninePatchDrawableFromFilePath(context, filePath);
		if(npd != null){
			Rect padding = new Rect();
			// The padding stored in the nine-patch chunk becomes the view's padding, so content
			// sits inside the area the image marks for it.
			npd.getPadding(padding);
			target.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			target.setBackgroundDrawable(npd);
		}
	}
	
	// 나인패치 DECODE
	public static NinePatchDrawable ninePatchDrawableFromFilePath(Context context, String filePath){
		// The bitmap is enlarged by this factor in both directions, e.g. a 100 x 40 image becomes
		// 120 x 48.
		float scaleSize = 1.2f;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 240;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			float density = context.getResources().getDisplayMetrics().density;
			
			// A missing file gives a null stream. At the latest, the close call below then throws,
			// and the catch turns that into a null result.
			InputStream inputStream = inputStreamFromFile(filePath);
			Bitmap bitmap = NinePatchTool.decodeFromStream(inputStream, scaleSize);
			
			inputStream.close();

			byte[] np = bitmap.getNinePatchChunk();
			// Only a bitmap with a valid nine-patch chunk produces a drawable; anything else falls
			// through to return null.
			boolean legacy = NinePatch.isNinePatchChunk(np);
			Rect padding = new Rect();
			NinePatchTool.readPaddingFromChunk(np, padding);

			if (legacy) {
				// The int cast truncates, e.g. a width of 33 x 1.2 = 39.6 becomes 39.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaleSize), (int)(bitmap.getHeight() * scaleSize), true);
				NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), scaledBitmap,np, padding, null);
				// The unscaled source is recycled once the scaled copy exists, so the drawable
				// holds only the scaled bitmap.
				bitmap.recycle();
				
				return ninePatchDrawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 파일 인풋스트림
	public static InputStream inputStreamFromFile(String filePath){
		try {
			// Any failure to open, such as a missing file, yields null instead of an exception, so
			// callers must check for it.
			return new FileInputStream(filePath);
		} catch (Exception e) {
		}
		return null;
	}
	
	// 임시폴더 삭제
	public static void removeEditFolder(){
		// Unlike makeBasePath, this leaves the screenshot folder alone.
		removeFilePath(TEMP_PATH);
		removeFilePath(UPLOAD_PATH);
	}
	
	// 파일 경로 생성
	private static void makePath(String filePath){
		File file = new File(filePath);

        if (!file.exists() )
        {
            // mkdir creates one level only and its result is ignored, so a missing parent leaves
            // the folder uncreated without notice.
            file.mkdir();
        }
	}

	// 테마 경로 생성
	public static boolean createThemePath(String themeName){
		// Every call first wipes and recreates the working folders through makeBasePath.
		makeBasePath();
		// The name is appended to THEME_PATH as given, so it must carry its own leading separator.
		File file = new File(THEME_PATH+themeName);

        if (!file.exists() )
        {
            file.mkdir();
            // True means the folder did not exist before; the mkdir result itself is not checked.
            return true;
        }
        
        return false;
	}

	// 테마 경로 삭제
	public static void removeThemePath(String themeName){
		// Theme folders resolve under PROJECT_PATH, not THEME_PATH.
		File file = new File(PROJECT_PATH+"/"+themeName);
        if (file.exists())
        {
        	deleteRecursive(file);
        }
        file.delete();
	}
	
	// 파일 경로 삭제
	public static void removeFilePath(String filePath){
		File file = new File(filePath);
        if (file.exists())
        {
        	// A path that does not exist is left as is, with no error.
        	deleteRecursive(file);
        }
	}
	
	// 테마 폴더 ZIP 압축
	public static boolean zipFolder(String saveFilePath){
		 // Returns false, before writing anything, when the save folder, TEMP_PATH/res or
		 // TEMP_PATH/AndroidManifest.xml is missing.
		 try {
			ZipParameters parameters = new ZipParameters();
			 parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			 // The fastest deflate level trades archive size for speed.
			 parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_FASTEST);
			 
			 File saveFolder = new File(saveFilePath);
			 if(!saveFolder.exists()){
				 return false;
			 }
			 
			 File themeFolder = new File(TEMP_PATH+"/res");
			 if(!themeFolder.exists()){
				 return false;
			 }
			 
			 File manifest = new File(TEMP_PATH+"/AndroidManifest.xml");
			 if(!manifest.exists()){
				 return false;
			 }
			 
			 File saveFile = new File(saveFilePath+"/"+ASSETS_ZIP);
			 if(saveFile.exists()){
				 // An existing archive is deleted, so zip4j starts a new file instead of adding
				 // entries to the old one.
				 saveFile.delete();
			 }
			 
			 ZipFile zipFile = new ZipFile(saveFile);
			 // The archive receives only the res folder and the manifest; any other content of
			 // TEMP_PATH is left out.
			 zipFile.addFolder(themeFolder, parameters);
			 zipFile.addFile(manifest, parameters);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	// 암호화 UrL 가져오기
	public static String getEncodeUrl(String url){
		// Example: "a/b/pic.png" returns "a/b/pic.ppts". An unrecognised extension returns the
		// input unchanged.
		String extension = getExtension(url);
		String targetExtension = "";
		if(EXTENSION_PNG.equals(extension)) targetExtension = EXTENSION_E_PNG;
		else if(EXTENSION_JPG.equals(extension)) targetExtension = EXTENSION_E_JPG;
		else if(EXTENSION_XML.equals(extension)) targetExtension = EXTENSION_E_XML;
		else if(EXTENSION_ZIP.equals(extension)) targetExtension = EXTENSION_E_ZIP;
		else return url;

		File targetFile = new File(url);
		String fileName = getFileName(targetFile.getName());
		
		String folder = targetFile.getParent();
		
		return folder + File.separator + fileName + "." + targetExtension;
	}

	// 테마 폴더 ZIP 압축해제
	public static boolean unzipFolder(String source, String target)
	{
		 try {
			 ZipFile zipFile = new ZipFile(source);
			 // Entry names are decoded as EUC-KR, so archives whose names use that Korean encoding
			 // extract with readable names.
			 zipFile.setFileNameCharset("euc-kr");
			 zipFile.extractAll(target);
			 File zipFilees = new File(source);
			 // The source archive is deleted only after extractAll succeeds. On an exception it
			 // stays, and false is returned.
			 zipFilees.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	// 파일 삭제
	public static void deleteRecursive(File fileOrDirectory) {
		// Children go first because File.delete fails on a non-empty directory. Deleting
		// depth-first empties each folder before its own delete.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}
	
	// 폴더 복사하기
	public static void copyAssets(Context context ,String srcPath, String savePath) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try
        {
            // Lists only the direct entries of srcPath. Each is opened as a file, so a subfolder
            // entry fails to open and is logged and skipped.
            files = assetManager.list(srcPath);
        } catch (IOException e)
        {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files)
        {
            InputStream in = null;
            OutputStream out = null;
            try
            {
                in = assetManager.open(srcPath +"/"+ filename);
                String toPath = savePath + "/" + filename;

                File file = new File(toPath);

                // Any existing target is deleted first. savePath must already exist, since no
                // folder is created here.
                if (file.exists())
                {
                	file.delete();
                }
                
                out = new FileOutputStream(toPath);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (IOException e)
            {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally
            {
                try { if (in != null) in.close(); } catch (IOException e) { }
                try { if (out != null) out.close(); } catch (IOException e) { }
            }
        }
	}

	private static void copyFile(InputStream in, OutputStream out) throws IOException
	{
	    // Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
	    // owns both.
	    byte[] buffer = new byte[1024];
	    int read;
	    while ((read = in.read(buffer)) != -1)
	    {
	        out.write(buffer, 0, read);
	    }
	}

	public static boolean copyFile(File file, String saveLocation) 
	{
		boolean result = false;
		// Returns false only when file is null or does not exist. Try-with-resources closes both
		// streams.
		if(file != null && file.exists())
		{ 
			try (FileInputStream fis = new FileInputStream(file);
				 FileOutputStream newfos = new FileOutputStream(saveLocation))
			{ 
				int readcount=0;
				byte[] buffer = new byte[1024];
				while((readcount = fis.read(buffer,0,1024))!= -1)
				{
					newfos.write(buffer,0,readcount);
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}
	
	// 확장자 반환
	public static String getExtension(String filePath){
		// With no dot, lastIndexOf gives -1 and the whole string comes back: "README" returns
		// "README", and "a.tar.gz" returns "gz".
		int start = filePath.lastIndexOf(".");
		return filePath.substring(start + 1, filePath.length());
	}
	
	// 파일명 반환
	public static String getFileName(String fileName){
		int end = fileName.lastIndexOf(".");
		// Strips only the last extension, e.g. "a.9.png" gives "a.9". The name needs a dot, or
		// substring(0, -1) throws.
		return fileName.substring(0, end);
	}
	
	// 복호화된 파일 경로 반환
	public static String decryptFilePath(String filePath){
		
		// Reverse of encryptFilePath, e.g. "x/pic.ppts" becomes "x/pic.png". Other extensions
		// return the input unchanged.
		String extension = getExtension(filePath);
		String targetExtension = "";
		if(EXTENSION_E_PNG.equals(extension)) targetExtension = EXTENSION_PNG;
		else if(EXTENSION_E_JPG.equals(extension)) targetExtension = EXTENSION_JPG;
		else if(EXTENSION_E_XML.equals(extension)) targetExtension = EXTENSION_XML;
		else if(EXTENSION_E_ZIP.equals(extension)) targetExtension = EXTENSION_ZIP;
		else return filePath;
		
		File targetFile = new File(filePath);
		String fileName = getFileName(targetFile.getName());
		
		String folder = targetFile.getParent();
		
		return folder + File.separator + fileName + "." + targetExtension;
	}
	
	// 암호화된 파일 경로 반환
	public static String encryptFilePath(String filePath){
		
		File targetFile = new File(filePath);
		
		// The extension is taken from the name only, so dots in folder names do not count.
		String extension = getExtension(targetFile.getName());
		String targetExtension = "";
		if(EXTENSION_PNG.equals(extension)) targetExtension = EXTENSION_E_PNG;
		else if(EXTENSION_XML.equals(extension)) targetExtension = EXTENSION_E_XML;
		else if(EXTENSION_JPG.equals(extension)) targetExtension = EXTENSION_E_JPG;
		else if(EXTENSION_ZIP.equals(extension)) targetExtension = EXTENSION_E_ZIP;
		else return filePath;
		
		String fileName = getFileName(targetFile.getName());
		String folder = targetFile.getParent();
		
		return folder + File.separator + fileName + "." + targetExtension;
	}
	
	// 파일이 암호화 된 파일인지 판별
	public static boolean isEncryptFile(String filePath){
		
		File targetFile = new File(filePath);
		// True only for the four alternate extensions.
		String extension = getExtension(targetFile.getName());
		
		if(EXTENSION_E_PNG.equals(extension)) return true;
		else if(EXTENSION_E_XML.equals(extension)) return true;
		else if(EXTENSION_E_JPG.equals(extension)) return true;
		else if(EXTENSION_E_ZIP.equals(extension)) return true;
		
		return false;
	}

	public static String getCategoryBasePath(int Category){
		// Returns null for an unknown category.
		if(Category == TYPE_TAB_ICON) return TOPTAB_PATH;
		else if(Category == TYPE_PASSLOCK_ICON) return PASSLOCK_INPUT_PATH;
		else if(Category == TYPE_PASSLOCK_NUM_ICON) return PASSLOCK_NUMBER_PATH;
		else if(Category == TYPE_BUBBLE) return BUBBLE_PATH;

		return null;
	}

	public static Bitmap getCategoryBaseIconThumb(Context context, int Category){
		try{
			// Thumbnails come from the bundled assets, one icon.png per category folder. A read
			// error or an unknown category returns null.
			if(Category == TYPE_TAB_ICON)
				return decodeAsset(context, "toptabs/icon.png");
			else if(Category == TYPE_PASSLOCK_ICON)
				return decodeAsset(context, "passlockicons/icon.png");
			else if(Category == TYPE_PASSLOCK_NUM_ICON)
				return decodeAsset(context, "passlocknumbers/icon.png");
			else if(Category == TYPE_BUBBLE)
				return decodeAsset(context, "bubbles/icon.png");
		}catch (Exception e){
			return null;
		}

		return null;
	}

	private static Bitmap decodeAsset(Context context, String assetPath) throws IOException {
		InputStream in = context.getAssets().open(assetPath);
		// The stream closes even when decoding throws. decodeStream itself returns null for data
		// it cannot decode.
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static String getCategoryIconThumbPath(String iconName, int Category){
		// Example: iconName "blue" with TYPE_BUBBLE gives BUBBLE_PATH + "/blue/icon.ppts". An
		// unknown category puts the text "null" in front.
		return getCategoryBasePath(Category)+"/"+iconName+"/icon.ppts";
	}
}
