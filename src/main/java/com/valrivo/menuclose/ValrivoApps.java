/*
 * Keeps a local catalog of apps in the SharedPreferences file ValrivoApps and refreshes it from a
 * server. downloader, on a background thread, asks for records after the last stored id and reads
 * lines of the form id|name|imageUrl|link. It fetches each image as Base64 and stores the three
 * values under keys ending in the id. getApps reads ids upward from 1 until the first missing
 * title and returns them in random order. Every method goes through getData, which caches one
 * SharedPreferences instance in a static field.
 */
package com.valrivo.menuclose;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrivo.HttpManager;
import com.valrivo.library.menuclose.DataListVO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ValrivoApps {

	/**
	 * The base can be overridden with the valrivoapps.url system property; the last stored id is
	 * appended, so after id 5 the query ends in ver=5.
	 */
	public static final String URL_APPS = System.getProperty("valrivoapps.url", "https://www.apps-catalog.example") + "/android/appsInfo/appsInfo.php?ver=";
	
	private static final String APPS_LAST_ID = "last_app_id";
	private static final String APP_NAME = "app_name_";
	private static final String APP_IMG = "app_img_";
	private static final String APP_LINK = "app_link_";
	/**
	 * Filled on first use by getData and then reused, whichever Activity calls later.
	 */
	private static SharedPreferences data;
	
	
	public static void downloader(final Activity activity) {
		Thread thread = new Thread(() -> {
            // Defaults to 0 when nothing has been saved, so the first run asks from the start.
            int lastAppId = getData(activity).getInt(APPS_LAST_ID, 0);
            try (InputStream responseInputStream = HttpManager.getResponseInputStream(URL_APPS + lastAppId);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(responseInputStream))) {
                String line;
                boolean exit = false;
                boolean save = false;
                int id = 0;
                while (!exit) {
                    line = reader.readLine();
                    if (line == null) {
                        exit = true;
                    } else {
                        // The pipe is escaped because split takes a regex. A line with fewer than
                        // four fields or a non-numeric id throws, which ends the loop in the catch
                        // below; records stored before it stay, but the last id is not saved.
                        String[] info = line.split("\\|");

                        id = Integer.parseInt(info[0]);
                        String name = info[1];
                        String img = info[2].replace("http://apps-catalog.example", "https://www.apps-catalog.example");
                        String link = info[3];
                        String imgBase64 = HttpManager.getResponseBitmapBase64(img);
                        // Each record is written as soon as it is read, before later lines are
                        // parsed.
                        setApp(id, name, imgBase64, link, activity);
                        save = true;
                    }
                }

                if (save) {
                    getData(activity).edit().putInt(APPS_LAST_ID, id).apply();
                }
            } catch (Exception e) {
                Log.e("Error downloading", e.toString());
            }
        });
		thread.start();
	}
	
	
	public static void setApp(int id, String name, String img, String link, Activity activity) {
		getData(activity).edit().putString(APP_NAME + id, name).apply();
		getData(activity).edit().putString(APP_IMG + id, img).apply();
		getData(activity).edit().putString(APP_LINK + id, link).apply();
	}
	
	
	public static List<DataListVO> getApps(Activity activity) {
		List<DataListVO> apps = new ArrayList<DataListVO>();
		// Stops at the first gap: with ids 1, 2 and 4 stored, only 1 and 2 are returned, and at
		// most 99 apps are read.
		for (int i=1; i<100; i++) {
			DataListVO app = getApp(i, activity);
			if (app == null) {
				break;
			}
			apps.add(app);
		}
		
		Collections.shuffle(apps);
		return apps;
	}
	
	
	private static DataListVO getApp(int id, Activity activity) {
		DataListVO dataListVO = new DataListVO();
		dataListVO.setId(id);
		dataListVO.setTitle(getData(activity).getString(APP_NAME + id, ""));
		// A blank title is taken to mean no app is stored under this id.
		if (dataListVO.getTitle() == null || dataListVO.getTitle().trim().length() == 0) {
			return null;
		}
		
		dataListVO.setImage(getData(activity).getString(APP_IMG + id, ""));
		dataListVO.setLink(getData(activity).getString(APP_LINK + id, ""));
		
		return dataListVO;
	}
	
	
	private static SharedPreferences getData(Activity activity) {
		if (data == null) {
			data = activity.getSharedPreferences("ValrivoApps", Context.MODE_PRIVATE);
		}
		return data;
	}
}
