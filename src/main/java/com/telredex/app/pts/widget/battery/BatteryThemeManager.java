/*
 * Loads battery-widget theme images and layout values from a per-theme folder on external storage.
 * The constructor reads the chosen theme folder name from SavePref, builds the battery folder path
 * and creates the folder chain. It then parses the theme's bc_info.xml into SavePref and reads the
 * image size; getImageSize relies on the type flag and points that batteryInfoData has just saved,
 * so that order matters. The image getters pick a file name from the battery level, the charge
 * state or a digit, together with the saved type flag, and load it through
 * BitmapHelper.bitmapFromAnim, getting null when nothing loads.
 */
package com.telredex.app.pts.widget.battery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.widget.battery.data.SavePref;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BatteryThemeManager {
	
	private Context context;
    /**
     * Theme folder name from the key_str_widget_path preference; most theme paths below BC_PATH
     * are built from it, and if the preference holds null the paths contain the text "null".
     */
    private String mFilePath;
    /**
     * Battery image folder, BASE_PATH/.bc/<theme>/battery, fixed once in the constructor.
     */
    private String mCurrentPath;
    
    /**
     * Evaluated once, when the class loads, from the external storage root.
     */
    public final static String BASE_PATH = Environment.getExternalStorageDirectory() +"/iconnect"; 
    public final static String BC_PATH = ".bc";
    public final static String WIDGET_PATH = "widget";
    public final static String BATTERY_PATH = "battery";
    
	/**
	 * Pixel size of the first level image of the current type, set by getImageSize; the widget
	 * provider uses it as the canvas size, and it stays 0 if the constructor returns early.
	 */
	public int BACKGROUND_WIDTH_SIZE = 0;
	public int BACKGROUND_HEIGHT_SIZE = 0;
	
	/**
	 * These hold the battery_point_x and battery_point_y values from bc_info.xml, which the
	 * provider uses as digit drawing coordinates, not as an image size.
	 */
	public float IMAGE_WIDTH_SIZE = 0;
	public float IMAGE_HEIGHT_SIZE = 0;
    
    public BatteryThemeManager(Context context, String fileName) {
        this.context = context;
        mFilePath = (String)SavePref.load(context, "key_str_widget_path");
        mCurrentPath =  BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH;
        
        // If any folder cannot be created, the XML parse and the size lookup are skipped, so the
        // size fields keep 0.
        if( !makeFolder() ){
        	return;
        }
                
        // Must run before getImageSize, which reads the type flag and points saved here; if
        // bc_info.xml is missing, values saved earlier are used instead.
        batteryInfoData();
        
        getImageSize();
    }
    
    
    /**
     * Creates each level of the theme path from the root down and returns false at the first level
     * mkdirs cannot create; levels that already exist are skipped, so repeat calls just return
     * true.
     */
    public boolean makeFolder() {

		File file = new File(BASE_PATH);
		File beezContentsFile = new File(BASE_PATH + "/" + BC_PATH);
		File themeFile = new File(BASE_PATH + "/" + BC_PATH + "/" + mFilePath);
		File batteryFile = new File(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH);

		if ( !file.exists()) {
			if (!file.mkdirs()) {
				return false;
			}
		}
		if ( !beezContentsFile.exists()) {
			if (!beezContentsFile.mkdirs()) {
				return false;
			}
		}
		if ( !themeFile.exists()) {
			if (!themeFile.mkdirs()) {
				return false;
			}
		}
		if ( !batteryFile.exists()) {
			if (!batteryFile.mkdirs()) {
				return false;
			}
		}

		return true;
	}
    
    /**
     * Maps the level i to a file name. With the character type (key_bool_widget_type true) there
     * are five images in quarter bands; otherwise there are eleven images in steps of ten, e.g. 37
     * → battery_simple_type_04.png and 100 → battery_simple_type_11.png. Negative values fall into
     * the first band, and a level above 100 matches no band, so the name stays null.
     */
    public Bitmap getBatteryStatus(int i){
    	
    	String getBattery = null;
    	
    	boolean typeImage = (Boolean)SavePref.load(context, "key_bool_widget_type");
    	if(typeImage){
	    	if( i <= 24 ) {
	    		getBattery = "battery_char_type_01.png";
	    	}else if( i >= 24 && i <= 49  ) {
	    		getBattery =  "battery_char_type_02.png";
	    	}else if( i >= 50 && i <= 74  ) {
	    		getBattery = "battery_char_type_03.png";
	    	}else if( i >= 75 && i <= 99  ) {
	    		getBattery =  "battery_char_type_04.png";
	    	}else if( i == 100  ) {
	    		getBattery = "battery_char_type_05.png";
			} 
    	}else{
    		if( i <= 9 ) {
	    		getBattery =  "battery_simple_type_01.png";
	    	}else if( i >= 10 && i <= 19  ) {
	    		getBattery = "battery_simple_type_02.png";
	    	}else if( i >= 20 && i <= 29  ) {
	    		getBattery =  "battery_simple_type_03.png";
	    	}else if( i >= 30 && i <= 39  ) {
	    		getBattery = "battery_simple_type_04.png";
	    	}else if( i >= 40 && i <= 49  ) {
	    		getBattery =  "battery_simple_type_05.png";
	    	}else if( i >= 50 && i <= 59  ) {
	    		getBattery = "battery_simple_type_06.png";
	    	}else if( i >= 60 && i <= 69  ) {
	    		getBattery =  "battery_simple_type_07.png";
	    	}else if( i >= 70 && i <= 79  ) {
	    		getBattery = "battery_simple_type_08.png";
	    	}else if( i >= 80 && i <= 89  ) {
	    		getBattery =  "battery_simple_type_09.png";
	    	}else if( i >= 90 && i <= 99  ) {
	    		getBattery = "battery_simple_type_10.png";
	    	}else if( i == 100  ) {
	    		getBattery = "battery_simple_type_11.png";
			}
    	}
    	
    	return getBitmapFromFile(mCurrentPath + "/" + getBattery);
    }
    
    /**
     * Chooses the charging image for the saved widget type; the provider shows it in place of the
     * level image while the device is plugged in.
     */
    public Bitmap getChargeStatus(){
    	
    	String getCharge = null;
    	
    	boolean typeImage = (Boolean)SavePref.load(context, "key_bool_widget_type");
    	
    	if(typeImage){
    		getCharge = "battery_char_charge.png";
    	}else{
    		getCharge = "battery_simple_charge.png";
    	}
    	
    	return getBitmapFromFile(mCurrentPath + "/" + getCharge);
    }
    
    public String getCurrentPath() {
        return mCurrentPath;
    }
    
    // 100 퍼센트를 가져옵니다.
   public Bitmap get100Percent(int s){
    	
	   	Bitmap get100 = null;
	   	int imSub = 100;
	   	int imRtn = 0;
	   	
		// Integer division gives the hundreds digit: only values from 100 to 199 give 1, so below
		// 100 this returns null, and the provider reads that as no hundreds digit.
		imRtn = s / imSub;
	   	
		if(imRtn == 1){
			get100 = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/" + "bc_number_0" + imRtn + ".png");
		}
    	
    	return  get100;
    }
    
    // 10 퍼센트를 가져옵니다.
    public Bitmap get10Percent(int s){
    	
		Bitmap get10 = null;
		int imSub = 100;
		int imRtn = 0;
    		
		// Tens digit via s % 100 / 10, e.g. 87 → 8 → bc_number_08.png, and 100 → 0, so a full
		// battery still gets a 0 image between the 1 and the ones digit.
		if(s / imSub == 1)
			imRtn = s % imSub/10;
		else
			imRtn = s % imSub/10;
    			
    	get10 = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/" + "bc_number_0" + imRtn + ".png");
    	
    	return  get10;
    }
    
    //  1 퍼센트를 가져옵니다.
    public Bitmap get1Percent(int s){
		
		Bitmap get1 = null;
		int imSub = 10;
		int imRtn = 0;
		
		// Ones digit, e.g. 87 % 10 = 7 → bc_number_07.png from the widget folder.
		imRtn = s % imSub;
		
		get1 = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/" + "bc_number_0" + imRtn + ".png");
    	
    	return  get1;
    }
    
   
    
    public Bitmap getPercentImage( ) {

		return getBitmapFromFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/" +  "bc_percent_icon.png");
    }
    

    
    // 퍼센트를 값을 가져옵니다.
    public Bitmap[] getPercentStatus(int s){
    	
    	Bitmap get100 = null;
		Bitmap get10 = null;
		Bitmap get1 = null;
		
		int imRtn100 = 0;
		int imSub100 = 100;
		
		int imRtn10 = 0;
		int imRtn1 = 0;
		
		// Same digit split as the single-digit getters, but it loads battery_number_0N.png from
		// the battery folder; e.g. 100 → {1, 0, 0} and 42 → {null, 4, 2}, with the hundreds slot
		// null below 100.
		imRtn100 = s / imSub100;
		imRtn10 = s % imSub100/10;
		imRtn1 = s % imSub100 % 10;
		
		if(imRtn100 == 1){
			get100 = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/" + "battery_number_0" + imRtn100 + ".png");
		}
		
		get10 = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/" + "battery_number_0" + imRtn10 + ".png");
		get1 = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/" + "battery_number_0" + imRtn1 + ".png");
    	
    	Bitmap[] percentStatus = {get100, get10, get1};
    	
    	return percentStatus;
    }
    
    // s is the theme folder holding the animation frames
    public Drawable[] getFrameImages(String s) {

    	// The array length is the frame_count saved from bc_info.xml; frames bc_widget_frame_1.png
    	// through bc_widget_frame_N.png are read from the given folder s rather than mFilePath,
    	// and a frame that fails to load stays null.
    	int themeCount = (Integer)SavePref.load(context, "key_int_theme_count");
    	
    	BitmapDrawable[] mAnimationResource = new BitmapDrawable[themeCount];
		for (int i = 0; i < mAnimationResource.length; i++) {
			mAnimationResource[i] = (BitmapDrawable)getDrawableFile(BASE_PATH + "/" + BC_PATH + "/" + s + "/" + WIDGET_PATH + "/" + "bc_widget_frame_" + (i + 1) + ".png");
		}

		return mAnimationResource;
	}
    
    /**
     * Returns null when the bitmap cannot be loaded, so callers must allow null entries.
     */
    public Drawable getDrawableFile(String s) {
    	
    	Drawable mAnimationResource = null;
		
    	Bitmap getDrawable = getBitmapFromFile(s);
		
		if(getDrawable != null){
			mAnimationResource = BitmapHelper.bitmapTodrawable(context, getDrawable); 
		}

		return mAnimationResource;
	}
    

   
    
    /**
     * Reads the width and height of the first level image of the current type, and copies the x
     * and y points that batteryInfoData saved as floats.
     */
    public void getImageSize(){
    	
    	int imageWidth = 0;
    	int imageHeight = 0;
    	
    	boolean typeImage = (Boolean)SavePref.load(context, "key_bool_widget_type");
    	if(typeImage){
    		imageWidth = BitmapHelper.getBitmapWidth(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/"+ "battery_char_type_01.png" );
    		imageHeight = BitmapHelper.getBitmapHeight(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/"+"battery_char_type_01.png" );
    	}else{
    		imageWidth = BitmapHelper.getBitmapWidth(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/"+"battery_simple_type_01.png" );
    		imageHeight = BitmapHelper.getBitmapHeight(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + BATTERY_PATH  + "/"+"battery_simple_type_01.png" );
    	}
    	
    	float BATTERY_X_POINT = (Float)SavePref.load(context, "key_int_battery_x_point");		
    	float BATTERY_Y_POINT = (Float)SavePref.load(context, "key_int_battery_y_point");
    	
		BACKGROUND_WIDTH_SIZE = imageWidth;
		BACKGROUND_HEIGHT_SIZE = imageHeight;
    	
    	IMAGE_WIDTH_SIZE = BATTERY_X_POINT;
    	IMAGE_HEIGHT_SIZE = BATTERY_Y_POINT;
    	
    }
    
    public float getImageWidthSize() {
        return IMAGE_WIDTH_SIZE;
    }
    
    public float getImageHeightSize() {
        return IMAGE_HEIGHT_SIZE;
    }

    public int getBackgroundWidthSize() {
    	return BACKGROUND_WIDTH_SIZE;
    }

    public int getBackgroundHeightSize() {
    	return BACKGROUND_HEIGHT_SIZE;
    }

	public Bitmap getBitmapFile(String f) {

		return getBitmapFromFile(f);
	}
	
	
	/**
	 * Returns the helper's bitmap, or null when the helper gives none.
	 */
	public Bitmap getBitmapFromFile(String f) {

		Bitmap getFolder = null;

		getFolder = BitmapHelper.bitmapFromAnim(context, f);

		if (getFolder != null) {

			return getFolder;
		}
		return null;
	}
	
	/**
	 * Checks only that the .bc folder exists, not any one theme; constructing a manager creates
	 * that folder, so afterwards this returns true while the storage still holds it.
	 */
	public static boolean isThemeExist()
	{
		String path = BASE_PATH + "/" + BC_PATH;
		File sdCard = new File(path);
        
        return sdCard.exists();
	}
	
	 /**
	  * Copies six values from the theme's bc_info.xml into SavePref, where the getters and the
	  * provider read them later. If the file is missing nothing is saved. The first element of
	  * each tag is used. A missing tag gives a null node, and that, a parse error or a bad number
	  * throws inside the try; the exception is logged, and the saves after it are skipped while
	  * earlier ones remain.
	  */
	 public void batteryInfoData(){
		 		 
		 // Reads the folder name again from the same key that mFilePath came from.
		 String path = (String)SavePref.load(context, "key_str_widget_path");
		 String fileName = BASE_PATH + "/" + BC_PATH + "/" + path  + "/bc_info.xml";
		 
		 File file = new File(fileName.toString()); 
		 
		 if(!file.exists()){
			return;
		 }
		 
       try {
               DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
               DocumentBuilder builder = factory.newDocumentBuilder(); 
               Document document = builder.parse(file);

               Element root = document.getDocumentElement();

               Node animation_node = root.getElementsByTagName("animation").item(0);
               Node type_node = root.getElementsByTagName("type").item(0);
               Node frame_node = root.getElementsByTagName("frame_count").item(0);
               Node text_pnt_node = root.getElementsByTagName("text_point").item(0);
               Node battary_x_pnt_node = root.getElementsByTagName("battery_point_x").item(0);
               Node battary_y_pnt_node = root.getElementsByTagName("battery_point_y").item(0);
               
               SavePref.save(context, "key_bool_widget_animation", Boolean.parseBoolean(animation_node.getTextContent()));
               // Boolean.parseBoolean gives false for any text other than "true" (case ignored),
               // which selects the simple image set.
               SavePref.save(context, "key_bool_widget_type", Boolean.parseBoolean(type_node.getTextContent()));
               SavePref.save(context, "key_int_theme_count", Integer.parseInt(frame_node.getTextContent()));
               SavePref.save(context, "key_int_text_point", Integer.parseInt(text_pnt_node.getTextContent()));
               SavePref.save(context, "key_int_battery_x_point", Float.parseFloat(battary_x_pnt_node.getTextContent()));
               SavePref.save(context, "key_int_battery_y_point", Float.parseFloat(battary_y_pnt_node.getTextContent()));

       } catch (Exception e) {

               e.printStackTrace();
       }

}


}
