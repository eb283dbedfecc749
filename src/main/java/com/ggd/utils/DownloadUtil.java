/*
 * Downloads a URL into a file on a new thread for each call, copying 8 KB chunks, and reports to a
 * listener through a handler on the main looper. Progress is sent only when the server gives a
 * content length, and only when the whole percent changes. Success is posted after the streams
 * close; any exception instead ends in one failure callback. Callers get the shared instance
 * through getInstance.
 */
package com.ggd.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在子线程下载，进度和结果回到主线程。
 */
public class DownloadUtil {

    /**
     * Created on the first getInstance call; because that method is synchronized, two threads
     * cannot create two instances.
     */
    private static DownloadUtil downloadUtil;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param file     保存的文件
     * @param listener 下载监听
     */
    public void download(final String url, final File file, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the length is unknown, and that turns
                    // progress reports off.
                    long total = conn.getContentLength();
                    long sum = 0;
                    // Last percent posted; starting at -1 makes sure the first computed percent,
                    // even 0, gets posted.
                    int last = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                            sum += len;
                            // Example: total 200000 bytes, after 24576 bytes read,
                            // 24576*100/200000 gives 12. sum is a long, so the product does not
                            // overflow for large files.
                            final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            if (total > 0 && progress != last) {
                                last = progress;
                                // progress is a final copy captured by this Runnable, so each
                                // posted callback keeps the value it had when posted.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Runs whether the copy finished or threw, after try-with-resources has
                        // already closed both streams.
                        conn.disconnect();
                    }
                    // Reached only when the whole copy finished without an exception.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        /**
         * 下载成功，path 为文件路径
         */
        void onDownloadSuccess(String path);

        /**
         * 下载进度 0-100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
