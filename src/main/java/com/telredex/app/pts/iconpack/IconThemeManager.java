/*
 * Maps a theme kind (icon, frame or gallery) to a folder under BASE_PATH on external storage,
 * makes sure that folder tree exists, and scans it into IconPacket entries, newest first. The
 * constructor picks mCurrentPath from the kind. getSomethingList checks the storage state, calls
 * makeFolder, lists and sorts the folder, and builds packets that differ by kind. deleteTheme
 * removes a pack folder and its contents recursively.
 */
package com.telredex.app.pts.iconpack;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.FileCoder;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * <code>IconThemeManager</code> Icon Pack, Frame Theme, Gallery에 대해 경로를 설정하고, 테마 리스트를 불러오는 역할을 한다.
 */
public class IconThemeManager {
    public static final String DEFAULT_THEME_PACKAGE = "com.telredex.app.pts.a";
    /**
     * Ends with a slash, so BASE_PATH + ROOT_PATH yields the folder ".../iconnect/iconstyle"
     * directly.
     */
    public final static String BASE_PATH = Environment
            .getExternalStorageDirectory() + "/iconnect/";
    public static final String ROOT_PATH = "iconstyle";
    public static final String ICON_PATH = "icon";
    public static final String FRAME_PATH = "frame";
    public static final String GALLERY_PATH = "gallery";
    public static final String ICON_LIST_PATH = "iconlist";

    public static final int EMPTY_APP = 0;
    public static final int DEFAULT_APP = 1;
    public static final int SELETED_APP = 2;
    private String mCurrentPath;
    private String mCurrentPathKind;

    private Context mContext;

    /**
     * Example: ICON_PATH gives BASE_PATH + "iconstyle/icon". Any other kind leaves mCurrentPath
     * null, while mCurrentPathKind still keeps the string that was passed.
     */
    public IconThemeManager(String pathType, Context context) {
        if (pathType.equals(ICON_PATH)) {
            mCurrentPath = BASE_PATH + ROOT_PATH + "/" + ICON_PATH;
        }
        if (pathType.equals(FRAME_PATH)) {
            mCurrentPath = BASE_PATH + ROOT_PATH + "/" + FRAME_PATH;
        }
        if (pathType.equals(GALLERY_PATH)) {
            mCurrentPath = BASE_PATH + ROOT_PATH + "/" + GALLERY_PATH;
        }
        mCurrentPathKind = pathType;
        mContext = context;
    }

