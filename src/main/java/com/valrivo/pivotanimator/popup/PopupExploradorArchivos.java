/*
 * Directory picker used for exporting. It browses visible folders starting at external storage, or
 * at the app's private files folder when external storage isn't mounted, and lets the user create
 * folders. Once the file name box is non-empty and the rewarded ad's first callback runs, it
 * passes the listed folder to the accept callback. refrescarLista is the core step: it lists a
 * folder, records it as directorio_seleccionado, shows its path and rebuilds one button per
 * subfolder plus a ".." entry, and each of those taps calls it again. show must run before any
 * listing, since it sets the container and the Funciones used for sizing.
 */
package com.valrivo.pivotanimator.popup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrivo.library.manager.AdmobManager;
import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class PopupExploradorArchivos extends PopupView {

    /**
     * Folder currently listed; it starts empty and is replaced on every refrescarLista call. It is
     * the parent for new folders and the value handed to the accept callback.
     */
    private String directorio_seleccionado = "";
    private Funciones funciones;
    private LinearLayout contenedor;
    private TextView text_ruta_actual;


    public PopupExploradorArchivos(Activity activity){
        super(activity, R.layout.popup_explorador_archivos);

        text_ruta_actual = findViewById(R.id.ruta_actual);


        // Read access is requested if missing; every request here uses request code 1.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // Below Android Q, write access is requested on its own; from Q on, both permissions are
        // requested together if either one is missing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    private File getStorageDirectory(String path){
        File file = null;
        String extStorage = Environment.getExternalStorageState();

        if(extStorage.equals(Environment.MEDIA_MOUNTED)){
            file = new File(Environment.getExternalStorageDirectory(), path);
        }else{
            file = new File(activity.getApplicationContext().getFilesDir(), path);
        }
        return file;
    }

    public void show(ViewGroup parent, String nombre_animacion, Funciones funciones, IeventAceptarEA event_aceptar) {
        super.show(parent);
        this.contenedor = findViewById(R.id.list);


        this.funciones = funciones;
        // Starts at the external storage root when it is mounted, otherwise at the app's private
        // files folder.
        String ruta = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().toString() :
                activity.getApplicationContext().getFilesDir().toString();

        refrescarLista(ruta);

        Button btn_crear_directorio = findViewById(R.id.btn_crear_directorio);
        btn_crear_directorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new folder goes into whatever folder is listed at tap time, and the callback
                // re-lists that folder so the new entry appears.
                new PopupCrearDirectorio(activity).show(activity.findViewById(R.id.contenedor), directorio_seleccionado, () -> {
                    refrescarLista(directorio_seleccionado);
                });
            }
        });

        RelativeLayout btn_exportar = findViewById(R.id.btn_exportar);
        btn_exportar.setOnClickListener(view -> {
            EditText txt_file_name = findViewById(R.id.edit_file_name);
            // Only emptiness is checked; the typed name isn't passed on, and the callback receives
            // just the folder.
            if(txt_file_name.getText().toString().isEmpty()){
                Toast.makeText(activity, activity.getString(R.string.nombre_archivo_vacio), Toast.LENGTH_LONG).show();
            }else{
                // Disabled while the ad is pending so repeated taps don't request another one;
                // both outcomes re-enable it.
                view.setEnabled(false);
                AdmobManager.showRewardedAd(App.get().getString(R.string.admob_key_reward_make_video), ()->{
                    view.setEnabled(true);

                    event_aceptar.aceptar(directorio_seleccionado);
                    dismiss();
                }, ()->{
                    Toast.makeText(activity, activity.getString(R.string.tooltip_no_rewarded_ad), Toast.LENGTH_LONG).show();
                    view.setEnabled(true);
                });


            }

        });
    }


    /**
     * Returns the visible subfolder names sorted in String order (uppercase before lowercase), an
     * empty array when listing yields nothing, or null when the path does not exist.
     */
    private String[] loadFileList(String currentDirectory){

        String[] directories = null;
        File path = new File(currentDirectory, "");

        if(path.exists()){

            directories = path.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    //Keeps only visible directories
                    return !sel.isHidden() && sel.isDirectory();
                }
            });


            // File.list returns null on an I/O error or when the path isn't a directory; an empty
            // array is used instead.
            if(directories != null){
                Arrays.sort(directories);
            }else{
                directories = new String[0];
            }
        }

        return directories;
    }

    private  void refrescarLista(String new_file){
        String[] paths = loadFileList(new_file);

        contenedor.removeAllViews();

        // Recorded before the buttons are built, so this folder is the one export and folder
        // creation use.
        directorio_seleccionado = new_file;
        text_ruta_actual.setText(new_file);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.height = (int)funciones.dpToPx(30);
        int margin = (int)funciones.dpToPx(4);

        int len = paths.length;

        // el indice -1 corresponde al boton ".." para subir de directorio
        for(int i=-1; i<len;i++){
            Button btn = new Button(activity);
            btn.setTextAppearance(activity,  R.style.option_text);
            btn.setBackgroundColor(Color.WHITE);
            btn.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.folder),null, null, null);
            btn.setGravity(Gravity.LEFT);
            btn.setLayoutParams(params);
            btn.setPadding(margin, 0, 0, 0);

            if(i==-1){
                btn.setText("..");
            }else{
                btn.setText(paths[i]);
            }
            contenedor.addView(btn);

            // Each listener captures new_file, the folder being listed, so navigation is relative
            // to that folder and not to the field.
            btn.setOnClickListener(view -> {
                Button button = (Button)view;

                if("..".equals(button.getText().toString())){
                    // Slashes are counted so ".." stops at a minimum depth: from
                    // /storage/emulated/0 (three slashes) it moves to /storage/emulated, which has
                    // two, and from there ".." does nothing.
                    int count = 0;
                    char[] letras = new_file.toCharArray();
                    for(int r=0;r<letras.length;r++){
                        if(letras[r]=='/'){
                            count++;
                        }
                    }

                    if(count>2){
                        refrescarLista(new_file.substring(0, new_file.lastIndexOf('/')));
                    }

                }else{
                    // A child is reached by appending "/" and the button label to the listed
                    // folder.
                    refrescarLista(new_file+"/"+button.getText());
                }

            });
        }

    }


    /**
     * Receives the folder chosen for export.
     */
    public interface IeventAceptarEA{
        void aceptar(String ruta);
    }
}
