/*
 * Runs one round of a two-player song-guessing duel between two devices. The devices talk only
 * through small marker files in per-player folders under /propositions on an FTP server, reached
 * through DuelServer.connect. One device picks a random song database and row and uploads them as
 * 'zadanie'. Both devices then download it, show shuffled letter buttons and upload 'confirm';
 * once both confirmations exist the song plays, the players race to claim the answer with
 * 'znauotvet', and each reports its result as 'uspeh' or 'neudacha'. Two scheduled executors read
 * the shared state Sosotoiane and post codes to mHandler, which changes the state and the views on
 * the main thread; the round ends by deleting both folders and finishing.
 */
package com.peldario.gros.guessthesong;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Per-round data lives in plain fields shared by the main thread, the two scheduled executors and
 * the AsyncTask threads; only Sosotoiane is volatile.
 */
public class WaitingDuel extends AppCompatActivity {

    String Login; //Логин пользователя, который запустил Activity
    String SKemMognoIgrat; //с кем можно играть
    /**
     * Checksum of Login from GetNumberString; compared with NumberSKemMognoIgrat to decide which
     * device writes the task.
     */
    int NumberLogin; //Логин из byte[]
    int NumberSKemMognoIgrat;//Логин из byte[]
    int Reiting; // Рейтинг MyLogin
    int ReitProtivnika; // Рейтинг SKemMognoIgrat
    TextView textViewTaskOD;
    TextView txtUser1;
    TextView txtUser2;
    TextView txtReitUser;
    TextView txtReitLogin;

    /**
     * Both devices build these two names in mirrored form, so one side's FileNameMy is the other
     * side's FileNameProtivnik. Each device uploads its markers only into FileNameMy and reads the
     * peer's markers from FileNameProtivnik.
     */
    String FileNameMy; //Название папки , используемой для обмена файлами. MyLogin%%^^%%SKemMognoIgrat%%^^%%Reiting,
    // где наименование папки и составлено из MyLogin(логин, который запустил Activity) %%^^%%
    // SKemMognoIgrat - логин, с которым можно было играть %%^^%% Рейтинг MyLogin
    String FileNameProtivnik; //SKemMognoIgrat%%^^%%MyLogin%%^^%%ReitProtivnika
    public Context myContext;

    /**
     * Overwritten in onCreate with the parent directory of getDatabasePath(BaseDBForOnline) plus a
     * trailing slash. The downloaded song database and the local copies of 'zadanie' and
     * 'filesofbases.txt' are all stored there.
     */
    private static String DB_PATH = "/data/data/com.peldario.gros.guessthesong/databases/"; //доступ к базе данных на телефоне
    /**
     * Local file name for every downloaded song database. Each download overwrites it, and the
     * SkaniruemZadanie handler case deletes it once the task fields are filled.
     */
    String BaseDBForOnline="songswifionline.db"; //Название базы данных , из которой идут задания

    DBHelper dbHelper;

    public MediaPlayer mediaPlayer;
    /**
     * URI of the song that MediaPlayer.create plays; InitZadanie derives it from the database URL.
     */
    String ResourceName;


    /**
     * Set by AsyncTaskWriteZadanie to the folder of the device with the larger GetNumberString
     * value, so when the two values differ both devices poll the same folder.
     */
    String FilePathZadanie; // в этой папке FTP лежит задание, FileNameMy или FileNameProtivnik


    /**
     * Answer length; onClickTry uses it as the upper bound for curFillButton.
     */
    int lenRez;
    String NameTask;
    String RezultOfTask;

    /**
     * Decoy alphabet of 33 lowercase Cyrillic letters; DefineBtnTry fills every try button left
     * empty after the answer letters are placed.
     */
    String[] letters = new String[] {"а","б","в","г","д","е","ё","ж","з","и","й","к","л","м","н","о","п","р","с","т","у","ф","х","ц","ч","ш","щ","ъ","ы","ь","э","ю","я"};


    Button btnConfirm;
    Button btnNagatie;
    Button btn1;
    /**
     * For each of the 10 result slots, the index (0–17) of the try button its letter came from, so
     * onClickRez_ can give the letter back.
     */
    int[] NuvmerOfRez;
    /**
     * Index of the last filled result slot, where -1 means none; it is incremented before a
     * placement and decremented before an undo.
     */
    int curFillButton=-1;
    /**
     * Set when playback first starts; onResume restarts the player only after that.
     */
    boolean isPlayed=false;
    int MoiOtvet=0;
    /**
     * Holds netOtveta, ugadanoVerno or ugadanoNeVerno. The IaUgadal handler case and the
     * IaOshibsia polling branch use it to choose between ending the round and waiting for the
     * peer.
     */
    int OtvetProtivnika=0;

    /**
     * Values stored in MoiOtvet and OtvetProtivnika.
     */
    public static final int ugadanoVerno=1; //Otvet=1 ugadanoVerno
    public static final int ugadanoNeVerno=2; //Otvet=2 ugadanoNeVerno

    public static final int netOtveta=0;//Otvet=0 netOtveta

    /**
     * Codes 4 to 10 serve both as Sosotoiane states and as mHandler message codes, alongside
     * states 0 to 3 below. A state and a message with the same number do not always do the same
     * thing.
     */
    public static final int IaUgadal=7;
    public static final int IaOshibsia=8;

    public static final int ProtivnikOshibsia=5;
    public static final int VyProigali=4;
    public static final int OgidanieMoegoOtveta=6;

    public static final int Zavrshenie=9;

    public static final int NiktoNeUgadal=10;


    /**
     * serviceScan drives the state machine. serviceScanNUProtivnika only polls the peer's folder
     * for result markers, and only while Sosotoiane is SkaniruemOgidanieOtvetaProtivnika or
     * IaOshibsia.
     */
    ScheduledExecutorService serviceScan;
    ScheduledExecutorService serviceScanNUProtivnika;
    /**
     * All these counters count ticks of the serviceScan loop, which runs with a 1 ms delay, so
     * dividing by 1000 gives the seconds shown. For example, 30000 ticks display as 30 сек, and
     * 2000 ticks keep a final message on screen for at least about 2 s before the form closes.
     */
    int CountOgidanieProtivnika=0;
    int CountOgidanieMoegoOtveta=0;
    /**
     * SkolkoGdatyOtveta sets the peer's answer window and the window after a local claim;
     * SkolkoGdatyOtveta1 sets only the window after the peer answered wrongly.
     */
    int SkolkoGdatyOtveta=30000;
    int SkolkoGdatyOtveta1=30000;
    int CherezSkolkoZakrytFormu=2000;
    int CountCherezSkolkoZakrytFormu=0;

    /**
     * Appears only in the closing toast texts.
     */
    int ReitingIzmenenie=1;



