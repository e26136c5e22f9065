/*
 * Wraps a bundled SQLite file holding song tasks, settings and online-player lists. The
 * constructor copies the asset database into the app's database directory when no file exists
 * there, or opens the existing file. Every query method then fetches a fresh handle through
 * getReadableDatabase or getWritableDatabase into the shared myDataBase field. Song progress lives
 * in table sound through IS_GUESSED, and level, money and a full-version flag live in SETTINGS
 * rows 0, 1 and 2. Two further tables mirror FTP listings with a mark-and-sweep on PROVERKA: every
 * row is set to 0, each listed name is upserted with 1, and rows still at 0 are deleted.
 */
package com.peldario.gros.guessthesong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.commons.net.ftp.FTPFile;

/**
 * onCreate and onUpgrade are empty, so the schema and starting data come only from the copied
 * asset file and from the CREATE TABLE calls made by later methods.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Shared connection that nearly every method reassigns before use; it is null after a
     * first-run copy until some query method assigns it, which is why close checks for null.
     */
    public SQLiteDatabase myDataBase;
    private Context mycontext;

    final String LOG_TAG = "myLogs";
    //DB_PATH - предопределенная папка куда мы скопируем файл с нашей базой
    //DB_NAME - имя файла базы в assets
    //DB_VERSION - версия базы для обновлений
    //COLUMN_ID  _id - у Adapter` в обязательном порядке должна быть колонка _id иначе работать не будет

    private static final String DB_NAME = "songs.db";
    /**
     * Raising this number makes the helper call onUpgrade, which does nothing, so an existing file
     * on the device is kept and not recopied from assets.
     */
    private static final int DB_VERSION = 3;
    /**
     * Overwritten in the constructor with the real directory from getDatabasePath; the trailing
     * slash matters because paths are built by plain concatenation with DB_NAME.
     */
    private String DB_PATH = "/data/data/com.peldario.gros.guessthesong/databases/";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME_SRC = "NAME_SRS";
    public static final String COLUMN_TASK = "TASK";
    public static final String COLUMN_REZULT = "REZULT";
    /**
     * The Java name differs from the column it holds: CURRENTVALUE, which stores the level in
     * SETTINGS row 0 and the money in row 1.
     */
    public static final String COLUMN_CURRENT_LEVELL = "CURRENTVALUE";
    public static final String COLUMN_IS_GUESSED = "IS_GUESSED";
    public static final String COLUMN_CATEGORY_NAME = "NAME";


    // Конструктор
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        this.mycontext=context;
        // Must be set before checkdatabase and copydatabase run, since both build the file path
        // from it, and it can only be set after super because it needs the context.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // On the existing-file branch myDataBase is opened read-write at once; on the copy branch
        // it is left unset.
        boolean dbexist = checkdatabase();
        if (dbexist) {
            opendatabase();
        } else {
            createdatabase();
        }
    }
    //Метод создания базы: если базы ещё нет, копируем её из assets
    public void createdatabase() {
        boolean dbexist = checkdatabase();
        if (!dbexist) {
            // Letting the helper create and then close an empty database makes sure the databases
            // directory exists, so FileOutputStream can create the target file, and it releases
            // the handle before the asset bytes overwrite that file.
            this.getReadableDatabase();
            this.close();
            copydatabase();
        }
    }

    //Метод проверки существует ли база данных (true/false)
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);

            // Only the file's presence is tested, so a file of any size, even a partly written
            // one, counts as an existing database.
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
        }
        return checkdb;
    }

    //Метод копирования базы
    private void copydatabase() {
        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop
        // through the > 0 test.
        byte[] buffer = new byte[1024];
        OutputStream myOutput = null;
        int length;
        //Открываем локальную БД как входящий поток
        InputStream myInput = null;
        try {
            myInput = mycontext.getAssets().open(DB_NAME);
            //Открываем пустую базу
            myOutput = new FileOutputStream(DB_PATH + DB_NAME);

            //перемещаем байты из входящего файла в исходящий
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }


            //закрываем потоки
            myOutput.close();
            myOutput.flush();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial target after a failed copy means the next construction finds no
            // file and copies again from assets.
            new File(DB_PATH + DB_NAME).delete();
        }
    }

    //Открываем базу (делаем ее активной)
    public void opendatabase() throws SQLException {
        // Opens the file directly rather than through the helper, so version checks are skipped;
        // throws SQLException when the file cannot be opened.
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Closes this class's own connection first, then lets the helper close the connection it
        // manages.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    //В принципе в этом коде их не юзаем но надо что-то писать
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    //Если что-то поменялось
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Pass -1 to get a random unguessed task, or a task _id to fetch that row. The result always
     * carries the keys _id, NAME_SRS, TASK and REZULT. If every task is guessed, the defaults
     * survive: _id -1 and empty strings. REZULT is lowercased and stripped of spaces, so "Hello
     * World" becomes "helloworld", which callers can compare against similarly normalised input.
     */
    public ContentValues getDescriptionTask(int NumberCurrentTask) {
        int curNumber = NumberCurrentTask;
        String[] selectionArgs;
        Cursor myCurs;
        ContentValues rezult = new ContentValues();
        rezult.put(DBHelper.COLUMN_ID, -1);
        rezult.put(DBHelper.COLUMN_NAME_SRC, "");
        rezult.put(DBHelper.COLUMN_TASK, "");
        rezult.put(DBHelper.COLUMN_REZULT, "");

        if (curNumber == -1) {
            Random random = new Random();
            //Берем весь массив
            //Выбираем только те, которые IS_GUESSED=0
            selectionArgs = new String[]{"0"};
            // From here myDataBase refers to the helper-managed connection rather than the one
            // opened by opendatabase.
            myDataBase = this.getReadableDatabase();

            myCurs = myDataBase.query("sound", null, DBHelper.COLUMN_IS_GUESSED + " = ?", selectionArgs, null, null, null);
            if (myCurs != null) {
                myCurs.moveToFirst();
                if (myCurs.getCount() == 0)//Всё отгадали!
                    return rezult;

                // The index is a cursor position, not an _id: with 5 unguessed rows, nextInt(5)
                // yields 0 to 4, and moveToPosition picks that row in query order.
                curNumber = random.nextInt(myCurs.getCount());
                myCurs.moveToPosition(curNumber);
                rezult.put(DBHelper.COLUMN_ID, myCurs.getInt(myCurs.getColumnIndex(DBHelper.COLUMN_ID)));
                rezult.put(DBHelper.COLUMN_NAME_SRC, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_NAME_SRC)));
                rezult.put(DBHelper.COLUMN_TASK, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_TASK)));
                rezult.put(DBHelper.COLUMN_REZULT, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_REZULT)).toLowerCase().replace(" ", ""));
            }
        } else {
            // The id must exist in sound; an empty cursor leaves position 0 invalid, and getInt
            // then throws.
            selectionArgs = new String[]{"" + curNumber};
            myDataBase = this.getReadableDatabase();
            myCurs = myDataBase.query("sound", null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
            if (myCurs != null) {
                myCurs.moveToFirst();
                myCurs.moveToPosition(0);
                rezult.put(DBHelper.COLUMN_ID, myCurs.getInt(myCurs.getColumnIndex(DBHelper.COLUMN_ID)));
                rezult.put(DBHelper.COLUMN_NAME_SRC, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_NAME_SRC)));
                rezult.put(DBHelper.COLUMN_TASK, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_TASK)));
                rezult.put(DBHelper.COLUMN_REZULT, myCurs.getString(myCurs.getColumnIndex(DBHelper.COLUMN_REZULT)).toLowerCase().replace(" ", ""));
            }

        }
        return rezult;
    }

    /**
     * Counts every row of sound, whether guessed or not.
     */
    public int getCntOfTasks() {
        myDataBase = this.getReadableDatabase();
        Cursor myCurs = myDataBase.query("sound", null, null, null, null, null, null);
        myCurs.moveToFirst();
        return myCurs.getCount();

    }

    /**
     * Takes the _id from values such as those returned by getDescriptionTask and sets IS_GUESSED
     * to 1, which removes that row from later random picks.
     */
    public void setIsGuessed(ContentValues rContentValues) {
        String[] selectionArgs;
        selectionArgs = new String[]{"" + rContentValues.getAsInteger(DBHelper.COLUMN_ID)};
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.COLUMN_IS_GUESSED, 1);
        myDataBase.update("sound", cv, DBHelper.COLUMN_ID + "=?", selectionArgs);
    }

    /**
     * Resets every guessed row to 0, so random selection draws from all tasks again.
     */
    public void NullIsGuessed() {
        String[] selectionArgs;
        selectionArgs = new String[]{"1"};
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.COLUMN_IS_GUESSED, 0);
        myDataBase.update("sound", cv, DBHelper.COLUMN_IS_GUESSED + "=?", selectionArgs);
    }


    /**
     * Reads CURRENTVALUE from SETTINGS row _id 0; that row must exist, otherwise getInt on the
     * empty cursor throws.
     */
    public int getCurrentLevell() {
        int Rezult_Levell = 0;
        final String TABLE_NAME = "SETTINGS";
        String[] selectionArgs;
        selectionArgs = new String[]{"0"};
        myDataBase = this.getReadableDatabase();

        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        if (myCurs != null) {
            myCurs.moveToFirst();

            myCurs.moveToPosition(0);
            Rezult_Levell = myCurs.getInt(myCurs.getColumnIndex(DBHelper.COLUMN_CURRENT_LEVELL));
        }


        return Rezult_Levell;
    }

    //////////////////////////////СЕТТИНГИ WIFI
    public int getCurrentLevellWIFI(int idCategoryWIFI) {
        // Reads the id_SONG stored for one category in GuessedSongsWIFI, where the category id is
        // kept in _id; -1 is the value written by CreateRECORDWIFI and NullCurrentLevelWIFI.
        int Rezult_Levell = -1;
        final String TABLE_NAME = "GuessedSongsWIFI";
        String[] selectionArgs;
        selectionArgs = new String[]{"" + idCategoryWIFI};
        myDataBase = this.getReadableDatabase();

        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        if (myCurs != null) {
            myCurs.moveToFirst();

            myCurs.moveToPosition(0);
            Rezult_Levell = myCurs.getInt(myCurs.getColumnIndex("id_SONG"));
        }


        return Rezult_Levell;
    }

    /**
     * Resets the category's id_SONG to -1, the same value a freshly created record holds.
     */
    public void NullCurrentLevelWIFI(int idCategoryWIFI) {
        final String TABLE_NAME = "GuessedSongsWIFI";
        String[] selectionArgs;
        selectionArgs = new String[]{"" + idCategoryWIFI};
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_SONG", -1);
        myDataBase.update(TABLE_NAME, cv,  "_id =?", selectionArgs);

    }
    /**
     * Every error, including "table already exists", is swallowed, so this can be called on each
     * start. The table has no primary key, so one row per category depends on CreateRECORDWIFI
     * checking before it inserts.
     */
    public void CreateTableWIFI(){
        myDataBase = this.getWritableDatabase();
        String TableName = "GuessedSongsWIFI";
        try {
            myDataBase.execSQL("CREATE TABLE "+TableName+" (_id INTEGER , id_SONG INTEGER)");
        } catch (Throwable t) {
        }
    }
    /**
     * Writes -1 into SETTINGS row 0, the level slot read by getCurrentLevell.
     */
    public void NullCurrentLevel() {
        String[] selectionArgs;
        selectionArgs = new String[]{"0"};
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.COLUMN_CURRENT_LEVELL, -1);
        myDataBase.update("SETTINGS", cv, DBHelper.COLUMN_ID + "=?", selectionArgs);
    }

    /**
     * Overwrites the level in SETTINGS row 0 with nl; if that row is missing, update changes
     * nothing.
     */
    public void UpdateCurrentLevel(int nl) {
        final String TABLE_NAME = "SETTINGS";
        String[] selectionArgs;
        selectionArgs = new String[]{"0"};
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.COLUMN_CURRENT_LEVELL, nl);
        myDataBase.update(TABLE_NAME, cv, DBHelper.COLUMN_ID + "=?", selectionArgs);
    }
    /**
     * Stores nl as the category's id_SONG; it has no effect until CreateRECORDWIFI has inserted
     * the row for idCategoryWIFI.
     */
    public void UpdateCurrentLevelWIFI(int nl, int idCategoryWIFI) {
        final String TABLE_NAME = "GuessedSongsWIFI";
        String[] selectionArgs;
        selectionArgs = new String[]{"" + idCategoryWIFI};
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_SONG", nl);
        myDataBase.update(TABLE_NAME, cv,  "_id = ? ", selectionArgs);
    }

    /**
     * Inserts a row only when none exists for the category, so repeated calls leave a single row
     * that starts at id_SONG -1.
     */
    public void CreateRECORDWIFI(int idCategoryWIFI) {
        final String TABLE_NAME = "GuessedSongsWIFI";
        String[] selectionArgs = new String[]{"" + idCategoryWIFI};
        myDataBase = this.getWritableDatabase();


        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        myCurs.moveToFirst();
        if (myCurs.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put(DBHelper.COLUMN_ID, idCategoryWIFI);
            values.put("id_SONG", -1);
            myDataBase.insert(TABLE_NAME, null, values);
        }


    }

    /**
     * Money shares the CURRENTVALUE column with the level but sits in SETTINGS row _id 1.
     */
    public int getMoney(){
        int Rezult_Levell = 0;
        final String TABLE_NAME = "SETTINGS";
        String[] selectionArgs;
        selectionArgs = new String[]{"1"};
        myDataBase = this.getReadableDatabase();

        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        if (myCurs != null) {
            myCurs.moveToFirst();

            myCurs.moveToPosition(0);
            Rezult_Levell = myCurs.getInt(myCurs.getColumnIndex(DBHelper.COLUMN_CURRENT_LEVELL));
        }


        return Rezult_Levell;
    }

    /**
     * Works as read-then-write: with 50 stored and param -20, the new value written is 30. A
     * negative param subtracts, and no lower bound is applied.
     */
    public void changeMoney(int param){
        int Rezult_Levell = 0;
        final String TABLE_NAME = "SETTINGS";
        String[] selectionArgs;
        selectionArgs = new String[]{"1"};
        myDataBase = this.getReadableDatabase();

        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        if (myCurs != null) {
            myCurs.moveToFirst();
            myCurs.moveToPosition(0);
            Rezult_Levell = myCurs.getInt(myCurs.getColumnIndex(DBHelper.COLUMN_CURRENT_LEVELL));
        }
        //Теперь необходимо обновить значение по новому
        Rezult_Levell = Rezult_Levell + param;
        selectionArgs = new String[]{"1"};

        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.COLUMN_CURRENT_LEVELL, Rezult_Levell);
        myDataBase.update(TABLE_NAME, cv, DBHelper.COLUMN_ID + "=?", selectionArgs);

    }

    /**
     * Stores the flag in SETTINGS row _id 2 under the literal column name "COLUMN_CURRENT_LEVELL",
     * not the CURRENTVALUE column used for rows 0 and 1. GetFullVersion reads the same literal, so
     * both must change together. The row is inserted when absent and updated otherwise, so calling
     * this twice keeps one row.
     */
    public void SetFullVersion(){
        final String TABLE_NAME = "SETTINGS";
        String[] selectionArgs;
        //Check if exist
        selectionArgs = new String[]{"2"};
        myDataBase = this.getWritableDatabase();

        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        myCurs.moveToFirst();
        if (myCurs.getCount() == 0){
            //Insert default full
            ContentValues values = new ContentValues();
            values.put(DBHelper.COLUMN_ID, 2);
            values.put("COLUMN_CURRENT_LEVELL", 1);
            myDataBase.insert(TABLE_NAME, null, values);
        }
        else {
            //Update full
            selectionArgs = new String[]{"2"};
            ContentValues cv = new ContentValues();
            cv.put("COLUMN_CURRENT_LEVELL", 1);
            myDataBase.update(TABLE_NAME, cv, DBHelper.COLUMN_ID + "=?", selectionArgs);

        }
    }

    /**
     * Returns true only when row 2 exists and its value is exactly 1; a missing row or any other
     * value gives false.
     */
    public boolean GetFullVersion() {
        final String TABLE_NAME = "SETTINGS";
        String[] selectionArgs;
        selectionArgs = new String[]{"2"};
        myDataBase = this.getWritableDatabase();
        boolean rezult;
        Cursor myCurs = myDataBase.query(TABLE_NAME, null, DBHelper.COLUMN_ID + " = ?", selectionArgs, null, null, null);
        myCurs.moveToFirst();
        if (myCurs.getCount() == 0) {
            //нет версии
            rezult = false;
        } else {
            int cur_Rezult = myCurs.getInt(myCurs.getColumnIndex("COLUMN_CURRENT_LEVELL"));
            if (cur_Rezult == 1) {
                rezult = true;
            } else {
                rezult = false;
            }
        }

        return rezult;
    }

    /**
     * Creates both online tables only if they are missing, so it can be repeated; the sync methods
     * below need these columns.
     */
    public void CheckTableUsersOnline(){

        myDataBase = this.getWritableDatabase();
        String TABLE_NAME="usersonline";
        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME
                +" ( _id integer primary key autoincrement,  NAMEFILE  TEXT,NAME  TEXT,REIT INTEGER,KARTINKA TEXT,PROVERKA INTEGER)");
        TABLE_NAME="usersvaspriglasili";
        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME
                +" ( _id integer primary key autoincrement,  NAMEFILE  TEXT,UserKto  TEXT,UserKogo TEXT, REIT INTEGER, PROVERKA INTEGER)");
    }
    /**
     * Syncs usersonline with one FTP listing. It returns true only when a row was inserted or
     * deleted, that is, when the set of names changed; updates to rows already present do not
     * count.
     */
    public boolean setUsersOnline(FTPFile[] files, String FileNameOwn){

        boolean rezult = false;

        myDataBase = this.getWritableDatabase();
        ContentValues cvUp = new ContentValues();
        String[] selectionArgsUp;
        selectionArgsUp = new String[]{"0"};
        cvUp.put("PROVERKA", 0);
        // These two updates reset PROVERKA to 0 on rows holding 0 or 1, the only values these
        // methods write, so every row starts the sweep unmarked.
        myDataBase.update("usersonline", cvUp, "PROVERKA=?", selectionArgsUp);

        cvUp = new ContentValues();
        selectionArgsUp = new String[]{"1"};
        cvUp.put("PROVERKA", 0);
        myDataBase.update("usersonline", cvUp, "PROVERKA=?", selectionArgsUp);



        for(int i=0;i<=files.length-1;i++) {
            String NameFileFull=files[i].getName();
            // Only plain files count; directories, ".", "..", the caller's own file FileNameOwn
            // and filesofbases.txt are skipped.
            if (files[i].isFile()) {
                if (!(NameFileFull.equals("."))){
                    if (!(NameFileFull.equals(".."))){
                        if (!(NameFileFull.equals(FileNameOwn))){
                            if (!(NameFileFull.equals("filesofbases.txt"))){
                                //Проверить есть ли такой файл
                                String[] selectionArgsFN;
                                selectionArgsFN = new String[]{"" + NameFileFull};


                                Cursor myCurs = myDataBase.query("usersonline", null, "NAMEFILE = ?", selectionArgsFN, null, null, null);
                                String KARTINKA = "";
                                // The current KARTINKA is read first and written back in cvIns, so
                                // a resync does not lose the mark that setKartinka set.
                                if (myCurs.getCount()>0){
                                    myCurs.moveToFirst();
                                    myCurs.moveToPosition(0);
                                    KARTINKA = myCurs.getString(myCurs.getColumnIndex("KARTINKA"));
                                }

                                // File names follow NAME%%^^%%REIT.onl: "user1%%^^%%120.onl" loses
                                // ".onl", the separator is found at 5, and this gives NAME "user1"
                                // and REIT "120". A name without the separator gives pos -1, and
                                // substring then throws.
                                String NameFile = NameFileFull.replace(".onl","");
                                int pos=NameFile.indexOf("%%^^%%");
                                String NameUser=NameFile.substring(0,pos);
                                String ReitUser=NameFile.substring(pos+("%%^^%%").length(),NameFile.length());

                                String[] selectionArgsIns;
                                selectionArgsIns = new String[]{"" + NameFileFull};
                                ContentValues cvIns = new ContentValues();
                                cvIns.put("NAMEFILE", NameFileFull);
                                cvIns.put("NAME", NameUser);
                                cvIns.put("REIT", ReitUser);
                                cvIns.put("KARTINKA", KARTINKA);
                                cvIns.put("PROVERKA", 1);
                                // Updating first and inserting only when no row matched keeps one
                                // row per NAMEFILE and sets PROVERKA to 1 in both cases.
                                int kvo =
                                        myDataBase.update("usersonline", cvIns, "NAMEFILE=?", selectionArgsIns);
                                //для теста
                                Log.d("Database", "myDataBase.update " + kvo);
                                if (kvo == 0){
                                    myDataBase.insert("usersonline", null, cvIns);
                                    rezult = true;
                                }
                            }}}}}}

        //Теперь нужно удалить те для которых PROVERKA = 0
        String[] selectionArgsDel;
        // Rows still at 0 were not in this listing, so they are removed; any removal also counts
        // as a change.
        selectionArgsDel = new String[]{"0"};
        int kvoDEL =
                myDataBase.delete("usersonline", "PROVERKA =?", selectionArgsDel);
        if (kvoDEL > 0) {
            rezult = true;
        }
        return rezult;
    }

   /**
    * Removes every row of usersonline.
    */
   public void DeleteUsersOnline(){
       myDataBase = this.getWritableDatabase();
       int clearCount = myDataBase.delete("usersonline", null, null);
    }
    //////////////// ЗАДАРОВАТЬ ЧЕЛОВЕКА
    public boolean setKartinka(String ChooseNameFile){
        // Toggles KARTINKA for the row with this NAMEFILE between "ok" and the empty string. It
        // returns true when the row is now "ok". The row must exist, because the value is read
        // from position 0 without a count check.
        final String TABLE_NAME = "usersonline";
        String[] selectionArgs;
        selectionArgs = new String[]{"" + ChooseNameFile};
        myDataBase = this.getWritableDatabase();

        Cursor myCurs = myDataBase.query(TABLE_NAME, null, "NAMEFILE = ?", selectionArgs, null, null, null);
        String KARTINKA = "";
        boolean rezult;
        myCurs.moveToFirst();
        myCurs.moveToPosition(0);
        KARTINKA = myCurs.getString(myCurs.getColumnIndex("KARTINKA"));
        if (KARTINKA.equals("ok")){
            KARTINKA = "";
            rezult = false;
        }
        else{
            KARTINKA = "ok";
            rezult = true;
        }

        ContentValues cvUp = new ContentValues();
        String[] selectionArgsUp;
        selectionArgsUp = new String[]{"" + ChooseNameFile};
        cvUp.put("KARTINKA", KARTINKA);
        myDataBase.update(TABLE_NAME, cvUp, "NAMEFILE=?", selectionArgsUp);
        return rezult;
    }
    //////////////// ЗАПРОС НА ИГРУ
    public boolean setVasPriglasili(FTPFile[] files, String Login){

        boolean rezult = false;

        myDataBase = this.getWritableDatabase();
        ContentValues cvUp = new ContentValues();
        String[] selectionArgsUp;
        selectionArgsUp = new String[]{"0"};
        cvUp.put("PROVERKA", 0);
        myDataBase.update("usersvaspriglasili", cvUp, "PROVERKA=?", selectionArgsUp);

        cvUp = new ContentValues();
        selectionArgsUp = new String[]{"1"};
        cvUp.put("PROVERKA", 0);
        myDataBase.update("usersvaspriglasili", cvUp, "PROVERKA=?", selectionArgsUp);



        for(int i=0;i<=files.length-1;i++) {
            String NameFile=files[i].getName();
            if (!files[i].isFile()) {
                if (!(NameFile.equals("."))){
                    if (!(NameFile.equals(".."))){
                        //разобрать данные и получить
                        //1) UserKto
                        //2) UserKogo
                        //3) Reit
                        int pos=NameFile.indexOf("%%^^%%");
                        String UserKto=NameFile.substring(0,pos);
                        String UserOstatok = NameFile.substring(pos+("%%^^%%").length(),NameFile.length());
                        pos=UserOstatok.indexOf("%%^^%%");
                        String UserKogo=UserOstatok.substring(0,pos);
                        String UserReit=UserOstatok.substring(pos+("%%^^%%").length(),UserOstatok.length());
                        // Entries sent by Login itself are neither inserted nor marked, so an
                        // existing row for one is deleted in the sweep below.
                        if (UserKto.equals(Login)){
                            //Для меня пригласительные не нужны !!
                        }
                        else {
                            String[] selectionArgsIns;
                            selectionArgsIns = new String[]{"" + NameFile};
                            ContentValues cv = new ContentValues();
                            cv.put("NAMEFILE", NameFile);
                            cv.put("UserKto", UserKto);
                            cv.put("UserKogo", UserKogo);
                            cv.put("REIT", UserReit);
                            cv.put("PROVERKA", 1);
                            // Insert happens only when no row has this NAMEFILE, and only an
                            // insert or a delete sets the return value to true.
                            int kvo =
                                    myDataBase.update("usersvaspriglasili", cv, "NAMEFILE=?", selectionArgsIns);
                            if (kvo == 0) {
                                myDataBase.insert("usersvaspriglasili", null, cv);
                                rezult = true;
                            }
                        }
                    }}}}

        //Теперь нужно удалить те для которых PROVERKA = 0
        String[] selectionArgsDel;
        selectionArgsDel = new String[]{"0"};
        int kvoDEL =
                myDataBase.delete("usersvaspriglasili", "PROVERKA =?", selectionArgsDel);
        if (kvoDEL > 0) {
            rezult = true;
        }
        return rezult;
    }
    /**
     * Returns an open cursor over all online users ordered by REIT, highest first. REIT values are
     * written from Strings, and the column's INTEGER affinity stores numeric text as integers, so
     * the ordering is numeric.
     */
    public   Cursor getAllDataUsersOnline(){
        myDataBase = this.getReadableDatabase();
        String TABLE_NAME="usersonline";
        Cursor c = myDataBase.query(TABLE_NAME, null, null, null, null, null, "REIT DESC");
        return c;
    }

    /**
     * Same ordering for the invitations table; the caller receives the cursor and must close it.
     */
    public   Cursor getAllDatausersvaspriglasili(){
        myDataBase = this.getReadableDatabase();
        String TABLE_NAME="usersvaspriglasili";
        Cursor c = myDataBase.query(TABLE_NAME, null, null, null, null, null, "REIT DESC");
        return c;
    }



    /**
     * Uses the same REIT DESC order as getAllDataUsersOnline, so a list position maps to the same
     * row. A position outside the cursor makes getString throw.
     */
    public ContentValues getNameByPosition(int position) {
        ContentValues cv = new ContentValues();
        myDataBase = this.getReadableDatabase();
        String TABLE_NAME="usersonline";
        Cursor c = myDataBase.query(TABLE_NAME, null, null, null, null, null, "REIT DESC");
        if (c != null){
        c.moveToFirst();
        c.moveToPosition(position);
        cv.put("NAMEFILE", c.getString(c.getColumnIndex("NAMEFILE")));
        cv.put("NAME", c.getString(c.getColumnIndex("NAME")));
        cv.put("REIT", c.getInt(c.getColumnIndex("REIT")));
        }
        return  cv;
    }


    /**
     * Returns only the inviter, UserKto, under the key NAME, using the same order as
     * getAllDatausersvaspriglasili.
     */
    public ContentValues getNameByPositionKtoPriglasil(int position){
        ContentValues cv = new ContentValues();
        myDataBase = this.getReadableDatabase();
        String TABLE_NAME="usersvaspriglasili";
        Cursor c = myDataBase.query(TABLE_NAME, null, null, null, null, null, "REIT DESC");
        if (c != null){
            c.moveToFirst();
            c.moveToPosition(position);
            cv.put("NAME", c.getString(c.getColumnIndex("UserKto")));
        }
        return cv;
    }


    /**
     * Scans inviters in REIT order and, for each one, rewinds the online cursor and looks for a
     * user whose NAME equals UserKto and whose KARTINKA is not empty. It returns the first such
     * name, or an empty string when none matches or a table is empty.
     */
    public String SKemMognoIgrat(){
        Cursor myCursVasPriglasili = getAllDatausersvaspriglasili();
        Cursor myCursOnline = getAllDataUsersOnline();
        String Name1;
        String Name2;
        String KARTINKA;
        if (myCursVasPriglasili !=null){
            if (!myCursVasPriglasili.moveToFirst()) return "";

            do {
                Name1 = myCursVasPriglasili.getString(myCursVasPriglasili.getColumnIndex("UserKto"));
                if (myCursOnline == null)
                    return "";
                    myCursOnline.moveToFirst();


                    do {
                        // Errors from a single row, such as a null KARTINKA, are swallowed so the
                        // scan goes on with the next online row.
                        try {
                            Name2 = myCursOnline.getString(myCursOnline.getColumnIndex("NAME"));
                            KARTINKA = myCursOnline.getString(myCursOnline.getColumnIndex("KARTINKA"));
                            if (Name1.equals(Name2)) {
                                if (!KARTINKA.equals("")){
                                    return Name2;
                                }
                            }
                        }
                        catch(Exception e) {
                        }
                        } while (myCursOnline.moveToNext());
                    } while (myCursVasPriglasili.moveToNext());
        } else{
            return "";
        }

        return "";
    }

    /**
     * Clears KARTINKA on every online row, so SKemMognoIgrat returns an empty string until
     * setKartinka marks a user again.
     */
    public void ObnulitKartinki() {

        myDataBase = this.getWritableDatabase();

        ContentValues cvIns = new ContentValues();
        cvIns.put("KARTINKA", "");
        myDataBase.update("usersonline", cvIns, null, null);
    }

    /**
     * Returns 0 when no online user has this NAME; if several rows share the name, the REIT of the
     * first one returned is used.
     */
    public int getReitByName(String NAME){
        String[] selectionArgs;
        selectionArgs = new String[]{"" + NAME};
        myDataBase = this.getReadableDatabase();
        Cursor myCurs = myDataBase.query("usersonline", null, "NAME = ?", selectionArgs, null, null, null);
        int rezult;
        myCurs.moveToFirst();
        if (myCurs.getCount() == 0) {
            rezult = 0;
        } else {
            rezult = myCurs.getInt(myCurs.getColumnIndex("REIT"));
        }
        return rezult;
    }



    /**
     * The table's existence is the flag: querying a missing table throws, the catch leaves ret
     * false, and any successful query, even on an empty table, gives true.
     */
    public boolean isOpenAllCategoryes() {
        boolean ret = false;
        try {

            myDataBase = this.getReadableDatabase();
            String TableName = "isOpenAllCategoryes";

            Cursor myCurs = myDataBase.query(TableName, null, null, null, null, null, null);
            myCurs.moveToFirst();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Creating the empty table turns the flag on; nothing in this class drops it again.
     */
    public void setisOpenAllCategoryes() {
        try {
            myDataBase = this.getWritableDatabase();
            String TABLE_NAME = "isOpenAllCategoryes";
            myDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " ( _id integer primary key autoincrement)");
        } catch (Exception e) {}
    }

}
