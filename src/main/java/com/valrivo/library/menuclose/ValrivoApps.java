/*
 * Downloads a catalog of apps into SharedPreferences and reads it back as a shuffled list of
 * DataListVO. downloader asks the server for entries after the last id it stored. It saves each
 * entry's name, Base64 image and link under keys ending in that id, and getApps reads those keys
 * back starting from id 1.
 */
package com.valrivo.library.menuclose;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrivo.library.manager.HttpManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ValrivoApps {
    /**
     * The valrivoapps.url system property can override the base, and the stored last id is
     * appended as ver.
     */
    public static final String URL_APPS = System.getProperty("valrivoapps.url", "https://www.apps-catalog.example") + "/android/appsInfo/appsInfo.php?ver=";
    private static final String APPS_LAST_ID = "last_app_id";
    private static final String APP_NAME = "app_name_", APP_IMG = "app_img_", APP_LINK = "app_link_";

    private static SharedPreferences data;



    public static void downloader(final Activity activity){
        new Thread(() -> {
            // The first run sends ver=0, since no last id is stored yet.
            try (final InputStream appsStream = HttpManager.getResponseInputStream(URL_APPS+getData(activity).getInt(APPS_LAST_ID, 0));
                 final BufferedReader reader = new BufferedReader(new InputStreamReader(appsStream))) {
                boolean have_data = false;
                int app_id = 0;
                String app_name = "", app_img = "", app_link = "";
                boolean fimWhile = false;
                while (!fimWhile){ String strLinea;
                    if ((strLinea = reader.readLine()) != null )
                    {
                        have_data = true;
                        // Each line is split as id|name|imageUrl|link, with the pipe escaped
                        // because split takes a regex. A line that fails to parse ends the whole
                        // download: entries already saved stay, but the stored last id is not
                        // updated.
                        String sep[] = strLinea.split("\\|");
                        app_id = Integer.parseInt(sep[0]);
                        app_name = sep[1]; app_img = sep[2].replace("http://apps-catalog.example", "https://www.apps-catalog.example");
                        // The image is fetched now and stored as a Base64 string, or as null if
                        // the fetch fails.
                        app_link = sep[3]; app_img = HttpManager.getResponseBitmapBase64(app_img);
                        setApp(app_id, app_name, app_img, app_link, activity);
                    } else {fimWhile = true;}
                }
                // Only the id from the last line read is kept, so the next request starts after
                // it.
                if (have_data) { getData(activity).edit().putInt(APPS_LAST_ID, app_id).apply(); }
            } catch (Exception e) { Log.e("Error downloading", e.toString()); } }).start();
    }



    /**
     * Keys are a prefix plus the id, so id 7 writes app_name_7, app_img_7 and app_link_7.
     */
    public static void setApp(int id, String name, String img, String link, Activity activity){
        getData(activity).edit().putString(APP_NAME + id, name).apply();
        getData(activity).edit().putString(APP_IMG + id, img).apply();
        getData(activity).edit().putString(APP_LINK + id, link).apply();
    }

    public static List<DataListVO> getApps(Activity activity){
        List<DataListVO> data = new ArrayList<>();
        // Ids have to run consecutively from 1: the scan stops at the first id with no name and
        // never goes past 99.
        for (int i = 1; i < 100; i++) {
            DataListVO dato = ValrivoApps.getApp(i, activity);
            if (dato == null){ break; }
            data.add(dato);
        } Collections.shuffle(data);
        return data;
    }
    private static DataListVO getApp(int id, Activity activity){
        DataListVO data = new DataListVO();
        data.setId(id); data.setTitle(getData(activity).getString(APP_NAME + id, ""));

        if (data.getTitle() == null || data.getTitle().trim().length() == 0) { return null; }

        data.setImage(getData(activity).getString(APP_IMG + id, ""));
        data.setLink( getData(activity).getString(APP_LINK+id, ""));
        return data;
    }
    private static SharedPreferences getData(Activity activity){
        // The preferences opened with the first caller's activity are cached in the static field
        // and reused for every later call.
        if(data == null){ data = activity.getSharedPreferences("ValrivoApps", Context.MODE_PRIVATE); }
        return data;
    }
}
