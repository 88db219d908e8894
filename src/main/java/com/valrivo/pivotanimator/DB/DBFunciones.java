/*
 * Stores and reloads stick-figure pivots and their animations in an SQL database, turning objects
 * to and from rows of string columns. Each save looks a record up by name, then inserts it or
 * updates it and deletes its child rows, then writes the children again, so a save fully replaces
 * what was stored. Each load runs the same lookups the other way and parses every column back into
 * PivotVector fields, turning some old tipo codes into current shapes. init must run before the
 * other calls; on first run it seeds one default pivot and one default animation, and for older
 * versions it rewrites every stored pivot.
 */
package com.valrivo.pivotanimator.DB;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.animador.PivotAnimador;
import com.valrivo.pivotanimator.creador.PivotCreador;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.Pivot;
import com.valrivo.pivotanimator.pivot.PivotShape;
import com.valrivo.pivotanimator.pivot.PivotVector;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a DB helper: each public method builds its WHERE text by hand, with names passed through
 * escapar, and treats a null result from select as "no matching row".
 */
public class DBFunciones {

    //sql database
    public DB db;
    /**
     * Used only to show Toast messages after saves or failed saves.
     */
    private Context context;

    /**
     * Builds the DB helper right away, so db is ready before init or any save or load is called.
     */
    public DBFunciones(Context context){
        db = new DB(context);
        this.context = context;
    }

    /**
     * Picks one setup path from the stored schema version, then records the current version so the
     * next start skips both paths.
     */
    public void init(){
        // Version 0 means nothing has been set up yet, so the default data is seeded on a separate
        // thread; versions 1 to 4 are upgraded right here, before this method returns.
        if (App.get().configuracion.getDBVersion()==0) new createDBFunciones().start();
        else if (App.get().configuracion.getDBVersion()<5) upDateDBFunciones();
        // Runs right after the seeding thread is started and does not wait for it, so the version
        // is marked current even if seeding later fails inside its catch block.
        App.get().configuracion.setDBVersion(DB.getDBVersion());
    }

    //duplica las comillas simples para usar el texto dentro de una consulta
    private static String escapar(String texto){
        // Example: the name it's becomes it''s, which SQL reads as a single quote inside the
        // quoted literal; null stays null.
        return texto == null ? null : texto.replace("'", "''");
    }

