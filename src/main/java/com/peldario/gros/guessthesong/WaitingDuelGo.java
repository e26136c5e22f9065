package com.peldario.gros.guessthesong;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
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

public class WaitingDuelGo extends AppCompatActivity {

    Button btnNagatie,btnConfirm,btn1;     //Кнопки
    TextView textViewTaskOD,txtUser1,txtUser2,txtReitUser,txtReitLogin;
    String SKemMognoIgrat,Login,FileNameMy,FileNameProtivnik,ResourceName,NameTask,RezultOfTask;
    DBHelper dbHelper;

    /**
     * For each filled result slot, the index of the letter button its letter came from, so
     * removing a letter can put it back. There are ten entries, one per result button.
     */
    int[] NuvmerOfRez;
    String[] letters = {"а","б","в","г","д","е","ё","ж","з","и","й","к","л","м","н","о","п","р","с","т","у","ф","х","ц","ч","ш","щ","ъ","ы","ь","э","ю","я"};
    int NumberSKemMognoIgrat, NumberLogin, Reiting,ReitProtivnika, Sostoianie,lenRez;
    /**
     * Index of the last filled result slot, -1 while all are empty. It stays within -1 .. lenRez -
     * 1.
     */
    int curFillButton = -1;                // Курсор результатов

    boolean isInitZadanie = false;         //запущена ли инициализация задания
    boolean EstZadanie = false;            //есть ли задание
    boolean EstConfirmMy = false;          //Готовность к началу мною
    boolean EstConfirmProtivnik = false;   //Готовность к началу противником
    boolean EstZnauOtvetMy = false;        //Я знаю ответ
    boolean EstZnauOtvetProtivnik = false; //Противник знает ответ
    boolean EstUspehMy = false;            //Я дал правильный ответ
    boolean EstUspehProtivnik = false;     //Противник дал правильный ответ
    boolean EstNeudachaMy = false;         //Я дал неправильный ответ
    boolean EstNeudachaProtivnik = false;  //Противник дал неправильный ответ
    boolean ZadanieZapisano = false;


    /**
     * countSekund counts scan passes, not seconds. count stops the confirm prompts from being sent
     * on every pass.
     */
    int  countSekund = 0, count = 0; //Счетчик оставшегося времени и счетчик проходов
    /**
     * Multiplied by 1000 when loaded, e.g. 10 s becomes 10000 passes.
     */
    public final static int  SekundNaOtvet = 10; //Количество секунд для ответа

    public final static int  SekundPosleNeudachiProtivnika = 20;//Секунд для ответа после неудачи противника

    public Context myContext;
    public MediaPlayer mediaPlayer;
    String BaseDBForOnline = "songswifionline.db";         // Имя БД
    public final static int  SetTextNagmiteDliaPodtvergdenia = 1;//Выведем сообщение на кнопке с необходимостью нажать для подтверждения
    public final static int  SetTextOgidaemPodtvergdeniaProtivnika=2;//Выведем сообщение на кнопке с необходимостью ожидания подтверждения противника
    public final static int  SetTextNagmiteEsliZnaeteOtvet=3;//Выведем сообщение на кнопке и ждем нажатие, если знаете ответ
    public final static int  SetTextDaiteVernyiOtvet=4;  //Надо дать верный ответ
    public final static int  SetTextObnovitDaitePravOtvet=5; //Обновим время для ввода правильного ответа
    public final static int  SetTextVyDaliNevernOtvetOgidaemProtivnika=6; //Выведем сообщение о том что мы дали неверный ответ и ожидаем что ответит противник
    public final static int  SetTextPobeda=7; //Сообщение о победе

    public final static int  SetTextNiktoNeDalVernyiOtvet=8; //Сообщение о том что никто не дал правильный ответ и ничья

    /**
     * States and message codes are separate spaces. ZakryvaemFormu (4) is compared only with
     * Sostoianie, while code 4 sent to mHandler means SetTextDaiteVernyiOtvet.
     */
    public final static int  ZakryvaemFormu=4; //Состояние закрытия формы

    public final static int  SetTextProtivnikZnaetOtvet=11; // Сообщение о том что противник знает ответ

    public final static int  SetTextObnovitOgidaemOtvetProtivnika=12; //Обновим время ожидания ответа противника

    public final static int  SetTextVyProigrali=13; //Вы проиграли

    public final static int  SetTextProtivnikOshibsia=14; //Противник ошибся


    /**
     * State values held in Sostoianie: 0 SkaniruemZadanie, 1 SkaniruemConfirm, 2 SkaniruemOtvety,
     * 3 OgidanieMoegoOtveta, 4 ZakryvaemFormu, 5 Finish, 6 OgidanieOtvetaProtivnika. These must
     * stay distinct from each other.
     */
    public final static int  SkaniruemZadanie=0; //Сканируем зачин и записываем задание
    public final static int  SkaniruemConfirm=1; //Сканируем готовность противника
    public final static int  SkaniruemOtvety=2; //Сканируем ответы игроков

    /**
     * A message code; it shares the value 0 with the state SkaniruemZadanie but is read only by
     * the handler.
     */
    public final static int  InitializirovatZadanie=0;  //Инициализируем задание

    public Handler mHandler;
    ScheduledExecutorService serviceScanFiles, serviceScanSostoianie; // останавливаем при закрытии

    public final static int  ZakrytFormu=10;  //Закрываем форму

    public final static int  SekundZakryvaemFormu=2;  //Количество секунд до закрытия формы

    public final static int  Finish=5;  //Состояние: игра завершена
    public final static int  OgidanieMoegoOtveta=3;  //Состояние: ожидание моего ответа
    public final static int  OgidanieOtvetaProtivnika=6;  //Состояние: ожидание ответа противника

