/*
 * Runs the full-screen editor for building a figure: onCreate sets up the floating menu animation,
 * the toolbar buttons, the drawing canvas, a PivotCreador holding the figure's vectors and, when
 * the setting is on, a screen-sized grid. deshacerAdd snapshots every vector into lista_clones and
 * marks the figure modified, which onBackPressed later checks to offer saving. onResume starts a
 * one-minute Timer and onPause cancels and drops it, so ticks only add up while the screen is
 * visible. onDestroy writes the canvas's stroke width, color and border color back to the shared
 * configuration.
 */
package com.valrivo.pivotanimator.creador;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.valrivo.library.manager.AdmobManager;
import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.DB.DBFunciones;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.LayoutAnimator;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.general.Rejillas;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupConfirm;
import com.valrivo.pivotanimator.popup.PopupGuardar;
import com.valrivo.pivotanimator.popup.PopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Creador extends Activity {

    /**
     * Created in timer() and set to null in onPause, so each resume builds a fresh Timer.
     */
    Timer timer;
    /**
     * Milliseconds of visible time; it is only ever increased, so it carries over across pauses.
     */
    int tiempo_transcurrido=0;

    /**
     * Tool mode codes 1 to 8 for the value kept in modo_actual.
     */
    static final int C_MODO_LINEA = 1;
    static final int C_MODO_MOVER = 2;
    static final int C_MODO_RESIZE = 3;
    static final int C_MODO_BORRAR = 4;
    static final int C_MODO_BLOQUEAR = 5;
    static final int C_MODO_MIRROR = 6;
    static final int C_MODO_PIVOT_MOVE = 7;         //mover desde el punto principal
    static final int C_MODO_PIVOT_RESIZE = 8;       //alargar desde el punto principal


    Utilidades utilidades;

    BotonesMenu botones;

    int modo_actual;                //guarda el estado (modo) actual de la herramienta seleccionada;
    int tipo_vector=1;              //tipo de vector 0=circular, 1=lineal
    int tipo_mover=1;               //tipo de edición de la herramienta mover 1,2
    int tipo_resize=1;               //tipo de edición de la herramienta resize 1,2
    int tipo_bloquear=1;            //tipo de edición de la herramienta bloquear 1,2
    int tipo_mirror=1;              //tipo de edición de la herramienta mirror 1,2
    public CanvasView canvas_view;
    Rejillas rejillas;
    public PivotCreador pivot;
    LayoutAnimator menu_flotante_ani;

    public Funciones funciones;
    public String pivot_nombre ="";                                  //guarda el nombre del animador seleccionado
    /**
     * Undo history: each entry is a copy of the vector list, with the oldest at index 0, capped at
     * 50 by deshacerAdd.
     */
    public List<List<PivotVector>> lista_clones= new ArrayList<List<PivotVector>>();
    /**
     * Set by deshacerAdd; when true, onBackPressed asks whether to save before closing.
     */
    public boolean modificado=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        funciones=new Funciones(getBaseContext());
        utilidades=new Utilidades();
        setContentView(R.layout.creador);
        AdmobManager.set(this,findViewById(R.id.layoutAdmob));

        /*MENU FLOTANTE ANIMACION*/
        menu_flotante_ani=new LayoutAnimator(this, findViewById(R.id.menu_flotante),(int)funciones.dpToPx(2), 1);
        // Starts the floating menu at zero width; estado -1 is not expanded, while 1 is what
        // onBackPressed and onKeyDown treat as expanded.
        menu_flotante_ani.reset(0,-1);
        menu_flotante_ani.estado=-1;
        // Keeps the menu button's selected state in step with the menu's expansion.
        menu_flotante_ani.onExpant=()->findViewById(R.id.btn_menu).setSelected(true);
        menu_flotante_ani.onContract=()->findViewById(R.id.btn_menu).setSelected(false);


        botones = new BotonesMenu(this);
        botones.setEstatusBoton(true,findViewById(R.id.btn_deshacer));


        /**Canvas vista*/
        canvas_view= new CanvasView(getBaseContext());
        // The view is built with the base context, but ini receives the activity itself.
        canvas_view.ini(this);


        // Handle radius of 3 dp, converted to pixels for PivotPoints.
        pivot= new PivotCreador(funciones.dpToPx(3));
        pivot.points.show=App.get().configuracion.getMostralPuntos();
        pivot.bordes=App.get().configuracion.getMostralBorde();

        // rejillas stays null unless this setting is on, so later uses check the same setting
        // first.
        if(App.get().configuracion.getMostralRejillas()) {
            rejillas = new Rejillas(funciones.pantalla.widthPixels,  funciones.pantalla.heightPixels, App.get().configuracion.getRejillasTamano());
            rejillas.mostral=true;
        }


    }

    /**
     * Snapshots the current vectors by cloning each one; a vector whose clone fails is left out of
     * that snapshot. Example: the 51st snapshot makes the list 51 long, then the oldest is
     * dropped, leaving 50.
     */
    public void deshacerAdd() {
        List<PivotVector> copia_vlist=new ArrayList<>();
        // Switches the undo button's status away from the true that onCreate gave it.
        botones.setEstatusBoton(false,findViewById(R.id.btn_deshacer));
        for (int i=0;i<pivot.vectores.size();i++) {
            try {
            copia_vlist.add (pivot.vectores.get(i).clone());
            } catch (CloneNotSupportedException ex){
                ex.printStackTrace();
            }
        }
        lista_clones.add(copia_vlist);
        modificado=true;
        if(lista_clones.size()>50) {
            lista_clones.remove(0);
        }
    }

    /**
     * Schedules a task every 60000 ms, the first after one minute; it runs on the Timer's own
     * thread, which is why the popup is posted with runOnUiThread.
     */
    public void timer() {
        if(timer==null) {
            timer = new Timer();
        }
            // Each tick counts the minute that has passed before it, so the first tick, a minute
            // after a resume, sees one more minute and a resume adds no time.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tiempo_transcurrido += 60000;

                    // Every sixth minute (360000 ms) shows an interstitial; at 30 minutes this and
                    // the ten-minute check below both fire on the same tick.
                    if (tiempo_transcurrido % (360000) == 0) {
                        AdmobManager.showInterstitial();
                    }

                    // Every tenth minute, until the user has rated, shows a popup that marks the
                    // app as rated and opens the store page.
                    if(tiempo_transcurrido%(600000)==0) {
                        if(!App.get().configuracion.getRated()) {
                            runOnUiThread(()->(new PopupConfirm(botones.actividad)).show(botones.actividad.findViewById(R.id.contenedor_popup),getResources().getString(R.string.popup_rate), new PopupConfirm.IeventPC() {
                                @Override
                                public void event() {
                                    App.get().configuracion.setRated(true);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_web_market)));
                                    // resolveActivity returns null when no installed app can open
                                    // the link, and startActivity would then throw.
                                    if (intent.resolveActivity(botones.actividad.getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                            },null));
                        }
                    }

                }
            }, 60000, 60000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobManager.startBanner();
        timer();

    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobManager.setPauseBanner(true);

        timer.cancel();

        // A cancelled Timer refuses new tasks, so the field is cleared to let timer() build
        // another on the next resume.
        timer=null;
    }

    @Override
    public void onBackPressed() {


        // Handled in order: close an open popup, else collapse an expanded menu, else ask about
        // unsaved changes, else close.
        if(PopupView.currentPopup!=null) {
            PopupView.currentPopup.dismiss();
        } else if(menu_flotante_ani.estado==1) {
            menu_flotante_ani.contractWidth(null);
            menu_flotante_ani.iniciarAnimacion();

        }  else if(modificado) {
            (new PopupConfirm(botones.actividad)).show(botones.actividad.findViewById(R.id.contenedor_popup),getString(R.string.confirm_cambios), new PopupConfirm.IeventPC() {
                @Override
                public void event() {
                    // With no name, PopupGuardar is shown and the activity closes only on its
                    // accept; with a name, the figure is saved under it straight away.
                    if (pivot_nombre.equalsIgnoreCase("")) {
                        new PopupGuardar(botones.actividad).show(botones.actividad.findViewById(R.id.contenedor_popup), pivot, new PopupGuardar.IeventAceptarPG() {
                            @Override
                            public void aceptar() {
                                finish();
                            }
                        });
                    } else {
                        (new DBFunciones(getBaseContext())).savePivot(pivot, pivot_nombre);
                        finish();
                    }
                }
            },new PopupConfirm.IeventPC() {
                // Declining closes the screen without saving.
                @Override
                public void event() {
                    finish();
                }
            });

        }else{
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:
                // The menu key toggles the floating menu width, starting the animation from a
                // reset state.
                menu_flotante_ani.resetAnimacion();

                if (menu_flotante_ani.estado == 1) {
                    menu_flotante_ani.contractWidth(null);
                } else  {
                    menu_flotante_ani.expanWidth(null);
                }

                menu_flotante_ani.iniciarAnimacion();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the grid for the new screen size with the same spacing.
        if(App.get().configuracion.getMostralRejillas()) {
            rejillas.reset(rejillas.espacio_g,funciones.pantalla.widthPixels, funciones.pantalla.heightPixels);
        }

    }



    @Override
    protected void onDestroy() {
        // Stroke width is stored in dp so that it scales across screen densities.
        App.get().configuracion.setGrosor(funciones.pxToDp(canvas_view.grosor_vector));
        App.get().configuracion.setColor(canvas_view.vector_color);
        App.get().configuracion.setBordeColor(canvas_view.borde_color);

        System.gc();
        super.onDestroy();

    }



}