    /**
     * Returns a status code: 2 for an empty name, 3 when a pivot already uses the name, 1 when the
     * name is free.
     */
    public int verificarPivot(String nombre){
        if (nombre.equalsIgnoreCase("")) return 2;
        // The limit "1" is enough here, because only whether some row exists matters.
        String[][] row_db = db.select("pivots",new String[]{"id_pivot"},"name = '"+escapar(nombre)+"'",null,null,null,"1");

        if(row_db!=null) return 3;
        return 1;
    }
    //guardar pivot creado
    public boolean savePivot(Pivot pivot, String nombre){
        // Holds the database id of the pivot as text, because every value sent to db is a String.
        String id_pivot;
        // A pivot with no vectors is refused with a message and nothing is written, so the
        // database never holds a pivot that has no vector rows from this path.
        if (pivot.vectores.isEmpty()) {
            Toast.makeText(context, R.string.save_pivot_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        //ya existe el pivot en la BD?
        String[][] row_db = db.select("pivots",new String[]{"id_pivot"},"name = '"+escapar(nombre)+"'",null,null,null,"1");
        //envio los datos a la BD
        if(row_db==null) {
            //nuevo pivot
            String[] column = {"name","x","y"};
            // Coordinates are stored as their Java string form, for example 12.5f becomes "12.5",
            // and openPivot parses them back with Float.parseFloat.
            String[] values = {nombre,""+pivot.x,""+pivot.y};
            // The new row's id is then read with getLastId, so no other insert into pivots may run
            // in between, or the vectors would be attached to the wrong pivot.
            db.insert("pivots",column,values);
            //guardo la id
            id_pivot = db.getLastId("pivots","id_pivot");
        }//actualizo el pivot
        else {
            // The name matched an existing row, so its id is reused and the pivot keeps its
            // identity while its contents are replaced.
            id_pivot = row_db[0][0];
            String[] column = {"x","y"};
            String[] values = {""+pivot.x,""+pivot.y};
            // All old vectors of this pivot are deleted before the current ones are inserted, so
            // vectors removed in the editor do not remain in the table.
            db.update("pivots",column,values,"WHERE id_pivot = "+id_pivot);
            //borro los vectores que contiene
            db.delete("vectores","id_pivot = "+id_pivot);
        }
        //envio los vectores a la BD
        String[] column_vec = {"id_pivot","id","angulo","tamano","tipo","grosor","color","borde_grosor","borde_color","vector_dependencia","vector_dependencia_extremo","bloqueado_ext1","bloqueado_ext2","z_index","reflejo","reflejo_tipo","borde_ext1","borde_ext2"};
        // Each vector becomes one row; values follows column_vec position by position (18
        // entries), so adding a column means changing both arrays in the same place.
        for (int i = 0; i<pivot.vectores.size(); i++){
            String[] values = new String[18];
            //voy revisando los vectores que tiene el pivot
            PivotVector vec = pivot.vectores.get(i);
            // Every entry is made a String by concatenation with the empty string, for example an
            // int 3 becomes "3".
            values[0]=id_pivot;
            values[1]=""+vec.id;
            values[2]=""+vec.getAngulo();
            values[3]=""+vec.getTamano();
            values[4]=""+vec.getTipo();
            values[5]=""+vec.getGrosor();
            values[6]=""+vec.color;
            values[7]=""+vec.getBordeGrosorOriginal();
            values[8]=""+vec.borde_color;
            values[9]=""+vec.vector_dependencia;
            values[10]=""+vec.vector_dependencia_extremo;
            values[11]=""+vec.bloqueado_ext1;
            values[12]=""+vec.bloqueado_ext2;
            values[13]=""+vec.z_index;
            values[14]=""+vec.vector_reflejo;
            values[15]=""+vec.reflejo_tipo;
            // Booleans are written as "true" or "false", while the seeded rows use "1", which is
            // why the load methods accept both forms for borde_ext1 and borde_ext2.
            values[16]=""+vec.isBordeE1;
            values[17]=""+vec.isBordeE2;
            db.insert("vectores",column_vec,values);
        }
        // Only reached after all rows are written; there is no rollback if one insert fails
        // partway.
        Toast.makeText(context, R.string.save_pivot, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Builds an editable PivotCreador from the saved rows of one pivot; the name must exist,
     * because the first result row is read without a check.
     */
    public PivotCreador openPivot(String nombre, float sizeBase, Funciones funciones){
        String[] column = {"id_pivot", "x", "y"};
        String[][] row_db = db.select("pivots",column,"name='"+escapar(nombre)+"'",null,null,null,null);

        // Columns come back in the order listed in column: id_pivot, x, y.
        String id_pivot = row_db[0][0];
        String x = row_db[0][1];
        String y = row_db[0][2];

        //obtener todos los vectores del pivot
        column = new String[]{"id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo","bloqueado_ext1", "bloqueado_ext2","z_index","reflejo","reflejo_tipo","borde_ext1","borde_ext2"};
        // Vector rows are matched only by the owning pivot's id; their order in the pivot comes
        // from the select and is fixed later by orderZIndex.
        String [][] row_db2 = db.select("vectores", column, "id_pivot='"+id_pivot+"'",null,null,null,null);

        PivotCreador pivot = new PivotCreador(sizeBase);
        pivot.x = Float.parseFloat(x);
        pivot.y = Float.parseFloat(y);

        // Each column index here follows the column array above, from 0 for id to 16 for
        // borde_ext2.
        for (int i = 0; i < row_db2.length; i++){
            String[] datos_vector = row_db2[i];
            PivotVector vec = new PivotVector(pivot);
            vec.id = Integer.parseInt(datos_vector[0]);
            vec.setAngulo(Float.parseFloat(datos_vector[1]));
            vec.setTamano(Float.parseFloat(datos_vector[2]));
            vec.setTipo(Integer.parseInt(datos_vector[3]));
            vec.setGrosor(Float.parseFloat(datos_vector[4]));
            vec.color = Integer.parseInt(datos_vector[5]);
            vec.setBorderGrosor(Float.parseFloat(datos_vector[6]));
            vec.borde_color = Integer.parseInt(datos_vector[7]);
            vec.vector_dependencia = Integer.parseInt(datos_vector[8]);
            vec.vector_dependencia_extremo = Integer.parseInt(datos_vector[9]);
            vec.bloqueado_ext1 = Boolean.parseBoolean(datos_vector[10]);
            vec.bloqueado_ext2 = Boolean.parseBoolean(datos_vector[11]);
            vec.z_index = Integer.parseInt(datos_vector[12]);
            vec.vector_reflejo = Integer.parseInt(datos_vector[13]);
            // Stored values that are not whole numbers turn into 0 instead of causing a parse
            // error.
            vec.reflejo_tipo = Funciones.isInteger(datos_vector[14])? Integer.parseInt(datos_vector[14]):0;
            // Accepts both text booleans from savePivot and the 0/1 integers from the seed rows;
            // for example "1" gives true and "0" gives false.
            if (datos_vector[15].equals("false")) vec.isBordeE1 = false;
            else if (datos_vector[15].equals("true")) vec.isBordeE1 = true;
            else vec.isBordeE1 = Integer.parseInt(datos_vector[15])==1;
            if (datos_vector[16].equals("false")) vec.isBordeE2 = false;
            else if (datos_vector[16].equals("true")) vec.isBordeE2 = true;
            else vec.isBordeE2 = Integer.parseInt(datos_vector[16])==1;

            // A stored tipo of 7 is turned into PivotShape.TIPO_TRIANGULO with a border only on
            // the second end, the same rewrite upDateDBFunciones does for stored rows.
            if (vec.getTipo()==7){
                vec.setTipo(PivotShape.TIPO_TRIANGULO);
                vec.isBordeE1 = false;
                vec.isBordeE2 = true;
            }

            // The vector was created with this pivot as its owner and is now also added to its
            // vector list, so both links point to the same object.
            pivot.agregarVector(vec);
        }
        //ajusto los z index
        pivot.orderZIndex();

        // Returned after orderZIndex has run, so drawing order follows the stored z_index values.
        return pivot;
    }

    /**
     * Loads every named pivot as a plain Pivot with its database id and name set; used by
     * upDateDBFunciones to rewrite all stored pivots.
     */
    public Pivot[] getAllPivots(){
        String[] column = {"id_pivot", "x", "y", "name"};
        // Rows with an empty name are left out, which matches verificarPivot refusing to save a
        // pivot under an empty name.
        String[][] row_db = db.select("pivots",column,"NOT name = ''",null,null,null,null);

        // Returns null rather than an empty array when no named pivot exists, so callers must
        // check for null.
        if (row_db==null) return null;

        // Sized for every pivot row, but a slot is only filled when that pivot has vector rows.
        Pivot[] pivots = new Pivot[row_db.length];

        for (int i = 0; i< row_db.length; i++) {
            String id_pivot = row_db[i][0];
            String x = row_db[i][1];
            String y = row_db[i][2];
            String nombre = row_db[i][3];

            //obtener todos los vectores del pivot
            column = new String[]{"id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo","bloqueado_ext1", "bloqueado_ext2","z_index","reflejo","reflejo_tipo","borde_ext1","borde_ext2"};
            String[][] row_db2 = db.select("vectores", column, "id_pivot='"+id_pivot+"'",null,null,null,null);

            Pivot pivot = new Pivot();
            pivot.id = Integer.parseInt(id_pivot);
            pivot.x = Float.parseFloat(x);
            pivot.y = Float.parseFloat(y);
            pivot.name = nombre;

            // Unlike openPivot, this loop does not rewrite tipo 7 and does not call orderZIndex,
            // so vectors keep the exact values stored.
            if (row_db2!=null) {
                for (int i2 = 0; i2 < row_db2.length; i2++) {
                    String[] datos_vector = row_db2[i2];
                    PivotVector vec = new PivotVector(pivot);
                    vec.id = Integer.parseInt(datos_vector[0]);
                    vec.setAngulo(Float.parseFloat(datos_vector[1]));
                    vec.setTamano(Float.parseFloat(datos_vector[2]));
                    vec.setTipo(Integer.parseInt(datos_vector[3]));
                    vec.setGrosor(Float.parseFloat(datos_vector[4]));
                    vec.color = Integer.parseInt(datos_vector[5]);
                    vec.setBorderGrosor(Float.parseFloat(datos_vector[6]));
                    vec.borde_color = Integer.parseInt(datos_vector[7]);
                    vec.vector_dependencia = Integer.parseInt(datos_vector[8]);
                    vec.vector_dependencia_extremo = Integer.parseInt(datos_vector[9]);
                    vec.bloqueado_ext1 = Boolean.parseBoolean(datos_vector[10]);
                    vec.bloqueado_ext2 = Boolean.parseBoolean(datos_vector[11]);
                    vec.z_index = Integer.parseInt(datos_vector[12]);
                    vec.vector_reflejo = Integer.parseInt(datos_vector[13]);
                    vec.reflejo_tipo = Funciones.isInteger(datos_vector[14])? Integer.parseInt(datos_vector[14]):0;
                    if (datos_vector[15].equals("false")) vec.isBordeE1 = false;
                    else if (datos_vector[15].equals("true")) vec.isBordeE1 = true;
                    else vec.isBordeE1 = Integer.parseInt(datos_vector[15])==1;
                    if (datos_vector[16].equals("false")) vec.isBordeE2 = false;
                    else if (datos_vector[16].equals("true")) vec.isBordeE2 = true;
                    else vec.isBordeE2 = Integer.parseInt(datos_vector[16])==1;

                    pivot.agregarVector(vec);
                }

                // Pivots without vectors leave their slot null; upDateDBFunciones skips such
                // slots.
                pivots[i] = pivot;
            }
        }

        // The array order follows the rows returned by select.
        return pivots;
    }

    /**
     * Returns true only if a pivot with this name existed and was removed.
     */
    public boolean deletePivot(String nombre){
        boolean exist = false;

        String[][] row_db = db.select("pivots",new String[]{"id_pivot"},"name = '"+escapar(nombre)+"'",null,null,null,"1");

        if(row_db!=null) {
            exist = true;
            String id = row_db[0][0];

            // The vectors are deleted first and then the pivot row, so both the pivot and every
            // vector that refers to it are gone.
            db.delete("vectores","id_pivot = "+id);
            db.delete("pivots","id_pivot = "+id);
        }

        return exist;
    }

    //abrir un pivot para ser animado
    public PivotAnimador animadorOpenPivot(String nombre, float anchoPantalla, float largoPantalla, Funciones funciones){
        // Same lookup as openPivot, but builds a PivotAnimador sized to the screen for the
        // animation editor.
        String[] column = {"id_pivot", "x", "y"};
        String[][] row_db = db.select("pivots",column,"name='"+escapar(nombre)+"'",null,null,null,null);

        String id_pivot = row_db[0][0];
        String x = row_db[0][1];
        String y = row_db[0][2];
        //obtener todos los vectores del pivot
        column = new String[]{"id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo","bloqueado_ext1", "bloqueado_ext2","z_index","reflejo","reflejo_tipo","borde_ext1","borde_ext2"};
        String [][] row_db2 = db.select("vectores", column, "id_pivot='"+id_pivot+"'",null,null,null,null);

        // The screen width and height go to the PivotAnimador constructor, while x and y are taken
        // from the stored row.
        PivotAnimador pivot = new PivotAnimador(anchoPantalla,largoPantalla);
        pivot.x = Float.parseFloat(x);
        pivot.y = Float.parseFloat(y);
        // A pivot with no vector rows is returned at once with its position set and no vectors,
        // and orderZIndex is not called.
        if (row_db2==null) return pivot;

        for (int i = 0; i < row_db2.length; i++){
            String[] datos_vector = row_db2[i];
            PivotVector vec = new PivotVector(pivot);
            vec.id = Integer.parseInt(datos_vector[0]);
            vec.setAngulo(Float.parseFloat(datos_vector[1]));
            vec.setTamano(Float.parseFloat(datos_vector[2]));
            vec.setTipo(Integer.parseInt(datos_vector[3]));
            vec.setGrosor(Float.parseFloat(datos_vector[4]));
            vec.color = Integer.parseInt(datos_vector[5]);
            vec.setBorderGrosor(Float.parseFloat(datos_vector[6]));
            vec.borde_color = Integer.parseInt(datos_vector[7]);
            vec.vector_dependencia = Integer.parseInt(datos_vector[8]);
            vec.vector_dependencia_extremo = Integer.parseInt(datos_vector[9]);
            vec.bloqueado_ext1 = Boolean.parseBoolean(datos_vector[10]);
            vec.bloqueado_ext2 = Boolean.parseBoolean(datos_vector[11]);
            vec.z_index = Integer.parseInt(datos_vector[12]);
            vec.vector_reflejo = Integer.parseInt(datos_vector[13]);
            vec.reflejo_tipo = Funciones.isInteger(datos_vector[14])? Integer.parseInt(datos_vector[14]):0;
            if (datos_vector[15].equals("false")) vec.isBordeE1 = false;
            else if (datos_vector[15].equals("true")) vec.isBordeE1 = true;
            else vec.isBordeE1 = Integer.parseInt(datos_vector[15])==1;
            if (datos_vector[16].equals("false")) vec.isBordeE2 = false;
            else if (datos_vector[16].equals("true")) vec.isBordeE2 = true;
            else vec.isBordeE2 = Integer.parseInt(datos_vector[16])==1;

            pivot.agregarVector(vec);
        }
        //ajustar los z index
        pivot.orderZIndex();

        return pivot;
    }


    /**
     * Same status codes as verificarPivot, checked against the animacion table's nombre column: 2
     * empty, 3 taken, 1 free.
     */
    public int verificarAnimacion(String nombre){
        if (nombre.equalsIgnoreCase("")) return 2;
        // Only the id column is needed, because this only checks whether a row exists.
        String[][] row_db = db.select("animacion",new String[]{"id"},"nombre = '"+escapar(nombre)+"'",null,null,null,"1");

        if(row_db!=null) return 3;
        return 1;
    }

    //guardar la animacion creada
    public boolean saveAnimacion(String nombre, int width, int height, List<PivotAnimador> pivotAnimador, List<Fotograma> lista_fotograma){
        // Saving needs at least one frame and at least one pivot; otherwise a message is shown and
        // nothing is written.
        if (!(lista_fotograma.size()>0 && pivotAnimador.size()>0)) {
            Toast.makeText(context, R.string.save_animacion_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        String id_animacion;

        //ya existe el la animacion en la BD?
        String[][] row_db = db.select("animacion",new String[]{"id"},"nombre = '"+escapar(nombre)+"'",null,null,null,"1");
        //envio los datos a la BD
        if(row_db==null) {
            //nueva animacion
            String[] column = {"nombre","width","height"};
            String[] values = {nombre,""+width,""+height};
            db.insert("animacion",column,values);
            //guardo la id
            id_animacion = db.getLastId("animacion","id");
        }//actualizo la animacion
        else {
            // For an existing animation, width and height are updated and the rows of all six
            // child tables are deleted, so the save below replaces the whole animation.
            id_animacion = row_db[0][0];
            String[] column = {"width","height"};
            String[] values = {""+width,""+height};
            db.update("animacion",column,values,"WHERE id = "+id_animacion);
            //borro los datos que contiene
            db.delete("fotograma","id_animacion = "+id_animacion);
            // Every child table is keyed by id_animacion, which lets one delete per table clear
            // the whole animation.
            db.delete("fotograma_pivot","id_animacion = "+id_animacion);
            db.delete("animacion_pivot","id_animacion = "+id_animacion);
            db.delete("animacion_vector","id_animacion = "+id_animacion);
            db.delete("move_pivot","id_animacion = "+id_animacion);
            db.delete("move_vector","id_animacion = "+id_animacion);
        }


        //columnas de cada tabla
        String[] column1 = {"id_animacion"};
        // Each column array matches the values array used with it below: column2 goes with
        // animacion_pivot, column3 with animacion_vector, column4 with move_pivot, column5 with
        // move_vector and column6 with fotograma_pivot.
        String[] column2 = {"id_animacion","x","y"};
        String[] column3 = {"id_animacion","id_pivot","id","angulo","tamano","tipo","grosor","color","borde_grosor","borde_color","vector_dependencia","vector_dependencia_extremo","bloqueado_ext1","bloqueado_ext2","z_index","reflejo","reflejo_tipo","borde_ext1","borde_ext2"};
        String[] column4 = {"id_animacion","id_fotograma","id_pivot","x","y","move_typex","move_typey","fps_x","fps_y"};
        String[] column5 = {"id_animacion","id_fotograma","id_pivot","id_vector","angulo","move_type","fps"};
        String[] column6 = {"id_animacion","id_fotograma","id_animacion_pivot"};
        //guardo como son los pivot de la animacion
        for (int i2 = 0; i2 < pivotAnimador.size(); i2++){
            // Pivots are written before any frame, because the frame links and movements below use
            // the pivot ids set in this loop.
            String[] values2 = new String[3];
            values2[0] = id_animacion;
            PivotAnimador pivot = pivotAnimador.get(i2);
            values2[1] = ""+pivot.x;
            values2[2] = ""+pivot.y;
            // pivot.id is overwritten with the new animacion_pivot row id, so the caller's
            // PivotAnimador objects come back with database ids.
            db.insert("animacion_pivot",column2,values2);
            //obtengo la id del pivot en la animacion
            pivot.id = Integer.parseInt(db.getLastId("animacion_pivot","id"));

            //guardo los vectores de cada pivot
            for (int i3 = 0; i3 < pivot.vectores.size(); i3++) {
                // Like savePivot's 18 columns, plus id_pivot at index 1, which holds the
                // animacion_pivot id just assigned.
                String[] values3 = new String[19];
                PivotVector vec = pivot.vectores.get(i3);
                values3[0] = id_animacion;
                values3[1] = ""+pivot.id;
                values3[2] = ""+vec.id;
                values3[3] = ""+vec.getAngulo();
                values3[4] = ""+vec.getTamano();
                values3[5] = ""+vec.getTipo();
                values3[6] = ""+vec.getGrosor();
                values3[7] = ""+vec.color;
                values3[8] = ""+vec.getBordeGrosorOriginal();
                values3[9] = ""+vec.borde_color;
                values3[10] = ""+vec.vector_dependencia;
                values3[11] = ""+vec.vector_dependencia_extremo;
                values3[12] = ""+vec.bloqueado_ext1;
                values3[13] = ""+vec.bloqueado_ext2;
                values3[14] = ""+vec.z_index;
                values3[15] = ""+vec.vector_reflejo;
                values3[16] = ""+vec.reflejo_tipo;
                values3[17] = ""+vec.isBordeE1;
                values3[18] = ""+vec.isBordeE2;
                db.insert("animacion_vector",column3,values3);
            }
        }

        //envio los datos a la BD
        for (int i = 0; i<lista_fotograma.size(); i++){
            // Each frame row holds only its animation id; its own id is read back right after the
            // insert and used for all of that frame's child rows.
            String[] values = new String[1];
            //voy revisando cada fotograma
            Fotograma fotograma = lista_fotograma.get(i);
            values[0] = id_animacion;
            // getLastId must follow this insert directly, or the pivots and movements of this
            // frame would be filed under another frame id.
            db.insert("fotograma",column1,values);
            //guardo la id del frame
            String id_fotograma = db.getLastId("fotograma","id");

            //voy guardando los pivots
            for (int i2 = 0; i2 < fotograma.pivots.size(); i2++){
                String[] values2 = new String[3];
                values2[0] = id_animacion;
                values2[1] = id_fotograma;
                //obtengo la id del pivot correspondiente
                PivotAnimador pivot = fotograma.pivots.get(i2);
                // The frame refers to the same PivotAnimador objects as pivotAnimador, so pivot.id
                // already holds the id assigned above; a pivot missing from pivotAnimador would
                // keep whatever id it had before.
                values2[2] = ""+pivot.id;
                db.insert("fotograma_pivot",column6,values2);
            }

            //guardo movimientos de los pivot
            for (int i2 = 0; i2 < fotograma.lista_movimiento_pivots.size(); i2++){
                String[] values2 = new String[9];
                MovePivot move_pivot = fotograma.lista_movimiento_pivots.get(i2);
                values2[0] = id_animacion;
                values2[1] = id_fotograma;
                // Movements refer to their pivot through the object, so the id written is the
                // database id just assigned.
                values2[2] = ""+move_pivot.pivot.id;
                values2[3] = ""+move_pivot.x;
                values2[4] = ""+move_pivot.y;
                values2[5] = ""+move_pivot.move_typex;
                values2[6] = ""+move_pivot.move_typey;
                values2[7] = ""+move_pivot.fps_x;
                values2[8] = ""+move_pivot.fps_y;
                db.insert("move_pivot",column4,values2);
            }

            //guardo movimiento de los vectores
            for (int i2 = 0; i2 < fotograma.lista_movimiento_vectores.size(); i2++){
                String[] values2 = new String[7];
                MoveVector moveVector = fotograma.lista_movimiento_vectores.get(i2);
                values2[0] = id_animacion;
                values2[1] = id_fotograma;
                // Vector movements store the pivot's database id and the vector's own id inside
                // that pivot, the same pair openAnimacion uses to find them.
                values2[2] = ""+moveVector.pivot.id;
                values2[3] = ""+moveVector.vector.id;
                values2[4] = ""+moveVector.angulo;
                values2[5] = ""+moveVector.move_type;
                values2[6] = ""+moveVector.fps;
                db.insert("move_vector",column5,values2);
            }
        }

        Toast.makeText(context, R.string.save_animacion, Toast.LENGTH_SHORT).show();
        return true;
    }

    //abrir el proyecto para la animacion
    public List<Fotograma> openAnimacion(String nombre, float anchoPantalla, float largoPantalla, List<PivotAnimador> pivotAnimadors, Funciones funciones){
        // Rebuilds an animation by name: it appends its pivots to pivotAnimadors and returns the
        // list of frames; the name must exist, because the first row is read without a check.
        String[] column = {"id"};
        String[][] row_db = db.select("animacion",column,"nombre='"+escapar(nombre)+"'",null,null,null,null);
        //id del projecto guardado
        String id_animacion = row_db[0][0];
        //lista de frame
        List<Fotograma> fotogramas = new ArrayList<>();

        //obtener todos los pivot
        column = new String[]{"id","x", "y"};
        // Each animacion_pivot row becomes a new PivotAnimador whose id is that row's id, which
        // the frame links below search for.
        String [][] row_db2 = db.select("animacion_pivot", column, "id_animacion='"+id_animacion+"'",null,null,null,null);
        // The list passed in is appended to and never cleared, so it should be empty if only this
        // animation's pivots are wanted.
        for (int i = 0; i<row_db2.length; i++){
            PivotAnimador pivot = new PivotAnimador(anchoPantalla, largoPantalla);
            pivot.id = Integer.parseInt(row_db2[i][0]);
            pivot.x = Float.parseFloat(row_db2[i][1]);
            pivot.y = Float.parseFloat(row_db2[i][2]);
            pivotAnimadors.add(pivot);

            //obtengo todos los vectores de cada pivot
            column = new String[]{"id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo","bloqueado_ext1", "bloqueado_ext2","z_index","reflejo","reflejo_tipo","borde_ext1","borde_ext2"};
            // Vectors are matched by the animacion_pivot id alone, which is unique across
            // animations, so id_animacion is not needed in this filter.
            String [][] row_db3 = db.select("animacion_vector", column, "id_pivot='"+pivot.id+"'",null,null,null,null);
            for (int i2 = 0; i2 < row_db3.length; i2++){
                String[] datos_vector = row_db3[i2];
                PivotVector vec = new PivotVector(pivot);
                vec.id = Integer.valueOf(datos_vector[0]);
                vec.setAngulo(Float.valueOf(datos_vector[1]));
                vec.setTamano(Float.valueOf(datos_vector[2]));
                vec.setTipo(Integer.valueOf(datos_vector[3]));
                vec.setGrosor(Float.valueOf(datos_vector[4]));
                vec.color = Integer.valueOf(datos_vector[5]);
                vec.setBorderGrosor(Float.valueOf(datos_vector[6]));
                vec.borde_color = Integer.valueOf(datos_vector[7]);
                vec.vector_dependencia = Integer.valueOf(datos_vector[8]);
                vec.vector_dependencia_extremo = Integer.valueOf(datos_vector[9]);
                vec.bloqueado_ext1 = Boolean.valueOf(datos_vector[10]);
                vec.bloqueado_ext2 = Boolean.valueOf(datos_vector[11]);
                vec.z_index = Integer.valueOf(datos_vector[12]);
                vec.vector_reflejo = Integer.parseInt(datos_vector[13]);
                vec.reflejo_tipo = Funciones.isInteger(datos_vector[14])? Integer.parseInt(datos_vector[14]):0;
                if (datos_vector[15].equals("false")) vec.isBordeE1 = false;
                else if (datos_vector[15].equals("true")) vec.isBordeE1 = true;
                else vec.isBordeE1 = Integer.parseInt(datos_vector[15])==1;
                if (datos_vector[16].equals("false")) vec.isBordeE2 = false;
                else if (datos_vector[16].equals("true")) vec.isBordeE2 = true;
                else vec.isBordeE2 = Integer.parseInt(datos_vector[16])==1;
                // In animation data a stored tipo of 1 becomes PivotShape.TIPO_RECT with no border
                // on either end; upDateDBFunciones only rewrites the pivots table, so this
                // conversion happens at load time.
                if (vec.getTipo()==1) {
                    vec.setTipo(PivotShape.TIPO_RECT);
                    vec.isBordeE1 = false;
                    vec.isBordeE2 = false;
                }
                pivot.agregarVector(vec);
            }
            //ajustar los z index
            pivot.orderZIndex();
        }

        //leo todos los frames
        column = new String[]{"id","fps"};
        // Frames come back in the order the select returns them, and the list keeps that order.
        String [][] row_db0 = db.select("fotograma", column, "id_animacion='"+id_animacion+"'",null,null,null,null);

        //voy leyendo cada frame
        for (int i = 0; i<row_db0.length; i++){
            // The frame is added to the list before it is filled, and the same object is then
            // filled in place.
            String id_fotograma = row_db0[i][0];
            Fotograma db_fotograma = new Fotograma();
            //añado a la lista
            fotogramas.add(db_fotograma);

            //obtengo los pivot en este fotograma
            column = new String[]{"id_animacion_pivot"};
            // The links hold animacion_pivot ids, which are turned back into objects by searching
            // pivotAnimadors.
            String [][] row_db1 = db.select("fotograma_pivot", column, "id_animacion='"+id_animacion+"' AND id_fotograma='"+id_fotograma+"'",null,null,null,null);

            //coloco los pivot recuperdos
            if (row_db1!=null) {
                for (int i2 = 0; i2 < row_db1.length; i2++) {
                    int id_pivot = Integer.parseInt(row_db1[i2][0]);
                    // A linear search by id; a link with no matching pivot adds nothing, and a
                    // second pivot with the same id in the list would be added too.
                    for (int i3 = 0; i3 < pivotAnimadors.size(); i3++) {
                        if (pivotAnimadors.get(i3).id == id_pivot) {
                            //añado el pivot a este fotograma
                            db_fotograma.pivots.add(pivotAnimadors.get(i3));
                        }
                    }
                }
            }

            for(int i2 = 0; i2 < db_fotograma.pivots.size(); i2++){
                PivotAnimador db_pivot = db_fotograma.pivots.get(i2);

                //obtengo las transformaciones del pivot
                column = new String[]{"x","y","move_typex","move_typey","fps_x","fps_y"};
                // Movements are looked up for each pivot in the frame, so a move_pivot row whose
                // pivot is not linked to the frame is never loaded.
                String [][] row_db4 = db.select("move_pivot", column, "id_animacion='"+id_animacion+"' AND id_fotograma = '"+id_fotograma+"' AND id_pivot='"+db_pivot.id+"'",null,null,null,null);
                if (row_db4 != null && row_db4.length > 0) {
                    // Every matching row is kept, so a pivot can have several movements in one
                    // frame.
                    for (int lm = 0; lm < row_db4.length; lm++) {
                        MovePivot movePivot = new MovePivot();
                        movePivot.x = Float.parseFloat(row_db4[lm][0]);
                        movePivot.pivot = db_pivot;
                        movePivot.y = Float.parseFloat(row_db4[lm][1]);
                        movePivot.move_typex = Integer.parseInt(row_db4[lm][2]);
                        movePivot.move_typey = Integer.parseInt(row_db4[lm][3]);
                        movePivot.fps_x = Float.valueOf(row_db4[lm][4]);
                        movePivot.fps_y = Float.valueOf(row_db4[lm][5]);
                        db_fotograma.lista_movimiento_pivots.add(movePivot);
                    }
                }

                for(int i3 = 0; i3 < db_pivot.vectores.size(); i3++){
                    PivotVector db_vector = db_pivot.vectores.get(i3);

                    //obtengo las transformaciones del vector
                    column = new String[]{"angulo","move_type","fps"};
                    // One lookup per vector of each pivot in the frame, keyed by animation, frame,
                    // pivot and vector id.
                    String [][] row_db3 = db.select("move_vector", column, "id_animacion='"+id_animacion+"' AND id_fotograma='"+id_fotograma+"' AND id_pivot='"+db_pivot.id+"' AND id_vector='"+db_vector.id+"'",null,null,null,null);
                    // Only the first matching row is used, so each vector has at most one movement
                    // per frame after loading.
                    if (row_db3 != null && row_db3.length > 0){
                        MoveVector v = new MoveVector();
                        v.pivot = db_pivot;
                        v.vector = db_vector;
                        v.angulo = Float.parseFloat(row_db3[0][0]);
                        v.move_type = Integer.parseInt(row_db3[0][1]);
                        v.fps = Float.valueOf(row_db3[0][2]);
                        db_fotograma.lista_movimiento_vectores.add(v);
                    }
                }
            }
        }

        // The frames share their PivotAnimador objects with pivotAnimadors, so an edit made
        // through either one is seen by the other.
        return fotogramas;
    }

    /**
     * Returns true if the animation existed; its row and the rows of all six child tables are then
     * deleted.
     */
    public boolean deleteAnimation(String nombre){
        //ya existe el la animacion en la BD?
        String[][] row_db = db.select("animacion",new String[]{"id"},"nombre = '"+escapar(nombre)+"'",null,null,null,"1");
        //si existe lo borro todo
        if(row_db!=null) {
            // The main row is deleted first; the child deletes below use the id saved here, so
            // their order does not matter.
            String id = row_db[0][0];
            db.delete("animacion","id = "+id);
            db.delete("fotograma","id_animacion = "+id);
            db.delete("fotograma_pivot","id_animacion = "+id);
            db.delete("animacion_pivot","id_animacion = "+id);
            db.delete("animacion_vector","id_animacion = "+id);
            db.delete("move_pivot","id_animacion = "+id);
            db.delete("move_vector","id_animacion = "+id);
            return true;
        }
        return false;
    }


    /**
     * Seeds a default pivot named Stickman1 and a default animation named A1 on a background
     * thread; it runs only from init when the stored version is 0.
     */
    private class createDBFunciones extends Thread{
        /**
         * All inserts sit in one try block, so the first failure logs the error and skips every
         * insert after it, with no rollback of the rows already written.
         */
        public void run(){
            try {
                // The vector rows below use id_pivot 1 before the pivots row is inserted, so they
                // rely on that row receiving id 1.
                Log.i("BD","Create pivot default");
                //datos
                String[] column1 = new String[]{"id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo","z_index"};
                // Sizes are scaled through Funciones.staticSizeBaseH, so stored lengths depend on
                // the device; columns left out of column1 get whatever default the table defines.
                String[] values1 = {"1", "0", "299", ""+Funciones.staticSizeBaseH(12f),"5", ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","1","0"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "1", "350", ""+Funciones.staticSizeBaseH(10f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","2","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "2", "273", ""+Funciones.staticSizeBaseH(20f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","1","2"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "3", "292", ""+Funciones.staticSizeBaseH(13f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","2","2","3"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "4", "264", ""+Funciones.staticSizeBaseH(13f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","3","2","4"};
                db.insert("vectores", column1, values1);

                // The column list changes for each group of rows, so every values array must keep
                // the length and order of the column1 assigned just before it.
                column1 = new String[]{"id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo","z_index","borde_ext1","borde_ext2"};
                values1 = new String[]{"1", "5", "93", ""+Funciones.staticSizeBaseH(10f),"0",  ""+Funciones.staticSizeBaseH(10f),"-16777216","-7829368","2","1","5","1","1"};
                db.insert("vectores", column1, values1);

                column1 = new String[]{"id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo","z_index"};
                values1 = new String[]{"1", "6", "240", ""+Funciones.staticSizeBaseH(12f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","2","1","6"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "7", "265", ""+Funciones.staticSizeBaseH(13f),"5", ""+Funciones.staticSizeBaseH(3f)  ,"-16777216","-7829368","2","2","7"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "8", "253", ""+Funciones.staticSizeBaseH(13f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","7","2","8"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "9", "269", ""+Funciones.staticSizeBaseH(10f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","6","2","9"};
                db.insert("vectores", column1, values1);

                // Rows 10 to 19 also set reflejo, reflejo_tipo, bloqueado_ext2 and borde_ext2;
                // bloqueado_ext2 is written as "true", while borde_ext2 uses "1", both forms the
                // loaders accept.
                column1 = new String[]{"id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo","z_index","reflejo","reflejo_tipo","bloqueado_ext2","borde_ext2"};
                values1 = new String[]{"1", "10", "299", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","2","0","0","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "11", "350", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","1","2","1","1","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "12", "292", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","3","2","3","3","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "13", "264", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","4","2","4","4","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "14", "240", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","6","2","6","6","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "15", "60", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","6","1","6","6","2","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "16", "265", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","7","2","7","7","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "17", "-265", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","7","1","7","7","2","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "18", "253", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","8","2","8","8","1","true","1"};
                db.insert("vectores", column1, values1);

                values1 = new String[]{"1", "19", "269", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","9","2","9","9","1","true","1"};
                db.insert("vectores", column1, values1);


                // The pivot row comes after its vectors; savePivot and openPivot only connect them
                // through the id 1 written in every vector row above.
                column1 = new String[]{"name","x","y"};
                // x is scaled by screen width and y is converted from dp, unlike the vector sizes,
                // which use the height scale.
                values1 = new String[]{"Stickman1", ""+Funciones.staticSizeBaseW(50f),""+Funciones.staticDpToPx(100f)};
                db.insert("pivots", column1, values1);


                // This animation pivot row is expected to get id 1, the id that the
                // animacion_vector, fotograma_pivot, move_pivot and move_vector rows below refer
                // to.
                column1 = new String[]{"id_animacion","x","y"};
                values1 = new String[]{"1", ""+Funciones.staticSizeBaseW(50f),""+Funciones.staticSizeBaseH(70f)};
                db.insert("animacion_pivot", column1, values1);

                column1 = new String[]{"id_animacion","id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo"};
                values1 = new String[]{"1", "1", "0", "284", ""+Funciones.staticSizeBaseH(12f),"5", ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "1", "305", ""+Funciones.staticSizeBaseH(10f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","2"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "2", "274", ""+Funciones.staticSizeBaseH(20f),"5", ""+Funciones.staticSizeBaseH(3f)  ,"-16777216","-7829368","0","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "3", "292", ""+Funciones.staticSizeBaseH(13f),"5", ""+Funciones.staticSizeBaseH(3f)  ,"-16777216","-7829368","2","2"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "4", "264", ""+Funciones.staticSizeBaseH(13f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","3","2"};
                db.insert("animacion_vector", column1, values1);

                column1 = new String[]{"id_animacion","id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo","borde_ext1","borde_ext2"};
                values1 = new String[]{"1", "1", "5", "93", ""+Funciones.staticSizeBaseH(10f),"0",  ""+Funciones.staticSizeBaseH(10f),"-16777216","-7829368","2","1","1","1"};
                db.insert("animacion_vector", column1, values1);

                column1 = new String[]{"id_animacion","id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo"};
                values1 = new String[]{"1", "1", "6", "240", ""+Funciones.staticSizeBaseH(12f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","2","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "7", "265", ""+Funciones.staticSizeBaseH(13f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","2","2"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "8", "253", ""+Funciones.staticSizeBaseH(13f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","7","2"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "9", "283", ""+Funciones.staticSizeBaseH(10f),"5",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","6","2"};
                db.insert("animacion_vector", column1, values1);

                column1 = new String[]{"id_animacion","id_pivot","id","angulo","tamano","tipo","grosor","color","borde_color","vector_dependencia","vector_dependencia_extremo","z_index","reflejo","reflejo_tipo","bloqueado_ext2","borde_ext2"};
                values1 = new String[]{"1", "1", "10", "284", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","0","2","0","0","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "11", "305", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","1","2","1","1","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "12", "292", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","3","2","3","3","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "13", "264", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","4","2","4","4","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "14", "240", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","6","2","6","6","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "15", "240", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","6","1","6","6","2","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "16", "265", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","7","2","7","7","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "17", "-265", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","7","1","7","7","2","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "18", "253", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","8","2","8","8","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                values1 = new String[]{"1", "1", "19", "283", ""+Funciones.staticSizeBaseH(1.5f),"8",  ""+Funciones.staticSizeBaseH(3f),"-16777216","-7829368","9","2","9","9","1","true","1"};
                db.insert("animacion_vector", column1, values1);

                // Four identical frame rows are inserted; the links below assume they get ids 1 to
                // 4 in that order.
                column1 = new String[]{"id_animacion","fps"};
                values1 = new String[]{"1","3"};
                db.insert("fotograma", column1, values1);
                db.insert("fotograma", column1, values1);
                db.insert("fotograma", column1, values1);
                db.insert("fotograma", column1, values1);

                // Links the single animation pivot, id 1, to each of the four frames.
                column1 = new String[]{"id_animacion","id_fotograma","id_animacion_pivot"};
                values1 = new String[]{"1","1","1"};
                db.insert("fotograma_pivot", column1, values1);
                values1 = new String[]{"1","2","1"};
                db.insert("fotograma_pivot", column1, values1);
                values1 = new String[]{"1","3","1"};
                db.insert("fotograma_pivot", column1, values1);
                values1 = new String[]{"1","4","1"};
                db.insert("fotograma_pivot", column1, values1);

                // Across the four frames the pivot's x goes 80, 118, 160, 204 while y stays 141,
                // so the figure moves along x from frame to frame.
                column1 = new String[]{"id_animacion","id_fotograma","id_pivot","x","y","move_typex","move_typey","fps_x","fps_y"};
                values1 = new String[]{"1","1","1","80","141","0","0","3","3"};
                db.insert("move_pivot", column1, values1);
                values1 = new String[]{"1","2","1","118","141","1","0","3","3"};
                db.insert("move_pivot", column1, values1);
                values1 = new String[]{"1","3","1","160","141","1","0","3","3"};
                db.insert("move_pivot", column1, values1);
                values1 = new String[]{"1","4","1","204","141","1","0","3","3"};
                db.insert("move_pivot", column1, values1);

                // The same column list is used by every move_vector row from here to the end of
                // the seed data.
                column1 = new String[]{"id_animacion","id_fotograma","id_pivot","id_vector","angulo","move_type","fps"};

                // Frame 1 gives an angle to all ten vectors 0 to 9, using the same angles as the
                // seeded animacion_vector rows.
                values1 = new String[]{"1","1","1","0","284","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","1","305","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","2","274","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","3","292","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","4","264","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","5","93","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","6","240","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","7","265","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","8","253","0","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","1","1","9","283","0","3"};
                db.insert("move_vector", column1, values1);


                /*Frame 2 */

                values1 = new String[]{"1","2","1","0","251","-1","3"};
                // From frame 2 on, vectors 2 and 5 get no movement row, so openAnimacion adds no
                // MoveVector for them in those frames.
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","2","1","1","281","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","2","1","3","262","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","2","1","4","241","-1","3"};
                db.insert("move_vector", column1, values1);

                // Frames 2 and 4 use the same values, while frame 3 swaps the angles between
                // vectors 0 to 4 and vectors 6 to 9, so frames 2 to 4 alternate between two poses.
                values1 = new String[]{"1","2","1","6","282","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","2","1","7","304","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","2","1","8","262","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","2","1","9","308","1","3"};
                db.insert("move_vector", column1, values1);

                /*Frame 3 */

                values1 = new String[]{"1","3","1","0","282","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","3","1","1","308","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","3","1","3","304","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","3","1","4","262","1","3"};
                db.insert("move_vector", column1, values1);

                values1 = new String[]{"1","3","1","6","251","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","3","1","7","262","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","3","1","8","241","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","3","1","9","282","-1","3"};
                db.insert("move_vector", column1, values1);

                /*Frame 4 */

                values1 = new String[]{"1","4","1","0","251","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","4","1","1","281","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","4","1","3","262","-1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","4","1","4","241","-1","3"};
                db.insert("move_vector", column1, values1);

                values1 = new String[]{"1","4","1","6","282","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","4","1","7","304","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","4","1","8","262","1","3"};
                db.insert("move_vector", column1, values1);
                values1 = new String[]{"1","4","1","9","308","1","3"};
                db.insert("move_vector", column1, values1);

                // The animacion row is inserted last, yet every child row above already uses
                // id_animacion 1, so it relies on this row receiving id 1.
                column1 = new String[]{"nombre","width","height"};
                values1 = new String[]{"A1","0","0"};
                db.insert("animacion", column1, values1);
            } catch (Exception e){
                // Errors only reach the log; init has already saved the new version number, so
                // seeding is not tried again.
                Log.e("BD",e.toString());
            }
        }
    }

    /**
     * Upgrades every saved pivot in place for database versions 1 to 4 by loading all pivots,
     * rewriting their vectors and saving each one again.
     */
    private void upDateDBFunciones(){
        Pivot[] pivots = getAllPivots();
        // No named pivots, or none with vectors reachable through getAllPivots, means there is
        // nothing to upgrade.
        if (pivots==null) return;
        for (Pivot pivot : pivots) {
            // Slots stay null for pivots without vector rows, so those pivots are neither changed
            // nor saved again.
            if (pivot==null) continue;

            //actualizo el tamano de los vectores
            for (int i = 0; i < pivot.vectores.size(); i++) {
                PivotVector pivotVector = pivot.vectores.get(i);
                // For circles and the tipo 4 code, grosor takes the tamano value, and tipo 4
                // becomes TIPO_CIRCULO; both ends get borders.
                if (pivotVector.getTipo() == PivotShape.TIPO_CIRCULO || pivotVector.getTipo() == 4) {
                    //actualizo el tamaño de los vectores normales
                    pivotVector.setGrosor(pivotVector.getTamano());
                    //actualizo el tipo anterior
                    if (pivotVector.getTipo() == 4) pivotVector.setTipo(PivotShape.TIPO_CIRCULO);
                    // Set after the possible tipo change, so a vector that was tipo 4 ends as a
                    // circle with both borders on.
                    pivotVector.isBordeE1 = true;
                    pivotVector.isBordeE2 = true;
                } else if (pivotVector.getTipo() == PivotShape.TIPO_RECT) {
                    pivotVector.isBordeE1 = true;
                    pivotVector.isBordeE2 = true;
                }else if (pivotVector.getTipo() == 7) {
                    // Same rewrite as openPivot does when loading: tipo 7 becomes a triangle
                    // bordered only on its second end.
                    pivotVector.setTipo(PivotShape.TIPO_TRIANGULO);
                    pivotVector.isBordeE1 = false;
                    pivotVector.isBordeE2 = true;
                } else if (pivotVector.getTipo() == 1 || pivotVector.getTipo() == 2 || pivotVector.getTipo() == 3) {
                    // Tipos 1 and 3 get a half-circle cap added at the vector's second end, tipo 1
                    // gets another at the first end, and tipo 2 gets none; all three then become
                    // plain rectangles.
                    if (pivotVector.getTipo() == 1 || pivotVector.getTipo() == 3) {
                        //duplicar los reflejos 1 y 3
                        try {
                            // The clone is taken while the original still has its old tipo, so the
                            // copy's tipo, size and links are all set explicitly below.
                            PivotVector vector = pivotVector.clone();
                            // The cap's length is half the original's thickness; for example
                            // grosor 8 gives tamano 4.
                            vector.setTamano(vector.getGrosor() / 2f);
                            vector.setTipo(PivotShape.TIPO_SEMI_CIRCULO);
                            vector.bloqueado_ext2 = true;
                            vector.vector_dependencia = pivotVector.id;
                            vector.vector_dependencia_extremo = 2;
                            // The cap depends on the original and mirrors it, with reflejo_tipo 1
                            // for the end 2 cap and 2 for the end 1 cap below.
                            vector.vector_reflejo = pivotVector.id;
                            vector.reflejo_tipo = 1;
                            vector.setAngulo(pivotVector.getAngulo());
                            vector.isBordeE1 = false;
                            vector.isBordeE2 = true;

                            // The cap is asked to take the id one above the original, and the end
                            // 1 cap the id two above, so both caps sit right after their source
                            // vector.
                            pivot.agregarVector(vector,pivotVector.id + 1,true);
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                        // Advances the loop counter past the added cap, so the loop does not
                        // process the caps it has just added.
                        i++;
                        // Checked while the original still has its old tipo, which is why
                        // setTipo(TIPO_RECT) comes after this block; the other order would never
                        // add the second cap.
                        if (pivotVector.getTipo() == 1) {
                            try {
                                PivotVector vector = pivotVector.clone();
                                vector.setTamano(vector.getGrosor() / 2f);
                                vector.setTipo(PivotShape.TIPO_SEMI_CIRCULO);
                                vector.bloqueado_ext2 = true;
                                vector.vector_dependencia = pivotVector.id;
                                vector.vector_dependencia_extremo = 1;
                                vector.vector_reflejo = pivotVector.id;
                                vector.reflejo_tipo = 2;
                                // Points the cap the opposite way; for example an angle of 300
                                // gives (300 + 180) % 360 = 120.
                                vector.setAngulo((pivotVector.getAngulo() + 180f) % 360);
                                vector.isBordeE1 = false;
                                vector.isBordeE2 = true;

                                pivot.agregarVector(vector,pivotVector.id + 2,true);
                                i++;

                            } catch (CloneNotSupportedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    // Tipos 1, 2 and 3 all end as rectangles without borders, since their rounded
                    // ends are now separate cap vectors.
                    pivotVector.setTipo(PivotShape.TIPO_RECT);
                    pivotVector.isBordeE1 = false;
                    pivotVector.isBordeE2 = false;
                }
            }
            // Writes the rewritten pivot back under its own name, which replaces its vector rows;
            // savePivot also shows its saved message once for each pivot upgraded.
            savePivot(pivot, pivot.name);
        }
    }

}