    /**
     * Current state. It is written by mHandler, afterGuess and AsyncTaskWriteZadanie and read by
     * both executors; volatile makes each change visible to the polling threads.
     */
    public volatile int Sosotoiane=0;
    public static final int SkaniruemZadanie=0;
    public static final int SkaniruemPodtvergdenieOboih=1;
    public static final int SkaniruemProtivnikZnaetOtvet=2;
    public static final int SkaniruemOgidanieOtvetaProtivnika=3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_duel);
        myContext=this;
        dbHelper=new DBHelper(this);
        // Keeps all downloaded files next to the app's own databases, whatever the device's data
        // directory is.
        DB_PATH=getDatabasePath(BaseDBForOnline).getParent()+"/";

        Intent intent= getIntent();
        // Both names and both ratings come from the launching Intent; a missing rating defaults to
        // 0.
        SKemMognoIgrat=intent.getStringExtra("ProtivnikName");
        Login=intent.getStringExtra("Login");

        Reiting=intent.getIntExtra("Reiting",0);
        ReitProtivnika=intent.getIntExtra("ProtivnikReiting",0);


        // Each device computes both checksums from the same two names, so the two devices agree on
        // which one writes the task.
        NumberLogin=GetNumberString(Login);
        NumberSKemMognoIgrat=GetNumberString(SKemMognoIgrat);
        textViewTaskOD=(TextView) findViewById(R.id.textViewTaskOD);
        txtUser1=(TextView) findViewById(R.id.txtUser1);
        txtUser1.setText(Login);
        txtUser2=(TextView) findViewById(R.id.txtUser2);
        txtUser2.setText(SKemMognoIgrat);
        txtReitUser=(TextView) findViewById(R.id.txtReitUser);
        // txtReitUser receives the peer's rating and txtReitLogin the local one.
        txtReitUser.setText(""+ReitProtivnika);


        txtReitLogin=(TextView) findViewById(R.id.txtReitLogin);
        txtReitLogin.setText(""+Reiting);


        // Example: players A and B with ratings 5 and 7. A gets FileNameMy 'A%%^^%%B%%^^%%5' and
        // FileNameProtivnik 'B%%^^%%A%%^^%%7', which is exactly B's FileNameMy.
        FileNameMy=Login+"%%^^%%"+SKemMognoIgrat+"%%^^%%"+Reiting; //Название папки с файлом , созданная игроком который подтвержает готовность с SKemMognoIgrat//
        FileNameProtivnik=SKemMognoIgrat+"%%^^%%"+Login+"%%^^%%"+ReitProtivnika; //Название папки с файлом , созданная SKemMognoIgrat //


        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setText("Нажмите здесь для подтверждения готовности");
        // Stays disabled until the task is loaded and the SkaniruemZadanie handler case enables
        // it.
        btnConfirm.setEnabled(false);

        btnNagatie = (Button) findViewById(R.id.btnNagatie);
        // Hidden until both confirmations are seen; after that it is the button for claiming the
        // answer.
        btnNagatie.setVisibility(View.GONE);

        btn1=(Button) findViewById(R.id.ODbtn_rez_1);
        NuvmerOfRez=new int[10];
        curFillButton=-1;

        // Runs in the background. On the writing device it uploads the task that ScanZadanie then
        // polls for.
        AsyncTaskWriteZadanie mt = new AsyncTaskWriteZadanie(this);
        mt.execute();

        // Polls with a fixed 1 ms delay, so runs never overlap. In the SkaniruemZadanie,
        // SkaniruemPodtvergdenieOboih and SkaniruemProtivnikZnaetOtvet states, the FTP scans block
        // this single thread, so each tick lasts at least one server round trip.
        serviceScan = Executors.newSingleThreadScheduledExecutor();
        serviceScan.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (!serviceScan.isShutdown()) {
                    // Every exception is swallowed so the periodic task survives. An exception
                    // escaping run() would suppress all later runs scheduled by
                    // scheduleWithFixedDelay.
                    try {

                        Log.d("Database", "Sosotoiane " + Sosotoiane);
                        switch (Sosotoiane) {
                            case SkaniruemZadanie:
                                btnConfirm.setEnabled(false);
                                ScanZadanie();
                                break;

                            case SkaniruemPodtvergdenieOboih:
                                ScanPodtvergdenieOboih();
                                break;

                            case SkaniruemProtivnikZnaetOtvet:
                                ScanProtivnikZnaetOtvet();
                                break;

                            // NiktoNeUgadal, IaUgadal and VyProigali only wait
                            // CherezSkolkoZakrytFormu ticks. They then post 13, 15 or 12, which
                            // close the form with the matching rating toast.
                            case NiktoNeUgadal:
                                CountCherezSkolkoZakrytFormu--;
                                if (CountCherezSkolkoZakrytFormu <= 0) {
                                    mHandler.sendEmptyMessage(13);
                                }
                                break;

                            case IaUgadal:
                                CountCherezSkolkoZakrytFormu--;
                                if (CountCherezSkolkoZakrytFormu <= 0) {
                                    mHandler.sendEmptyMessage(15);
                                }
                                break;

                            // Local answer window after a successful claim. On expiry it posts
                            // IaUgadal, which the handler treats as a failed attempt. Every 1000
                            // ticks it posts OgidanieMoegoOtveta to refresh the seconds shown; for
                            // example, with 27000 ticks left the button reads 27 сек.
                            case OgidanieMoegoOtveta:
                                CountOgidanieMoegoOtveta--;
                                if (CountOgidanieMoegoOtveta <= 0) {
                                    mHandler.sendEmptyMessage(IaUgadal);
                                } else {
                                    if (CountOgidanieMoegoOtveta % 1000 == 0) {
                                        mHandler.sendEmptyMessage(OgidanieMoegoOtveta);
                                    }
                                }
                                break;

                            // Same countdown, used after the peer failed. It refreshes through
                            // message 11, whose text mentions the peer's wrong answer.
                            case ProtivnikOshibsia:
                                CountOgidanieMoegoOtveta--;
                                if (CountOgidanieMoegoOtveta <= 0) {
                                    mHandler.sendEmptyMessage(IaUgadal);
                                } else {
                                    if (CountOgidanieMoegoOtveta % 1000 == 0) {
                                        mHandler.sendEmptyMessage(11);
                                    }
                                }
                                break;

                            case VyProigali:
                                CountCherezSkolkoZakrytFormu--;
                                if (CountCherezSkolkoZakrytFormu <= 0) {
                                    mHandler.sendEmptyMessage(12);
                                }
                                break;

                            // Waiting for the peer after the local player failed. Once
                            // OtvetProtivnika is ugadanoNeVerno, set by the other executor or here
                            // on time-out, a tick posts IaUgadal and the handler ends the round as
                            // NiktoNeUgadal. A peer 'uspeh' instead leads to VyProigali through
                            // serviceScanNUProtivnika.
                            case IaOshibsia:
                                if (OtvetProtivnika == ugadanoNeVerno) {
                                    mHandler.sendEmptyMessage(IaUgadal);
                                } else {
                                    CountOgidanieProtivnika--;
                                    // Time-out counts as a peer failure; the IaUgadal post follows
                                    // on a later tick through the branch above.
                                    if (CountOgidanieProtivnika <= 0) OtvetProtivnika = ugadanoNeVerno;
                                    // When the counter reaches 0 this also posts the last refresh,
                                    // since 0 % 1000 is 0.
                                    if (CountOgidanieProtivnika % 1000 == 0) {
                                        mHandler.sendEmptyMessage(NiktoNeUgadal);
                                    }
                                }
                                break;

                            // The peer has claimed the answer. On time-out a direct scan decides,
                            // and a missing marker counts as failure. If the peer has not
                            // succeeded, ProtivnikOshibsia is posted and the refresh below is
                            // skipped.
                            case SkaniruemOgidanieOtvetaProtivnika:
                                CountOgidanieProtivnika--;
                                if (CountOgidanieProtivnika <= 0) {
                                    // This scan posts VyProigali or ProtivnikOshibsia itself. In
                                    // the failure case the handler therefore receives
                                    // ProtivnikOshibsia twice and resets CountOgidanieMoegoOtveta
                                    // each time.
                                    ScanNeudachaIliUspehIZapisNeudacha();
                                    if (OtvetProtivnika != ugadanoVerno) {
                                        mHandler.sendEmptyMessage(ProtivnikOshibsia);
                                        break;
                                    }
                                }
                                if (CountOgidanieProtivnika % 1000 == 0) {
                                    mHandler.sendEmptyMessage(SkaniruemOgidanieOtvetaProtivnika);
                                }
                                break;
                        }

                    } catch (Exception e) { }
                }
            }

            public void ScanZadanie() {
                try {

                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con.enterLocalPassiveMode(); // important!
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {

                            FTPFile[] files = con.listFiles("/propositions/"+FilePathZadanie+"/");
                            for (int i=0;i<=files.length-1;i++) {
                                String NameFileFull=files[i].getName();

                                    if (NameFileFull.equals("zadanie")) {
                                        String NameFileLocal="zadanie";
                                        String data = DB_PATH+NameFileLocal;
                                        OutputStream out = new FileOutputStream(new File(data));
                                        boolean result = con.retrieveFile("/propositions/"+FilePathZadanie+"/"+NameFileFull, out);
                                        out.close();

                                        int NomZad=0;
                                        String PathDB="";
                                        if (result) {
                                            BufferedReader reader = new BufferedReader(new FileReader(data));
                                            int Cnt=0;
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                // Lines after the second are counted but not used.
                                                if (Cnt==0) {PathDB=line;}
                                                if (Cnt==1) {NomZad=Integer.parseInt(line);}
                                                Cnt++;
                                            }
                                            reader.close();
                                        }
                                        InitZadanie(PathDB, NomZad);
                                        break;
                                    }
                            }
                            con.logout();
                            con.disconnect();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Downloads the database named in the task and reads row NomZad of table sound. It
            // fills ResourceName, NameTask, RezultOfTask and lenRez, then posts SkaniruemZadanie.
            // If no database file exists after the download, nothing is posted, the state stays
            // the same and the next tick tries again.
            void InitZadanie(String PathDB, int NomZad) {
                CopyDataBaseZ(PathDB);
                File dbfile=new File(DB_PATH+BaseDBForOnline);
                boolean checkdb=dbfile.exists();
                if (checkdb==true) {
                    SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH+BaseDBForOnline, null, SQLiteDatabase.OPEN_READONLY);
                    Cursor c = myDataBase.query("sound", null, null, null, null, null, null);

                    c.moveToFirst();
                    // NomZad is 0-based. The writer drew it with nextInt over the row count of
                    // this same table, so it names an existing row.
                    c.moveToPosition(NomZad);

                    String NAME_SRC=c.getString(c.getColumnIndex("NAME_SRS"));
                    // Example: a PathDB ending in '/base/songswifi.db' with NAME_SRS 'x.mp3' gives
                    // the same prefix followed by '/base/resource/x.mp3'. replaceAll takes a
                    // regular expression, so the dot in the pattern matches any character.
                    ResourceName=PathDB.replaceAll("songswifi.db","")+"resource/"+NAME_SRC;
                    NameTask=c.getString(c.getColumnIndex("TASK"));
                    RezultOfTask=c.getString(c.getColumnIndex("REZULT"));

                    c.close();
                    myDataBase.close();
                    lenRez=RezultOfTask.length();

                    mHandler.sendEmptyMessage(SkaniruemZadanie);
                }
            }


            // Streams the URL's content in 16 KB chunks into DB_PATH+BaseDBForOnline, replacing
            // any earlier copy. Try-with-resources closes both streams even when a read fails;
            // errors are only printed.
            void CopyDataBaseZ(String Path) {

                try {
                    URL url = new URL(Path);
                    url.openConnection();
                    byte[] data = new byte[1024*16];
                    int count;

                    try (BufferedInputStream in = new BufferedInputStream(url.openStream());
                         OutputStream fout = new FileOutputStream(DB_PATH+BaseDBForOnline)) {
                        while ((count = in.read(data, 0, data.length)) != -1) {
                            fout.write(data, 0, count);
                            long time=System.nanoTime();
                            System.out.println(time);
                        }
                        fout.flush();
                    }
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Lists both folders and posts SkaniruemPodtvergdenieOboih only when each holds a file
            // named 'confirm'. Only the names are compared, so the marker's content does not
            // matter.
            public void ScanPodtvergdenieOboih() {
                try {

                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con.enterLocalPassiveMode(); // important!
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {

                            boolean ConfirmMy=false;
                            boolean ConfirmProtivnik=false;
                            FTPFile[] filesMy = con.listFiles("/propositions/"+FileNameMy+"/");
                            FTPFile[] filesProtivnik = con.listFiles("/propositions/"+FileNameProtivnik+"/");

                            for (int i=0;i<=filesMy.length-1;i++) {
                                String NameFileFull=filesMy[i].getName();
                                if (NameFileFull.equals("confirm")) {ConfirmMy=true;break;}
                            }

                            for (int i=0;i<=filesProtivnik.length-1;i++) {
                                String NameFileFull=filesProtivnik[i].getName();
                                if (NameFileFull.equals("confirm")) {ConfirmProtivnik=true;break;}
                            }
                            if ((ConfirmMy==true)&&(ConfirmProtivnik==true))  {
                                Log.d("Database", "ConfirmMy&&ConfirmProtivnik");
                                mHandler.sendEmptyMessage(SkaniruemPodtvergdenieOboih);
                            }

                            con.logout();
                            con.disconnect();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Posts SkaniruemProtivnikZnaetOtvet once the peer's folder holds 'znauotvet'. A claim
            // made on this device is handled by AsyncTaskWriteFileZnaiuOtvet instead.
            public void ScanProtivnikZnaetOtvet() {
                try {

                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con.enterLocalPassiveMode(); // important!
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {

                            FTPFile[] filesProtivnik = con.listFiles("/propositions/"+FileNameProtivnik+"/");

                            for (int i=0;i<=filesProtivnik.length-1;i++) {
                                String NameFileFull=filesProtivnik[i].getName();
                                if (NameFileFull.equals("znauotvet")) {
                                    mHandler.sendEmptyMessage(SkaniruemProtivnikZnaetOtvet);
                                    break;
                                }
                            }
                            con.logout();
                            con.disconnect();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Final check when the peer's answer window ends. 'uspeh' means the peer won, while
            // 'neudacha' or no marker at all counts as a peer failure. OtvetProtivnika is set
            // before the message is posted, so the polling loop sees the result at once. When
            // several markers exist, the first one in the listing decides.
            public void ScanNeudachaIliUspehIZapisNeudacha() {
                try {

                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con.enterLocalPassiveMode(); // important!
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {

                            FTPFile[] filesProtivnik = con.listFiles("/propositions/"+FileNameProtivnik+"/");
                            boolean EstFily=false;
                            for (int i=0;i<=filesProtivnik.length-1;i++) {
                                String NameFileFull=filesProtivnik[i].getName();
                                if (NameFileFull.equals("uspeh")) {EstFily=true; OtvetProtivnika =ugadanoVerno;  mHandler.sendEmptyMessage(VyProigali); break;}
                                if (NameFileFull.equals("neudacha")) {EstFily=true; OtvetProtivnika =ugadanoNeVerno; mHandler.sendEmptyMessage(ProtivnikOshibsia); break;}
                            }
                            if (EstFily==false) {OtvetProtivnika =ugadanoNeVerno; mHandler.sendEmptyMessage(ProtivnikOshibsia);}

                            con.logout();
                            con.disconnect();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }, 0L, 1L, TimeUnit.MILLISECONDS);


        // Runs once per second, apart from serviceScan, so the peer's result is noticed while the
        // faster loop only counts down.
        serviceScanNUProtivnika = Executors.newSingleThreadScheduledExecutor();
        serviceScanNUProtivnika.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The local IaOshibsia hides the constant of the same name, which is why the
                // constant is qualified with WaitingDuel.
                boolean neudacha=(Sosotoiane == SkaniruemOgidanieOtvetaProtivnika);
                boolean IaOshibsia=(Sosotoiane == WaitingDuel.IaOshibsia);
                if ((neudacha | IaOshibsia )) {
                    ScanNeudachaIliUspeh();
                }
            }

            // Unlike ScanNeudachaIliUspehIZapisNeudacha, a missing marker changes nothing here, so
            // waiting goes on until a marker appears or the countdown in serviceScan ends.
            public void ScanNeudachaIliUspeh() {
                try {

                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con.enterLocalPassiveMode(); // important!
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {

                            FTPFile[] filesProtivnik = con.listFiles("/propositions/" + FileNameProtivnik + "/");
                            for (int i = 0; i <= filesProtivnik.length - 1; i++) {
                                String NameFileFull = filesProtivnik[i].getName();
                                if (NameFileFull.equals("uspeh")) {
                                    OtvetProtivnika =ugadanoVerno;
                                    mHandler.sendEmptyMessage(VyProigali);
                                    break;
                                }
                                if (NameFileFull.equals("neudacha")) {
                                    OtvetProtivnika =ugadanoNeVerno;
                                    mHandler.sendEmptyMessage(ProtivnikOshibsia);
                                    break;
                                }
                            }
                            con.logout();
                            con.disconnect();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L, 1L, TimeUnit.SECONDS);

        // Created on the main thread, so the no-argument Handler binds to that thread's Looper and
        // every case below runs there; the worker threads only post codes. Cases set the next
        // Sosotoiane, start the matching counter and update the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SkaniruemZadanie:
                        // The task data are already in fields, so the downloaded database is
                        // removed. Changing the state stops the ScanZadanie polling.
                        Sosotoiane = SkaniruemPodtvergdenieOboih;
                        /*Удаляем текущую базу данных*/
                        File file=new File(DB_PATH+BaseDBForOnline);
                        boolean checkdb=file.exists();
                        if (checkdb==true) {file.delete();}

                        textViewTaskOD.setText("После подтверждения, здесь появится описание");
                        DefineBtnRezult(RezultOfTask); //Устанавливает видимость кнопок результата и количество
                        DefineBtnTry(RezultOfTask); //Генерирует кнопки для попыток
                        btnConfirm.setEnabled(true);
                        break;

                    // Both players have confirmed: show the task text and start the song.
                    // MediaPlayer.create returns null when the source cannot be prepared, so every
                    // use of the player is guarded.
                    case SkaniruemPodtvergdenieOboih:
                        Sosotoiane = SkaniruemProtivnikZnaetOtvet;
                        textViewTaskOD.setText(NameTask);
                        isPlayed =true;
                        try {
                            mediaPlayer = MediaPlayer.create(myContext, Uri.parse(ResourceName));
                        } catch (Exception e) { }
                        if (mediaPlayer != null) mediaPlayer.start();
                        btnConfirm.setVisibility(View.GONE);
                        btnNagatie.setVisibility(View.VISIBLE);
                        break;

                    case SkaniruemProtivnikZnaetOtvet: //Противник знает ответ
                        CountOgidanieProtivnika =SkolkoGdatyOtveta; //Счетчик ожидания ответа противника
                        Sosotoiane = SkaniruemOgidanieOtvetaProtivnika;

                        // The song stays paused while the peer answers and resumes in the
                        // ProtivnikOshibsia case.
                        if (mediaPlayer != null) mediaPlayer.pause(); //Пауза музыки
                        btnNagatie.setText("Ваш противник знает ответ !!!");
                        btnNagatie.setEnabled(false);
                        break;

                    // Refresh only; the countdown posts it every 1000 ticks.
                    case SkaniruemOgidanieOtvetaProtivnika:
                        btnNagatie.setText("Ожидаем ответ противника ..." + CountOgidanieProtivnika /1000 + " сек");
                        btnNagatie.setEnabled(false);
                        break;

                    // The peer's 'uspeh' was seen. After CherezSkolkoZakrytFormu ticks, the loop
                    // posts 12 to close the form.
                    case VyProigali:
                        CountCherezSkolkoZakrytFormu =CherezSkolkoZakrytFormu;
                        Sosotoiane = VyProigali;
                        OtvetProtivnika = ugadanoVerno;

                        btnNagatie.setText("К сожалению, вы проиграли."+"Противник дал верный ответ: "+RezultOfTask );
                        if (mediaPlayer != null) mediaPlayer.stop();
                        btnNagatie.setEnabled(false);
                        break;

                    // The peer's 'neudacha' was seen. The local player gets SkolkoGdatyOtveta1
                    // ticks and the song resumes; letters can still be placed, and afterGuess
                    // decides the outcome.
                    case ProtivnikOshibsia:
                        Sosotoiane = ProtivnikOshibsia;
                        OtvetProtivnika = ugadanoNeVerno;

                        CountOgidanieMoegoOtveta =SkolkoGdatyOtveta1; //Увеличиваем счетчик ожидания своего ответа
                        btnNagatie.setText("Ваш противник ответил неверно! У вас есть "+ CountOgidanieMoegoOtveta /1000 +" сек. для верного ответа");
                        if (mediaPlayer != null) mediaPlayer.start();
                        break;

                    // Posted when a local attempt ends without success, either a wrong word from
                    // afterGuess or an expired answer window. It uploads 'neudacha' and then
                    // branches on what is known about the peer. If the peer already failed, the
                    // round ends as NiktoNeUgadal; if the peer has not answered, the IaOshibsia
                    // wait starts. If the peer succeeded, neither branch runs and Sosotoiane keeps
                    // its earlier value.
                    case IaUgadal:
                        AsyncTaskWriteFileNeudacha mt = new AsyncTaskWriteFileNeudacha(myContext);
                        mt.execute();
                        if (OtvetProtivnika == ugadanoNeVerno) {
                            btnNagatie.setText("Никто не указал верный ответ: "+RezultOfTask);
                            CountCherezSkolkoZakrytFormu =CherezSkolkoZakrytFormu;
                            Sosotoiane = NiktoNeUgadal;
                            if (mediaPlayer != null) mediaPlayer.stop();
                        }

                        if (OtvetProtivnika == netOtveta) {
                            CountOgidanieProtivnika = SkolkoGdatyOtveta; //Увеличиваем счетчик ожидания ответа для SKemMognoIgrat
                            Sosotoiane = IaOshibsia;
                            btnNagatie.setText("Вы не указали верный ответ. У вашего противника есть "+ CountOgidanieProtivnika /1000 +"сек. для верного ответа");
                        }
                        break;

                    // Posted after 'confirm' was uploaded. It only updates and disables the
                    // confirm button and leaves Sosotoiane unchanged.
                    case IaOshibsia:
                        btnConfirm.setText("Ожидаем подтверждение противника");
                        btnConfirm.setEnabled(false);
                        break;

                    // Posted after this device's 'znauotvet' upload succeeded. The local player
                    // now has SkolkoGdatyOtveta ticks to complete the word.
                    case Zavrshenie:
                        CountOgidanieMoegoOtveta = SkolkoGdatyOtveta;
                        Sosotoiane = OgidanieMoegoOtveta;
                        if (mediaPlayer != null) mediaPlayer.pause();  //Пауза музыки
                        btnNagatie.setText("У вас есть "+SkolkoGdatyOtveta/1000+" сек. для верного ответа");
                        break;

                    case OgidanieMoegoOtveta:
                        btnNagatie.setText("У вас есть "+CountOgidanieMoegoOtveta/1000+" сек. для верного ответа");
                        btnNagatie.setEnabled(false);
                        break;

                    // Code 11: refresh during the ProtivnikOshibsia countdown.
                    case 11:
                        btnNagatie.setText("Ваш противник ответил неверно! У вас есть "+ CountOgidanieMoegoOtveta /1000 +" сек. для верного ответа" );
                        btnNagatie.setEnabled(false);
                        break;

                    // Refresh during the IaOshibsia wait; this message does not switch to the
                    // NiktoNeUgadal state.
                    case NiktoNeUgadal:
                        btnNagatie.setText("Вы не указали верный ответ. У вашего противника есть "+ CountOgidanieProtivnika /1000 +"сек. для верного ответа");
                        btnConfirm.setEnabled(false);
                        break;
                    // Codes 12, 13 and 15 end the round the same way and differ only in the toast:
                    // stop the polling loop, delete both players' folders and finish. The
                    // Zavrshenie state has no case in the polling switch, so any remaining ticks
                    // do nothing.
                    case 12:
                        Sosotoiane = Zavrshenie;
                        serviceScan.shutdown();

                        AsyncTaskDeleteFiles mtD = new AsyncTaskDeleteFiles(myContext);
                        mtD.execute();

                        Toast toast = Toast.makeText(getApplicationContext(),"Ваш рейтинг уменьшился на "+ReitingIzmenenie+" баллов",Toast.LENGTH_LONG);
                        toast.show();
                        finish();
                        break;
                    case 13:
                        Sosotoiane = Zavrshenie;
                        serviceScan.shutdown();

                        AsyncTaskDeleteFiles mtD1 = new AsyncTaskDeleteFiles(myContext);
                        mtD1.execute();

                        Toast toast1 = Toast.makeText(getApplicationContext(),"Ваш рейтинг не изменился",Toast.LENGTH_LONG);
                        toast1.show();
                        finish();
                        break;
                    case 15:
                        Sosotoiane = Zavrshenie;
                        serviceScan.shutdown();

                        AsyncTaskDeleteFiles mtD2 = new AsyncTaskDeleteFiles(myContext);
                        mtD2.execute();

                        Toast toast2 = Toast.makeText(getApplicationContext(),"Ваш рейтинг увеличился на "+ReitingIzmenenie+ " баллов",Toast.LENGTH_LONG);
                        toast2.show();
                        finish();
                        break;
                    // Code 14 comes from afterGuess on a correct word. It publishes 'uspeh' so the
                    // peer's scans move the peer to VyProigali, then waits CherezSkolkoZakrytFormu
                    // ticks before code 15 closes the form.
                    case 14:
                        CountCherezSkolkoZakrytFormu =CherezSkolkoZakrytFormu;
                        Sosotoiane = IaUgadal;
                        btnNagatie.setText("Отлично ! Верный ответ! Вы победили !");
                        AsyncTaskWriteFileUspeh mtU = new AsyncTaskWriteFileUspeh(myContext);
                        mtU.execute();
                        if (mediaPlayer != null) mediaPlayer.stop();
                        break;
                }
            }};

    }

    public Handler mHandler;

    /**
     * Also runs after each finish() path, so the folder cleanup started by codes 12, 13 and 15 is
     * started again here. It also covers leaving the duel early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        serviceScan.shutdown();
        serviceScanNUProtivnika.shutdown();
        AsyncTaskDeleteFiles mtD2 = new AsyncTaskDeleteFiles(myContext);
        mtD2.execute();

        dbHelper.close();
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * Before playback starts mediaPlayer is null; the resulting exception is absorbed by the empty
     * catch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            mediaPlayer.pause();
        } catch (Exception e) {}
    }
    @Override
    protected void onResume() { //после первого открытия
        super.onResume();
        try {
            // isPlayed keeps the song from starting before both players have confirmed.
            if (isPlayed) {
                mediaPlayer.start();
            }
        } catch (Exception e) {}
    }


    /**
     * Handles the confirm and claim buttons. Each tap vibrates for 80 ms and starts an upload
     * task; the results come back as mHandler messages, IaOshibsia after 'confirm' and Zavrshenie
     * after a successful 'znauotvet'.
     */
    public void onClick(View view) {
        long mills=80;
        Vibrator v = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(mills);

        switch (view.getId()) {
            case R.id.btnConfirm:
                AsyncTaskWriteFileConfirm mt = new AsyncTaskWriteFileConfirm(this);
                mt.execute();
                break;
            case R.id.btnNagatie:
                new AsyncTaskWriteFileZnaiuOtvet(this).execute();
                break;

            default:
                break;
        }
    }


    //Возвращает числовое значение строки равное сумме кодов символов строки умноженных на их номер
    int GetNumberString(String stroka) {
        // Example: 'ab' gives 97*1 + 98*2 = 293 and 'ba' gives 98*1 + 97*2 = 292, so the order of
        // the characters matters. getBytes uses the platform default charset, and Java bytes are
        // signed, so byte values of 128 and above count as negative.
        int rezult=0;
        byte m[]=stroka.getBytes();
        for(int index=0; index<=m.length-1; index++) {rezult=rezult+m[index]*(index+1);}
        return rezult;
    }

    /**
     * Shows as many of the 10 result slots as the answer has characters and hides the rest. For
     * example, a 4-letter answer leaves slots 1–4 visible and 5–10 gone.
     */
    void DefineBtnRezult(String RezultOfTask) {
        Button btArrayRez[] = {(Button) findViewById(R.id.ODbtn_rez_1),(Button) findViewById(R.id.ODbtn_rez_2),(Button) findViewById(R.id.ODbtn_rez_3),(Button) findViewById(R.id.ODbtn_rez_4), (Button) findViewById(R.id.ODbtn_rez_5),(Button) findViewById(R.id.ODbtn_rez_6),(Button) findViewById(R.id.ODbtn_rez_7),(Button) findViewById(R.id.ODbtn_rez_8),(Button) findViewById(R.id.ODbtn_rez_9),(Button) findViewById(R.id.ODbtn_rez_10)};
        int lenRez=RezultOfTask.length();
        int cnt=0;
        for (Button button : btArrayRez) {
            cnt++;
            if (cnt<=lenRez)
            {button.setVisibility(View.VISIBLE);}
            else
            {button.setVisibility(View.GONE);}
        }
    }

    /**
     * Scatters the answer's characters over the 18 try buttons, then fills the remaining buttons
     * with random decoys from letters.
     */
    void DefineBtnTry(String RezultOfTask) {
        Button btArrayRez[] = { (Button) findViewById(R.id.ODbtn_try_1),(Button) findViewById(R.id.ODbtn_try_2),(Button) findViewById(R.id.ODbtn_try_3),(Button) findViewById(R.id.ODbtn_try_4), (Button) findViewById(R.id.ODbtn_try_5),(Button) findViewById(R.id.ODbtn_try_6),(Button) findViewById(R.id.ODbtn_try_7),(Button) findViewById(R.id.ODbtn_try_8),(Button) findViewById(R.id.ODbtn_try_9),(Button) findViewById(R.id.ODbtn_try_10),(Button) findViewById(R.id.ODbtn_try_11),(Button) findViewById(R.id.ODbtn_try_12),(Button) findViewById(R.id.ODbtn_try_13),(Button) findViewById(R.id.ODbtn_try_14),(Button) findViewById(R.id.ODbtn_try_15),(Button) findViewById(R.id.ODbtn_try_16),(Button) findViewById(R.id.ODbtn_try_17),(Button) findViewById(R.id.ODbtn_try_18)};
        Random random = new Random();
        int lenRez=RezultOfTask.length();
        for (Button button : btArrayRez) {button.setText("");}

        // For character i, numb picks which still-empty button receives it, counting only empty
        // buttons. Example for 'да': if numb is 2 for 'д', index 2 gets it. If numb is again 2 for
        // 'а', the empty buttons are now 0, 1, 3 and so on, so index 3 gets it.
        for (int i=0; i<lenRez; i++) {
            char CurCh=RezultOfTask.charAt(i);
            int numb=random.nextInt(17-i);
            int cnt=-1;
            for (int index=0; index<=17; index++) {
                if (btArrayRez[index].getText().toString().equals("")) {cnt++;}
                if (cnt==numb) {btArrayRez[index].setText(""+CurCh);break;}
            }
        }

        int cnt=0;
        for (Button button : btArrayRez) {
            cnt++;
            if (button.getText().toString().equals(""))
            {
                // Decoys may repeat letters of the answer, so an answer letter cannot be spotted
                // by being unique.
                int numb=random.nextInt(letters.length);
                button.setText(letters[numb]);
            }
        }
    }




    //_________________________________________Тут для результатов
    void onClickTry_(View view, int numb){
        // Called after onClickTry has advanced curFillButton. It moves the tapped button's letter
        // into that slot and records the button's index for undo.
        Button btArrayTry[] = {(Button) findViewById(R.id.ODbtn_try_1),(Button) findViewById(R.id.ODbtn_try_2),(Button) findViewById(R.id.ODbtn_try_3),(Button) findViewById(R.id.ODbtn_try_4), (Button) findViewById(R.id.ODbtn_try_5),(Button) findViewById(R.id.ODbtn_try_6),(Button) findViewById(R.id.ODbtn_try_7),(Button) findViewById(R.id.ODbtn_try_8),(Button) findViewById(R.id.ODbtn_try_9),(Button) findViewById(R.id.ODbtn_try_10),(Button) findViewById(R.id.ODbtn_try_11),(Button) findViewById(R.id.ODbtn_try_12),(Button) findViewById(R.id.ODbtn_try_13),(Button) findViewById(R.id.ODbtn_try_14),(Button) findViewById(R.id.ODbtn_try_15),(Button) findViewById(R.id.ODbtn_try_16),(Button) findViewById(R.id.ODbtn_try_17),(Button) findViewById(R.id.ODbtn_try_18)};
        Button btArrayRez[] = {(Button) findViewById(R.id.ODbtn_rez_1),(Button) findViewById(R.id.ODbtn_rez_2),(Button) findViewById(R.id.ODbtn_rez_3),(Button) findViewById(R.id.ODbtn_rez_4), (Button) findViewById(R.id.ODbtn_rez_5),(Button) findViewById(R.id.ODbtn_rez_6),(Button) findViewById(R.id.ODbtn_rez_7),(Button) findViewById(R.id.ODbtn_rez_8),(Button) findViewById(R.id.ODbtn_rez_9),(Button) findViewById(R.id.ODbtn_rez_10)};

        // A try button that is already empty is ignored, and curFillButton is stepped back so the
        // slot stays free.
        if (btArrayTry[numb].getText().toString()!="") {
            btArrayRez[curFillButton].setText(btArrayTry[numb].getText().toString());
            btArrayTry[numb].setText("");
            NuvmerOfRez[curFillButton]=numb;

            // Joins slots 0 to curFillButton. When the result reaches the answer length,
            // afterGuess judges the word; for example, with answer 'кот', placing the third letter
            // in slot 2 gives a 3-character word and triggers the check.
            String wordtry="";
            int ct=0;
            for (Button button : btArrayRez) {
                wordtry = wordtry + button.getText().toString();
                if (ct==curFillButton) {break;}
                ct++;
            }

            if (wordtry.length()==RezultOfTask.length()) {
                Log.d("Database","!!!!!!!!! "+wordtry+" "+RezultOfTask);
                afterGuess(wordtry);
            }
        } else {curFillButton--;}
    }

    /**
     * Undo works last-in first-out. Whichever slot was tapped, the letter in slot curFillButton+1
     * goes back to the try button recorded in NuvmerOfRez and the slot is cleared. That slot is
     * the most recent one, because onClickRez has already decremented curFillButton.
     */
    void onClickRez_(View view, int numb){
        Button btArrayTry[] = { (Button) findViewById(R.id.ODbtn_try_1),(Button) findViewById(R.id.ODbtn_try_2),(Button) findViewById(R.id.ODbtn_try_3),(Button) findViewById(R.id.ODbtn_try_4), (Button) findViewById(R.id.ODbtn_try_5),(Button) findViewById(R.id.ODbtn_try_6),(Button) findViewById(R.id.ODbtn_try_7),(Button) findViewById(R.id.ODbtn_try_8),(Button) findViewById(R.id.ODbtn_try_9),(Button) findViewById(R.id.ODbtn_try_10),(Button) findViewById(R.id.ODbtn_try_11),(Button) findViewById(R.id.ODbtn_try_12),(Button) findViewById(R.id.ODbtn_try_13),(Button) findViewById(R.id.ODbtn_try_14),(Button) findViewById(R.id.ODbtn_try_15),(Button) findViewById(R.id.ODbtn_try_16),(Button) findViewById(R.id.ODbtn_try_17),(Button) findViewById(R.id.ODbtn_try_18)};
        Button btArrayRez[] = {(Button) findViewById(R.id.ODbtn_rez_1),(Button) findViewById(R.id.ODbtn_rez_2),(Button) findViewById(R.id.ODbtn_rez_3),(Button) findViewById(R.id.ODbtn_rez_4), (Button) findViewById(R.id.ODbtn_rez_5),(Button) findViewById(R.id.ODbtn_rez_6),(Button) findViewById(R.id.ODbtn_rez_7),(Button) findViewById(R.id.ODbtn_rez_8),(Button) findViewById(R.id.ODbtn_rez_9),(Button) findViewById(R.id.ODbtn_rez_10)};

        btArrayTry[NuvmerOfRez[curFillButton+1]].setText(btArrayRez[curFillButton+1].getText().toString());
        btArrayRez[curFillButton+1].setText("");
    }

    /**
     * Advances curFillButton before placing a letter. If that reaches lenRez, all slots are full,
     * so it is stepped back and the tap is ignored; for example, with lenRez 3 and slots 0–2
     * filled, curFillButton becomes 3 and returns to 2.
     */
    public void onClickTry(View view) {
        long mills=80;
        Vibrator v = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(mills);
        curFillButton+=1;
        if (curFillButton==lenRez) {
            curFillButton-=1;
        } else
        {
            // Button ids map to 0-based indices of btArrayTry; the order of the cases does not
            // matter.
            switch (view.getId()) {
                case R.id.ODbtn_try_1: onClickTry_(view, 0); break;
                case R.id.ODbtn_try_2: onClickTry_(view, 1); break;
                case R.id.ODbtn_try_3: onClickTry_(view, 2); break;
                case R.id.ODbtn_try_4: onClickTry_(view, 3); break;
                case R.id.ODbtn_try_5: onClickTry_(view, 4); break;
                case R.id.ODbtn_try_6: onClickTry_(view, 5); break;
                case R.id.ODbtn_try_7: onClickTry_(view, 6); break;
                case R.id.ODbtn_try_8: onClickTry_(view, 7); break;
                case R.id.ODbtn_try_9: onClickTry_(view, 8); break;
                case R.id.ODbtn_try_10: onClickTry_(view, 9); break;
                case R.id.ODbtn_try_15: onClickTry_(view, 14); break;
                case R.id.ODbtn_try_11: onClickTry_(view, 10); break;
                case R.id.ODbtn_try_12: onClickTry_(view, 11); break;
                case R.id.ODbtn_try_13: onClickTry_(view, 12); break;
                case R.id.ODbtn_try_14: onClickTry_(view, 13); break;
                case R.id.ODbtn_try_16: onClickTry_(view, 15); break;
                case R.id.ODbtn_try_17: onClickTry_(view, 16); break;
                case R.id.ODbtn_try_18: onClickTry_(view, 17); break;
                default: break;
            }
        }
    }

    /**
     * Steps back first. Reaching -2 means no slot was filled, so the value returns to -1 and
     * nothing is undone.
     */
    public void onClickRez(View view) {
        long mills=80;
        Vibrator v = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(mills);
        curFillButton-=1;
        if (curFillButton==-2) {
            curFillButton=-1;
        } else
        {
            switch (view.getId()) {
                case R.id.ODbtn_rez_1: onClickRez_(view, 0); break;
                case R.id.ODbtn_rez_2: onClickRez_(view, 1); break;
                case R.id.ODbtn_rez_3: onClickRez_(view, 2); break;
                case R.id.ODbtn_rez_4: onClickRez_(view, 3); break;
                case R.id.ODbtn_rez_5: onClickRez_(view, 4); break;
                case R.id.ODbtn_rez_6: onClickRez_(view, 5); break;
                case R.id.ODbtn_rez_7: onClickRez_(view, 6); break;
                case R.id.ODbtn_rez_8: onClickRez_(view, 7); break;
                case R.id.ODbtn_rez_9: onClickRez_(view, 8); break;
                case R.id.ODbtn_rez_10: onClickRez_(view, 9); break;
                default: break;}
        }
    }

    /**
     * Judges a complete word by exact comparison, case included. A correct word sets Sosotoiane to
     * IaUgadal and posts code 14, which publishes 'uspeh'. A wrong word resets
     * CountOgidanieProtivnika, sets IaOshibsia and posts IaUgadal; the handler then uploads
     * 'neudacha' and decides whether the peer still has a turn.
     */
    void afterGuess(String GW){
        if (GW.equals(RezultOfTask)) {
            MoiOtvet=ugadanoVerno;
            CountCherezSkolkoZakrytFormu=CherezSkolkoZakrytFormu;
            Sosotoiane=IaUgadal;
            mHandler.sendEmptyMessage(14);
        } else {
            MoiOtvet=ugadanoNeVerno;
            CountOgidanieProtivnika=SkolkoGdatyOtveta;
            Sosotoiane=IaOshibsia;
            mHandler.sendEmptyMessage(IaUgadal);
        }
    }

    /**
     * Deletes every file in both players' folders and then the folders themselves. A failed delete
     * is ignored so the others proceed, and both directory removals are attempted whatever the
     * deletes returned.
     */
    private class AsyncTaskDeleteFiles extends AsyncTask<Void, Void, Void> {

        private Context context;

        public AsyncTaskDeleteFiles(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Delegates to the no-argument overload below, which does the FTP work.
            doInBackground();
            return null;
        }

        protected void doInBackground() {
            try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);
                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                    con.enterLocalPassiveMode(); // important!
                    con.setFileType(FTP.BINARY_FILE_TYPE);
                    try {

                        FTPFile[] filesMy = con.listFiles("/propositions/"+FileNameMy+"/");
                        FTPFile[] filesProtivnik = con.listFiles("/propositions/"+FileNameProtivnik+"/");

                        for (int i=0;i<=filesMy.length-1;i++) {
                            String NameFileFull=filesMy[i].getName();
                            Log.d("Database", "del!!!!!! "+NameFileFull);

                            try {
                                con.deleteFile("/propositions/"+FileNameMy+"/"+NameFileFull);
                            } catch (Exception e) {}
                        }

                        con.removeDirectory("/propositions/"+FileNameMy);
                        for (int i=0;i<=filesProtivnik.length-1;i++) {
                            String NameFileFull=filesProtivnik[i].getName();
                            Log.d("Database", "del!!!!!! "+NameFileFull);
                            try {
                                con.deleteFile("/propositions/"+FileNameProtivnik+"/"+NameFileFull);
                            } catch (Exception e) {}
                        }
                        con.removeDirectory("/propositions/"+FileNameProtivnik);

                        con.logout();
                        con.disconnect();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

    }




    /**
     * Publishes 'neudacha' in FileNameMy. The one-character marker is first written to the app's
     * files and uploaded from there. The upload is skipped when the peer's folder already holds
     * 'znauotvet', so this marker is published only by a player whose peer has not claimed the
     * answer.
     */
    private class AsyncTaskWriteFileNeudacha extends AsyncTask<Void, Void, Void> {

        private Context context;

        public AsyncTaskWriteFileNeudacha(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            doInBackground();
            return null;
        }

        protected void doInBackground() {
            try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);
                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                    con.enterLocalPassiveMode(); // important!
                    con.setFileType(FTP.BINARY_FILE_TYPE);
                    try {

                        String FileName="neudacha";
                        String TESTSTRING=new String("!");

                        FileOutputStream fOut = openFileOutput(FileName, Context.MODE_WORLD_READABLE);
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();
                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);
                        char[] inputBuffer = new char[TESTSTRING.length()];
                        isr.read(inputBuffer);
                        String readString = new String(inputBuffer);

                        String StringPathMy="/propositions/"+FileNameMy+"/"+FileName;
                        FTPFile[] filesProtivnik = con.listFiles("/propositions/"+FileNameProtivnik+"/");
                        for (int i=0;i<=filesProtivnik.length-1;i++) {
                            String NameFileFull=filesProtivnik[i].getName();
                            if (NameFileFull.equals("znauotvet")) {con.disconnect(); return;}
                        }

                        boolean result = con.storeFile(StringPathMy, fIn);

                        con.logout();
                        con.disconnect();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

    }

    /**
     * Publishes 'uspeh' in FileNameMy with no check of the peer's folder. The peer's
     * ScanNeudachaIliUspeh and ScanNeudachaIliUspehIZapisNeudacha turn it into VyProigali on that
     * side; nothing is posted back here.
     */
    private class AsyncTaskWriteFileUspeh extends AsyncTask<Void, Void, Void> {

        private Context context;

        public AsyncTaskWriteFileUspeh(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            doInBackground();
            return null;
        }

        protected void doInBackground() {
            try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);
                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                    con.enterLocalPassiveMode(); // important!
                    con.setFileType(FTP.BINARY_FILE_TYPE);
                    try {

                        String FileName="uspeh";
                        String TESTSTRING=new String("!");


                        FileOutputStream fOut = openFileOutput(FileName, Context.MODE_WORLD_READABLE);
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();
                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);
                        char[] inputBuffer = new char[TESTSTRING.length()];
                        isr.read(inputBuffer);
                        String readString = new String(inputBuffer);

                        String StringPathMy="/propositions/"+FileNameMy+"/"+FileName;

                        boolean result = con.storeFile(StringPathMy, fIn);

                        con.logout();
                        con.disconnect();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

    }

    /**
     * Claims the right to answer by uploading 'znauotvet', unless the peer's folder already holds
     * one. In that case nothing is uploaded and ScanProtivnikZnaetOtvet picks up the peer's claim.
     * Only a successful upload posts Zavrshenie, which opens the local answer window.
     */
    private class AsyncTaskWriteFileZnaiuOtvet extends AsyncTask<Void, Void, Void> {

        private Context context;


        public AsyncTaskWriteFileZnaiuOtvet(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            doInBackground();
            return null;
        }

        protected void doInBackground() {


            try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);
                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                    con.enterLocalPassiveMode(); // important!
                    con.setFileType(FTP.BINARY_FILE_TYPE);
                    try {

                        String FileName="znauotvet";
                        String TESTSTRING=new String("!");

                        FileOutputStream fOut = openFileOutput(FileName, Context.MODE_WORLD_READABLE);
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();
                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);
                        char[] inputBuffer = new char[TESTSTRING.length()];
                        isr.read(inputBuffer);
                        String readString = new String(inputBuffer);

                        String StringPathMy="/propositions/"+FileNameMy+"/"+FileName;
                        FTPFile[] filesProtivnik = con.listFiles("/propositions/"+FileNameProtivnik+"/");
                        for (int i=0;i<=filesProtivnik.length-1;i++) {
                            String NameFileFull=filesProtivnik[i].getName();
                            if (NameFileFull.equals("znauotvet")) {con.disconnect(); return;}
                        }

                        boolean result = con.storeFile(StringPathMy, fIn);
                        if (result){
                            mHandler.sendEmptyMessage(Zavrshenie);
                        }

                        con.logout();
                        con.disconnect();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

    }

    /**
     * Decides which device writes the task and, on that device, uploads it.
     */
    private class AsyncTaskWriteZadanie extends AsyncTask<Void, Void, Void> {

        public AsyncTaskWriteZadanie(Context context){
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sets the initial state so the polling loop runs ScanZadanie.
            Sosotoiane=SkaniruemZadanie;
            doInBackground();
            return null;
        }


        /**
         * Same download as CopyDataBaseZ into the same file. It lets the writing device count rows
         * before choosing one.
         */
        void CopyDataBase(String Path) {

            try {
                URL url = new URL(Path);
                url.openConnection();
                byte[] data = new byte[1024*16];
                int count;

                BufferedInputStream in = new BufferedInputStream(url.openStream());
                OutputStream fout = new FileOutputStream(DB_PATH+BaseDBForOnline);
                while ((count = in.read(data, 0, data.length)) != -1) {
                    fout.write(data, 0, count);
                    long time=System.nanoTime();
                    System.out.println(time);
                }
                fout.flush();
                fout.close();
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Row count of table sound in the downloaded copy, or 0 when the file does not exist.
         */
        int GetMaxZadanii() {
            int count=0;
            File dbfile=new File(DB_PATH+BaseDBForOnline);
            boolean checkdb=dbfile.exists();
            if (checkdb==true) {
                Log.d("Database", " __ " +DB_PATH+BaseDBForOnline);
                String mypath = DB_PATH+BaseDBForOnline;
                SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READONLY);
                Log.d("Database", " rter " +mypath);

                Cursor c = myDataBase.query("sound", null, null, null, null, null, null);
                Log.d("Database", " _______ "+DB_PATH+BaseDBForOnline+" "+c.getCount());
                myDataBase.close();
                count = c.getCount();
            }
            return count;
        }


        protected void doInBackground() {


            // The device with the larger GetNumberString value writes the task. Equal values make
            // both devices write, each into its own folder.
            if (NumberSKemMognoIgrat>NumberLogin) {
                FilePathZadanie=FileNameProtivnik;
            } else {
                FilePathZadanie=FileNameMy;
                try {

                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con.enterLocalPassiveMode(); // important!
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {
                            con.enterLocalPassiveMode(); // important!
                            con.setFileType(FTP.BINARY_FILE_TYPE);

                            // filesofbases.txt in the server root lists one database URL per line;
                            // one line is chosen at random.
                            String FileBase="filesofbases.txt";
                            String data = DB_PATH+FileBase;
                            OutputStream out = new FileOutputStream(new File(data));
                            boolean result = con.retrieveFile("/"+FileBase, out);
                            out.close();


                            if (result) {
                                BufferedReader reader = new BufferedReader(new FileReader(data));
                                String line;
                                int Cnt=0;

                                // Holds at most 1000 lines. A longer list, or an empty one where
                                // nextInt(0) throws, ends the attempt in the catch below without
                                // an upload.
                                String[] masivBases=new String[1000];

                                while ((line = reader.readLine()) != null) {
                                    masivBases[Cnt]=line;
                                    Cnt++;
                                }
                                int numberLine=new Random().nextInt(Cnt);
                                CopyDataBase(masivBases[numberLine]);
                                // The writing device downloads the chosen database only to count
                                // its rows. nextInt(MaxZad) then gives a 0-based row in range; a
                                // count of 0 throws, and no task is uploaded.
                                int MaxZad=GetMaxZadanii();
                                int NomerZadania=new Random().nextInt(MaxZad);

                                String TESTSTRING=new String(masivBases[numberLine]+"\n"+NomerZadania);

                                FileOutputStream fOut = openFileOutput("zadanie", Context.MODE_WORLD_READABLE);
                                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                                osw.write(TESTSTRING);
                                osw.flush();
                                osw.close();

                                FileInputStream fIn = openFileInput("zadanie");
                                InputStreamReader isr = new InputStreamReader(fIn);

                                // Uploaded into the writer's own folder, which is the reader's
                                // FilePathZadanie.
                                String StringPathMy="/propositions/"+FilePathZadanie+"/zadanie";

                                boolean result1 = con.storeFile(StringPathMy, fIn);
                            }
                            con.logout();
                            con.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }
    }


    /**
     * Publishes 'confirm' in FileNameMy. After a successful upload it posts IaOshibsia, whose
     * handler case only changes the confirm button. ScanPodtvergdenieOboih then waits for the
     * peer's own 'confirm'.
     */
    private class AsyncTaskWriteFileConfirm extends AsyncTask<Void, Void, Void> {

        private Context context;


        public AsyncTaskWriteFileConfirm(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            doInBackground();
            return null;
        }

        protected void doInBackground() {
            try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);
                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                    con.enterLocalPassiveMode(); // important!
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {
                        String FileName="confirm";
                        String TESTSTRING=new String("!");

                        FileOutputStream fOut = openFileOutput(FileName, Context.MODE_WORLD_READABLE);
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();
                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);
                        char[] inputBuffer = new char[TESTSTRING.length()];
                        isr.read(inputBuffer);
                        String readString = new String(inputBuffer);


                        String StringPathMy="/propositions/"+FileNameMy+"/"+FileName;



                        boolean result = con.storeFile(StringPathMy, fIn);

                        if (result){
                            mHandler.sendEmptyMessage(IaOshibsia);
                        }

                        con.logout();
                        con.disconnect();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

    }


}