    /**
     * mkdir creates only one level, so parents are created before children. The first failure
     * returns false, and folders that already exist are skipped; File folds the doubled slash in
     * iconstyleFolder's path.
     */
    public static boolean makeFolder() {
        File baseFolder = new File(BASE_PATH);
        File iconstyleFolder = new File(BASE_PATH + "/" + ROOT_PATH);
        File iconPackFolder = new File(BASE_PATH + ROOT_PATH + "/" + ICON_PATH);
        File frameFolder = new File(BASE_PATH + ROOT_PATH + "/" + FRAME_PATH);
        File galleryFolder = new File(BASE_PATH + ROOT_PATH + "/" + GALLERY_PATH);

        // 폴더 생성
        if (!baseFolder.exists()) {
            if (!baseFolder.mkdir()) {
                return false;
            }
        }
        if (!iconstyleFolder.exists()) {
            if (!iconstyleFolder.mkdir()) {
                return false;
            }
        }
        if (!iconPackFolder.exists()) {
            if (!iconPackFolder.mkdir()) {
                return false;
            }
        }
        if (!frameFolder.exists()) {
            if (!frameFolder.mkdir()) {
                return false;
            }
        }
        if (!galleryFolder.exists()) {
            if (!galleryFolder.mkdir()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Changes the folder that is scanned but not mCurrentPathKind, which still decides how entries
     * are parsed.
     */
    public void setCurrentPath(String currentPath) {
        mCurrentPath = currentPath;
    }

    /**
     * 최근 수정된 파일이 앞에 오도록 정렬한다.
     */
    public class FileComparator<T> implements Comparator<File> {
        /**
         * Newer files sort first: lastModified values of 2000 and 1000 return -1, so the 2000 file
         * comes before the other.
         */
        public int compare(File first, File second) {
            long firstModified = first.lastModified();
            long secondModified = second.lastModified();
            if (firstModified > secondModified)
                return -1;
            else if (firstModified < secondModified)
                return 1;
            else
                return 0;
        }
    }

    /**
     * 테마 항목 정보를 담는 패킷.
     */
    public class IconPacket {
        /**
         * For icon packs this is the pack folder; for frames and gallery items it is the file
         * itself, and for the gallery add entry it is "add".
         */
        public String path;
        public String title;
        public String appName;
        public String pkg;
        public Drawable imagePreview;
        public Drawable backgroundPreview;
        /**
         * Used by the fragment's adapter both as the thumbnail file and as its cache key.
         */
        public String imagePreviewPath;
        public String backgroundPreviewPath;
        public String activity;
        public ActivityInfo activityInfo;

        public int status;
        /**
         * Set and cleared by row clicks in the fragment, which deletes the packets that have it
         * set.
         */
        public boolean isSeleted;
        public Drawable changeImg;
    }

    /**
     * path로 부터 리스트를 가져온다.
     *
     * @return List<IconPacket>
     */
    public Vector<IconPacket> getSomethingList() {
        // This list is returned on every path and stays empty when storage or folder checks fail.
        Vector<IconPacket> scannedFile = new Vector<IconPacket>();
        if (!checkSdCard()) {
            Toast.makeText(mContext, R.string.sdcard_readonly,
                    Toast.LENGTH_LONG).show();

            return scannedFile;
        }
        // SD카드가 있음.
        if (!makeFolder()) {
            Toast.makeText(mContext, R.string.problem_creating_folder,
                    Toast.LENGTH_LONG).show();

            return scannedFile;
        }

        File readFile = new File(mCurrentPath);
        // When the folder cannot be listed, listFiles gives null, the sort throws, and the outer
        // catch returns the list empty.
        File[] fileList = readFile.listFiles();
        try {
            Arrays.sort(fileList, new FileComparator<File>());

            if (mCurrentPathKind.equals(ICON_PATH)) {
                try {
                    for (File file : fileList) {
                        // Icon packs are folders, so loose files in the icon folder are skipped.
                        if (file.isDirectory()) {
                            IconPacket packet = new IconPacket();
                            String fileName = file.toString();
                            // Example: the folder ".../icon/ocean" gets the previews
                            // ".../icon/ocean/icon_preview.ic" and
                            // ".../icon/ocean/back_preview.ic"; neither file is checked here.
                            packet.path = fileName;
                            // 실제 패키지 경로

                            packet.imagePreviewPath = fileName
                                    + "/icon_preview.ic";
                            packet.backgroundPreviewPath = fileName
                                    + "/back_preview.ic";

                            scannedFile.add(packet);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    for (File file : fileList) {
                        // Frame and gallery entries are single files, so subfolders are skipped.
                        if (!file.isDirectory()) {
                            IconPacket packet = new IconPacket();
                            String fileName = file.toString();
                            String[] dirItems = fileName.split("/");
                            String itemName = dirItems[dirItems.length - 1];
                            packet.path = fileName;

                            // 미리보기 경로.
                            if (mCurrentPathKind.equals(GALLERY_PATH)) {
                                // Gallery files are read directly as images, while frame files
                                // first go through FileCoder.crypt.
                                packet.imagePreview = new BitmapDrawable(fileName);
                            } else {
                                // 미리보기 파일
                                File imageFile = new File(fileName);
                                Bitmap decodedBitmap = FileCoder.crypt(imageFile);
                                packet.imagePreview = new BitmapDrawable(decodedBitmap);
                            }

                            String[] extract = itemName.split("\\.");

                            // The title is the file name up to its first dot: "sunset.ic" gives
                            // "sunset" and "a.b.png" gives "a".
                            packet.title = extract[0];
                            packet.appName = packet.title;

                            scannedFile.add(packet);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 갤러리 리스트 추가버튼
                if (mCurrentPathKind.equals(GALLERY_PATH)) {
                    // Gallery lists end with an extra "add" entry after the sorted files.
                    IconPacket packet = new IconPacket();
                    packet.path = "add";
                    packet.imagePreview = mContext.getResources().getDrawable(R.drawable.ic_launcher);

                    packet.title = "";

                    scannedFile.add(packet);
                }
            }

        } catch (Exception e) {

        }

        return scannedFile;
    }

    /**
     * 테마를 삭제한다.
     *
     * @param themeName 테마
     * @return boolean
     */
    public boolean deleteTheme(String themeName) {
        // Deletes files directly and recurses into subfolders, then deletes the folder itself; the
        // result is that final delete, which is false if the path does not exist or something is
        // left inside.
        File directory = new File(themeName);
        File[] fileList;
        if (directory.exists()) {
            fileList = directory.listFiles();

            // listFiles returns null for a plain file or an unreadable path, which is then deleted
            // directly.
            if (fileList == null) {
                return directory.delete();
            }
            int i;
            for (i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    deleteTheme(fileList[i].toString());

                } else
                    fileList[i].delete();
            }

        }
        return directory.delete();
    }

    /**
     * 테마의 백그라운드 패스를 가져온다.
     *
     * @return backgroundPath String
     */
    public String getCurrentBackGroundPath() {
        // Fixed file name inside the current folder, e.g. ".../iconstyle/frame/background.ic".
        return mCurrentPath + "/background.ic";
    }

    /**
     * SDCard의 상태를 확인한다.
     *
     * @return boolean
     */
    public boolean checkSdCard() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        return true;
    }
}
