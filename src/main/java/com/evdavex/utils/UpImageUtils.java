/*
 * Uploads one local image in a single blocking call, so it must run off the main thread: it builds
 * the multipart body by hand over HttpURLConnection with the stored token as a Bearer header, then
 * reads the JSON answer. Any failure, from a missing file to a non-200 HTTP or answer status,
 * comes back as "" rather than an exception, so callers test for "".
 */
package com.evdavex.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpImageUtils {

    /**
     * Uploads the file as multipart/form-data (field "file") to Interfaces.UPIMAGE. The answer is
     * {"status":200,"msg":"..","data":{"url":".."}}; returns data.url, or "" on any failure.
     */
    public static String UpImageUtils(String localFilePath) {
        // The timestamp makes the boundary unlikely to appear inside the image bytes.
        String boundary = "----evdavex" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            File file = new File(localFilePath);
            conn = (HttpURLConnection) new URL(Interfaces.UPIMAGE).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Authorization", "Bearer " + SharedPreferencesUtils.get("token", ""));
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            // Part header: boundary line, the field's disposition and type, then a blank line
            // before the raw bytes; the part is labelled image/jpeg for every file.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The leading CRLF ends the file part; the trailing -- marks this as the closing
            // boundary.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits; only exactly 200 counts as success.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = body.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            body.close();
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            if (json.optInt("status") != 200) {
                return "";
            }
            // getJSONObject throws when data is missing, which the catch also turns into "".
            return json.getJSONObject("data").optString("url", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
