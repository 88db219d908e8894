/*
 * Wraps HttpURLConnection for form POSTs, GETs and image downloads. Each request either runs on a
 * new worker thread that hands results to an IEventHttp callback, or runs synchronously on the
 * caller's thread. Every string reader joins lines with readLine, so line breaks are dropped from
 * string results. The private getResponse opens a GET and yields the connection only for status
 * 200, and the string, bitmap and Base64 helpers all read from it.
 */
package com.valrivo.library.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {
    /**
     * Posts form-encoded parameters and calls event.onResponse from the worker thread. When the
     * request fails, the callback still gets the connection, whose getResponseCode then throws, or
     * null for a malformed URL.
     */
    public static void sendPostRequest(String url, String parameters, final IEventHttp event){

        // The request runs on its own thread so the caller never blocks, and the callback also
        // runs on that thread, so any UI work in it has to be posted back.
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                URL targetURL = new URL(url); conn = (HttpURLConnection)targetURL.openConnection();
                conn.setRequestMethod("POST"); conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                // try-with-resources closes the body stream before the status is read; getBytes
                // and the readers below use the platform default charset.
                try (OutputStream output = conn.getOutputStream()) { output.write(parameters.getBytes()); output.flush(); }
                String responseStr = "";
                // Any status other than 200 leaves responseStr empty, so a callback can tell a
                // non-200 reply from an empty body only by checking the connection's code.
                if(conn.getResponseCode()==200){
                    StringBuilder responseStrBuilder = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        // readLine strips line terminators, so a body of "a\nb" arrives as "ab".
                        String line;while ((line = br.readLine()) != null) { responseStrBuilder.append(line); }
                        responseStr = responseStrBuilder.toString();
                    }
                }
                event.onResponse(conn, responseStr);
            } catch (Exception e) { e.printStackTrace(); event.onResponse(conn, ""); }
        }).start();
    }
    /**
     * Synchronous form of the POST: it blocks the caller until the reply is read and returns the
     * joined body, or null for a non-200 status or any exception, so it belongs off the main
     * thread.
     */
    public static String sendPostRequest(String url, String parameters){
        try {
            URL targetURL = new URL(url); HttpURLConnection conn = (HttpURLConnection)targetURL.openConnection();
            conn.setRequestMethod("POST"); conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            try (OutputStream output = conn.getOutputStream()) { output.write(parameters.getBytes()); output.flush(); }
            if(conn.getResponseCode()==200){
                StringBuilder responseStrBuilder = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line; while ((line = br.readLine()) != null) { responseStrBuilder.append(line); }
                    return responseStrBuilder.toString();
                }
            }
        } catch (Exception e) { e.printStackTrace(); } return null;
    }

    /**
     * Performs a GET on a new thread. Status handling, failures and the empty-string result match
     * the POST callback version.
     */
    public static void sendGetRequest(String url, final IEventHttp event){
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                URL targetURL = new URL(url); conn = (HttpURLConnection)targetURL.openConnection();
                conn.setRequestMethod("GET"); String responseStr = "";
                if(conn.getResponseCode()==200){
                    StringBuilder responseStrBuilder = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;while ((line = br.readLine()) != null) { responseStrBuilder.append(line); }
                        responseStr = responseStrBuilder.toString();
                    }
                }
                event.onResponse(conn, responseStr);
            } catch (Exception e) { e.printStackTrace(); event.onResponse(conn, ""); }
        }).start();
    }

    /**
     * Shared opener for the GET helpers: it returns a connected HttpURLConnection only when the
     * status is 200, and null for any other status or any exception, which it logs as a warning.
     */
    private static HttpURLConnection getResponse(String url){
        try {
            URL targetURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)targetURL.openConnection();
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) { return conn; }
        } catch (Exception e) {
            Log.w("HttpManager", "getResponse: "+e.toString());
        } return null;
    }

    public static InputStream getResponseInputStream(String url)throws IOException { return getResponse(url).getInputStream(); }
    /**
     * Reads a 200 body as one string with line breaks removed; a null connection from getResponse
     * raises inside the try and is caught, so any failure returns null.
     */
    public static String getResponseString(String url) {
        HttpURLConnection conn = getResponse(url);
        StringBuilder responseStrBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            String line;while ((line = br.readLine()) != null) { responseStrBuilder.append(line); }
            return responseStrBuilder.toString();
        } catch (Exception e) { Log.w("HttpManager", e.toString()); return null; }
    }
    /**
     * Decodes the body straight into a Bitmap; BitmapFactory yields null for data it cannot
     * decode.
     */
    public static Bitmap getResponseBitmap(String url){
        HttpURLConnection conn = getResponse(url);
        try (InputStream in = conn.getInputStream()) { return BitmapFactory.decodeStream(in);
        } catch (Exception e) { e.printStackTrace(); return null; }
    }
    /**
     * Turns an image URL into a storable string by decoding it, re-encoding it as JPEG at quality
     * 100 and applying Base64 with DEFAULT flags, which wraps lines. The result is JPEG whatever
     * the source format, and undecodable data leaves bitmap null, so compress throws and null is
     * returned.
     */
    public static String getResponseBitmapBase64(String url){
        HttpURLConnection conn = getResponse(url);
        try (InputStream in = conn.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
            return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) { e.printStackTrace(); return null; }
    }

    enum ResponseType { STRING, BITMAP, BITMAPBASE64 }

    /**
     * Receives the connection, which is null if the URL could not be opened, and the joined body,
     * which is empty unless the status was 200.
     */
    public interface IEventHttp { void onResponse(HttpURLConnection data, String response); }
}
