/*
 * File helpers: a table from extension to MIME type, the folder downloads are kept in, and a plain
 * byte copy. getFile hands back a path under that folder without creating the file, so callers
 * write or copy into it, for example with copyFile.
 */
package com.evdavex.utils;

import android.content.Context;

import com.evdavex.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * {extension, MIME type}. Callers take the first row whose extension the path contains, so
     * longer extensions come before their prefixes (.docx before .doc).
     */
    public static String[][] MATCH_ARRAY = {
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".doc", "application/msword"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xls", "application/vnd.ms-excel"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".7z", "application/x-7z-compressed"},
            {".gz", "application/gzip"},
            {".tar", "application/x-tar"}
    };

    /**
     * The file of that name in the app's download folder, which is created if missing.
     */
    public static File getFile(String name) {
        Context context = BaseApplication.getContext();
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // files folder is the fallback.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "download");
        // mkdirs creates any missing parents too; only the folder is made here, never the file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            // Copies in 8 KB chunks and writes only len bytes each time, since the last read
            // usually fills part of the buffer: a 20,000-byte file goes as 8192, 8192 and 3616.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed whether the copy ends or fails; dst is overwritten, not
            // appended to.
            in.close();
            out.close();
        }
    }
}
