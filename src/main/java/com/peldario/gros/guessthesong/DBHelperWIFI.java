/*
 * Gives access to the categories and sound tables of songswifi.db, a database shipped in assets:
 * the constructor copies the file into the app's databases folder when it is not there yet, and
 * the query methods read from that copy.
 */
package com.peldario.gros.guessthesong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// База категорий songswifi.db: копируется из assets так же, как songs.db в DBHelper
public class DBHelperWIFI extends SQLiteOpenHelper {

    private static final String DB_NAME = "songswifi.db";
    private static final int DB_VERSION = 1;
    private Context mycontext;

    public DBHelperWIFI(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mycontext = context;
        createdatabaseWIFI();
    }

    //Если базы ещё нет, копируем её из assets
    public void createdatabaseWIFI() {
        File dbfile = mycontext.getDatabasePath(DB_NAME);
        // An existing file is never replaced, so a changed asset reaches only installs that lack
        // the database.
        if (dbfile.exists()) return;
        // Opening and closing first lets SQLite create the file and its folder, which the asset
        // bytes then overwrite.
        this.getReadableDatabase();
        this.close();
        byte[] buffer = new byte[1024];
        int length;
        try (InputStream myInput = mycontext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(dbfile)) {
            // read() returns -1 at the end of the asset, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dbfile.delete(); // copied again at the next start
        }
    }

    /**
     * Empty: the schema comes only from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllDataCategory() {
        return getReadableDatabase().query("categories", null, null, null, null, null, "_id");
    }

    public String getCategoryName(int idCategory) {
        Cursor myCurs = getReadableDatabase().query("categories", null, "_id = ?", new String[]{"" + idCategory}, null, null, null);
        // Gives "" when no category has that id.
        String name = myCurs.moveToFirst() ? myCurs.getString(myCurs.getColumnIndex("NAME")) : "";
        myCurs.close();
        return name;
    }

    private Cursor getSongs(int idCategory) {
        // Rows in _id order; positions in this cursor are the task numbers used by
        // getDescriptionTask().
        return getReadableDatabase().query("sound", null, "ID_CATEGORY = ?", new String[]{"" + idCategory}, null, null, "_id");
    }

    public int getCntOfTasks(int idCategory) {
        Cursor myCurs = getSongs(idCategory);
        int count = myCurs.getCount();
        myCurs.close();
        return count;
    }

    // n-я песня категории; _id = -1, если песен больше нет
    public ContentValues getDescriptionTask(int NumberCurrentTask, int idCategory) {
        ContentValues rezult = new ContentValues();
        rezult.put(DBHelper.COLUMN_ID, -1);
        rezult.put(DBHelper.COLUMN_NAME_SRC, "");
        rezult.put(DBHelper.COLUMN_TASK, "");
        rezult.put(DBHelper.COLUMN_REZULT, "");
        Cursor myCurs = getSongs(idCategory);
        // moveToPosition() fails for a negative number or one at or past the song count, leaving
        // the defaults.
        if (myCurs.moveToPosition(NumberCurrentTask)) {
            // The stored id is the position, not the row's _id: task 2 gives 2 even if that row's
            // _id is 17.
            rezult.put(DBHelper.COLUMN_ID, NumberCurrentTask);
            rezult.put(DBHelper.COLUMN_NAME_SRC, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_NAME_SRC)));
            rezult.put(DBHelper.COLUMN_TASK, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_TASK)));
            // The answer is lowercased and stripped of spaces, so "Hello World" becomes
            // "helloworld".
            rezult.put(DBHelper.COLUMN_REZULT, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_REZULT)).toLowerCase().replace(" ", ""));
        }
        myCurs.close();
        return rezult;
    }
}
