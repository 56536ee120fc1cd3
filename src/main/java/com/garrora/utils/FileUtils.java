/*
 * Builds and creates the app's storage folders, names new files, lists, copies and deletes files,
 * and hands a verified package file to the system installer. Each folder getter appends a fixed
 * subfolder to getBaseDir. getBaseDir's root comes from getStorageRoot, and each getter calls
 * ensureDirExists so the path exists before it is returned. Most methods swallow exceptions and
 * fall back to false, 0, an empty list or a silent return instead of throwing.
 */
package com.garrora.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class FileUtils {

    /**
     * Builds a File for a fixed script name in the external cache dir without checking that it
     * exists; returns null only if building it throws.
     */
    public static File getCocosScriptFile(Context context) {
        try {
            return new File(context.getExternalCacheDir(), "cocos2d-js-min.js");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the displayed size as {width, height}: the drawable's bounds times the scale entries
     * of the view's image matrix. A 400x300 drawable drawn at scale 0.5 gives {200, 150}; no
     * drawable gives {0, 0}.
     */
    public static int[] getDrawableSize(ImageView imageView) {
        if (imageView.getDrawable() == null) {
            return new int[]{0, 0};
        }
        Rect drawableBounds = imageView.getDrawable().getBounds();
        int drawableHeight = drawableBounds.height();
        int drawableWidth = drawableBounds.width();
        Matrix matrix = imageView.getImageMatrix();
        float[] values = new float[10];
        matrix.getValues(values);
        return new int[]{(int) (drawableWidth * values[Matrix.MSCALE_X]),
                (int) (drawableHeight * values[Matrix.MSCALE_Y])};
    }

    /**
     * Names a log file as the current milliseconds, an underscore, DensityUtils.getLogPrefix() and
     * ".log".
     */
    public static String newLogFileName() {
        long time = System.currentTimeMillis();
        String prefix = DensityUtils.getLogPrefix();
        return time + "_" + prefix + ".log";
    }

    public static String getTrackDir() {
        // Each folder getter builds the path and creates the folder on every call, so callers can
        // write into it straight away.
        final String dir = getBaseDir() + "/track";
        ensureDirExists(dir);
        return dir;
    }

    public static String getDownloadDir() {
        final String dir = getBaseDir() + "/download";
        ensureDirExists(dir);
        return dir;
    }

    /**
     * True when the storage of the app folders has at least 100 MB free, room for an update
     * package.
     */
    public static boolean hasEnoughSpace() {
        return new File(getDownloadDir()).getUsableSpace() >= 100L * 1024 * 1024;
    }

    public static String getImgDir() {
        final String dir = getBaseDir() + "/img";
        ensureDirExists(dir);
        return dir;
    }

    private static String getBaseDir() {
        return getStorageRoot() + "/monkey";
    }

    public static boolean isExternalStorageAvailable() {
        // Mounted state alone does not decide the result. Building a StatFs on the external
        // directory throws when that directory cannot be queried, and any exception turns the
        // result false.
        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static boolean deleteFilesInDir(String path) {
        try {
            // 如果path不以文件分隔符结尾，自动添加文件分隔符
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            File dirFile = new File(path);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            // Only plain files directly in the folder are removed; subfolders are kept, and the
            // first failed delete stops the loop.
            File[] files = dirFile.listFiles();
            // 遍历删除文件夹下的所有文件
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // 删除子文件
                    if (!FileUtils.deleteFile(files[i].getAbsolutePath()))
                        break;
                }
            }
        } catch (Exception e) {

        }
        // 删除结果不返回，始终为false
        return false;
    }

    /**
     * Collects paths of entries whose extension is "log" in any case, newest first by
     * last-modified time. A missing, unlistable or empty folder gives an empty list.
     */
    public static List<String> listLogFiles(String dir) {
        List<String> logFileList = new ArrayList<>();

        File file = new File(dir);
        File[] files;
        try {
            if (file != null
                    && (files = file.listFiles()) != null
                    && files.length > 0) {
                for (File curFile : files) {
                    String filePath = curFile.getPath();
                    if (hasExtension(filePath, "log")) {
                        logFileList.add(filePath);
                    }
                }
                // 排序, 最新的排在前面
                if (logFileList.size() > 1) {
                    Collections.sort(logFileList, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            File file1 = new File(o1);
                            File file2 = new File(o2);
                            if (file1.exists() && file2.exists()) {
                                // Arguments are swapped so later timestamps sort first.
                                return Long.compare(file2.lastModified(), file1.lastModified());
                            }
                            return -1;
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
        return logFileList;
    }

    public static String getLogDir() {
        final String dir = getBaseDir() + "/log";
        ensureDirExists(dir);
        return dir;
    }

    /**
     * True only when the path names an existing plain file and File.delete succeeds. Empty or null
     * paths, missing paths and directories give false.
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // 单个文件
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return flag;
    }

    public static String newJpgFileName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    public static String getApkFilePath(final String apkName) {
        // apkName is given without extension; the download folder is created as a side effect.
        return getDownloadDir() + "/" + apkName + ".apk";
    }

    /**
     * Reports FileInputStream.available() for an existing file, and 0 when the file is missing or
     * opening it throws.
     */
    public static long getFileSize(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    return fileInputStream.available();
                }
            }
        } catch (Exception e) {

        }
        return 0L;
    }

    private static boolean hasExtension(String path, String ext) {
        // With no dot, lastIndexOf gives -1, the start becomes 0 and the whole path is compared.
        // "/a/b.LOG" gives "log" and matches, so ext must be passed in lower case.
        int extPos = path.lastIndexOf(".") + 1;
        String curExtension = path.substring(extPos).toLowerCase();
        return curExtension.equals(ext);
    }

    private static String getStorageRoot() {
        // Fallback order is the external storage directory when mounted, then the app's internal
        // cache dir, then the external directory regardless of its state.
        String storeageRoot = null;
        try {
            if (TextUtils.equals(
                    Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                storeageRoot = Environment.getExternalStorageDirectory().toString();
            }
        } catch (Exception e) {

        }

        try {
            if (storeageRoot == null && AppUtils.getAppContext() != null) {
                storeageRoot = AppUtils.getAppContext().getCacheDir().toString();
            }
        } catch (Exception e) {

        }

        if (storeageRoot == null) {
            storeageRoot = Environment.getExternalStorageDirectory().toString();
        }

        return storeageRoot;
    }

    public static String newUniqueLogName() {
        String timestamp = DateUtils.getTimestampString();
        String uuid = UUID.randomUUID().toString();

        // Appends Md5Utils.md5 of a random UUID plus the current milliseconds to the second-level
        // timestamp. Names made within the same second are then told apart by the suffix.
        String uniqueFileName = Md5Utils.md5(uuid + System.currentTimeMillis());
        return timestamp + "_" + uniqueFileName + ".log";
    }

    private static void ensureDirExists(String dir) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public static String getPdfFilePath(String fileName) {
        return getPdfDir() + "/" + fileName + ".pdf";
    }

    public static String getPdfDir() {
        final String dir = getBaseDir() + "/pdf";
        ensureDirExists(dir);
        return dir;
    }

    /**
     * Returns silently if the source is missing, not a plain file or unreadable. Otherwise it
     * creates the target's parent folders and copies in 1024-byte chunks until read returns 0 or
     * -1, overwriting any existing target. Errors during the copy are dropped, so a partial target
     * can remain.
     */
    public static void copyFile(File in, File out) {
        if (!in.exists()
                || !in.isFile()
                || !in.canRead()) {
            return;
        }
        if (!out.getParentFile().exists()) {
            boolean result = out.getParentFile().mkdirs();
            LogUtils.logError("mkdirs:" + result);
        }
        try (FileInputStream fis = new FileInputStream(in);
             FileOutputStream fos = new FileOutputStream(out)) {
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }
        } catch (Exception e) {

        }
    }

    /**
     * downloadUrl is used as a local file path. Nothing happens unless that file exists and its
     * Md5Utils.md5 digest equals md5, ignoring case.
     */
    public static void installApk(Context context,
                                  String downloadUrl, String md5) {
        File file = new File(downloadUrl);
        if (!file.exists()
                || !Md5Utils.md5(file).equalsIgnoreCase(md5)) {
            // 不存在，或者md5不同
            return;
        }
        // From Android 7 on, file URIs cannot be exposed to other apps. The file is therefore
        // shared through the FileProvider registered as "<package>.provider", with a read grant;
        // older versions pass a file URI. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
        // the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } else {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
