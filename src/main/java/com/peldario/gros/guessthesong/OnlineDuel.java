package com.peldario.gros.guessthesong;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Screen for online duels. Four background tasks publish this user's presence, read who else is
 * online, read invitations and start a duel once a match is found. Results reach the lists through
 * mHandler.
 */
public class OnlineDuel extends AppCompatActivity {

    public Context myContext;
    public String Login;    // имя пользователя, получаем из другого меню
    public int Reiting;     // рейтинг пользователя, получаем из другого меню
    ListView mList;   // вписок юзеров онлайн
    ListView mList2;   // вписок юзеров которые вызвали меня на дуэль
    DBHelper dbHelper;          // для работы с БД
    private Handler mHandler;   // для передачи сообщения об изменении в БД для обновления списка онлайн
    String ChooseName;     // имя пользователя из списка онлайн, которого вызываем на дуэль
    int ChooseReit;      // его рейтинг
    String ChooseNameFile;  // его nameFile, ник+рейтинг+путькартинке
    /**
     * Gate for DefineListUsers only. When false, the online list is not refreshed from the server.
     */
    boolean UpdateDB=true;
    /**
     * Shared switch checked by all four background tasks. It is set to false when a duel starts
     * and back to true in onResume.
     */
    boolean ScanirovanieFailov=true;
    ScheduledExecutorService service, serviceSUOnline, serviceScanPropositions, serviceCrossUsersCheck; // останавливаем при закрытии


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_duel);

        // Подключение к серверу посмотреть онлайн игроков и всем отправить информация о себе
        Intent intent = getIntent();
        Login = intent.getStringExtra("Login");
        // -1 is used when no rating was passed, and it then goes into every file name built from
        // Reiting.
        Reiting = intent.getIntExtra("Reit",-1);
        myContext = this;

        // создаем объект для создания и управления версиями БД
        dbHelper = new DBHelper(this);
        // The online table is ensured and then emptied, so the list starts blank and is filled by
        // the first scan.
        dbHelper.CheckTableUsersOnline();
        dbHelper.DeleteUsersOnline();

        // пишем заголовок и в каком меню находимся и под каким логином сидим
        TextView txtZagolovokOnline = (TextView) findViewById(R.id.txtZagolovokOnline);
        String s = "Вы зашли под пользователем "+Login;
        txtZagolovokOnline.setText(s);

        // формируем столбцы сопоставления смотрим кто онлайн
        mList = (ListView) findViewById(R.id.listView);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // делаем короткую вибрацию при нажатии
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long mills = 80;
                vibrator.vibrate(mills);
                // нажали на кого-то в списке, нужно вызвать его на дуэль
                ContentValues cv = dbHelper.getNameByPosition(position);
                ChooseName = cv.getAsString("NAME");
                ChooseReit = cv.getAsInteger("REIT");
                ChooseNameFile = cv.getAsString("NAMEFILE");

                // выполняем поток отправки данных на сервер
                MyAsyncTask mt = new MyAsyncTask(myContext);
                // The invitation is created or removed on a background thread because network
                // calls are not allowed on the UI thread.
                mt.execute();

                // обновляем список онлайн, чтобы отобразить выбранную позицию
                mHandler.sendEmptyMessage(0);

            }
        });

        // формируем столбцы сопоставления кого позвали на дуэль
        mList2 = (ListView) findViewById(R.id.listView2);
        mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // сделаем короткую вибрацию при нажатии
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long mills = 80;
                vibrator.vibrate(mills);

                // нужно стартовать с окном ожидания каждого позвавшего кто меня вызвал на дуэль
                ContentValues cv = dbHelper.getNameByPositionKtoPriglasil(position);
                ChooseName = cv.getAsString("NAME");
                // Scanning is stopped before opening the waiting screen so the background tasks
                // don't start another duel at the same time.
                ScanirovanieFailov=false; // перестаем сканировать файлы с сервера, сейчас будем дуэлиться хех
                VyzvatIgralnoePole(ChooseName);
            }
        });

        // в отдельном потоке будем проверять с периодом в 3 секунды онлайновцев, присваиваем назначение
        service = Executors.newSingleThreadScheduledExecutor();
        // scheduleWithFixedDelay counts the 3 seconds from the end of each run, so a slow FTP
        // round trip delays the next scan instead of overlapping it.
        service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // каждый поток должен проверить должен ли он вообще работать
                if (ScanirovanieFailov){
                    DefineListUsers();
                }
            }

            // выносим процедуру получения списка с сервера, чтобы потом, если понадобится, вызвать ее и в другом проке
            public void DefineListUsers() {
                // The whole scan is skipped when UpdateDB is false.
                if (UpdateDB){
                // формируем название файла
                String FileNameOwn = Login+"%%^^%%"+Reiting+".onl";
                try{
                    // Подключение
                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER", "FTP_PASSWORD")) {
                        // Passive mode makes the client open the data connections, which works
                        // when the device is behind NAT.
                        con.enterLocalPassiveMode();
                        // Binary mode sends the bytes unchanged.
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {
                            FTPFile[] files = con.listFiles();
                            boolean IsChange = dbHelper.setUsersOnline(files, FileNameOwn);
                            Log.d("Database", "IsChange "+IsChange);

                            // The list is redrawn only when setUsersOnline reports a change, which
                            // avoids rebuilding the adapter every 3 seconds.
                            if (IsChange){
                                // изменения в БД, нужно обновить список онлайн
                                mHandler.sendEmptyMessage(0);
                            }

                            // закрываем соединение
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
            }
        }, 0, 3, TimeUnit.SECONDS);


        // в соседнем потоке все время обновляем на сервере файл юзера, что он онлайн
        serviceSUOnline = Executors.newSingleThreadScheduledExecutor();
        serviceSUOnline.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // каждый поток должен проверить должен ли он вообще работать
                if (ScanirovanieFailov){
                    SetUserOnline();
                }
            }

            public void SetUserOnline() {
                try{
                    // Подключение
                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER", "FTP_PASSWORD")) {
                        con.enterLocalPassiveMode();
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {
                            // создаем локальный файл и записываем в него данные
                            String FileName = Login+"%%^^%%"+Reiting+".onl";
                            String TESTSTRING = new String("!");
                            FileOutputStream fOut = openFileOutput(FileName,MODE_WORLD_READABLE);
                            OutputStreamWriter osw = new OutputStreamWriter(fOut);
                            osw.write(TESTSTRING);
                            osw.flush();
                            osw.close();

                            // читаем данные из только что созданного файла
                            FileInputStream fIn=openFileInput(FileName);
                            InputStreamReader isr = new InputStreamReader(fIn);
                            char[] inputBuffer= new char[TESTSTRING.length()];
                            isr.read(inputBuffer);
                            String readString = new String(inputBuffer);
                            isr.close();

                            // загружаем файл на сервер
                            fIn=openFileInput(FileName);
                            // The presence file is uploaded again on every run while scanning is
                            // on, keeping this user's entry in the server's file list.
                            con.storeFile("/"+FileName, fIn);
                            fIn.close();
                            // закрываем соединение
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
        }, 0, 3, TimeUnit.SECONDS);


        // в отдельном потоке будем проверять в отдельной папке с периодом в 2 секунды есть ли предложения поиграть мне
        serviceScanPropositions = Executors.newSingleThreadScheduledExecutor();
        serviceScanPropositions.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // каждый поток должен проверить должен ли он вообще работать
                if (ScanirovanieFailov){
                    ScanPropositions();
                }
            }

            // процедуру получения списка с сервера, чтобы потом, если понадобится, вызвать ее и в другом проке
            public void ScanPropositions() {
                try{
                    // Подключение
                    FTPClient con = new FTPClient();
                    DuelServer.connect(con);
                    if (con.login("FTP_USER", "FTP_PASSWORD")) {
                        con.enterLocalPassiveMode();
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        try {
                            // Each entry under /propositions/ is one invitation, created or
                            // removed by MyAsyncTask.
                            FTPFile[] files = con.listFiles("/propositions/");
                            // проходим по массиву файлов, и проверяем, есть ли инфо обо мне, и если кто-то меня зовет поиграть
                            dbHelper.setVasPriglasili(files, Login);
                            // обновляем список приглашающих
                            mHandler.sendEmptyMessage(1);
                            // закрываем соединение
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
        }, 0, 2, TimeUnit.SECONDS);

        // в отдельном потоке будем проверять могу ли я играть, если могу то запускаем игровое поле и все
        serviceCrossUsersCheck = Executors.newSingleThreadScheduledExecutor();
        serviceCrossUsersCheck.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                CrossUsersCheck();
            }
            public void CrossUsersCheck() {
                // каждый поток должен проверить должен ли он вообще работать
                if (ScanirovanieFailov){
                    //проверяем с кем можно играть
                    String SKemMognoIgrat = dbHelper.SKemMognoIgrat();
                    // An empty string means nobody can be played with yet, so nothing starts.
                    if (!SKemMognoIgrat.equals("")){
                        // можно стартовать поле
                        ScanirovanieFailov = false; // останавливаем сканирование папок
                        VyzvatIgralnoePole(SKemMognoIgrat); // стартуем с окном ожидания нужного игрока
                    }
                }
            }
        }, 0, 2, TimeUnit.SECONDS);




        // создаем Handler для отображения из другого потока нужно
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 0 rebuilds the online list and message 1 rebuilds the list of players
                // inviting this user.
                switch (msg.what) {

                    // список онлайн
                    case 0: //This is the message id.
                        // получаем Cursor
                        Cursor userCursor = dbHelper.getAllDataUsersOnline();
                        // определяем, какие столбцы из курсора будут выводиться в ListView
                        String[] headers = new String[] {"NAME", "REIT", "KARTINKA"};
                        // создаем адаптер, передаем в него курсор
                        SimpleCursorAdapter userAdapter = new SimpleCursorAdapter(myContext,
                                R.layout.usersonline, userCursor, headers, new int[]{R.id.headerUO, R.id.reitUO,
                                R.id.imageViewUO}, 0);   // опции не определены
                        userAdapter.setViewBinder(new MyViewBinde()); // встраиваем класс завязанный на адаптере
                        // Take the old cursor before swapping adapters and close it only after the
                        // list has the new one, so the list never draws from a closed cursor and
                        // each refresh doesn't leave a cursor open.
                        Cursor oldCursor = mList.getAdapter() == null ? null : ((SimpleCursorAdapter) mList.getAdapter()).getCursor();
                        mList.setAdapter(userAdapter);
                        if (oldCursor != null) oldCursor.close(); // прежний курсор больше не нужен
                        break;

                    // список приглашающих меня
                    case 1: //This is the message id.
                        // получаем Cursor
                        Cursor userCursorVasPriglasili = dbHelper.getAllDatausersvaspriglasili();
                        // определяем, какие столбцы из курсора будут выводиться в ListView
                        String[] headersVasPriglasili = new String[] {"UserKto", "REIT"};
                        // создаем адаптер, передаем в него курсор
                        SimpleCursorAdapter userAdapterVasPriglasili = new SimpleCursorAdapter(myContext,
                                R.layout.usersonline, userCursorVasPriglasili, headersVasPriglasili, new int[]{R.id.headerUO,
                                R.id.reitUO}, 0);
                        Cursor oldCursorVasPriglasili = mList2.getAdapter() == null ? null : ((SimpleCursorAdapter) mList2.getAdapter()).getCursor();
                        mList2.setAdapter(userAdapterVasPriglasili);
                        if (oldCursorVasPriglasili != null) oldCursorVasPriglasili.close();
                        break;
                }
            }
        };
    }


    /**
     * Fills the picture view of an online-list row from the drawable name stored in the cursor.
     */
    public class MyViewBinde implements SimpleCursorAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Cursor cursor,
                                    int columnIndex) {
            boolean handled = false;
            // Only the picture column is bound here. Any other view returns false and the adapter
            // sets its text itself.
            if (view.getId() == R.id.imageViewUO) {
                ImageView iv = (ImageView) view;
                try{
                    // The column holds a drawable resource name, which is resolved to an id inside
                    // this app's package.
                    String mDrawableName = cursor.getString(columnIndex);
                    int resID = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), resID);
                    iv.setImageBitmap(bm);
                }catch(Exception e)   {
                    e.printStackTrace();
                }
                // Returns true even when decoding fails, so the adapter does not fall back to its
                // own binding for the image view.
                handled = true;
            }
            return handled;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a run that is already going finish but schedules no new ones.
        service.shutdown();
        serviceSUOnline.shutdown();
        serviceScanPropositions.shutdown();
        serviceCrossUsersCheck.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning comes back on when the user returns here from the waiting screen, because it
        // was switched off before leaving.
        dbHelper.ObnulitKartinki(); // обнуление
        ScanirovanieFailov=true; // включаем сканирование файлов на сервере
    }


    // передаем управление следующей активности-окну ожидания игрока
    protected void VyzvatIgralnoePole(String User) {
        Intent intent = new Intent(getApplicationContext(), WaitingDuel.class);
        intent.putExtra("ProtivnikName", User);
        // The opponent's rating is read from the local database, not sent by the other player.
        intent.putExtra("ProtivnikReiting", dbHelper.getReitByName(User));
        intent.putExtra("Login", Login);
        intent.putExtra("Reiting", Reiting);
        startActivity(intent);

    }

    // проводим создание и удаление приглашения на сервере в ассинхронном потоке
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public MyAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The varargs override only forwards to the overload with no arguments, which does the
            // work.
            doInBackground(); // вызываем вариант без аргументов
            return null;
        }

        /**
         * Runs on the AsyncTask worker thread, so the FTP calls stay off the UI thread.
         */
        protected void doInBackground() {
            try{
                FTPClient con = new FTPClient();  // новый клиент для подключения
                DuelServer.connect(con);         // коннект к определенному серверу
                if (con.login("FTP_USER", "FTP_PASSWORD")) {    // подключаемся
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);
                    try {
                        // отмечаем выбранного игрока в БД, результат говорит, создать приглашение или удалить
                        boolean Create = dbHelper.setKartinka(ChooseNameFile);
                        // The invitation is a directory named inviter, invited and inviter's
                        // rating joined by "%%^^%%". For example "ann", "bob" and 1200 give
                        // "ann%%^^%%bob%%^^%%1200".
                        String FileName = Login + "%%^^%%" + ChooseName + "%%^^%%" + Reiting;

                        if (Create){
                            // создать
                            con.makeDirectory("/propositions/"+FileName);
                        }else{
                            // удалить
                            con.removeDirectory("/propositions/"+FileName);
                        }
                        // закрываем соединение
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
