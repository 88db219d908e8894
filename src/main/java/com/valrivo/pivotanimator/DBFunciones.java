/*
 * Saves pivots and animations through the DB helper and loads them back. Objects such as
 * PivotCreador, PivotAnimador, PivotVector, Fotograma, MovePivot and MoveVector are written as
 * rows of string values, and those strings are parsed back into typed fields when read. cambiosBD
 * runs against the stored configuration version: on a new install it adds sample data, otherwise
 * it applies schema changes in sequence, and then it records the new version. verificarPivot and
 * verificarAnimacion classify a name before savePivot and saveAnimacion write it. Saving under an
 * existing name keeps the parent row and replaces its child rows by deleting and reinserting them.
 * The open methods rebuild object graphs from the rows, and openAnimacion links frames to pivots
 * through the row ids that saveAnimacion assigns.
 */
package com.valrivo.pivotanimator;

import android.content.Context;
import android.widget.Toast;

import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.Pivot;
import com.valrivo.pivotanimator.pivot.PivotAnimador;
import com.valrivo.pivotanimator.pivot.PivotCreador;
import com.valrivo.pivotanimator.pivot.PivotVector;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one DB helper and the Context used for Toast messages. Query conditions are built by
 * string concatenation, and each user-supplied name has its single quotes doubled before it goes
 * into a literal.
 */
public class DBFunciones {
    /**
     * Every read and write in this class goes through this helper, which is created per
     * DBFunciones instance.
     */
    DB db;
    /**
     * Read only by the two save methods, to show their Toast confirmations.
     */
    private Context context;

    /**
     * Builds its own DB from the given context, so each DBFunciones instance holds a separate DB
     * object.
     */
    public DBFunciones(Context context){
        this.db = new DB(context);
        this.context = context;
    }

