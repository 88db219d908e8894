/*
 * Manages the app's SQLite database, holding figures (pivots, vectores), animations, frames and
 * per-frame moves in nine tables, and adds columns when an older schema is opened. The remaining
 * methods are generic helpers that build SQL text from table and column names and bind each value
 * as a string argument. Each helper opens the database, runs one statement or query, and closes it
 * again. select returns rows as a String[][], or null when there are no rows or the query throws.
 * insertGetId pairs insert with a lookup of the highest value in a column, both under one static
 * lock.
 */
package com.valrivo.pivotanimator.DB;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DB extends SQLiteOpenHelper {

	/**
	 * Static monitor shared by every DB object. Java monitors are reentrant, so insertGetId can
	 * hold it and still call insert. This keeps the insert and the read of the newest id together
	 * as one unit against other inserts.
	 */
	private static Object lockdb = new Object();

	/**
	 * When a stored database has a lower version, SQLiteOpenHelper calls onUpgrade with that old
	 * number. New installs run onCreate, whose schema already has every column, so onUpgrade is
	 * skipped.
	 */
	private static final int DATABASE_VERSION = 5;
	public DB (Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		create(db);
		Log.i("BD: " + DATABASE_NAME, "Create");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks are separate ifs, not else-if, so their steps add up. A version 1
		// database gets tipo and then every version-5 column. One at version 2 to 4 gets only the
		// version-5 columns.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE pivots ADD COLUMN tipo INTEGER;");
		}
		if (oldVersion < 5){
			// Rows that already exist take the DEFAULT values given here. The column list matches
			// the one create builds for new databases.
			db.execSQL("ALTER TABLE vectores ADD COLUMN reflejo INTEGER DEFAULT -1;");
			db.execSQL("ALTER TABLE vectores ADD COLUMN reflejo_tipo INTEGER;");
			db.execSQL("ALTER TABLE vectores ADD COLUMN borde_ext1 BOOL DEFAULT 0;");
			db.execSQL("ALTER TABLE vectores ADD COLUMN borde_ext2 BOOL DEFAULT 0;");

			db.execSQL("ALTER TABLE animacion_vector ADD COLUMN reflejo INTEGER DEFAULT -1;");
			db.execSQL("ALTER TABLE animacion_vector ADD COLUMN reflejo_tipo INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE animacion_vector ADD COLUMN borde_ext1 BOOL DEFAULT 0;");
			db.execSQL("ALTER TABLE animacion_vector ADD COLUMN borde_ext2 BOOL DEFAULT 0;");
		}
	}

	//para manejar la base de datos
	private static final String DATABASE_NAME = "PivotAnimator.sql";

	/**
	 * Filled lazily by getMe with the first activity it receives. Every later call returns that
	 * same object and ignores its argument.
	 */
	private static DB instance;
	//devuelve la instacia (siguiendo el patron de diseño singleton)
	public DB getMe(Activity activity){
		if (instance == null){
			instance = new DB(activity);
		}
		return instance;
	}

	/**
	 * Only onCreate calls this in the code shown. animacion_vector repeats every vectores column
	 * and adds id_animacion, so a column added to one table usually needs adding to the other and
	 * to onUpgrade.
	 */
	public void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE pivots (id_pivot INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, x FLOAT, y FLOAT, tipo INTEGER);");

		db.execSQL("CREATE TABLE vectores (id_vector INTEGER PRIMARY KEY AUTOINCREMENT, id_pivot INTEGER, id INTEGER, angulo FLOAT, tamano FLOAT, tipo INTEGER, grosor FLOAT, color TEXT, borde_grosor FLOAT DEFAULT 1, borde_color TEXT, vector_dependencia INTEGER, vector_dependencia_extremo INTEGER, bloqueado_ext1 BOOL DEFAULT false, bloqueado_ext2 BOOL DEFAULT false, z_index INTEGER DEFAULT 10, reflejo INTEGER DEFAULT -1, reflejo_tipo INTEGER DEFAULT 0, borde_ext1 BOOL DEFAULT 0, borde_ext2 BOOL DEFAULT 0);");

		db.execSQL("CREATE TABLE animacion (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, width INTEGER, height INTEGER);");

		db.execSQL("CREATE TABLE fotograma (id INTEGER PRIMARY KEY AUTOINCREMENT, id_animacion INTEGER, fps FLOAT);");

		db.execSQL("CREATE TABLE animacion_pivot (id INTEGER PRIMARY KEY AUTOINCREMENT, id_animacion INTEGER, x FLOAT, y FLOAT);");

		db.execSQL("CREATE TABLE animacion_vector (id_vector INTEGER PRIMARY KEY AUTOINCREMENT, id_animacion INTEGER, id_pivot INTEGER, id INTEGER, angulo FLOAT, tamano FLOAT, tipo INTEGER, grosor FLOAT, color TEXT, borde_grosor FLOAT DEFAULT 1, borde_color TEXT, vector_dependencia INTEGER, vector_dependencia_extremo INTEGER, bloqueado_ext1 BOOL DEFAULT false, bloqueado_ext2 BOOL DEFAULT false, z_index INTEGER DEFAULT 10, reflejo INTEGER DEFAULT -1, reflejo_tipo INTEGER DEFAULT 0, borde_ext1 BOOL DEFAULT 0, borde_ext2 BOOL DEFAULT 0);");

		db.execSQL("CREATE TABLE fotograma_pivot (id INTEGER PRIMARY KEY AUTOINCREMENT, id_animacion INTEGER, id_fotograma, id_animacion_pivot int);");

		db.execSQL("CREATE TABLE move_pivot (id INTEGER PRIMARY KEY AUTOINCREMENT, id_animacion INTEGER, id_fotograma INTEGER, id_pivot INTEGER, x FLOAT, y FLOAT, move_typex INTEGER, move_typey INTEGER, fps_x FLOAT DEFAULT 0, fps_y FLOAT DEFAULT 0);");

		db.execSQL("CREATE TABLE move_vector (id INTEGER PRIMARY KEY AUTOINCREMENT, id_animacion INTEGER, id_fotograma INTEGER, id_pivot INTEGER, id_vector INTEGER, angulo FLOAT, move_type INTEGER, fps FLOAT DEFAULT 0);");
	}

	/**
	 * Runs any statement text as given. Errors are logged and swallowed, so the caller gets no
	 * sign of failure. This method does not take lockdb.
	 */
	public void query(String query){
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(query);
			db.close();
		} catch (Exception e) {
			Log.e("SQLiteError", "Error al ejecutar la consulta SQL: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void insert(String tabla, String campo, String valores) {
		synchronized (lockdb) {
			// insertamos un nuevo registro utilizando la sentencia INSERT INTO
			SQLiteDatabase db = this.getWritableDatabase();
			// Table and column are pasted into the SQL, and only the value is bound. Unlike the
			// array overload, a failure here throws to the caller.
			db.execSQL("INSERT INTO " + tabla + " (" + campo + ") VALUES (?)", new Object[]{String.valueOf(valores)});
			db.close();
		}
	}

	/**
	 * Each loop pass appends a name plus a comma, then the last comma is cut off. For example,
	 * campos {"x","y"} yields "INSERT INTO t (x,y) VALUES (?,?)". valores needs at least as many
	 * items as campos. An empty campos makes substring(0, -1) throw before the try block.
	 */
	public void insert(String tabla, String[] campos, String[] valores){
		synchronized (lockdb) {
			String consulta1 = "", consulta2 = "";
			Object[] args = new Object[campos.length];
			for (int i = 0; i < campos.length; i++) {
				consulta1 += campos[i] + ",";
				consulta2 += "?,";
				// valores is a String[], so this resolves to String.valueOf(Object), and a null
				// item is stored as the text "null".
				args[i] = String.valueOf(valores[i]);
			}
			consulta1 = consulta1.substring(0, consulta1.length() - 1);
			consulta2 = consulta2.substring(0, consulta2.length() - 1);
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				db.execSQL("INSERT INTO " + tabla + " (" + consulta1 + ") VALUES (" + consulta2 + ")", args);
				db.close();
			} catch (Exception e){
				Log.e("SQLiteError", "Error al ejecutar la consulta SQL: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads back the largest value of valor_retornar, which is the new row only when that column
	 * grows with each insert, as AUTOINCREMENT keys do. If the insert failed and was only logged,
	 * this returns the previous largest value. A non-numeric value throws NumberFormatException.
	 */
	public int insertGetId(String tabla, String[] campos, String[] valores, String valor_retornar) {
		synchronized (lockdb) {
			insert(tabla,campos,valores);
			String id = getLastId(tabla, valor_retornar);
			return Integer.parseInt(id);
		}
	}
	public String getLastId(String tabla, String valor_retornar){
		String resultado;
		SQLiteDatabase db = this.getReadableDatabase();

		String[] campos = {valor_retornar};
		// The query sorts by the column in descending order with a limit of 1, so it returns a
		// single row at most.
		Cursor c = db.query(tabla, campos, null, null, null, null, campos[0] + " DESC", "1");

		// On an empty table moveToFirst returns false, and the getString call that follows throws.
		c.moveToFirst();
		resultado = c.getString(c.getColumnIndex(campos[0]));

		if (c != null && !c.isClosed()) {
			c.close();
		}

		db.close();
		return resultado;
	}
	public String[][] select(String tabla, String campo, String where, String groupby, String having, String orderby, String limit) {
		return select(tabla,new String[]{campo},where,groupby,having,orderby,limit);
	}
	/**
	 * Every value comes back as a string, with columns in the order of campos. For example, 3
	 * matching rows with 2 columns give a String[3][2]. A null result means either no rows or a
	 * failed query, and callers cannot tell which.
	 */
	public String[][] select(String tabla, String[] campos, String where, String groupby, String having, String orderby, String limit) {
		SQLiteDatabase db;
		Cursor c;
		try {
			db = this.getReadableDatabase();
			// The where text is used as written with no bound arguments.
			c = db.query(tabla, campos, where, null, groupby, having, orderby, limit);
		} catch (Exception e) {
			Log.e("SQLiteError", "Error al ejecutar la consulta SQL: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		String[][] resultados = new String[c.getCount()][campos.length];

		c.moveToFirst();
		if (c.getCount() > 0) {
			int indice = 0;
			do {
				for (int i = 0; i < campos.length; i++) {
					resultados[indice][i] = c.getString(c.getColumnIndex(campos[i]));
				}

				indice++;
			} while (c.moveToNext());
		} else {
			// Callers must check for null before indexing, because an empty result is null, not a
			// zero-length array.
			resultados = null; // Si no hay resultados
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
		db.close();
		return resultados;
	}

	public void update(String tabla, String campo, String valores, String where){
		SQLiteDatabase db = this.getWritableDatabase();
		// where is appended as written after SET, so it must carry its own WHERE keyword, or be
		// empty to change every row. For example, ("pivots","name","a","WHERE id_pivot=3") gives
		// "UPDATE pivots SET name= ? WHERE id_pivot=3".
		String sql = "UPDATE "+tabla+" SET "+campo+"= ? "+where;
		db.execSQL(sql, new Object[]{String.valueOf(valores)});
		db.close();
	}

	public void update(String tabla, String[] campos, String[] valores, String where){
		SQLiteDatabase db = this.getWritableDatabase();

		String values = "";
		Object[] args = new Object[campos.length];
		for (int i = 0; i < campos.length; i++){
			values += campos[i] + " = ?,";
			args[i] = String.valueOf(valores[i]);
		}
		// Cuts the trailing comma in the same way as insert. An empty campos throws here as well.
		values = values.substring(0, values.length() - 1);
		String sql = "UPDATE "+tabla+" SET "+values+" "+where;
		db.execSQL(sql, args);
		db.close();
	}

	public void delete(String tabla, String where){
		SQLiteDatabase db = this.getWritableDatabase();
		// Unlike update, where is passed without the WHERE keyword, and a null where deletes every
		// row of the table.
		db.delete(tabla, where, null);
		db.close();
	}
	/**
	 * Static, so callers can read the schema version without a DB object.
	 */
	public static int getDBVersion(){
		return DATABASE_VERSION;
	}
}
