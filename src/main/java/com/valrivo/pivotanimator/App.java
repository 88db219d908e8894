/*
 * Application subclass that keeps one static instance of itself and builds the screen helper, the
 * preferences wrapper and the database helper once at startup. Other code reaches them through
 * get() or getContext().
 */
package com.valrivo.pivotanimator;

import android.app.Application;
import android.content.Context;

import com.valrivo.pivotanimator.DB.DBFunciones;

public class App extends Application {

    public Funciones 		  funciones;
    public Configuracion 	  configuracion;
    public DBFunciones        dbfunciones;

    private static App 		  instancia;



    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else because Funciones.Init reads the context through
        // getContext(), which reads this field.
        instancia = this;

        funciones      = new Funciones(getBaseContext());
        configuracion  = new Configuracion(getBaseContext());
        dbfunciones    = new DBFunciones(getBaseContext());
        // The seeding thread sizes the default figure with Funciones' static screen figures.
        Funciones.Init();
        dbfunciones.init(); //Inicia la base de datos.

    }



    public static App get() {
        return instancia;
    }
    public static Context getContext(){
        return instancia.getApplicationContext();
    }
}