    /**
     * Brings the stored data up to date based on configuracion.getVersion(). Below 1 it inserts
     * sample data and jumps straight to 5; otherwise it runs, in order, each step whose threshold
     * is above the stored version. Example: a stored version of 2 skips the bloqueado step, runs
     * the z_index, fps and borde_grosor steps, and ends at 5. A stored version of 5 or more runs
     * nothing and writes the same number back.
     */
    public void cambiosBD(Configuracion configuracion, Funciones funciones, Thread t){
        int version = configuracion.getVersion();
        // Starts equal to the stored version, so a database that is already past every step writes
        // back its own number unchanged.
        int nueva_version = version;
        // x holds the first sample vector row for vectores: ten values matching its ten columns. y
        // holds the same kind of row for animacion_vector with id_animacion first, which is why it
        // has eleven slots.
        String[] x = new String[10];
        String[] y = new String[11];
        if(version < 1){
            //instalación nueva: datos de ejemplo
            x[0] = "1";
            // Vector ids start at 0. This row is vector 0 of pivot 1, and the inserts that follow
            // add ids 1 to 9, so the sample pivot has ten vectors.
            x[1] = "0";
            // Lengths and widths go through funciones.sizeBaseH rather than being stored as raw
            // numbers. Every sample vector, in both vector tables, stores tamano and grosor this
            // way.
            x[2] = "299"; x[3] = ""+funciones.sizeBaseH(12); x[4] = "1"; x[5] = ""+funciones.sizeBaseH(2);
            x[6] = "-16777211"; x[7] = "-6579815";
            x[8] = "0";
            x[9] = "1";
            // Each row puts another vector's id in vector_dependencia and a 1 or 2 in
            // vector_dependencia_extremo. For example, vector 3 gets 2 and 2, and vector 4 gets 3
            // and 2. These sample rows leave out the bloqueado, z_index and borde_grosor columns
            // that the save methods write.
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, x );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "350", ""+funciones.sizeBaseH(10), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "0", "2" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "2", "273", ""+funciones.sizeBaseH(20), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "0", "1" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "3", "292", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "2" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "4", "264", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "3", "2" } );
            // Vector 5 is the only sample vector with tipo 0, in this table and in
            // animacion_vector alike.
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "5", "93", ""+funciones.sizeBaseH(10), "0", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "1" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "6", "240", ""+funciones.sizeBaseH(12), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "1" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "7", "265", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "2" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "8", "253", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "7", "2" } );
            this.db.insert("vectores", new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "9", "269", ""+funciones.sizeBaseH(10), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "6", "2" } );
            // openPivot looks up vectors by the id this pivots row receives. The vector rows above
            // therefore belong to Pivot1 only if that id is 1.
            this.db.insert("pivots", new String[]{"name", "x", "y"}, new String[]{ "Pivot1", "221", "156.15977" } );
            // The sample animation's single animated pivot. animacion_vector.id_pivot,
            // fotograma_pivot.id_animacion_pivot and the move tables refer to its row as 1.
            this.db.insert("animacion_pivot", new String[]{"id_animacion", "x", "y"}, new String[]{ "1", "79.97797", "141" } );

            // The same vector 0 as in x, but under animation 1 and animated pivot 1. Its angle of
            // 284 differs from the 299 stored for the standalone pivot; vector 1 differs too, with
            // 305 against 350, and vector 9 with 283 against 269.
            y[0] = "1";
            y[1] = "1";
            y[2] = "0";
            y[3] = "284"; y[4] = ""+funciones.sizeBaseH(12); y[5] = "1"; y[6] = ""+funciones.sizeBaseH(2);
            y[7] = "-16777211"; y[8] = "-6579815";
            y[9] = "0";
            y[10] = "1";
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, y );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "1", "305", ""+funciones.sizeBaseH(10), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "0", "2" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "2", "274", ""+funciones.sizeBaseH(20), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "0", "1" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "3", "292", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "2" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "4", "264", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "3", "2" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "5", "93", ""+funciones.sizeBaseH(10), "0", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "1" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "6", "240", ""+funciones.sizeBaseH(12), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "1" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "7", "265", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "2", "2" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "8", "253", ""+funciones.sizeBaseH(13), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "7", "2" } );
            this.db.insert("animacion_vector", new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_color", "vector_dependencia", "vector_dependencia_extremo" }, new String[]{ "1", "1", "9", "283", ""+funciones.sizeBaseH(10), "1", ""+funciones.sizeBaseH(2), "-16777211", "-6579815", "6", "2" } );

            // Four frames for animation 1, each with fps 3. openAnimacion reads frames by
            // id_animacion, so these give the sample its four frames.
            this.db.insert("fotograma", new String[]{"id_animacion", "fps"}, new String[]{ "1", "3" } );
            this.db.insert("fotograma", new String[]{"id_animacion", "fps"}, new String[]{ "1", "3" } );
            this.db.insert("fotograma", new String[]{"id_animacion", "fps"}, new String[]{ "1", "3" } );
            this.db.insert("fotograma", new String[]{"id_animacion", "fps"}, new String[]{ "1", "3" } );

            // Places animated pivot 1 in each of the four frames. Without these rows openAnimacion
            // would build frames with no pivots, and therefore with no movement entries, because
            // movement is looked up only for pivots in the frame.
            this.db.insert("fotograma_pivot", new String[]{"id_animacion", "id_fotograma", "id_animacion_pivot"}, new String[]{ "1", "1", "1" } );
            this.db.insert("fotograma_pivot", new String[]{"id_animacion", "id_fotograma", "id_animacion_pivot"}, new String[]{ "1", "2", "1" } );
            this.db.insert("fotograma_pivot", new String[]{"id_animacion", "id_fotograma", "id_animacion_pivot"}, new String[]{ "1", "3", "1" } );
            this.db.insert("fotograma_pivot", new String[]{"id_animacion", "id_fotograma", "id_animacion_pivot"}, new String[]{ "1", "4", "1" } );

            // Pivot 1 moves along x only: 80, 118, 160 and 204 across frames 1 to 4, with y fixed
            // at 141. move_typex is 0 in the first frame and 1 after that, and every fps is 3.
            this.db.insert("move_pivot", new String[]{"id_animacion", "id_fotograma", "id_pivot", "x", "y", "move_typex", "move_typey", "fps_x", "fps_y"}, new String[]{ "1", "1", "1", "80", "141", "0", "0", "3", "3" } );
            this.db.insert("move_pivot", new String[]{"id_animacion", "id_fotograma", "id_pivot", "x", "y", "move_typex", "move_typey", "fps_x", "fps_y"}, new String[]{ "1", "2", "1", "118", "141", "1", "0", "3", "3" } );
            this.db.insert("move_pivot", new String[]{"id_animacion", "id_fotograma", "id_pivot", "x", "y", "move_typex", "move_typey", "fps_x", "fps_y"}, new String[]{ "1", "3", "1", "160", "141", "1", "0", "3", "3" } );
            this.db.insert("move_pivot", new String[]{"id_animacion", "id_fotograma", "id_pivot", "x", "y", "move_typex", "move_typey", "fps_x", "fps_y"}, new String[]{ "1", "4", "1", "204", "141", "1", "0", "3", "3" } );
            // Frame 1 sets all ten vector angles, and they equal the animacion_vector angles
            // above: 284, 305, 274, 292, 264, 93, 240, 265, 253 and 283.
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "0", "284", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "1", "305", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "2", "274", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "3", "292", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "4", "264", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "5", "93", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "6", "240", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "7", "265", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "8", "253", "0", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "1", "1", "9", "283", "0", "3" } );

            // Frames 2 to 4 list only eight vectors and skip ids 2 and 5. As a result,
            // openAnimacion attaches no MoveVector for those two vectors in these frames.
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "0", "251", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "1", "281", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "3", "262", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "4", "241", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "6", "282", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "7", "304", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "8", "262", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "2", "1", "9", "308", "1", "3" } );

            // Frame 3 reverses the move_type pattern of frame 2: vectors 0, 1, 3 and 4 take 1, and
            // vectors 6 to 9 take -1. The two groups also trade angle values. Frame 4 repeats
            // frame 2 exactly.
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "0", "282", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "1", "308", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "3", "304", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "4", "262", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "6", "251", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "7", "262", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "8", "241", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "3", "1", "9", "282", "-1", "3" } );

            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "0", "251", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "1", "281", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "3", "262", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "4", "241", "-1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "6", "282", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "7", "304", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "8", "262", "1", "3" } );
            this.db.insert("move_vector", new String[]{"id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps"}, new String[]{ "1", "4", "1", "9", "308", "1", "3" } );

            // The animation row is inserted last. Its child rows already use id_animacion 1, so
            // they belong to A1 only if this row receives id 1; openAnimacion finds it by the name
            // A1.
            this.db.insert("animacion", new String[]{"nombre", "width", "height"}, new String[]{ "A1", "0", "0" } );
        }
        // The nested checks are not exclusive, so a database at version 1 passes through every
        // block below, in order.
        if(version > 0){
            if (version < 2){
                // Adds both bloqueado flags to the standalone and the animated vector tables,
                // because the open methods read bloqueado_ext1 and bloqueado_ext2 from both.
                this.db.query("ALTER TABLE \"vectores\" ADD COLUMN \"bloqueado_ext1\" BOOL DEFAULT false");
                this.db.query("ALTER TABLE \"vectores\" ADD COLUMN \"bloqueado_ext2\" BOOL DEFAULT false");
                this.db.query("ALTER TABLE \"animacion_vector\" ADD COLUMN \"bloqueado_ext1\" BOOL DEFAULT false");
                this.db.query("ALTER TABLE \"animacion_vector\" ADD COLUMN \"bloqueado_ext2\" BOOL DEFAULT false");
                nueva_version = 2;
            }
            if (version < 3) {
                // Existing vector rows get z_index 10, so every vector saved before this column
                // existed reaches orderZIndex with the same value.
                this.db.query("ALTER TABLE \"vectores\" ADD COLUMN \"z_index\" INTEGER DEFAULT 10");
                this.db.query("ALTER TABLE \"animacion_vector\" ADD COLUMN \"z_index\" INTEGER DEFAULT 10");
                nueva_version = 3;
            }
            if (version < 4) {//actualizar el fps
                // The new fps columns start at 0. The loop below then fills them from each frame's
                // own fps value.
                this.db.query("ALTER TABLE \"move_pivot\" ADD COLUMN \"fps_x\" FLOAT DEFAULT 0");
                this.db.query("ALTER TABLE \"move_pivot\" ADD COLUMN \"fps_y\" FLOAT DEFAULT 0");
                this.db.query("ALTER TABLE \"move_vector\" ADD COLUMN \"fps\" FLOAT DEFAULT 0");

                // Reads only the id column of every animation, passing a single column name where
                // other calls pass an array.
                String[][] animaciones = this.db.select("animacion", "id", null, null, null, null, null);
                for(int i =0; i< animaciones.length; i++){
                    int id_animacion = Integer.parseInt(animaciones[i][0]);
                    //obtenemos todos los fotogramas que tiene la animación
                    String[][] fotogramas = this.db.select("fotograma", new String[]{"id","fps"}, "id_animacion='"+id_animacion+"'", null, null, null, null);
                    // Copies each frame's fps into that frame's move rows. For example, a frame
                    // with fps 5 gives fps_x 5 and fps_y 5 on its move_pivot rows and fps 5 on its
                    // move_vector rows. The update conditions include their own WHERE keyword,
                    // unlike the select and delete conditions.
                    for(int j =0; j<fotogramas.length; j++){
                        String id_fotograma = fotogramas[j][0];
                        String fps = fotogramas[j][1];
                        this.db.update("move_pivot", new String[]{"fps_x","fps_y"}, new String[]{""+fps,""+fps}, "WHERE id_animacion='"+id_animacion+"' AND id_fotograma='"+id_fotograma+"'");
                        this.db.update("move_vector", "fps", fps, "WHERE id_animacion='"+id_animacion+"' AND id_fotograma='"+id_fotograma+"'");
                    }
                }
                nueva_version = 5;
            }
            if (version < 5) {//añadir el ancho para los bordes en los vectores
                // The border-width default is computed once, as funciones.sizeBaseH(0.4), and
                // written into the column definition of both vector tables.
                this.db.query("ALTER TABLE \"vectores\" ADD COLUMN \"borde_grosor\" FLOAT DEFAULT "+funciones.sizeBaseH((float)0.4));
                this.db.query("ALTER TABLE \"animacion_vector\" ADD COLUMN \"borde_grosor\" FLOAT DEFAULT "+funciones.sizeBaseH((float)0.4));

                //cambiamos el fps para los pivotes y vectores a 3
                this.db.update("move_pivot", "fps_x","3","WHERE id_animacion = 1");
                // This runs after the fps copy in the previous step. For animation 1 it therefore
                // overwrites whatever fps values the copy wrote, while other animations keep their
                // copied values.
                this.db.update("move_pivot", "fps_y","3","WHERE id_animacion = 1");
                this.db.update("move_vector", "fps","3","WHERE id_animacion = 1");
                nueva_version = 5;
            }
        }else{
            //en una instalación nueva se pasa directamente a la última versión
            nueva_version = 5;
        }
        // Saving the version is the last step. A later run with the stored value 5 makes every
        // block above do nothing.
        configuracion.setVersion(nueva_version);
    }

    /**
     * Classifies a proposed pivot name. It returns 2 for the empty string and 3 when the select
     * returns a non-null result for that name; otherwise it returns 1. The argument must not be
     * null, because equalsIgnoreCase is called on it. Example: Pivot1 on a database with the
     * sample data gives 3.
     */
    public int verificarPivot(String pivot){
        int res = 1;

        if(pivot.equalsIgnoreCase("")){
            res = 2;
        }else{
            // Single quotes are doubled, so a'b becomes the SQL literal 'a''b'. A limit of 1 is
            // enough, because only the presence of a row matters.
            String[][] r = this.db.select("pivots", new String[]{"id_pivot"}, "name = '"+pivot.replace("'", "''")+"'", null, null, null, "1");
            if(r != null){
                res = 3;
            }
        }

        return res;
    }

    /**
     * Writes a pivot under name_pivot and returns true. If the pivot has no vectors, it shows the
     * empty-pivot Toast and returns false. An existing name keeps its id_pivot: its x and y are
     * updated and its vector rows are replaced, so vectors removed in memory are removed from
     * storage too.
     */
    public boolean savePivot(Pivot pivot, String name_pivot){
        boolean res = false;
        if(pivot.vectores.size() > 0){ //validamos que el pivote tenga al menos 1 vector
            //primero consultamos si ya existe un pivote con ese nombre
            String[][] r = this.db.select("pivots", new String[]{"id_pivot"}, "name = '"+String.valueOf(name_pivot).replace("'", "''")+"'", null, null, null, "1");
            // Becomes the id_pivot written on each vector row below, either the new row's id or
            // the existing row's id.
            String lastId = "";
            // A null result is treated as no pivot with this name, which leads to an insert.
            if(r == null){
                //datos del pivote
                this.db.insert("pivots", new String[]{"name", "x", "y"}, new String[]{ name_pivot, pivot.x+"", pivot.y+"" });
                // Read straight after the insert, with no other insert in between, so it names the
                // row just written.
                lastId = this.db.getLastId("pivots", "id_pivot");//obtenemos el último registro de insertado
            }else{
                // Reuses the matched row's id. Column 0 is id_pivot, the only column selected.
                lastId = r[0][0];
                // Only the position changes on the pivot row. The delete that follows has to run
                // before the insert loop; otherwise the old vectors would remain alongside the new
                // ones.
                this.db.update("pivots", new String[]{"x","y"}, new String[]{ pivot.x+"", pivot.y+"" }, "WHERE id_pivot = "+lastId );

                //eliminamos todos los registros que estén relacionados con este pivot para volver a guardarlos
                this.db.delete("vectores", "id_pivot = "+lastId);
            }
            // Fourteen columns in the same order as values_vector. They include the columns added
            // in versions 2, 3 and 5, so this insert needs a schema that cambiosBD has already
            // brought up to date.
            String[] columns_vector = new String[]{ "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo", "bloqueado_ext1", "bloqueado_ext2", "z_index"};
            // Vector ids are stored as each PivotVector holds them, not renumbered by position.
            // vector_dependencia values are stored unchanged next to them.
            for(int i =0; i< pivot.vectores.size(); i++){
                String[] values_vector = new String[14];

                PivotVector vector = pivot.vectores.get(i);
                String id = vector.id+"";
                String angulo = vector.angulo+"";
                String tamano = vector.tamano+"";
                String tipo = vector.tipo+"";
                String grosor = vector.grosor+"";
                String color = vector.color+"";
                String borde_grosor = vector.borde_grosor+"";
                String borde_color = vector.borde_color+"";
                String vector_dependencia = vector.vector_dependencia+"";
                String vector_dependencia_extremo = vector.vector_dependencia_extremo+"";
                // Booleans are stored as the text true or false. The open methods parse them with
                // Boolean.valueOf, which returns true only for true in any letter case.
                String bloqueado_ext1 = vector.bloqueado_ext1+"";
                String bloqueado_ext2 = vector.bloqueado_ext2+"";
                String z_index = vector.z_index+"";

                //valores para el vector del pivote
                values_vector[0] = lastId;
                values_vector[1] = id;
                values_vector[2] = angulo;
                values_vector[3] = tamano;
                values_vector[4] = tipo;
                values_vector[5] = grosor;
                values_vector[6] = color;
                values_vector[7] = borde_grosor;
                values_vector[8] = borde_color;
                values_vector[9] = vector_dependencia;
                values_vector[10] = vector_dependencia_extremo;
                values_vector[11] = bloqueado_ext1;
                values_vector[12] = bloqueado_ext2;
                values_vector[13] = z_index;
                this.db.insert("vectores", columns_vector, values_vector);
            }

            res = true;
            // The success Toast is shown only after every vector insert has been issued.
            Toast.makeText(this.context, R.string.save_pivot, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this.context, R.string.save_pivot_empty, Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    /**
     * Rebuilds a PivotCreador for the editor from the pivots row named name_pivot and its vectores
     * rows. A row with that name must exist, because the first result row is read without a check.
     * Each column string is parsed to its field's type; for example, color -6579815 goes through
     * Integer.valueOf. Vectors are added in the order the select returns them, and orderZIndex
     * runs once at the end.
     */
    public PivotCreador openPivot(String name_pivot, float width, Funciones funciones){
        PivotCreador pivot = null;

        String[] pivots = new String[]{"id_pivot","x","y"};
        String[][] result_pivots = this.db.select("pivots", pivots, "name='"+String.valueOf(name_pivot).replace("'", "''")+"'", null, null, null, null);

        // Indexes follow the pivots array: 0 is id_pivot, 1 is x and 2 is y.
        String id_pivot = result_pivots[0][0];
        String x = result_pivots[0][1];
        String y = result_pivots[0][2];
        // Thirteen columns whose positions 0 to 12 are the indexes used in the loop. Adding or
        // reordering a column here means updating those indexes.
        String[] vectores = new String[]{"id","angulo","tamano","tipo","grosor","color","borde_grosor","borde_color","vector_dependencia", "vector_dependencia_extremo", "bloqueado_ext1", "bloqueado_ext2", "z_index"};

        String[][] result_vectores = this.db.select("vectores", vectores, "id_pivot='"+id_pivot+"'", null, null, null, null);

        // The editor pivot is built from width alone; the animator variant below also takes
        // height.
        pivot = new PivotCreador(width);
        pivot.x = Float.parseFloat(x);
        pivot.y = Float.parseFloat(y);

        for(int j =0; j<result_vectores.length; j++) {
            PivotVector pivot_vector = new PivotVector();
            pivot_vector.id = Integer.valueOf(result_vectores[j][0]);
            pivot_vector.angulo = Float.valueOf(result_vectores[j][1]);
            pivot_vector.tamano = Float.valueOf(result_vectores[j][2]);
            pivot_vector.tipo = Integer.valueOf(result_vectores[j][3]);
            pivot_vector.grosor = Float.valueOf(result_vectores[j][4]);
            pivot_vector.color = Integer.valueOf(result_vectores[j][5]);
            pivot_vector.borde_grosor = Float.valueOf(result_vectores[j][6]);
            pivot_vector.borde_color = Integer.valueOf(result_vectores[j][7]);
            pivot_vector.vector_dependencia = Integer.valueOf(result_vectores[j][8]);
            pivot_vector.vector_dependencia_extremo = Integer.valueOf(result_vectores[j][9]);
            pivot_vector.bloqueado_ext1 = Boolean.valueOf(result_vectores[j][10]);
            pivot_vector.bloqueado_ext2 = Boolean.valueOf(result_vectores[j][11]);
            pivot_vector.z_index = Integer.valueOf(result_vectores[j][12]);

            // The colors and border width are passed as separate arguments even though the vector
            // already holds them, because agregarVector takes them as parameters.
            pivot.agregarVector(pivot_vector, pivot_vector.color, pivot_vector.borde_color, pivot_vector.borde_grosor);
        }
        // Called after the loop, so it sees all of the pivot's vectors.
        pivot.orderZIndex();

        return pivot;
    }

    /**
     * Performs the same read as openPivot but builds a PivotAnimador sized by width and height.
     * Its id field is not set here; saveAnimacion later overwrites it with an animacion_pivot row
     * id.
     */
    public PivotAnimador animadorOpenPivot(String name_pivot, float width, float height, Funciones funciones){
        PivotAnimador pivot = null;

        String[] pivots = new String[]{"id_pivot","x","y"};
        String[][] result_pivots = this.db.select("pivots", pivots, "name='"+String.valueOf(name_pivot).replace("'", "''")+"'", null, null, null, null);

        // The same precondition as openPivot applies: the name must match a row.
        String id_pivot = result_pivots[0][0];
        String x = result_pivots[0][1];
        String y = result_pivots[0][2];
        String[] vectores = new String[]{"id","angulo","tamano","tipo","grosor","color","borde_grosor","borde_color","vector_dependencia", "vector_dependencia_extremo", "bloqueado_ext1", "bloqueado_ext2", "z_index"};

        // Vectors come from vectores, the standalone pivot table, so the animated pivot starts
        // with the pivot's saved layout.
        String[][] result_vectores = this.db.select("vectores", vectores, "id_pivot='"+id_pivot+"'", null, null, null, null);

        pivot = new PivotAnimador(width, height);
        pivot.x = Float.parseFloat(x);
        pivot.y = Float.parseFloat(y);

        for(int j =0; j<result_vectores.length; j++) {
            PivotVector pivot_vector = new PivotVector();
            pivot_vector.id = Integer.valueOf(result_vectores[j][0]);
            pivot_vector.angulo = Float.valueOf(result_vectores[j][1]);
            pivot_vector.tamano = Float.valueOf(result_vectores[j][2]);
            pivot_vector.tipo = Integer.valueOf(result_vectores[j][3]);
            pivot_vector.grosor = Float.valueOf(result_vectores[j][4]);
            pivot_vector.color = Integer.valueOf(result_vectores[j][5]);
            pivot_vector.borde_grosor = Float.valueOf(result_vectores[j][6]);
            pivot_vector.borde_color = Integer.valueOf(result_vectores[j][7]);
            pivot_vector.vector_dependencia = Integer.valueOf(result_vectores[j][8]);
            pivot_vector.vector_dependencia_extremo = Integer.valueOf(result_vectores[j][9]);
            pivot_vector.bloqueado_ext1 = Boolean.valueOf(result_vectores[j][10]);
            pivot_vector.bloqueado_ext2 = Boolean.valueOf(result_vectores[j][11]);
            pivot_vector.z_index = Integer.valueOf(result_vectores[j][12]);

            pivot.agregarVector(pivot_vector, pivot_vector.color, pivot_vector.borde_color, pivot_vector.borde_grosor);
        }
        // Ordering runs once all vectors are in place, as in openPivot.
        pivot.orderZIndex();

        return pivot;
    }

    /**
     * Uses the same codes as verificarPivot, checked against animacion.nombre: 2 for an empty
     * name, 3 when a row is found, 1 otherwise. On a database with the sample data, A1 gives 3.
     */
    public int verificarAnimacion(String animacion){
        int res = 1;

        if(animacion.equalsIgnoreCase("")){
            res = 2;
        }else{
            // Quotes are doubled here as well, and one matching row is enough.
            String[][] r = this.db.select("animacion", new String[]{"id"}, "nombre = '"+animacion.replace("'", "''")+"'", null, null, null, "1");
            if(r != null){
                res = 3;
            }
        }

        return res;
    }

    /**
     * Stores a whole animation under a name: its size, each pivot with its vectors, each frame,
     * the pivots each frame contains and their per-frame movements. It returns false and shows the
     * empty Toast unless there is at least one frame and one pivot. Saving over an existing name
     * keeps the animation id but rewrites all six child tables, so pivot and frame row ids change
     * on each save.
     */
    public boolean saveAnimacion(String animacion, int widthLayouts, int heightLayouts, List<PivotAnimador> listPivots, List<Fotograma> fotogramas){
        boolean res = false;
        if( fotogramas.size() > 0 && listPivots.size() > 0 ){//validamos que la animación tenga al menos un fotograma y pivot
            //primero consultamos si ya existe una animación con ese nombre
            String[][] r = this.db.select("animacion", new String[]{"id"}, "nombre = '"+String.valueOf(animacion).replace("'", "''")+"'", null, null, null, "1");
            // Holds the animation id that goes into the id_animacion column of every child row.
            String lastId = "";
            // No match leads to a new animation row; a match reuses its id and clears its child
            // rows.
            if(r == null) {
                //datos de la animación
                this.db.insert("animacion", new String[]{"nombre", "width", "height"}, new String[]{animacion, widthLayouts+"", heightLayouts+"" });
                // Read straight after the animation insert, so it returns the new row's id.
                lastId = this.db.getLastId("animacion", "id");//obtenemos el último registro de insertado
            }else{
                lastId = r[0][0];
                // Only the size is updated on the existing row; its name already matches.
                this.db.update("animacion", new String[]{"width","height"}, new String[]{ widthLayouts+"", heightLayouts+"" }, "WHERE id = "+lastId );

                //eliminamos todos los registros que estén relacionados con esta animación para volver a guardarlos
                this.db.delete("fotograma", "id_animacion = "+lastId);
                this.db.delete("fotograma_pivot", "id_animacion = "+lastId);
                this.db.delete("animacion_pivot", "id_animacion = "+lastId);
                this.db.delete("animacion_vector", "id_animacion = "+lastId);
                this.db.delete("move_pivot", "id_animacion = "+lastId);
                this.db.delete("move_vector", "id_animacion = "+lastId);
            }

            //Guardar pivotes y sus respectivos vectores
            String[] columns_fotograma = new String[]{ "id_animacion" };
            // columns_fotograma holds only id_animacion, so this method writes no fps into
            // fotograma. Timing is stored per movement, in fps_x, fps_y and fps.
            String[] columns_pivotes = new String[]{ "id_animacion", "x", "y"};
            String[] columns_vector = new String[]{ "id_animacion", "id_pivot", "id", "angulo", "tamano", "tipo", "grosor", "color", "borde_grosor", "borde_color", "vector_dependencia", "vector_dependencia_extremo", "bloqueado_ext1", "bloqueado_ext2", "z_index"};
            String[] columns_move_pivot = new String[]{ "id_animacion", "id_fotograma", "id_pivot", "x", "y", "move_typex", "move_typey", "fps_x", "fps_y" };
            String[] columns_move_vector= new String[]{ "id_animacion", "id_fotograma", "id_pivot", "id_vector", "angulo", "move_type", "fps" };
            String[] columns_fotograma_pivots = new String[]{ "id_animacion", "id_fotograma", "id_animacion_pivot" };

            // Pivots are saved before frames because this loop overwrites each pivot.id with its
            // new animacion_pivot row id, and the frame loop writes those ids into
            // fotograma_pivot, move_pivot and move_vector. This depends on the frames referring to
            // the same PivotAnimador objects as listPivots.
            for(int i =0; i< listPivots.size(); i++){
                String[] values_pivotes = new String[3];
                values_pivotes[0] = lastId;
                PivotAnimador pivot = listPivots.get(i);
                values_pivotes[1] = pivot.x+"";
                values_pivotes[2] = pivot.y+"";

                this.db.insert("animacion_pivot", columns_pivotes, values_pivotes);
                // Changes the caller's object, so after saving the in-memory ids match the
                // database rows. openAnimacion assigns ids the same way.
                pivot.id = Integer.parseInt( this.db.getLastId("animacion_pivot", "id") );

                for(int j =0; j< pivot.vectores.size(); j++) {
                    String[] values_vector = new String[15];

                    PivotVector vector = pivot.vectores.get(j);
                    // This is the animacion_pivot row id just assigned, not a pivots.id_pivot.
                    // openAnimacion loads vectors by this value alone.
                    String id_pivot = pivot.id+"";
                    String id = vector.id+"";
                    String angulo = vector.angulo+"";
                    String tamano = vector.tamano+"";
                    String tipo = vector.tipo+"";
                    String grosor = vector.grosor+"";
                    String color = vector.color+"";
                    String borde_grosor = vector.borde_grosor+"";
                    String borde_color = vector.borde_color+"";
                    String vector_dependencia = vector.vector_dependencia+"";
                    String vector_dependencia_extremo = vector.vector_dependencia_extremo+"";
                    String bloqueado_ext1 = vector.bloqueado_ext1+"";
                    String bloqueado_ext2 = vector.bloqueado_ext2+"";
                    String z_index = vector.z_index+"";

                    //valores para el vector del pivote
                    values_vector[0] = lastId;
                    values_vector[1] = id_pivot;
                    values_vector[2] = id;
                    values_vector[3] = angulo;
                    values_vector[4] = tamano;
                    values_vector[5] = tipo;
                    values_vector[6] = grosor;
                    values_vector[7] = color;
                    values_vector[8] = borde_grosor;
                    values_vector[9] = borde_color;
                    values_vector[10] = vector_dependencia;
                    values_vector[11] = vector_dependencia_extremo;
                    values_vector[12] = bloqueado_ext1;
                    values_vector[13] = bloqueado_ext2;
                    values_vector[14] = z_index;
                    this.db.insert("animacion_vector", columns_vector, values_vector);
                }
            }

            //vamos a guardar los fotogramas
            for(int i =0; i< fotogramas.size(); i++){
                //insertar datos de fotograma
                Fotograma fotograma = fotogramas.get(i);
                // Each frame gets a new fotograma row. Its id, read right away, ties the frame's
                // pivot list and movements together.
                this.db.insert("fotograma", columns_fotograma, new String[]{ lastId } );//guardamos el fotograma
                String lastId_fotograma = this.db.getLastId("fotograma", "id");//obtenemos el último fotograma insertado

                //guardamos los pivotes del fotograma
                for(int j =0; j< fotograma.pivots.size(); j++) {
                    // Adds one row per pivot in the frame, holding the pivot's animacion_pivot id
                    // as assigned in the loop above.
                    this.db.insert("fotograma_pivot", columns_fotograma_pivots, new String[]{ lastId, lastId_fotograma, fotograma.pivots.get(j).id+"" } );
                }

                //guardamos los datos de movimiento de cada pivote
                for(int j =0; j< fotograma.lista_movimiento_pivots.size(); j++) {
                    // Nine values in columns_move_pivot order. The pivot is identified through
                    // move_pivot.pivot, so that reference has to be one of the pivots saved above.
                    String[] values_move_pivot = new String[9];

                    MovePivot move_pivot = fotograma.lista_movimiento_pivots.get(j);
                    String id_pivot = move_pivot.pivot.id+"";
                    String x = move_pivot.x+"";
                    String y = move_pivot.y+"";
                    String move_typex = move_pivot.move_typex+"";
                    String move_typey = move_pivot.move_typey+"";
                    String fps_x = move_pivot.fps_x+"";
                    String fps_y = move_pivot.fps_y+"";

                    //valores de movimiento del pivote
                    values_move_pivot[0] = lastId;
                    values_move_pivot[1] = lastId_fotograma;
                    values_move_pivot[2] = id_pivot;
                    values_move_pivot[3] = x;
                    values_move_pivot[4] = y;
                    values_move_pivot[5] = move_typex;
                    values_move_pivot[6] = move_typey;
                    values_move_pivot[7] = fps_x;
                    values_move_pivot[8] = fps_y;

                    this.db.insert("move_pivot", columns_move_pivot, values_move_pivot);
                }
                //guardamos los datos de movimiento de cada vector
                for(int j =0; j< fotograma.lista_movimiento_vectores.size(); j++) {
                    // Seven values in columns_move_vector order. id_vector is the vector's own id
                    // within its pivot, so together with id_pivot it locates the vector on reload.
                    String[] values_move_vector = new String[7];

                    MoveVector move_vector = fotograma.lista_movimiento_vectores.get(j);
                    String id_pivot = move_vector.pivot.id+"";
                    String id_vector = move_vector.vector.id+"";
                    String angulo = move_vector.angulo+"";
                    String move_type = move_vector.move_type+"";
                    String fps = move_vector.fps+"";

                    //valores de movimiento del vector
                    values_move_vector[0] = lastId;
                    values_move_vector[1] = lastId_fotograma;
                    values_move_vector[2] = id_pivot;
                    values_move_vector[3] = id_vector;
                    values_move_vector[4] = angulo;
                    values_move_vector[5] = move_type;
                    values_move_vector[6] = fps;

                    this.db.insert("move_vector", columns_move_vector, values_move_vector);
                }
            }

            // The true result and the success Toast come after the inserts for the last frame.
            res = true;
            Toast.makeText(this.context, R.string.save_animacion, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this.context, R.string.save_animacion_empty, Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    /**
     * Reloads an animation by name. It appends the animation's pivots, with their vectors, to the
     * caller's listPivots and returns the frames in the order the fotograma select gives them.
     * Frames hold references to those same pivot objects, found by matching fotograma_pivot ids
     * against pivot.id, and movements are read per frame, pivot and vector. The named animation
     * must exist, because its first row is read without a check.
     */
    public List<Fotograma> openAnimacion(String animacion, float width, float height, List<PivotAnimador> listPivots, Funciones funciones){
        //obtenemos el id de la animacion
        String[][] animaciones = this.db.select("animacion", new String[]{"id"}, "nombre='"+String.valueOf(animacion).replace("'", "''")+"'", null, null, null, null);
        String id_animacion = animaciones[0][0];

        List<Fotograma> fotogramas = new ArrayList<>();

        //obtener los pivots de la animación
        String[] columns_animacion_pivotes = new String[]{"id","x","y"};
        // Uses the same 13-column layout as the pivot vectors and is read by position below.
        String[] columns_animacion_vectores = new String[]{"id","angulo","tamano","tipo","grosor","color","borde_grosor","borde_color","vector_dependencia","vector_dependencia_extremo", "bloqueado_ext1", "bloqueado_ext2", "z_index"};

        // These pivot ids are animacion_pivot row ids, which saveAnimacion also wrote into the
        // frame and movement tables.
        String[][] result_animacion_pivotes = this.db.select("animacion_pivot", columns_animacion_pivotes, "id_animacion='"+id_animacion+"'", null, null, null, null);
        for(int i =0; i<result_animacion_pivotes.length; i++){
            PivotAnimador pivot = new PivotAnimador(width, height);
            pivot.id = Integer.parseInt(result_animacion_pivotes[i][0]);
            pivot.x = Float.parseFloat(result_animacion_pivotes[i][1]);
            pivot.y = Float.parseFloat(result_animacion_pivotes[i][2]);
            // Added to the caller's list before its vectors are loaded. The list is appended to,
            // not cleared, so pivots already in it stay there.
            listPivots.add(pivot);

            //agregamos los vectores a cada pivot
            String[][] result_animacion_vectores = this.db.select("animacion_vector", columns_animacion_vectores, "id_pivot='"+pivot.id+"'", null, null, null, null);
            // The filter uses only id_pivot, the animacion_pivot row id that was saved with each
            // vector.
            for(int j =0; j<result_animacion_vectores.length; j++) {
                PivotVector vector = new PivotVector();
                vector.id = Integer.valueOf(result_animacion_vectores[j][0]);
                vector.angulo = Float.valueOf(result_animacion_vectores[j][1]);
                vector.tamano = Float.valueOf(result_animacion_vectores[j][2]);
                vector.tipo = Integer.valueOf(result_animacion_vectores[j][3]);
                vector.grosor = Float.valueOf(result_animacion_vectores[j][4]);
                vector.color = Integer.valueOf(result_animacion_vectores[j][5]);
                vector.borde_grosor = Float.valueOf(result_animacion_vectores[j][6]);
                vector.borde_color = Integer.valueOf(result_animacion_vectores[j][7]);
                vector.vector_dependencia = Integer.valueOf(result_animacion_vectores[j][8]);
                vector.vector_dependencia_extremo = Integer.valueOf(result_animacion_vectores[j][9]);
                vector.bloqueado_ext1 = Boolean.valueOf(result_animacion_vectores[j][10]);
                vector.bloqueado_ext2 = Boolean.valueOf(result_animacion_vectores[j][11]);
                vector.z_index = Integer.valueOf(result_animacion_vectores[j][12]);
                pivot.agregarVector(vector, vector.color, vector.borde_color, vector.borde_grosor);
            }
            // Sorting happens per pivot, once all of its vectors are added.
            pivot.orderZIndex();
        }

        //obtenemos los fotogramas
        String[][] result_fotogramas = this.db.select("fotograma", new String[]{"id", "fps"}, "id_animacion='"+id_animacion+"'", null, null, null, null);
        // Each frame object is added to the result before it is filled, so a frame with no pivots
        // or movements is still returned, as an empty Fotograma.
        for(int i =0; i<result_fotogramas.length; i++) {
            String id_fotograma = result_fotogramas[i][0];
            Fotograma fotograma = new Fotograma();
            fotogramas.add(fotograma);

            //obtenemos el listado de pivotes establecido en el fotograma
            String[][] result_pivotes = this.db.select("fotograma_pivot", new String[]{ "id_animacion_pivot" }, "id_animacion='"+id_animacion+"' AND id_fotograma='"+id_fotograma+"'", null, null, null, null);

            //agregamos los pivotes al fotograma
            if(result_pivotes != null) {
                // Each stored pivot id is found by a linear scan of listPivots. An id with no
                // matching pivot adds nothing to the frame.
                for (int j =0; j < result_pivotes.length; j++) {
                    int id_pivot = Integer.parseInt(result_pivotes[j][0]);
                    //buscamos el pivot en la lista
                    for (int k = 0; k < listPivots.size(); k++) {
                        PivotAnimador pivot = listPivots.get(k);
                        if( pivot.id == id_pivot ){
                            //guardamos el pivot en el fotograma
                            fotograma.pivots.add(pivot);
                        }
                    }
                }
            }
            //buscamos la información de movimiento para los pivotes
            for (int j =0; j < fotograma.pivots.size(); j++) {
                // Movement rows are looked up only for pivots placed in this frame, so a
                // move_pivot row for a pivot absent from the frame is ignored.
                PivotAnimador pivot = fotograma.pivots.get(j);
                //obtenemos los valores asignados por fotograma
                String[][] result_move_pivot = this.db.select("move_pivot", new String[]{ "x", "y", "move_typex", "move_typey", "fps_x", "fps_y" }, "id_animacion='"+id_animacion+"' AND id_fotograma = '"+id_fotograma+"' AND id_pivot='"+pivot.id+"'", null, null, null, null);
                // Every matching row becomes a MovePivot, so several rows for one pivot in one
                // frame give several entries. With the sample data, frame 2 gives one MovePivot
                // with x 118, y 141 and move_typex 1.
                if(result_move_pivot != null && result_move_pivot.length > 0) {
                    for (int x = 0; x < result_move_pivot.length; x++) {
                        MovePivot movePivot = new MovePivot();
                        movePivot.x = Float.parseFloat(result_move_pivot[x][0]);
                        movePivot.pivot = pivot;
                        movePivot.y = Float.parseFloat(result_move_pivot[x][1]);
                        movePivot.move_typex = Integer.parseInt(result_move_pivot[x][2]);
                        movePivot.move_typey = Integer.parseInt(result_move_pivot[x][3]);
                        movePivot.fps_x = Float.valueOf(result_move_pivot[x][4]);
                        movePivot.fps_y = Float.valueOf(result_move_pivot[x][5]);
                        fotograma.lista_movimiento_pivots.add(movePivot);
                    }
                }
                // Unlike pivots, only the first move_vector row per vector is used, and a vector
                // without a row gets no MoveVector. In sample frames 2 to 4 this happens to
                // vectors 2 and 5.
                for (int m =0; m < pivot.vectores.size(); m++) {
                    PivotVector vector = pivot.vectores.get(m);
                    //obtener los datos por vector de cada fotograma
                    String[][] result_move_vector = this.db.select("move_vector", new String[]{ "angulo", "move_type", "fps" }, "id_animacion='"+id_animacion+"' AND id_fotograma='"+id_fotograma+"' AND id_pivot='"+pivot.id+"' AND id_vector='"+vector.id+"'", null, null, null, null);
                    if(result_move_vector != null && result_move_vector.length > 0){
                        MoveVector moveVector = new MoveVector();
                        moveVector.pivot = pivot;
                        moveVector.vector = vector;
                        // Angle and fps are parsed as floats and move_type as an int, matching the
                        // text saveAnimacion wrote by string concatenation.
                        moveVector.angulo = Float.parseFloat(result_move_vector[0][0]);
                        moveVector.move_type = Integer.parseInt(result_move_vector[0][1]);
                        moveVector.fps = Float.valueOf(result_move_vector[0][2]);

                        fotograma.lista_movimiento_vectores.add(moveVector);
                    }
                }
            }
        }

        // listPivots has been filled as a side effect, and the returned frames refer into it.
        return fotogramas;
    }

}
