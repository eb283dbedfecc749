/*
 * Finds or creates a named folder under the app cache and makes temporary download files inside
 * it.
 */
package com.ggd.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * 缓存目录和临时文件
 */
public class FileUtils {

    /**
     * 在缓存的 download 目录下为下载地址建一个临时文件，后缀取地址的后缀（如 .apk）
     */
    public static File createTmpFile(Context context, String url) throws IOException {
        String name = Uri.parse(url).getLastPathSegment();
        // The suffix comes from the URL's last path segment, so ".../app.apk?v=1" gives ".apk". A
        // name with no dot gives null, and File.createTempFile then uses ".tmp".
        String suffix = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : null;
        return File.createTempFile("tmp", suffix, getCachePath(context, "download"));
    }

    /**
     * 缓存下的 dir 目录（优先外部缓存），不存在则创建
     */
    public static File getCachePath(Context context, String dir) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, so the internal
        // cache is used instead.
        if (base == null) {
            base = context.getCacheDir();
        }
        File file = new File(base, dir);
        // The result of mkdirs is ignored; it is also false when the folder already exists.
        file.mkdirs();
        return file;
    }
}
