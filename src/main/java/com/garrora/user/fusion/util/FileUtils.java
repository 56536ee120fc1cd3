/*
 * Static file helpers that turn a path string into a File, make sure a directory exists, gzip a
 * file into a Base64 text copy beside it, and read a whole text file into one string. I/O errors
 * in compressFile and readFile are logged through LoggerFactory, not thrown.
 */
package com.garrora.user.fusion.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * 文件操作工具类
 */

@SuppressLint("NewApi")
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Returns false for a null or empty path, because toFile then gives null.
     */
    public static boolean ensureDirPath(String dirFilePath) {
        File dir = toFile(dirFilePath);
        return ensureDir(dir);
    }

    /**
     * Returns null, not a File, for a null or empty path.
     */
    public static File toFile(String filePath) {
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }
        return file;
    }

    /**
     * True when the directory already exists or mkdirs creates it along with any missing parents.
     * False for null, or for an existing path that is a regular file.
     */
    public static boolean ensureDir(File dir) {
        boolean exist = false;

        if (dir != null) {
            if (dir.exists()) {
                exist = dir.isDirectory();
            } else {
                exist = dir.mkdirs();
            }
        }

        return exist;
    }

    /**
     * 压缩文件（gzip后以Base64写入同目录下的新文件，并删除原文件）
     */
    public static void compressFile(File file) {
        // The output goes beside the source under a random UUID name with a .gz suffix, but its
        // content is Base64 text of the gzip bytes, not raw gzip.
        String gzipFileName = file.getParentFile().toString() + "/" + UUID.randomUUID().toString() + ".gz";
        File gzipFile = new File(gzipFileName);
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileInputStream inputStream = new FileInputStream(file);
            FileOutputStream fileOutputStream = new FileOutputStream(gzipFile);

            // The whole file is read into one buffer sized from file.length(), so it must fit in
            // memory and in an int length.
            byte[] buffer = new byte[(int) file.length()];
            inputStream.read(buffer);
            in.write(buffer);

            gzipOutputStream = new GZIPOutputStream(out);
            in.writeTo(gzipOutputStream);
            // finish writes the remaining compressed data and the gzip trailer into out; without
            // it, toByteArray would miss the end of the stream.
            gzipOutputStream.finish();
            byte[] bytes = out.toByteArray();
            // Base64.DEFAULT inserts line breaks, so the written text has a newline every 76
            // characters.
            String msg = new String(Base64.encode(bytes, Base64.DEFAULT));
            // 关闭输入流
            inputStream.close();
            // 写入压缩的数据
            fileOutputStream.write(msg.getBytes());
            fileOutputStream.flush();
            // 关闭输出流
            fileOutputStream.close();
            // The source is deleted only after the new file is written and closed, so an exception
            // earlier leaves it in place.
            file.delete();
        } catch (Exception e) {
            LoggerFactory.getLogger("").logInfo(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
    }

    /**
     * Returns null for a null file or on IOException, and an empty charset name means the platform
     * default. Lines are rejoined with CRLF whatever endings the file used, so "a\nb\n" reads back
     * as "a\r\nb".
     */
    public static String readFile(File file, String charsetName) {
        if (file == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\r\n");
            }
            // 去掉最后一行多加的换行符
            if (builder.length() >= 2) {
                builder.delete(builder.length() - 2, builder.length());
            }
            String result = builder.toString();
            return result;
        } catch (IOException e) {
            LoggerFactory.getLogger("").logInfo(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        } finally {
            IoUtils.close(reader);
        }
        return null;
    }
}
