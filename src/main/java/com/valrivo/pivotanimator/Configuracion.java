/*
 * Wraps two private SharedPreferences files, each read with a fixed default when a key is absent.
 * The plain file holds drawing, grid, animation and app-state settings. The second file holds
 * purchase flags stored as MD5 hashes. Every setter commits synchronously through a typed helper.
 * A secure flag reads true only when the stored string equals the hash that setSecurePref writes
 * for true, salted with the same deviceID.
 */
package com.valrivo.pivotanimator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Configuracion {

    private SharedPreferences settings;
    private SharedPreferences secure_settings;
    public String deviceID = "";

    public Configuracion(Context context){
        this.settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        this.secure_settings = context.getSharedPreferences("secure_config", Context.MODE_PRIVATE);
        // Brand, device, manufacturer and model are joined with no separator. The result salts
        // every secure-preference hash, so if it changes, stored purchase flags read as false.
        this.deviceID = "" + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL;
    }

    public void setGrosor(float grosor){setFloat("grosor", grosor);}
    public void setColor(int color){setInt("color", color);}
    public void setMostralRejillas(boolean mostral_rejillas){setBoolean("mostral_rejillas", mostral_rejillas);}
    public void setRejillasTamano(float rejillas_tamano){setFloat("rejillas_tamano", rejillas_tamano);}
    public void setMostralPuntos(boolean mostral_puntos){setBoolean("mostral_puntos", mostral_puntos);}
    public void setMostralBorde(boolean mostral_borde){setBoolean("mostral_borde", mostral_borde);}
    public void setBordeColor(int borde_color){setInt("borde_color", borde_color);}
    public void setRutaExpImagen(String ruta_exp_imagen){setString("ruta_exp_imagen", ruta_exp_imagen);}
    public void setAnimacionWidth(int a){setInt("animacion_width", a);}
    public void setAnimacionHeight(int a){setInt("animacion_height", a);}
    public void setAnimacionFPS(float a){setFloat("animacion_fps", a);}
    public void setAppVersion(int a){setInt("app_version", a);}
    public void setDBVersion(int a){setInt("DB_version", a);}
    public void setRated(boolean v){setBoolean("rated", v);}
    public void setFBLike(boolean v){setBoolean("fb_like", v);}
    public void setMostrarAyuda(boolean v){setBoolean("mostrar_ayuda", v);}
    public void setPivotWebListaUltimoId(int v){setInt("pw_lista_ultimo_id", v);}
    public void setAdmobBuy(boolean admob_buy){setSecurePref("admob_buy", admob_buy);}
    public void setVideoBuy(boolean video_buy){setSecurePref("video_buy", video_buy);}
    public void setAdmobUserConsented(boolean admobUserConsented) {setBoolean("admobUserConsented", admobUserConsented);}


    /**
     * Getters return their second argument when the key was never written, for example a stroke
     * width of 3 and a grid size of 20 on first run.
     */
    public float getGrosor(){return getConfigFloat("grosor", 3);}
    public int getColor(){return getConfigInt("color", Color.BLACK);}
    public boolean getMostralRejillas(){return getConfigBoolean("mostral_rejillas", true);}
    public float getRejillasTamano(){return getConfigFloat("rejillas_tamano", 20);}
    public boolean getMostralPuntos(){return getConfigBoolean("mostral_puntos", true);}
    public boolean getMostralBorde(){return getConfigBoolean("mostral_borde", true);}
    public int getBordeColor(){return getConfigInt("borde_color", Color.parseColor("#AAAAAA"));}
    /**
     * The default depends on the storage state at call time: the external storage root when
     * mounted, otherwise the app's internal files directory. A stored path overrides both.
     */
    public String getRutaExpImagen(Context context){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return getConfigString("ruta_exp_imagen", Environment.getExternalStorageDirectory().toString());
        else
            return getConfigString("ruta_exp_imagen", context.getApplicationContext().getFilesDir().toString());
    }
    public int getAnimacionWidth(){return getConfigInt("animacion_width", 800);}
    public int getAnimacionHeight(){return getConfigInt("animacion_height", 400);}
    public float getAnimacionFPS(){return getConfigFloat("animacion_fps", 1f);}
    public int getAppVersion(){return getConfigInt("app_version", 0);}
    public int getDBVersion(){return getConfigInt("DB_version", 0);}
    public boolean getRated(){return getConfigBoolean("rated", false);}
    public boolean getFBLike(){return getConfigBoolean("fb_like", false);}
    public boolean getMostrarAyuda(){return getConfigBoolean("mostrar_ayuda", true);}
    public int getPivotWebListaUltimoId(){return getConfigInt("pw_lista_ultimo_id", 0);}
    public boolean getAdmobBuy(){ return getSecurePref("admob_buy");}
    public boolean getVideoBuy(){ return getSecurePref("video_buy");}
    public boolean getAdmobUserConsented(){return getConfigBoolean("admobUserConsented", false);}

    private void setInt(String key, int value){
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        // commit() writes synchronously and returns only after the change is persisted.
        edit.commit();
    }

    private void setFloat(String key, float value){
        SharedPreferences.Editor edit = settings.edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    private void setBoolean(String key, boolean value){
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void setString(String key, String value){
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.commit();
    }

    private int getConfigInt(String key, int def){return settings.getInt(key, def);}
    private float getConfigFloat(String key, float def){return settings.getFloat(key, def);}
    private Boolean getConfigBoolean(String key, boolean def){return settings.getBoolean(key, def);}
    public String getConfigString(String key, String def){return settings.getString(key, def).toString();}


    private void setSecurePref(String key, boolean value){
        // The plain key is replaced by its hash before the value hash is built, so both hashes
        // below use the hashed key. getSecurePref repeats this same order to produce matching
        // strings.
        key = md5(key+"|"+deviceID);
        // Writing false stores the hash of the false form, which never equals the true hash that
        // the read checks for.
        String hash = md5(key+"|"+value+"|"+deviceID);
        SharedPreferences.Editor edit = secure_settings.edit();
        edit.putString(key, hash);
        edit.commit();
    }

    private boolean getSecurePref(String key){
        key = md5(key+"|"+deviceID);
        // Builds the exact string that setSecurePref stores for true.
        String def = md5(key+"|true|"+deviceID);
        // An absent key yields the literal default, which cannot match a 32-character hex hash, so
        // unset flags read false. The comparison ignores case.
        if (secure_settings.getString(key, "false").toString().equalsIgnoreCase(def)) return true;
        else return false;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the input's bytes in the platform default
     * charset, or an empty string if the MD5 algorithm is unavailable.
     */
    public String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            String temp;
            StringBuilder hexString = new StringBuilder();
            // Each byte widens to a sign-extended int, and masking with 0xFF restores the 0 to 255
            // range. For example, byte -1 becomes 255 and prints as ff.
            for (int i : a) {
                temp = Integer.toHexString(0xFF & i);
                // Pads single-digit values so every byte takes two characters; for example, 10
                // gives a, which becomes 0a.
                while(temp.length() < 2) {
                    temp = "0" + temp;
                }
                hexString.append(temp);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