    /**
     * Static default; onCreate replaces it with this app's real database folder.
     */
    private static String DB_PATH = "/data/data/com.peldario.gros.guessthesong/databases/";//папка БД


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_duel);
        // A recreated activity would run onDestroy, which stops both scans and deletes the duel
        // folders on the server.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Отключим поворот

        myContext = this;

        dbHelper = new DBHelper(this);
        // Every local file of the duel lives in this folder: the base, the list of bases and the
        // downloaded task.
        DB_PATH = getDatabasePath(BaseDBForOnline).getParent() + "/";

        Intent intent = getIntent();

        SKemMognoIgrat = intent.getStringExtra("ProtivnikName");//Имя противника
        Login = intent.getStringExtra("Login");//Мой логин
        Reiting = intent.getIntExtra("Reiting",0);
        ReitProtivnika = intent.getIntExtra("ProtivnikReiting",0);

        NumberLogin = GetNumberString(Login);
        NumberSKemMognoIgrat = GetNumberString(SKemMognoIgrat);

        textViewTaskOD = (TextView) findViewById(R.id.textViewTaskOD);



        txtUser1 = (TextView) findViewById(R.id.txtUser1);                    // Найдем текстовые поля
        txtUser1.setText(Login);
        txtUser2 = (TextView) findViewById(R.id.txtUser2);                    // Найдем текстовые поля
        txtUser2.setText(SKemMognoIgrat);
        txtReitUser = (TextView) findViewById(R.id.txtReitUser);                    // Найдем текстовые поля
        // txtReitUser shows the opponent's rating and txtReitLogin shows this player's.
        txtReitUser.setText(""+ReitProtivnika);
        txtReitLogin = (TextView) findViewById(R.id.txtReitLogin);                    // Найдем текстовые поля
        txtReitLogin.setText(""+Reiting);


        // Server folder names: this player writes only into FileNameMy and reads only
        // FileNameProtivnik. The opponent builds the same pair with the roles swapped, so the
        // names match only if each side passes the other the same rating. For example
        // "a%%^^%%b%%^^%%5" is a's own folder and b's opponent folder.
        FileNameMy = Login+"%%^^%%"+SKemMognoIgrat+"%%^^%%"+Reiting;
        FileNameProtivnik = SKemMognoIgrat+"%%^^%%"+Login+"%%^^%%"+ReitProtivnika;

        btnConfirm = (Button) findViewById(R.id.btnConfirm);        // Найдем кнопку
        btnConfirm.setText("Инициализация задачи...");
        btnConfirm.setEnabled(false);

        btn1 = (Button) findViewById(R.id.ODbtn_rez_1);        // Найдем кнопку


        NuvmerOfRez = new int[10];


        curFillButton = -1;                // Курсор результатов

        //Запустим сервис сканирования папок - проверим пришли ли зачин или ответы
                serviceScanFiles = Executors.newSingleThreadScheduledExecutor();
                // Runs every 1 ms with a fixed delay. Each pass opens its own FTP session, and the
                // next pass starts 1 ms after the previous one ends, so passes never overlap.
                serviceScanFiles.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        // A scheduled task that throws gets no further runs, so every exception is
                        // swallowed here to keep the scan alive.
                        try {
                            ScanFiles();
                        } catch (Exception e) {}
                    }
                    // Each pass connects, writes the task if this side generates it and has not
                    // done so yet, then scans the opponent's folder for markers.
                    void ScanFiles() {


                        FTPClient con = null;

                        try
                        {   con = new FTPClient();
                            DuelServer.connect(con);
                            // A failed login ends this pass; the next pass connects again.
                            if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                            {
                                con.enterLocalPassiveMode();
                                con.setFileType(FTP.BINARY_FILE_TYPE);
                            }
                            else{return;}

                        } catch (Exception e) {e.printStackTrace();return; }

                        //Запишем зачин, если он еще не записан

                        try {

                            // Only the side whose number is not smaller generates the task. With
                            // equal numbers both sides generate one.
                            if(!(ZadanieZapisano)) {
                                if(NumberSKemMognoIgrat > NumberLogin) {
                                    //Зачин генерирует противник
                                    ZadanieZapisano = true;
                                    return;
                                }

                                // The list of bases sits at the server root, one URL per line, and
                                // is copied into the database folder before it is read.
                                String FileBase = "filesofbases.txt";
                                String data = DB_PATH + FileBase;
                                OutputStream out = new FileOutputStream(new File(data));
                                boolean result = con.retrieveFile("/" + FileBase, out);
                                out.close();
                                if (result) {
                                    BufferedReader reader = new BufferedReader(new FileReader(data));
                                    String line;
                                    int Cnt = 0;
                                    // Holds at most 1000 lines of the list.
                                    String[] masivBases = new String[1000];
                                    while ((line = reader.readLine()) != null) {
                                        masivBases[Cnt] = line;
                                        Cnt = Cnt + 1;
                                    }
                                    reader.close();
                                    //Получим номер базы
                                    int NomerBase = (new Random()).nextInt(Cnt);//Рандомная строка из файла
                                    //Запишем базу
                                    CopyDataBase(masivBases[NomerBase]);

                                    //Получим номер задания
                                    int NomerZadania = (new Random()).nextInt(GetMaxZadanii());

                                    //Сформируем текст "зачина"

                                    String TESTSTRING=new String(masivBases[NomerBase]+"\n"+NomerZadania);
                                    FileOutputStream fOut = openFileOutput("zadanie",MODE_WORLD_READABLE);
                                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                    osw.write(TESTSTRING);
                                    osw.flush();
                                    osw.close();
                                    //Откроем файл для отправки
                                    FileInputStream fIn = openFileInput("zadanie");
                                    InputStreamReader isr = new InputStreamReader(fIn);

                                    // Запишем зачин себе и противнику
                                    boolean Rezultat= con.storeFile("/propositions/"+(FileNameMy)+"/"+"zadanie", fIn);
                                    // The first storeFile read the stream to its end, so the local
                                    // file is opened again for the second copy.
                                    fIn = openFileInput("zadanie");
                                    isr = new InputStreamReader(fIn);

                                    // & evaluates both uploads. ZadanieZapisano becomes true only
                                    // when both copies are stored; otherwise the next pass
                                    // generates again with a fresh random base and task.
                                    Rezultat = (Rezultat & con.storeFile("/propositions/"+FileNameProtivnik+"/"+"zadanie", fIn));
                                    if (Rezultat) ZadanieZapisano=true;
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Просканируем папку противника
                        try {
                            // Flags are only ever set here, never cleared, so a marker seen once
                            // stays seen for the rest of the duel. Only file names are compared;
                            // the contents of marker files are never read.
                            FTPFile[] filesProtivnik = con.listFiles("/propositions/" + FileNameProtivnik + "/");
                            for (int i = 0; i <= filesProtivnik.length - 1; i++)//Цикл по файлам
                            {
                                String NameFileFull = filesProtivnik[i].getName();
                                if (NameFileFull.equals("zadanie")) EstZadanie = true;
                                if (NameFileFull.equals("confirm")) EstConfirmProtivnik = true;
                                if (NameFileFull.equals("znauotvet")) EstZnauOtvetProtivnik = true;
                                if (NameFileFull.equals("uspeh")) EstUspehProtivnik = true;
                                if (NameFileFull.equals("neudacha")) EstNeudachaProtivnik = true;
                            }

                            // The session is closed before the loading task starts, because that
                            // task opens its own.
                            con.logout();
                            con.disconnect();

                          // isInitZadanie ensures the task is loaded once, even though "zadanie"
                          // stays in the folder on every later pass.
                          if (!(isInitZadanie) & (EstZadanie)) {
                              AsyncTaskInitZadanie mtD2 = new AsyncTaskInitZadanie(myContext);
                              mtD2.execute();
                              isInitZadanie=true;
                          }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }





                    }
                    // Copies the base at Path into the local base file in 16384-byte chunks,
                    // writing only the bytes each read returned. A 40000-byte file read in full
                    // chunks is written as 16384 + 16384 + 7232.
                    void CopyDataBase(String Path)
                    {
                        InputStream ins;
                        OutputStream fout;
                        try {
                            URL url = new URL(Path);
                            url.openConnection();
                            byte[] data = new byte[16384];
                            ins = new BufferedInputStream(url.openStream());
                            fout = new FileOutputStream(DB_PATH+BaseDBForOnline);
                            // Both streams are closed when the copy ends or throws.
                            try (ins; fout) {
                                int count=0;

                                while((count = ins.read(data, 0, 16384)) != -1) {
                                    fout.write(data, 0, count);
                                    long time = System.nanoTime();
                                    System.out.println(time );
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
                    // Row count of table "sound" in the local base, or 0 when the file does not
                    // exist.
                    int GetMaxZadanii() {
                        //Покрутимся в БД с файлами
                        Cursor c;
                        int count=0;//Начальная инициализация

                        File dbfile = new File(DB_PATH+BaseDBForOnline);
                        boolean checkdb = dbfile.exists();
                        if(checkdb)                                                                     //Определим есть ли БД
                        {
                            SQLiteDatabase myDataBase =
                                    SQLiteDatabase.openDatabase(DB_PATH+BaseDBForOnline,null,SQLiteDatabase.OPEN_READONLY);  //Откроем БД
                            c = myDataBase.query("sound",                                              //Таблица
                                    null,                                                           //Колонки выборки
                                    null,                                                           //Условия выборки
                                    null,                                                           //Условия выборки
                                    null,                                                           //Группировка
                                    null,                                                           //Условие на группировку
                                    null);

                            count = c.getCount();
                            c.close();
                            myDataBase.close();
                        }
                        return count;
                    }
                }, 0, 1, TimeUnit.MILLISECONDS);



        //Запустим сервис проверки состояния игры
        serviceScanSostoianie = Executors.newSingleThreadScheduledExecutor();
        // Each pass counts as one millisecond of game time. A limit of N seconds is loaded into
        // countSekund as N * 1000 passes, and with the fixed delay the real wait is at least that
        // long.
        serviceScanSostoianie.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // One uncaught exception would stop all later passes of this state check, so
                // exceptions are swallowed here as in the file scan.
                try {
                    ScanSostoianie();
                } catch (Exception e) {}
            }
            // One step of the duel state machine per pass; timers are counted in passes.
            void ScanSostoianie() {

                Log.d("Database", "Sostoianie "+Sostoianie+ " EstConfirmProtivnik "+EstConfirmProtivnik  + "EstConfirmMy "+EstConfirmMy );

                // Sostoianie starts at 0 (SkaniruemZadanie), which has no case here, so passes do
                // nothing until the handler has loaded the task. This also keeps the scan from
                // touching mHandler before it is assigned below.
                switch (Sostoianie)
                {
                    case SkaniruemConfirm:
                    {
                        //Никто еще не подтвердил готовность
                        if ((!(EstConfirmMy))&(!(EstConfirmProtivnik)))
                        {
                           // count is 0 only on the first pass in this situation, so each prompt
                           // is sent once. onClick resets it to 0 after my confirm, so the waiting
                           // prompt also goes out once.
                           if (count==0) mHandler.sendEmptyMessage(SetTextNagmiteDliaPodtvergdenia);
                            count=count+1;
                        }
                        //Осталось дождаться готовности противника
                        if ((EstConfirmMy)&(!(EstConfirmProtivnik)))
                        {
                            if (count==0) mHandler.sendEmptyMessage(SetTextOgidaemPodtvergdeniaProtivnika);
                            count=count+1;
                        }
                        //Все готовы - показываем задание
                        if ((EstConfirmMy)&(EstConfirmProtivnik))
                       {
                            // Sent on the first pass with both players confirmed. count = -1 then
                            // blocks repeats until the handler switches the state to
                            // SkaniruemOtvety.
                            if (count>=0) mHandler.sendEmptyMessage(SetTextNagmiteEsliZnaeteOtvet);

                            count=-1; //Отправлено один раз, кто бы ни подтвердил первым
                       }
                        break;
                    }

                    case SkaniruemOtvety:
                    {
                        // Sent on every pass while the flag is set, until the handler moves the
                        // state to OgidanieOtvetaProtivnika.
                        if (EstZnauOtvetProtivnik) mHandler.sendEmptyMessage(SetTextProtivnikZnaetOtvet);
                        break;
                    }

                    case OgidanieMoegoOtveta:
                    {
                        countSekund=countSekund-1;
                        // Refreshes the text once per 1000 passes. Starting from 10000, the shown
                        // value drops 10, 9, 8 ... because the text divides countSekund by 1000.
                        if (countSekund%1000==0)
                        {
                            mHandler.sendEmptyMessage(SetTextObnovitDaitePravOtvet);              // Обновим таймер
                        }
                        //Время вышло, считаем что я ошибся

                        if ((countSekund <=0) & !(EstNeudachaMy))
                        {
                            //Запишем неудачу
                            AsyncTaskWriteFileNeudacha mtD2 = new AsyncTaskWriteFileNeudacha(myContext);
                            mtD2.execute();

                            // Set here, before the handler runs, so the next pass does not start a
                            // second "neudacha" upload while the message is still queued.
                            EstNeudachaMy=true;
                            mHandler.sendEmptyMessage(SetTextVyDaliNevernOtvetOgidaemProtivnika);
                        }

                        break;
                    }
                    case ZakryvaemFormu:
                    {

                        countSekund=countSekund-1;
                        // May be sent on several passes before the handler sets Finish. Finish has
                        // no case here, so the countdown stops.
                        if (countSekund<=0){ mHandler.sendEmptyMessage(ZakrytFormu);}        // Закрываем форму

                        break;
                    }

                    case OgidanieOtvetaProtivnika:
                    {
                        countSekund=countSekund-1;
                        //Проверим успех или неудачу противника
                        if (EstUspehProtivnik){ mHandler.sendEmptyMessage(SetTextVyProigrali);break;}
                        if (EstNeudachaProtivnik){ mHandler.sendEmptyMessage(SetTextProtivnikOshibsia);break;}
                        if (countSekund%1000==0)
                        {
                           mHandler.sendEmptyMessage(SetTextObnovitOgidaemOtvetProtivnika);              // Обновим таймер
                        }
                        // Running out of time is treated the same as a wrong answer from the
                        // opponent.
                        if (countSekund<=0){ mHandler.sendEmptyMessage(SetTextProtivnikOshibsia);}        // Время вышло - считаем, что противник ошибся

                        break;
                    }

                }//Свитч

            }
        }, 0, 1, TimeUnit.MILLISECONDS);


        // Created on the main thread in onCreate, so handleMessage runs on the UI thread. Scan
        // threads and AsyncTasks send codes here instead of touching views themselves.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                 DeistvieHandler(msg);
             }
             void DeistvieHandler(Message msg)
             {
                 switch(msg.what)
                 {
                     case InitializirovatZadanie:
                     {
                         textViewTaskOD.setText("После подтверждения, здесь появится описание");
                         DefineBtnRezult(RezultOfTask);
                         DefineBtnTry(RezultOfTask);
                         btnConfirm.setEnabled(true);
                         try {
                             // Prepared but not started; playback begins only when both players
                             // have confirmed. MediaPlayer.create returns null on failure, so
                             // later uses check for null.
                             mediaPlayer = MediaPlayer.create(myContext, Uri.parse(ResourceName));
                         }
                         catch (Exception e){}

                         Sostoianie = SkaniruemConfirm;
                         break;
                     }
                     case SetTextNagmiteDliaPodtvergdenia:
                     {

                         btnConfirm.setEnabled(true);
                         btnConfirm.setText("Нажмите для подтверждения готовности");
                         break;
                     }
                     case SetTextOgidaemPodtvergdeniaProtivnika:
                     {

                         btnConfirm.setEnabled(false);
                         btnConfirm.setText("Ожидаем подтверждения готовности противника");
                         break;
                     }
                     case SetTextNagmiteEsliZnaeteOtvet:
                     {

                         textViewTaskOD.setText(NameTask);
                         btnConfirm.setEnabled(true);
                         btnConfirm.setText("Нажмите здесь, если знаете ответ");
                         //Сигнализируем
                         try {
                             Log.d("Database", "перед " + ResourceName);
                             // The player is recreated so the song plays from the start.
                             if (mediaPlayer != null) mediaPlayer.release();
                             mediaPlayer = MediaPlayer.create(myContext, Uri.parse(ResourceName));
                             mediaPlayer.start();
                             Log.d("Database", "после "+ResourceName);
                         }
                         catch (Exception e){}

                         // Leaving SkaniruemConfirm stops the scan from sending this message
                         // again.
                         Sostoianie = SkaniruemOtvety;
                         break;
                     }
                     case SetTextDaiteVernyiOtvet:
                     {
                        // Sent only after my "znauotvet" upload succeeded. 10 s means 10000
                        // passes.
                        countSekund = SekundNaOtvet*1000;
                        btnConfirm.setEnabled(false);
                        if (EstNeudachaProtivnik) {
                             try {
                                 mediaPlayer.start();
                             }
                             catch (Exception e){}
                             btnConfirm.setText("Противник ошибся !!! Дайте верный ответ в течении "+(countSekund/1000)+" сек.");
                        }
                        else {
                             if (mediaPlayer != null) mediaPlayer.pause();

                            btnConfirm.setText("Укажите ваш ответ. У вас осталось " + (countSekund / 1000) + " сек.");
                        }

                         Sostoianie=OgidanieMoegoOtveta;
                         break;
                     }

                     case SetTextVyDaliNevernOtvetOgidaemProtivnika:
                     {
                         EstNeudachaMy = true;
                         if (EstNeudachaProtivnik) mHandler.sendEmptyMessage(SetTextNiktoNeDalVernyiOtvet);
                         else {
                             btnConfirm.setText("Вы дали НЕВЕРНЫЙ ОТВЕТ!!!. Ждем ответа противника");
                             countSekund = SekundPosleNeudachiProtivnika*1000;
                             Sostoianie = OgidanieOtvetaProtivnika;
                         }
                         break;
                     }

                     case SetTextObnovitDaitePravOtvet:
                     {
                        if (EstNeudachaProtivnik) btnConfirm.setText("Противник ошибся !!! Дайте верный ответ в течении "+(countSekund/1000)+" сек.");
                        else btnConfirm.setText("Укажите ваш ответ. У вас осталось "+(countSekund/1000)+" сек.");
                         break;
                     }

                     case SetTextObnovitOgidaemOtvetProtivnika:
                     {
                         if (EstNeudachaMy) btnConfirm.setText("Вы дали НЕВЕРНЫЙ ОТВЕТ!!!. Ждем ответа противника"+(countSekund/1000)+" сек.");
                         else  btnConfirm.setText("Противник готов дать ответ. Ждем его ответа еще "+(countSekund/1000)+" сек.");
                         break;
                     }

                     case SetTextNiktoNeDalVernyiOtvet:
                     {
                         // Two seconds, or 2000 passes, before the form closes.
                         countSekund = SekundZakryvaemFormu*1000;
                         btnConfirm.setText("Никто не дал верного ответа. НИЧЬЯ !!!");
                         Sostoianie = ZakryvaemFormu;
                         break;
                     }

                     case ZakrytFormu:
                     {

                         // Finish has no case in the state scan, so no further messages are
                         // produced.
                         Sostoianie=Finish;
                         finish();
                         break;
                     }

                     // Changes only the text; the state and timer stay as they were.
                     case SetTextPobeda:
                     {
                         btnConfirm.setText ("ПОБЕДА !!!. Поздравляем вас");
                         break;
                     }

                     case SetTextProtivnikZnaetOtvet:
                     {
                         if (mediaPlayer != null) mediaPlayer.pause();
                         countSekund = SekundNaOtvet*1000;
                         btnConfirm.setEnabled(false);
                         btnConfirm.setText ("Противник готов дать ответ. Ждем его ответа еще "+(countSekund/1000)+" сек.");
                         Sostoianie=OgidanieOtvetaProtivnika;
                         break;
                     }

                     case SetTextVyProigrali:
                     {
                         // A loss; the form closes after 2 s.
                         countSekund = SekundZakryvaemFormu*1000;
                         btnConfirm.setText ("ВЫ ПРОИГРАЛИ !!! Противник дал верный ответ "+RezultOfTask);
                         Sostoianie = ZakryvaemFormu;
                         break;
                     }

                     case SetTextProtivnikOshibsia:
                     {
                         if (EstNeudachaMy) mHandler.sendEmptyMessage(SetTextNiktoNeDalVernyiOtvet);
                         else
                         {
                             countSekund = SekundPosleNeudachiProtivnika*1000;
                             if (mediaPlayer != null) mediaPlayer.start();
                             btnConfirm.setText("Противник ошибся !!! Дайте верный ответ в течении "+(countSekund/1000)+" сек.");
                             Sostoianie = OgidanieMoegoOtveta;
                         }
                         break;
                     }

                 }//SWITCH
             }
         };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops further passes; a pass already running is allowed to finish.
        serviceScanFiles.shutdown();
        serviceScanSostoianie.shutdown();
        if (mediaPlayer != null) mediaPlayer.release();

        // Removes the marker files and folders of both players on the server, so a later duel
        // between the same pair starts from empty folders.
        AsyncTaskDeleteFiles mtD2 = new AsyncTaskDeleteFiles(myContext);
        mtD2.execute();


        dbHelper.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View view) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(80);

        switch (view.getId()) {
            case R.id.btnConfirm:                    //Нажатие на кнопку подтверждения

                if (Sostoianie==SkaniruemConfirm) {
                    // EstConfirmMy is set at once, without waiting for the upload. count = 0 lets
                    // the waiting prompt go out once.
                    AsyncTaskWriteFileConfirm mtZO = new AsyncTaskWriteFileConfirm(this);
                    mtZO.execute();

                    EstConfirmMy=true;
                    count=0;
                }
                if (Sostoianie==SkaniruemOtvety) {
                    // The task itself checks whether the opponent claimed first, and only then
                    // sends SetTextDaiteVernyiOtvet.
                    AsyncTaskWriteFileZnaiuOtvet mtZO = new AsyncTaskWriteFileZnaiuOtvet(this);
                    mtZO.execute();
                }
                break;
        }
    }

    /**
     * Shows one result slot per letter of the answer and hides the rest, so a 4-letter answer
     * shows rez_1 .. rez_4. Answers longer than ten letters get all ten slots.
     */
    void DefineBtnRezult(String RezultOfTask)
    {
        //Массив с кнопками букв результата
        Button btArrayRez[] = {
                ((Button) findViewById(R.id.ODbtn_rez_1)),
                ((Button) findViewById(R.id.ODbtn_rez_2)),
                ((Button) findViewById(R.id.ODbtn_rez_3)),
                ((Button) findViewById(R.id.ODbtn_rez_4)),
                ((Button) findViewById(R.id.ODbtn_rez_5)),
                ((Button) findViewById(R.id.ODbtn_rez_6)),
                ((Button) findViewById(R.id.ODbtn_rez_7)),
                ((Button) findViewById(R.id.ODbtn_rez_8)),
                ((Button) findViewById(R.id.ODbtn_rez_9)),
                ((Button) findViewById(R.id.ODbtn_rez_10))
        };

        int lenRez = RezultOfTask.length();//Длина результата

        int cnt=0;  //Задаем курсор
        for (Button button : btArrayRez) {
            cnt +=1;
            if (cnt<=lenRez)
              {button.setVisibility(View.VISIBLE);}
            else
            {button.setVisibility(View.GONE);}
        }
    }

    /**
     * Spreads the answer's letters over the 18 letter buttons at random, then fills the remaining
     * buttons with random letters.
     */
    void DefineBtnTry(String RezultOfTask)
    {
        //Массив с кнопками набора
        Button btArrayRez[] = {
                ((Button) findViewById(R.id.ODbtn_try_1)),
                ((Button) findViewById(R.id.ODbtn_try_2)),
                ((Button) findViewById(R.id.ODbtn_try_3)),
                ((Button) findViewById(R.id.ODbtn_try_4)),
                ((Button) findViewById(R.id.ODbtn_try_5)),
                ((Button) findViewById(R.id.ODbtn_try_6)),
                ((Button) findViewById(R.id.ODbtn_try_7)),
                ((Button) findViewById(R.id.ODbtn_try_8)),
                ((Button) findViewById(R.id.ODbtn_try_9)),
                ((Button) findViewById(R.id.ODbtn_try_10)),
                ((Button) findViewById(R.id.ODbtn_try_11)),
                ((Button) findViewById(R.id.ODbtn_try_12)),
                ((Button) findViewById(R.id.ODbtn_try_13)),
                ((Button) findViewById(R.id.ODbtn_try_14)),
                ((Button) findViewById(R.id.ODbtn_try_15)),
                ((Button) findViewById(R.id.ODbtn_try_16)),
                ((Button) findViewById(R.id.ODbtn_try_17)),
                ((Button) findViewById(R.id.ODbtn_try_18))
        };


        char CurCh;
        Random random = new Random();

        int lenRez = RezultOfTask.length();//Длина результата

        for (Button button : btArrayRez) {
            button.setText("");
        }

        //Разместим буквы ответа на случайных пустых кнопках
        for (int i=0; i<lenRez; i++)
        {
            CurCh = RezultOfTask.charAt(i);
            // numb selects the (numb + 1)-th still-empty button counting from the left. For the
            // first letter numb is 0 .. 16.
            int numb = random.nextInt(17-i);
            int cnt=-1;
            for (int j=0;j<=17;j++)
            {
                if (btArrayRez[j].getText().toString().equals("")) cnt +=1;
                if (cnt==numb)
                {
                  btArrayRez[j].setText(""+CurCh);
                  break;
                }
            }
        }

        //Добьем оставшиеся рандомными буквами
        int cnt=0;
        for (Button button : btArrayRez) {
            cnt +=1;
            if (button.getText().toString().equals("")) {
                // Any of the 33 letters in the list, so filler letters may repeat letters of the
                // answer.
                int numb = random.nextInt(letters.length);
                button.setText(letters[numb]);
            }
        }
    }

    /**
     * Moves the letter of try button numb into result slot curFillButton, which onClickTry has
     * already advanced.
     */
    void onClickTry_(View view, int numb)
    {
        //Массив с кнопками набора
        Button btArrayTry[] = {
                ((Button) findViewById(R.id.ODbtn_try_1)),
                ((Button) findViewById(R.id.ODbtn_try_2)),
                ((Button) findViewById(R.id.ODbtn_try_3)),
                ((Button) findViewById(R.id.ODbtn_try_4)),
                ((Button) findViewById(R.id.ODbtn_try_5)),
                ((Button) findViewById(R.id.ODbtn_try_6)),
                ((Button) findViewById(R.id.ODbtn_try_7)),
                ((Button) findViewById(R.id.ODbtn_try_8)),
                ((Button) findViewById(R.id.ODbtn_try_9)),
                ((Button) findViewById(R.id.ODbtn_try_10)),
                ((Button) findViewById(R.id.ODbtn_try_11)),
                ((Button) findViewById(R.id.ODbtn_try_12)),
                ((Button) findViewById(R.id.ODbtn_try_13)),
                ((Button) findViewById(R.id.ODbtn_try_14)),
                ((Button) findViewById(R.id.ODbtn_try_15)),
                ((Button) findViewById(R.id.ODbtn_try_16)),
                ((Button) findViewById(R.id.ODbtn_try_17)),
                ((Button) findViewById(R.id.ODbtn_try_18))
        };
        Button btArrayRez[] = {
                ((Button) findViewById(R.id.ODbtn_rez_1)),
                ((Button) findViewById(R.id.ODbtn_rez_2)),
                ((Button) findViewById(R.id.ODbtn_rez_3)),
                ((Button) findViewById(R.id.ODbtn_rez_4)),
                ((Button) findViewById(R.id.ODbtn_rez_5)),
                ((Button) findViewById(R.id.ODbtn_rez_6)),
                ((Button) findViewById(R.id.ODbtn_rez_7)),
                ((Button) findViewById(R.id.ODbtn_rez_8)),
                ((Button) findViewById(R.id.ODbtn_rez_9)),
                ((Button) findViewById(R.id.ODbtn_rez_10))
        };

        String wordtry;


        // An empty try button has already given its letter away, so the advance made in onClickTry
        // is undone.
        if (btArrayTry[numb].getText().toString().equals(""))curFillButton = curFillButton - 1;
        else
        {
            btArrayRez[curFillButton].setText(btArrayTry[numb].getText().toString());
            btArrayTry[numb].setText("");
            // Remembers the source button so onClickRez_ can return the letter there.
            NuvmerOfRez[curFillButton] = numb;
            // wordtry collects slots 0 .. curFillButton, i.e. the letters entered so far.
            wordtry = "";
            int ct =0;
            for (Button button : btArrayRez) {
                wordtry = wordtry + button.getText().toString();
                if (ct==curFillButton){break;}
                ct +=1;
            }

            if (wordtry.length()==RezultOfTask.length()) return;
        }//Кнопка не пуста
    }

    /**
     * Removal works last-in-first-out. The letter returned is the one in slot curFillButton + 1,
     * the slot before the caller's decrement, whichever result slot was tapped.
     */
    void onClickRez_(View view, int numb)
    {
        //Массив с кнопками набора
        Button btArrayTry[] = {
                ((Button) findViewById(R.id.ODbtn_try_1)),
                ((Button) findViewById(R.id.ODbtn_try_2)),
                ((Button) findViewById(R.id.ODbtn_try_3)),
                ((Button) findViewById(R.id.ODbtn_try_4)),
                ((Button) findViewById(R.id.ODbtn_try_5)),
                ((Button) findViewById(R.id.ODbtn_try_6)),
                ((Button) findViewById(R.id.ODbtn_try_7)),
                ((Button) findViewById(R.id.ODbtn_try_8)),
                ((Button) findViewById(R.id.ODbtn_try_9)),
                ((Button) findViewById(R.id.ODbtn_try_10)),
                ((Button) findViewById(R.id.ODbtn_try_11)),
                ((Button) findViewById(R.id.ODbtn_try_12)),
                ((Button) findViewById(R.id.ODbtn_try_13)),
                ((Button) findViewById(R.id.ODbtn_try_14)),
                ((Button) findViewById(R.id.ODbtn_try_15)),
                ((Button) findViewById(R.id.ODbtn_try_16)),
                ((Button) findViewById(R.id.ODbtn_try_17)),
                ((Button) findViewById(R.id.ODbtn_try_18))
        };
        Button btArrayRez[] = {
                ((Button) findViewById(R.id.ODbtn_rez_1)),
                ((Button) findViewById(R.id.ODbtn_rez_2)),
                ((Button) findViewById(R.id.ODbtn_rez_3)),
                ((Button) findViewById(R.id.ODbtn_rez_4)),
                ((Button) findViewById(R.id.ODbtn_rez_5)),
                ((Button) findViewById(R.id.ODbtn_rez_6)),
                ((Button) findViewById(R.id.ODbtn_rez_7)),
                ((Button) findViewById(R.id.ODbtn_rez_8)),
                ((Button) findViewById(R.id.ODbtn_rez_9)),
                ((Button) findViewById(R.id.ODbtn_rez_10))
        };

        //Вернем последнюю букву результата на ее кнопку набора
        btArrayTry[NuvmerOfRez[curFillButton+1]].setText(btArrayRez[curFillButton+1].getText().toString());
        btArrayRez[curFillButton+1].setText("");
    }

    /**
     * Advances the cursor first; the callee undoes it if the tap does not place a letter.
     */
    public void onClickTry(View view) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(80);

        curFillButton = curFillButton +1;
        // All slots are already filled. With a 4-letter answer the slots are 0 .. 3, so a fifth
        // tap makes 4 and is reverted.
        if (curFillButton==lenRez) curFillButton = curFillButton -1;
        else
        {
            switch (view.getId())                    //Нажатие на кнопки набора
            {
                // try_N maps to index N - 1; the order of the cases does not matter.
                case R.id.ODbtn_try_1:
                    onClickTry_(view, 0);
                    break;
                case R.id.ODbtn_try_2:
                    onClickTry_(view, 1);
                    break;
                case R.id.ODbtn_try_3:
                    onClickTry_(view, 2);
                    break;
                case R.id.ODbtn_try_4:
                    onClickTry_(view, 3);
                    break;
                case R.id.ODbtn_try_5:
                    onClickTry_(view, 4);
                    break;
                case R.id.ODbtn_try_6:
                    onClickTry_(view, 5);
                    break;
                case R.id.ODbtn_try_7:
                    onClickTry_(view, 6);
                    break;
                case R.id.ODbtn_try_8:
                    onClickTry_(view, 7);
                    break;
                case R.id.ODbtn_try_9:
                    onClickTry_(view, 8);
                    break;
                case R.id.ODbtn_try_10:
                    onClickTry_(view, 9);
                    break;
                case R.id.ODbtn_try_15:
                    onClickTry_(view, 14);
                    break;
                case R.id.ODbtn_try_11:
                    onClickTry_(view, 10);
                    break;
                case R.id.ODbtn_try_12:
                    onClickTry_(view, 11);
                    break;
                case R.id.ODbtn_try_13:
                    onClickTry_(view, 12);
                    break;
                case R.id.ODbtn_try_14:
                    onClickTry_(view, 13);
                    break;

                case R.id.ODbtn_try_16:
                    onClickTry_(view, 15);
                    break;
                case R.id.ODbtn_try_17:
                    onClickTry_(view, 16);
                    break;
                case R.id.ODbtn_try_18:
                    onClickTry_(view, 17);
                    break;
            }
        }
    }

    public void onClickRez(View view) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(80);

        // From -1 (nothing entered) the decrement gives -2, which is reset and the tap is ignored.
        curFillButton = curFillButton -1;
        if (curFillButton==-2) curFillButton = -1;
        else
        {
            switch (view.getId())                    //Нажатие на кнопки результата
            {
                case R.id.ODbtn_rez_1:
                    onClickRez_(view, 0);
                    break;
                case R.id.ODbtn_rez_2:
                    onClickRez_(view, 1);
                    break;
                case R.id.ODbtn_rez_3:
                    onClickRez_(view, 2);
                    break;
                case R.id.ODbtn_rez_4:
                    onClickRez_(view, 3);
                    break;
                case R.id.ODbtn_rez_5:
                    onClickRez_(view, 4);
                    break;
                case R.id.ODbtn_rez_6:
                    onClickRez_(view, 5);
                    break;
                case R.id.ODbtn_rez_7:
                    onClickRez_(view, 6);
                    break;
                case R.id.ODbtn_rez_8:
                    onClickRez_(view, 7);
                    break;
                case R.id.ODbtn_rez_9:
                    onClickRez_(view, 8);
                    break;
                case R.id.ODbtn_rez_10:
                    onClickRez_(view, 9);
                    break;
            }
        }
    }

    /**
     * On a correct guess, upload "uspeh" and show victory. On a wrong guess, upload "neudacha"; it
     * is a draw if the opponent has already failed, otherwise wait for the opponent.
     */
    void afterGuess(String GW)
    {
        if (GW.equals(RezultOfTask)){
            //Запишем в файл результат с указанием, что я победил
            AsyncTaskWriteFileUspeh mtD2 = new AsyncTaskWriteFileUspeh(myContext);
            mtD2.execute();

            mHandler.sendEmptyMessage(SetTextPobeda);
        }
        else {
            //запишем неудачу
            AsyncTaskWriteFileNeudacha mtD2 = new AsyncTaskWriteFileNeudacha(myContext);
            mtD2.execute();

            if (EstNeudachaProtivnik)
            mHandler.sendEmptyMessage(SetTextNiktoNeDalVernyiOtvet);
            else
            mHandler.sendEmptyMessage(SetTextVyDaliNevernOtvetOgidaemProtivnika);
        }
    }

    /**
     * Weighted byte sum that decides which side generates the task. Each byte is multiplied by its
     * 1-based position, so order counts: "ab" gives 97*1 + 98*2 = 293, and "ba" gives 98*1 + 97*2
     * = 292. Java bytes are signed, so characters encoded above 127, such as Cyrillic in UTF-8,
     * add negative amounts. Only the comparison of the two sums is used.
     */
    int GetNumberString (String stroka)
    {
        int rezult=0;
        byte[] bytes = stroka.getBytes();
        for (int j=0;j<=bytes.length-1;j++) rezult = rezult+bytes[j]*(j+1);
        return rezult;
    }


    /// методы для сетевого взаимодействия



    private class AsyncTaskWriteFileNeudacha extends AsyncTask<Void, Void, Void> {
        private Context context;

        public  AsyncTaskWriteFileNeudacha (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The varargs override delegates to the no-argument overload below, which does the
            // work on the background thread.
            doInBackground();
            return null;
        }

        protected void doInBackground(){
            {try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);

                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                {
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {


                        String FileName = "neudacha";
                         // Добавить в файл ответ

                        String TESTSTRING=new String("!");
                        // The marker goes through a local file of the same name and is uploaded
                        // from it. Its content "!" is never read by the other side.
                        FileOutputStream fOut = openFileOutput(FileName,MODE_WORLD_READABLE);

                        OutputStreamWriter osw = new OutputStreamWriter(fOut);

                        //---write the string to the file---

                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();

                        //Reading the file back...

                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);

                        char[] inputBuffer= new char[TESTSTRING.length()];

                        isr.read(inputBuffer);

                        String readstring=new String(inputBuffer);

                        String StringPathMy = "/propositions/" + FileNameMy + "/"+FileName;

                        boolean Rezultat= con.storeFile(StringPathMy, fIn);


                        con.logout();
                        con.disconnect();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }



                }

            } catch (Exception e) {e.printStackTrace();}}
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Same as AsyncTaskWriteFileNeudacha, but the marker "uspeh" tells the opponent this player
     * answered correctly.
     */
    private class AsyncTaskWriteFileUspeh extends AsyncTask<Void, Void, Void> {
        private Context context;

        public  AsyncTaskWriteFileUspeh (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            doInBackground();
            return null;
        }

        protected void doInBackground(){

            {try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);

                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                {
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {


                        String FileName = "uspeh";
                        // Добавить в файл ответ

                        String TESTSTRING=new String("!");
                        FileOutputStream fOut = openFileOutput(FileName,MODE_WORLD_READABLE);

                        OutputStreamWriter osw = new OutputStreamWriter(fOut);

                        //---write the string to the file---

                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();

                        //Reading the file back...

                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);

                        char[] inputBuffer= new char[TESTSTRING.length()];

                        isr.read(inputBuffer);

                        String readstring=new String(inputBuffer);

                        String StringPathMy = "/propositions/" + FileNameMy + "/"+FileName;

                        boolean Rezultat= con.storeFile(StringPathMy, fIn);


                        con.logout();
                        con.disconnect();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }



                }

            } catch (Exception e) {e.printStackTrace();}}
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Claims the right to answer by uploading "znauotvet", unless the opponent's folder already
     * holds that file. The first claim wins.
     */
    private class AsyncTaskWriteFileZnaiuOtvet extends AsyncTask<Void, Void, Void> {
        private Context context;

        public  AsyncTaskWriteFileZnaiuOtvet (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            doInBackground();
            return null;
        }

        protected void doInBackground(){

            {try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);

                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                {
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {


                        String FileName = "znauotvet";
                        // Добавить в файл ответ

                        String TESTSTRING=new String("!");
                        FileOutputStream fOut = openFileOutput(FileName,MODE_WORLD_READABLE);

                        OutputStreamWriter osw = new OutputStreamWriter(fOut);

                        //---write the string to the file---

                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();

                        //Reading the file back...

                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);

                        char[] inputBuffer= new char[TESTSTRING.length()];

                        isr.read(inputBuffer);

                        String readstring=new String(inputBuffer);

                        String StringPathMy = "/propositions/" + FileNameMy + "/"+FileName;

                        //Если противник уже заявил, что знает ответ, ничего не пишем
                         FTPFile[] filesProtivnik = con.listFiles("/propositions/" + FileNameProtivnik + "/");
                            for (int i = 0; i <= filesProtivnik.length - 1; i++)//Цикл по файлам
                        {
                            String NameFileFull = filesProtivnik[i].getName();
                            if (NameFileFull.equals("znauotvet")) return;
                        }

                        boolean Rezultat= con.storeFile(StringPathMy, fIn);
                        // Only a stored claim gives me the answer prompt and starts my 10 s.
                        if (Rezultat) {

                            EstZnauOtvetMy=true;
                            mHandler.sendEmptyMessage(SetTextDaiteVernyiOtvet);}


                        con.logout();
                        con.disconnect();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }



                }

            } catch (Exception e) {e.printStackTrace();}}
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Uploads "confirm" to tell the opponent this player is ready.
     */
    private class AsyncTaskWriteFileConfirm extends AsyncTask<Void, Void, Void> {
        private Context context;

        public  AsyncTaskWriteFileConfirm (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            doInBackground();
            return null;
        }

        protected void doInBackground(){
            {try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);

                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                {
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {

                        String FileName = "confirm";
                        // Добавить в файл ответ

                        String TESTSTRING=new String("!");
                        FileOutputStream fOut = openFileOutput(FileName,MODE_WORLD_READABLE);

                        OutputStreamWriter osw = new OutputStreamWriter(fOut);

                        //---write the string to the file---

                        osw.write(TESTSTRING);
                        osw.flush();
                        osw.close();

                        //Reading the file back...

                        FileInputStream fIn = openFileInput(FileName);
                        InputStreamReader isr = new InputStreamReader(fIn);

                        char[] inputBuffer= new char[TESTSTRING.length()];

                        isr.read(inputBuffer);

                        String readstring=new String(inputBuffer);

                        String StringPathMy = "/propositions/" + FileNameMy + "/"+FileName;

                        boolean Rezultat= con.storeFile(StringPathMy, fIn);


                        con.logout();
                        con.disconnect();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }



                }

            } catch (Exception e) {e.printStackTrace();}}
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Clears both duel folders on the server. Both listings are taken before any deletion.
     */
    private class AsyncTaskDeleteFiles extends AsyncTask<Void, Void, Void> {
        private Context context;

        public  AsyncTaskDeleteFiles (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            doInBackground();
            return null;
        }

        protected void doInBackground(){
            {try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);

                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                {
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {
                        FTPFile[] filesMy = con.listFiles("/propositions/" + FileNameMy + "/");
                        FTPFile[] filesProtivnik = con.listFiles("/propositions/" + FileNameProtivnik + "/");
                        for (int i = 0; i <= filesMy.length - 1; i++)//Цикл по файлам
                        {
                            String NameFileFull = filesMy[i].getName();
                            //Удаляем этот файл
                            try {
                                // A failed delete is ignored so the remaining files are still
                                // removed.
                                con.deleteFile("/propositions/" + FileNameMy + "/" + NameFileFull);
                            }catch (Exception e){}
                        }
                        // Files are deleted first because FTP servers commonly refuse to remove a
                        // non-empty directory.
                        con.removeDirectory("/propositions/" + FileNameMy);

                        for (int i = 0; i <= filesProtivnik.length - 1; i++)//Цикл по файлам
                        {
                            String NameFileFull = filesProtivnik[i].getName();
                            //Удаляем этот файл
                                try {
                                    con.deleteFile("/propositions/" + FileNameProtivnik + "/" + NameFileFull);
                            }catch (Exception e){}
                        }
                        con.removeDirectory("/propositions/" + FileNameProtivnik);

                        con.logout();
                        con.disconnect();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }



                }

            } catch (Exception e) {e.printStackTrace();}}
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }




    /**
     * One-shot form of the task generation in the file scan. It downloads a random base, picks a
     * random row and uploads "zadanie" to both folders.
     */
    private class AsyncTaskWriteZadanie extends AsyncTask<Void, Void, Void> {

        public  AsyncTaskWriteZadanie (Context context) {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            doInBackground();
            return null;
        }

        void CopyDataBase(String Path)
        {
            InputStream ins;
            OutputStream fout;
            try {
                URL url = new URL(Path);
                url.openConnection();
                byte[] data = new byte[16384];
                ins = new BufferedInputStream(url.openStream());
                fout = new FileOutputStream(DB_PATH+BaseDBForOnline);
                int count=0;

                while((count = ins.read(data, 0, 16384)) != -1) {
                    fout.write(data, 0, count);
                    long time = System.nanoTime();
                    System.out.println(time );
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
        int GetMaxZadanii() {
        //Покрутимся в БД с файлами
        Cursor c;
        int count=0;//Начальная инициализация

        File dbfile = new File(DB_PATH+BaseDBForOnline);
        boolean checkdb = dbfile.exists();
        if(checkdb)                                                                     //Определим есть ли БД
         {


        SQLiteDatabase myDataBase =
                SQLiteDatabase.openDatabase(DB_PATH+BaseDBForOnline,null,SQLiteDatabase.OPEN_READONLY);  //Откроем БД
        c = myDataBase.query("sound",                                              //Таблица
                null,                                                           //Колонки выборки
                null,                                                           //Условия выборки
                null,                                                           //Условия выборки
                null,                                                           //Группировка
                null,                                                           //Условие на группировку
                null);

        count = c.getCount();
        myDataBase.close();}


    return count;}

        protected void doInBackground() {

                //Зачин генерирует игрок с не меньшим номером
                if(NumberSKemMognoIgrat>NumberLogin){return;}

                try {

                    FTPClient con1 = new FTPClient();
                    DuelServer.connect(con1);

                    if (con1.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
                        con1.enterLocalPassiveMode();
                        con1.setFileType(FTP.BINARY_FILE_TYPE);
                        con1.enterLocalPassiveMode();
                        con1.setFileType(FTP.BINARY_FILE_TYPE);

                        //Прочитаем файл со ссылками

                        String FileBase = "filesofbases.txt";
                        String data = DB_PATH + FileBase;
                        OutputStream out = new FileOutputStream(new File(data));
                        boolean result = con1.retrieveFile("/" + FileBase, out);
                        out.close();
                        if (result) {
                            BufferedReader reader = new BufferedReader(new FileReader(data));
                            String line;
                            int Cnt = 0;
                            String[] masivBases = new String[1000];
                            while ((line = reader.readLine()) != null) {
                                masivBases[Cnt] = line;
                                Cnt = Cnt + 1;
                            }
                            //Получим номер базы
                            int NomerBase = (new Random()).nextInt(Cnt);//Рандомная строка из файла
                            //Запишем базу
                            CopyDataBase(masivBases[NomerBase]);

                            //Получим номер задания
                            int NomerZadania = (new Random()).nextInt(GetMaxZadanii());

                            //Сформируем текст "зачина"

                             String TESTSTRING=new String(masivBases[NomerBase]+"\n"+NomerZadania);
                            FileOutputStream fOut = openFileOutput("zadanie",MODE_WORLD_READABLE);
                            OutputStreamWriter osw = new OutputStreamWriter(fOut);
                            osw.write(TESTSTRING);
                            osw.flush();
                            osw.close();
                            //Откроем файл для отправки
                            FileInputStream fIn = openFileInput("zadanie");
                            InputStreamReader isr = new InputStreamReader(fIn);

                           // Запишем зачин себе и противнику
                            boolean Rezultat= con1.storeFile("/propositions/"+(FileNameMy)+"/"+"zadanie", fIn);
                            Rezultat= con1.storeFile("/propositions/"+FileNameProtivnik+"/"+"zadanie", fIn);



                        }

                        con1.logout();
                        con1.disconnect();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
                }

        }
        @Override
        protected void onPostExecute(Void aVoid) {super.onPostExecute(aVoid);}
    }

    /**
     * Loads the task from "zadanie" in the opponent's folder. It downloads the named base, reads
     * the chosen row and tells the handler the task is ready.
     */
    private class AsyncTaskInitZadanie extends AsyncTask<Void, Void, Void> {

        public  AsyncTaskInitZadanie (Context context) {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            doInBackground();
            return null;
        }

        void InitZadanie (String PathDB, int NomZad)
        {



            CopyDataBaseZ(PathDB);

            Cursor c;

            File dbfile = new File(DB_PATH+BaseDBForOnline);
            boolean checkdb = dbfile.exists();
            if(checkdb)                                                                     //Определим есть ли БД
            {


                SQLiteDatabase myDataBase =
                        SQLiteDatabase.openDatabase(DB_PATH+BaseDBForOnline,null,SQLiteDatabase.OPEN_READONLY);  //Откроем БД
                c = myDataBase.query("sound",                                              //Таблица
                        null,                                                           //Колонки выборки
                        null,                                                           //Условия выборки
                        null,                                                           //Условия выборки
                        null,                                                           //Группировка
                        null,                                                           //Условие на группировку
                        null);

                c.moveToFirst();

                // Row positions are 0-based, matching the index drawn from 0 .. count - 1.
                c.moveToPosition(NomZad);
                String NAME_SRC = c.getString(c.getColumnIndex(DBHelper.COLUMN_NAME_SRC));



                // Media lives in a "resource/" folder beside the base, so "base/songswifi.db" with
                // source "s1" gives "base/resource/s1". replaceAll takes a regular expression, so
                // the dot in the pattern matches any character.
                ResourceName = PathDB.replaceAll("songswifi.db","")+"resource/"+NAME_SRC;
                NameTask = c.getString(c.getColumnIndex(DBHelper.COLUMN_TASK));
                RezultOfTask = c.getString(c.getColumnIndex(DBHelper.COLUMN_REZULT));

                c.close();
                myDataBase.close();

                // lenRez bounds the letter cursor in onClickTry.
                lenRez = RezultOfTask.length();//Длина результата


                 // Every field the handler reads is assigned before this message is sent.
                 mHandler.sendEmptyMessage(InitializirovatZadanie); //Наименование таска и его результат готовы - инициализируем форму
            }

        }


        /**
         * Overwrites the local base at the same path as the generator's copy, so both sides end up
         * reading the same base file.
         */
        void CopyDataBaseZ (String Path)
        {
            InputStream ins;
            OutputStream fout;
            try {
                URL url = new URL(Path);
                url.openConnection();

                byte[] data = new byte[16384];
                ins = new BufferedInputStream(url.openStream());
                fout = new FileOutputStream(DB_PATH+BaseDBForOnline);
                int count=0;

                while((count = ins.read(data, 0, 16384)) != -1) {
                    fout.write(data, 0, count);
                    long time = System.nanoTime();
                    System.out.println(time );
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

        protected void doInBackground(){
            {try {

                FTPClient con = new FTPClient();
                DuelServer.connect(con);

                if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                {
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);

                    try {
                        FTPFile[] files = con.listFiles("/propositions/" + FileNameProtivnik + "/");
                        for (int i = 0; i <= files.length - 1; i++)//Цикл по файлам
                        {
                            String NameFileFull = files[i].getName();
                            if (NameFileFull.equals("zadanie"))
                            {
                                //прочитаем зачин: первая строка - адрес базы, вторая - номер задания
                                String data = DB_PATH + NameFileFull;
                                OutputStream out = new FileOutputStream(new File(data));
                                boolean result = con.retrieveFile("/propositions/" + FileNameProtivnik + "/" + NameFileFull, out);
                                out.close();
                                String line;
                                int NomZad=0;
                                String PathDB="";

                                // The first line is the base URL and the second is the row index.
                                // Any lines after the second are ignored.
                                if (result) {BufferedReader reader = new BufferedReader(new FileReader(data));int Cnt = 0;
                                    while ((line = reader.readLine()) != null)
                                     {
                                        if (Cnt==0) PathDB = line;
                                        if (Cnt==1) NomZad = Integer.parseInt(line);
                                        Cnt = Cnt + 1; }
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
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }


                }

            } catch (Exception e) {e.printStackTrace();}}

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

    }


}
