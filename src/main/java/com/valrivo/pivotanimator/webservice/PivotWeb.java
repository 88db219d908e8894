/*
 * Lists pivot figures from a web endpoint, shows each one as a row in a given ViewGroup, and saves
 * a chosen figure into the local "pivots" and "vectores" tables. Every request goes through
 * HttpManager.sendPostRequest, which hands back the connection and body in a callback; view
 * changes are posted back with runOnUiThread. The highest figure id the list has shown is kept in
 * App's configuration, and getUltimoId compares the server's latest id with it. A download runs
 * from a row's button through AdmobManager.showRewardedAd, descargarPivot, procesarJsonPivot and
 * insertarVectores.
 */
package com.valrivo.pivotanimator.webservice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrivo.library.manager.AdmobManager;
import com.valrivo.library.manager.HttpManager;
import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.DB.DB;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.pivot.Pivot;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PivotWeb {
    // The server is a setting: the system property pivotweb.url, by default the address written here.
    private static final String URL_PIVOTS = System.getProperty("pivotweb.url", "https://www.pivot-host.example/pivot_animator/index.php");

    private String url_lista = URL_PIVOTS + "?lista";
    private String url_lista_simple = URL_PIVOTS + "?lista_simple";
    private String url_lista_complex = URL_PIVOTS + "?lista_complex";
    private String url_lista_ultimo_id = URL_PIVOTS + "?pivot_ultimo_id";
    /**
     * descargarPivot appends the numeric id, so id 7 requests "...index.php?descargar_pivot=7".
     */
    private String url_descargar = URL_PIVOTS + "?descargar_pivot=";

    /**
     * The response body must be a bare integer; surrounding whitespace is trimmed. Any other text
     * throws NumberFormatException, which is caught and printed, and vista stays as it was.
     */
    public void getUltimoId(Main activity, View vista){

        HttpManager.sendPostRequest(url_lista_ultimo_id, "", new HttpManager.IEventHttp() {
            @Override
            public void onResponse(HttpURLConnection conection, String content) {
                try{
                    int responseCode = conection.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        int response = Integer.parseInt(content.trim());
                        // With a stored id of 12, a reply of 15 shows vista and a reply of 12
                        // leaves it unchanged; a null vista is skipped.
                        if(response > App.get().configuracion.getPivotWebListaUltimoId()){ activity.runOnUiThread(() -> { if(vista != null) vista.setVisibility(View.VISIBLE); } ); }

                    }
                    else{
                        System.out.println("Response Code: " + responseCode);
                    }
                }
                catch (Exception e){ e.printStackTrace(); }
            }
        });
    }

    /**
     * Rows are appended to parent and it is never cleared, so loading page 2 adds rows below page
     * 1. onError runs on the callback's thread, not the UI thread, for a non-200 code or a body
     * that is not a JSON array.
     */
    public void getLista(ViewGroup parent, Main activity, int page, Runnable onSuccess, Runnable onError){

        String urlParameters = "page=" + page;
        HttpManager.sendPostRequest(url_lista, urlParameters, (conection, content) -> {
            try{
                int responseCode = conection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK){
                    JSONArray response = new JSONArray(content.trim());
                    activity.runOnUiThread(() -> updateView(parent, response, activity, onSuccess, onError));
                }
                else{
                    Log.e("HTTP Error", "Response Code: " + responseCode);
                    if(onError != null) onError.run();
                }
            }
            catch (Exception e){
                Log.e("Error", "Exception in getLista: " + e.getMessage());
                if(onError != null) onError.run();
            }
        });
    }

    /**
     * Runs on the UI thread, building one inflated row per array entry. An empty array goes to
     * onError instead of onSucces, so callers can treat it as the end of the list.
     */
    private void updateView(ViewGroup parent, JSONArray response, Main activity, Runnable onSucces, Runnable onError){

        int id_mayor = 0;
        for(int i = 0; i < response.length(); i++){

            ViewGroup template = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.template_pivot_downloader, parent, false);
            parent.addView(template);

            // getJsonValue gives "" for a missing key, which decodes to no bytes; BitmapFactory
            // then returns null and the image is left empty.
            String str_image = getJsonValue(response, i, "img");
            byte[] byte_image = Base64.decode(str_image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte_image, 0, byte_image.length);
            ImageView imagen = template.findViewById(R.id.image);
            imagen.setImageBitmap(bitmap);

            TextView title = template.findViewById(R.id.title);
            title.setText(getJsonValue(response, i, "name"));
            String tipo = getJsonValue(response, i, "tipo");
            // Only the exact string "1" selects the complex label; any other value, including a
            // missing one, shows simple.
            if(tipo.equals("1")) ((TextView) template.findViewById(R.id.tipo)).setText(R.string.pivot_tipo_complex);
            else ((TextView) template.findViewById(R.id.tipo)).setText(R.string.pivot_tipo_simple);

            // Each entry needs a numeric id, because parseInt has no fallback here and a
            // NumberFormatException would leave this method.
            int id_pivot = Integer.parseInt(getJsonValue(response, i, "id"));
            if(id_pivot > id_mayor) id_mayor = id_pivot;
            View loading = template.findViewById(R.id.loading);
            // Disabling the button stops a second tap from starting another ad. Only the failure
            // callback turns it back on, so after a successful download it stays disabled.
            template.findViewById(R.id.btn_descargar).setOnClickListener((v) -> {
                v.setEnabled(false);
                loading.setVisibility(View.VISIBLE);
                // The ad unit key follows the same tipo rule as the label, so complex figures use
                // their own rewarded unit.
                int key = tipo.equals("1") ? R.string.admob_key_reward_pivot_complex: R.string.admob_key_reward_pivot_basic;
                AdmobManager.showRewardedAd(App.get().getString(key),
                        () -> {
                            loading.setVisibility(View.GONE);
                            // descargarPivot calls back only after an HTTP 200 or from its
                            // exception path, so any other status code shows no toast.
                            descargarPivot(activity, id_pivot, (conection, content) -> {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, activity.getString(R.string.tooltip_descargado), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            });
                        },
                        () ->{
                            Toast.makeText(activity, activity.getString(R.string.tooltip_no_rewarded_ad), Toast.LENGTH_SHORT).show();
                            v.setEnabled(true);
                            loading.setVisibility(View.GONE);
                        });
            });

            // This compares with the stored id from before this page, because the stored id is
            // raised only after the loop.
            if(id_pivot > App.get().configuracion.getPivotWebListaUltimoId()){ template.findViewById(R.id.text_new).setVisibility(View.VISIBLE); }
        }
        if(response.length() > 0){ if(onSucces != null) onSucces.run(); }
        else { if(onError != null) onError.run(); }

        // With a stored id of 10 and entries 8, 12 and 11, rows 12 and 11 are marked new and the
        // stored id becomes 12.
        if(id_mayor > App.get().configuracion.getPivotWebListaUltimoId()){ App.get().configuracion.setPivotWebListaUltimoId(id_mayor); }
    }

    private void descargarPivot(Activity activity, int id, HttpManager.IEventHttp onResponse){

        String url = url_descargar + id;
        String urlParameters = "";
        HttpManager.sendPostRequest(url, urlParameters, new HttpManager.IEventHttp() {
            @Override
            public void onResponse(HttpURLConnection conection, String content) {
                try{
                    int responseCode = conection.getResponseCode();

                    // procesarJsonPivot catches its own JSONException, so onResponse still runs
                    // after a malformed body.
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        String response = content.trim();
                        procesarJsonPivot(response, activity);
                        onResponse.onResponse(conection, content);
                    }
                }
                catch (Exception e){
                    // A failed number parse inside insertarVectores also lands here, because it is
                    // not a JSONException.
                    Log.e("Error Red", "Fallo en la conexi\u00f3n o lectura: " + e.getMessage());
                    onResponse.onResponse(conection, content);
                }
            }
        });
    }

    /**
     * Saving a figure whose name already exists first deletes the "pivots" rows with that name, so
     * a new download replaces the old entry rather than duplicating it.
     */
    private void procesarJsonPivot(String jsonString, Activity activity){

        try{
            JSONObject jsonObject = new JSONObject(jsonString);

            DB db = new DB(activity);
            // double quotes inside the name are doubled so they cannot end the quoted value
            String condicion_clave = "name = \"" + jsonObject.getString("name").replace("\"", "\"\"") + "\"";
            // For the name a"b the condition becomes name = "a""b".
            db.delete("pivots", condicion_clave);

            String[] cabeceras_pivot = new String[] {"name", "x", "y"};
            String[] valores_pivot = new String[] {
                    jsonObject.getString("name"),
                    String.valueOf(Funciones.staticSizeBaseW(50.0F)),
                    String.valueOf(Funciones.staticSizeBaseH(40.0F))
            };
            // The returned id becomes the id_pivot foreign key on every vector row.
            int id_pivot = db.insertGetId("pivots", cabeceras_pivot, valores_pivot, "id_pivot");

            // optJSONArray returns null if the key is missing or is not an array; in that case the
            // figure is saved with no vectors.
            JSONArray vectoresArray = jsonObject.optJSONArray("vectores");
            if(vectoresArray != null){ insertarVectores(db, vectoresArray, id_pivot, activity); }
        }
        catch (JSONException e){
            Log.e("Error JSON", "Error al procesar el JSON: " + e.getMessage());
        }
    }

    /**
     * A missing key throws JSONException partway through the loop, and that exception reaches
     * procesarJsonPivot's catch. The vectors inserted before the failing one remain in the table.
     */
    private void insertarVectores(DB db, JSONArray vectoresArray, int id_pivot, Activity activity) throws JSONException{

        // The order here must match valores_vector one to one, because db.insert pairs columns and
        // values by position.
        String[] cabeceras_vector = new String[] {"id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo", "bloqueado_ext1", "bloqueado_ext2", "z_index", "reflejo", "reflejo_tipo", "borde_ext1", "borde_ext2"};

        for(int i = 0; i < vectoresArray.length(); i++){

            JSONObject vectorObject = vectoresArray.getJSONObject(i);

            // All three lengths go through staticSizeBaseH, the height-based scaling, and none
            // through the width-based one.
            String tamano = String.valueOf(Funciones.staticSizeBaseH(Float.parseFloat(vectorObject.getString("tamano"))));
            String grosor = String.valueOf(Funciones.staticSizeBaseH(Float.parseFloat(vectorObject.getString("grosor"))));
            String borde_grosor =  String.valueOf(Funciones.staticSizeBaseH(Float.parseFloat(vectorObject.getString("borde_grosor"))));
            String color = parseColor(vectorObject.getString("color"));
            String borde_color = parseColor(vectorObject.getString("borde_color"));

            String[] valores_vector = new String[] {
                    String.valueOf(id_pivot),
                    vectorObject.getString("id_vector"),
                    vectorObject.getString("angulo"),
                    tamano,
                    vectorObject.getString("tipo"),
                    grosor,
                    color,
                    borde_grosor,
                    borde_color,
                    vectorObject.getString("vector_dependencia"),
                    vectorObject.getString("vector_dependencia_extremo"),
                    vectorObject.getString("bloqueado_ext1"),
                    vectorObject.getString("bloqueado_ext2"),
                    vectorObject.getString("z_index"),
                    vectorObject.getString("id_reflejo"),
                    vectorObject.getString("reflejo_tipo"),
                    vectorObject.getString("borde_ext1"),
                    vectorObject.getString("borde_ext2")
            };

            db.insert("vectores", cabeceras_vector, valores_vector);
        }
    }

    // "a,r,g,b" becomes the packed ARGB int as text; other values are returned unchanged
    private String parseColor(String color){

        if(color.contains(",")){
            // The value must have at least four numeric parts; fewer throw
            // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            String[] temp_col = color.split(",");
            int a = Integer.parseInt(temp_col[0]);
            int r = Integer.parseInt(temp_col[1]);
            int g = Integer.parseInt(temp_col[2]);
            int b = Integer.parseInt(temp_col[3]);
            // For example, "255,255,0,0" gives 0xFFFF0000, which is stored as "-65536".
            color = String.valueOf(Color.argb(a, r, g, b));
        }
        return color;
    }

    /**
     * Any JSONException, whether from a bad index, a missing key or a non-object entry, is
     * swallowed and gives "", so callers must handle an empty string.
     */
    private String getJsonValue(JSONArray array, int index, String key){

        String response = "";
        try{
            JSONObject object = array.getJSONObject(index);
            response = object.getString(key);
        }
        catch (JSONException e){  }
        return response;
    }

    public void exportasSql1(Utilidades utilidades, Funciones funciones){
        new Pivot();

        Color.parseColor("#AAAAAA");
        Color.parseColor("#000000");
        Color.parseColor("#61380B");
    }

}
