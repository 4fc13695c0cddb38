/*
 * Creates a SQLite database with one table of readings and provides static helpers that work on a
 * database handle the caller opens and owns. insertData writes one reading using bound parameters.
 * The read methods return rows as {DATE, SYS, DIA, PUL} string arrays, either all rows or filtered
 * by day, month or year. Other helpers fetch the first and last dates by row id and wipe the
 * table.
 */
package com.dratebex.bloodpressurediary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DB_NAME="db_map_save.db";
    public static final int DB_VERSION=1;
    private static final String LOG_NAME="DB_MANAGER";

    public static final String TABLE_MAPINFO="map_info";

    /**
     * ID is column 0, so DATE, SYS, DIA and PUL are columns 1 to 4, which the readers fetch by
     * position. DAY, MONTH and YEAR are integers used only for filtering.
     */
    private static final String SQL_CREATE_MAPINFO="CREATE TABLE "+TABLE_MAPINFO+"( 'ID' " +
            "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'DATE' VARCHAR, 'SYS' VARCHAR, '" +
            "DIA' VARCHAR, 'PUL' VARCHAR, 'DAY' INTEGER, 'MONTH' INTEGER, 'YEAR' INTEGER " +
            ");";

    public DatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        Log.d(LOG_NAME,"CONSTRUCTOR");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure is only logged, so later queries would run against a missing table.
        try {
            db.execSQL(SQL_CREATE_MAPINFO);
            Log.d(LOG_NAME,"TABLES CREATED");
        }catch (Exception e){
            Log.d(LOG_NAME,"WENT WRONG: "+e.getMessage());
        }
    }

    /**
     * The database stays at version 1, so this is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * values must hold at least 7 entries in the order DATE, SYS, DIA, PUL, DAY, MONTH, YEAR. Any
     * further entries are ignored.
     */
    public static void insertData(SQLiteDatabase db,String[] values){
        db.execSQL("INSERT INTO "+TABLE_MAPINFO+" (DATE, SYS, DIA, PUL, DAY, MONTH, YEAR) VALUES(?, ?, ?, ?, ?, ?, ?);",
                new Object[]{values[0],values[1],values[2],values[3],values[4],values[5],values[6]});
    }

    /**
     * Returns rows newest first by id. On an empty table moveToFirst leaves the cursor after the
     * last row, so the loop adds nothing and the list is empty.
     */
    public static ArrayList<String[]> readData(SQLiteDatabase db){
        ArrayList<String[]> list=new ArrayList<>();
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" ORDER BY id DESC;",null);
        cursor.moveToFirst();
        while (cursor.isAfterLast()==false){
            list.add(new String[]{cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)});
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static ArrayList<String[]> readData2Day(SQLiteDatabase db,String day,String month,String year){
        ArrayList<String[]> list=new ArrayList<>();
        // The string arguments still match the INTEGER columns because SQLite applies the column's
        // integer affinity, so "7" equals 7. Results come oldest first.
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" WHERE DAY = ? AND MONTH = ? AND YEAR = ? ORDER BY id ASC;",
                new String[]{String.valueOf(day),String.valueOf(month),String.valueOf(year)});
        cursor.moveToFirst();
        while (cursor.isAfterLast()==false){
            list.add(new String[]{cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)});
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Filters by month and year together, so month 3 of different years is never mixed.
     */
    public static ArrayList<String[]> readData2Month(SQLiteDatabase db,String month,String year){
        ArrayList<String[]> list=new ArrayList<>();
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" WHERE MONTH = ? AND YEAR = ? ORDER BY id ASC;",
                new String[]{String.valueOf(month),String.valueOf(year)});
        cursor.moveToFirst();
        while (cursor.isAfterLast()==false){
            list.add(new String[]{cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)});
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every reading of one year, oldest first.
     */
    public static ArrayList<String[]> readData2Year(SQLiteDatabase db,String year){
        ArrayList<String[]> list=new ArrayList<>();
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" WHERE YEAR = ? ORDER BY id ASC;",
                new String[]{String.valueOf(year)});
        cursor.moveToFirst();
        while (cursor.isAfterLast()==false){
            list.add(new String[]{cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)});
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Same as readData but in insertion order, oldest first.
     */
    public static ArrayList<String[]> readData2(SQLiteDatabase db){
        ArrayList<String[]> list=new ArrayList<>();
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" ORDER BY id ASC;",null);
        cursor.moveToFirst();
        while (cursor.isAfterLast()==false){
            list.add(new String[]{cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)});
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the DATE of the row with the smallest id, meaning the first inserted reading, not
     * the earliest date value. The table must hold at least one row, because an empty cursor has
     * no column to read.
     */
    public static String getMinDate(SQLiteDatabase db){
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" WHERE ID = (SELECT MIN(ID) FROM "+TABLE_MAPINFO+");",null);
        cursor.moveToFirst();
        String minDate=cursor.getString(1);
        cursor.close();
        return minDate;
    }

    /**
     * Returns the DATE of the most recently inserted row and needs a non-empty table, like
     * getMinDate.
     */
    public static String getMaxDate(SQLiteDatabase db){
        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_MAPINFO+" WHERE ID = (SELECT MAX(ID) FROM "+TABLE_MAPINFO+");",null);
        cursor.moveToFirst();
        String maxDate=cursor.getString(1);
        cursor.close();
        return maxDate;
    }

    public static void flushTable(SQLiteDatabase db){
        db.execSQL("DELETE FROM "+TABLE_MAPINFO+";");
        // Resetting the AUTOINCREMENT counter makes the next inserted id start at 1 again. VACUUM
        // then shrinks the database file.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='"+TABLE_MAPINFO+"';");
        db.execSQL("VACUUM;");
    }
}
