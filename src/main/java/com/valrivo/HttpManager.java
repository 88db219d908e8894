/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection, either on the caller's thread
 * or on a new thread that reports through a callback. The POST helpers send a form-encoded body,
 * and every helper reads the body only when the status is 200. The getters return a URL's body as
 * text, a decoded Bitmap or a Base64 JPEG, and getResponse is the shared step that opens the
 * connection and checks the status. Reading joins lines without separators, so a body "a\nb" comes
 * back as "ab".
 */
package com.valrivo;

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
     * Runs on a new thread, and the callback also runs on that thread, not the UI thread. On a
     * non-200 status or an error the response passed on is an empty string; after an error the
     * connection's getResponseCode throws, and for a malformed URL the connection is null.
     */
    public static void sendPostRequest(String url, String params, IEventHttp eventHttp) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL urlPost = new URL(url);
                connection = (HttpURLConnection) urlPost.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoOutput(true);

                // Escribir los parámetros en el cuerpo de la solicitud
                try (OutputStream os = connection.getOutputStream()) {
                    // The params string is sent as is, in the platform's default charset, so the
                    // caller must form-encode it, for example a=1&b=x%20y.
                    os.write(params.getBytes());
                    os.flush();
                }

                // Leer la respuesta
                String response = "";
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder responseBuilder = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            responseBuilder.append(line);
                        }
                    }
                    response = responseBuilder.toString();
                }

                // Llamada inmediata al método onResponse
                eventHttp.onResponse(connection, response);
            } catch (Exception e) {
                e.printStackTrace();
                // This branch also runs when the callback throws inside the try, so the callback
                // can be called a second time with an empty string.
                eventHttp.onResponse(connection, "");
            }
        }).start();
    }

    /**
     * Blocking variant: returns the joined body for a 200 status, and null for any other status or
     * failure. On Android's main thread the network call throws NetworkOnMainThreadException,
     * which is caught here and also yields null.
     */
    public static String sendPostRequest(String url, String params) {
        try {
            URL urlPost = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlPost.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);

            // Escribir los parámetros en el cuerpo de la solicitud
            try (OutputStream os = connection.getOutputStream()) {
                os.write(params.getBytes());
                os.flush();
            }

            // Leer la respuesta
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder responseBuilder = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                }
                return responseBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same threading and callback rules as the async sendPostRequest, but a plain GET with no
     * body.
     */
    public static void sendGetRequest(String url, IEventHttp eventHttp) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL urlPost = new URL(url);
                connection = (HttpURLConnection) urlPost.openConnection();
                connection.setRequestMethod("GET");

                // Leer la respuesta
                String response = "";
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder responseBuilder = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            responseBuilder.append(line);
                        }
                    }
                    response = responseBuilder.toString();
                }

                // Llamada inmediata al método onResponse
                eventHttp.onResponse(connection, response);
            } catch (Exception e) {
                e.printStackTrace();
                eventHttp.onResponse(connection, "");
            }
        }).start();
    }

    /**
     * Shared step for the blocking getters: returns the connection only for a 200 status, and null
     * for any other status or on an exception, which is logged.
     */
    private static HttpURLConnection getResponse(String url) {
        try {
            URL urlPost = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlPost.openConnection();
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return connection;
            }

        } catch (Exception e) {
            Log.w("HttpManager", "getResponse: " + e.toString());
        }
        return null;
    }

    public static InputStream getResponseInputStream(String url) throws IOException {
        return getResponse(url).getInputStream();
    }

    /**
     * Returns null when the request fails or the status is not 200, because the null connection is
     * read inside the try and the resulting exception is caught.
     */
    public static String getResponseString(String url) {
        HttpURLConnection urlConnection = getResponse(url);

        String response = "";
        StringBuilder responseBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
            String line;
            while ((line = br.readLine()) != null) {
                responseBuilder.append(line);
            }

            response = responseBuilder.toString();
            return response;

        } catch (Exception e) {
            Log.w("HttpManager", e.toString());
        }
        return null;
    }

    public static Bitmap getResponseBitmap(String url) {
        HttpURLConnection urlConnection = getResponse(url);
        try (InputStream in = urlConnection.getInputStream()) {
            // decodeStream returns null for data that is not an image, so even a 200 response can
            // yield null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    public static String getResponseBitmapBase64(String url) {
        HttpURLConnection urlConnection = getResponse(url);
        try (InputStream in = urlConnection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Whatever format was downloaded is re-encoded as JPEG at quality 100, so any
            // transparency is lost; an undecodable body leaves bitmap null, and the exception from
            // compress ends in a null return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT breaks the output into lines every 76 characters, so the string
            // contains newlines.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    public interface IEventHttp {
        /**
         * Called on the worker thread; response is never null, so an empty string is the only
         * failure signal in it.
         */
        void onResponse(HttpURLConnection url, String response);
    }

    /**
     * Package-private set of three result kinds: string, bitmap and Base64 bitmap.
     */
    enum ResponseType{
        STRING,
        BITMAP,
        BITMAPBASE64
    }
}
