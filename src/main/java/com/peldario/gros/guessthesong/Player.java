/*
 * Runs one round of a song-guessing word game. It loads the current task from a local database or
 * from a per-category database, plays the matching audio, and lets the player spell the answer by
 * moving letters from 18 letter buttons into up to 10 answer slots. onCreate reads the intent and
 * the stored level; LoadTask then fills the task text, slots and letters; onResume reloads the
 * task and calls initViews to build a fresh MediaPlayer, so LoadTask must run first because both
 * read CurContentValues. curFillButton is a shared cursor: onClickTry advances it before placing a
 * letter and onClickRez steps it back before returning one. A matching word goes to afterGuess,
 * which advances the level, pays a reward and opens NextStep or ends the game.
 */
package com.peldario.gros.guessthesong;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public class Player extends AppCompatActivity {
    /**
     * Coin amounts, all set in onCreate: 60 to reveal one letter, 90 to keep only the answer's
     * letters, 120 to reveal the whole word, and 10 added for each solved level.
     */
    int SummOnChar;
    int SummOnRight;
    int SummOnAll;
    int SummOnGuess;
    final String LOG_TAG="Database";
    /**
     * Length of the current answer, set by DefineBtnRezult. onClickTry uses it as the cap for
     * curFillButton, and onClickTry_ uses it as the number of characters to compare.
     */
    int lenRez;
    /**
     * Index of the last filled answer slot, or -1 when no slot is filled; it ranges from -1 to
     * lenRez - 1.
     */
    int curFillButton;
    /**
     * For each of the 10 answer slots, the index (0 to 17) of the letter button its letter came
     * from, so onClickRez_ can give the letter back to the same button.
     */
    int [] NuvmerOfRez;
    /**
     * Zero-based level number. LoadTask overwrites it with the loaded record's _id, and the level
     * label shows it plus one.
     */
    int NumberCurrentTask;
    TextView tvTask;
    TextView tvNumberLevel;
    TextView tvMoney;
    Button btn1;
    DBHelper dbHelper;
    DBHelperWIFI dbHelperWIFI;
    /**
     * True means tasks come from DBHelperWIFI for category idCategoryWIFI and the audio is opened
     * by URL; false means tasks come from DBHelper and the audio is a bundled raw resource. The
     * coin balance and the current level are stored through dbHelper in both modes.
     */
    boolean isWIFI;
    long idCategoryWIFI;

    private boolean isFullVersion;
    /**
     * Record for the current task; the code reads its TASK, REZULT, NAME_SRS and _id keys. In
     * onCreate, an _id of -1 is taken to mean there are no tasks left.
     */
    ContentValues CurContentValues;
    /**
     * The 33 lowercase letters of the Russian alphabet, used to fill the letter buttons that the
     * answer does not occupy.
     */
    String [] letters = new  String []{"а","б","в","г","д","е","ё","ж","з","и","й","к","л","м","н","о","п","р","с","т","у","ф","х","ц","ч","ш","щ","ъ","ы","ь","э","ю","я"};

    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private Button buttonPlayStop;
    private InterstitialAd interstitial;
    /**
     * Set by afterGuess once the last level is solved, so that onResume closes the screen instead
     * of loading another task.
     */
    private boolean GameOver =false;

    /**
     * Tracks whether playback was started from the play button; it drives the play/pause icon and
     * tells onPause whether to pause.
     */
    private boolean isPlayedNow = false;
    /**
     * Created on the UI thread, so the progress updates it posts run on that thread and can touch
     * the views.
     */
    private final Handler handler = new Handler();


    protected void onCreate(Bundle savedInstanceState) {

        curFillButton = -1;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // вертикальная ориентация
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Intent intent = getIntent();
        // The category id is read as an int (default 0) and widened into the long field; every
        // later use casts it back to int.
        isWIFI = intent.getBooleanExtra("isWIFI", false);
        idCategoryWIFI = intent.getIntExtra("id", 0);
        TextView txtV=(TextView) findViewById(R.id.txtCategory);
        dbHelper = new DBHelper(this);
        // The full-version flag is read once here and used only to hide the banner below.
        isFullVersion=dbHelper.GetFullVersion();

        if (isWIFI) {

            dbHelperWIFI = new DBHelperWIFI(this);
            txtV.setText("Категория\n"+dbHelperWIFI.getCategoryName((int) idCategoryWIFI));
            // The WIFI progress table and this category's row are created first, so that the
            // current level can be read from them on the next line.
            dbHelper.CreateTableWIFI();
            dbHelper.CreateRECORDWIFI((int) idCategoryWIFI);
            NumberCurrentTask=dbHelper.getCurrentLevellWIFI((int) idCategoryWIFI);
            // A stored level of -1 is raised to 0, which starts play at the first task; the local
            // branch below does the same.
            if (NumberCurrentTask==-1) NumberCurrentTask++;
        } else { txtV.setVisibility(View.GONE);

            NumberCurrentTask=dbHelper.getCurrentLevell();
            if (NumberCurrentTask==-1) NumberCurrentTask++;
        }

        tvTask = (TextView) findViewById(R.id.textViewTask);
        btn1=(Button) findViewById(R.id.btn_rez_1);
        NuvmerOfRez=new int [10];
        tvNumberLevel=(TextView) findViewById(R.id.tvNumberLevel);
        tvMoney=(TextView) findViewById(R.id.tvMoney);

        // The hint prices and reward are set here rather than at their declarations. onClickHelp
        // and ConfirmMoney read them later.
        SummOnChar=60;
        SummOnAll=120;
        SummOnRight=90;
        SummOnGuess=10;

        curFillButton=-1;

        // LoadTask needs tvTask, tvNumberLevel and tvMoney found above. It also fills
        // CurContentValues, which the end-of-game check below reads.
        LoadTask();

        // завершение игры , когда все игры пройдены
    if (CurContentValues.getAsInteger("_id")==-1) {
    // The stored level is passed to NullCurrentLevelWIFI or NullCurrentLevel before returning to
    // MainActivity, so the next launch does not reload a level past the last task.
    if (isWIFI) {

       dbHelper.NullCurrentLevelWIFI((int)idCategoryWIFI);
    } else {
       dbHelper.NullCurrentLevel();
    }
    Intent intentend = new Intent(this, MainActivity.class);
    startActivity(intentend);
    finish();
    }
    else {
            // показываем рекламную строку
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            AdView mAdViewUp = (AdView) findViewById(R.id.adViewUp_PL);
            AdRequest adRequestUp = new AdRequest.Builder()
                    .build();
            mAdViewUp.loadAd(adRequestUp);
            if (isFullVersion) {
                mAdViewUp.setVisibility(View.GONE);
            }
    }

    }


    /**
     * Leaving the screen pauses playing audio and shows the play icon. onResume later replaces the
     * player through initViews anyway.
     */
    protected void onPause() {
        super.onPause();
        if (isPlayedNow) {

            buttonPlayStop.setBackgroundResource(R.drawable.player_play);
            mediaPlayer.pause();
        }


    }



    /**
     * dbHelperWIFI is created only in WIFI mode, hence the guard. The player is released only if
     * initViews created one.
     */
    public void onDestroy(){
        super.onDestroy();
        // закрываем подключение при выходе
        dbHelper.close();
        if (isWIFI) { dbHelperWIFI.close();}
        if (mediaPlayer != null) mediaPlayer.release();
    }



    /**
     * This also runs right after onCreate, so the first task is loaded twice: once in onCreate for
     * the end check, and again here together with the player. On return from NextStep it loads the
     * next task, because afterGuess has already incremented NumberCurrentTask.
     */
    protected void onResume() {  //после паузы
        super.onResume();
       if (GameOver) { finish(); return; }
        LoadTask();
       initViews();

    }
    /**
     * Only the level number and the play flag are kept. onRestoreInstanceState runs before
     * onResume, so the LoadTask in onResume uses the restored level.
     */
    protected   void   onSaveInstanceState ( Bundle   outState ) {
        super.onSaveInstanceState ( outState );
        outState. putInt ( "NumberCurrentTask" , NumberCurrentTask);
        outState. putBoolean ( "isPlayedNow" , isPlayedNow );

     }


    protected   void   onRestoreInstanceState ( Bundle   savedInstanceState ) {
        super.onRestoreInstanceState ( savedInstanceState );
        NumberCurrentTask = savedInstanceState. getInt ( "NumberCurrentTask");
        isPlayedNow = savedInstanceState. getBoolean ( "isPlayedNow");


    }

    /**
     * Seeking happens only while audio plays. The bar's progress is in milliseconds, because
     * initViews sets its maximum to the track duration.
     */
    private void seekChange(View v){
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            SeekBar sb = (SeekBar)v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }

    /**
     * The 80 ms vibration happens on every tap, even when no player exists. The button then
     * toggles between start and pause, keeping isPlayedNow in step.
     */
    public void playAndStop(View v){
        Vibrator vibrator = (Vibrator)  getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(80);
        Log.d(LOG_TAG, "нажали " + v.getBackground().toString());
        if (mediaPlayer == null) return;


        if (!isPlayedNow) {

            buttonPlayStop.setBackgroundResource(R.drawable.player_pause);
            try {
                mediaPlayer.start();
                isPlayedNow=true;
                startPlayProgressUpdater();


            } catch (IllegalStateException E) {
                // If start throws because the player is in the wrong state, the flag is reset so
                // that the next tap tries to start again.
                mediaPlayer.pause();

                Log.d(LOG_TAG, "ошибка " + v.getBackground().toString());
                isPlayedNow=false;
            }


        } else {

            buttonPlayStop.setBackgroundResource(R.drawable.player_play);
            mediaPlayer.pause();
            isPlayedNow=false;

        }

    }
    /**
     * While audio plays, the method reposts itself every 1000 ms to move the bar. Once playback
     * has stopped, whether the track ended or the button paused it, the next tick resets the icon
     * and the flag and sets the bar to 0.
     */
    public void startPlayProgressUpdater()
    {
        seekBar.setProgress( mediaPlayer.getCurrentPosition());
        //звуковой сигнал был завершен?
        if (mediaPlayer.isPlaying())
        {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            handler.postDelayed(notification, 1000);
        }
        else {

            mediaPlayer.pause();
            buttonPlayStop.setBackgroundResource(R.drawable.player_play);
            isPlayedNow=false;

            seekBar.setProgress(0);
        }
    }

    /**
     * Fetches the record for NumberCurrentTask, adopts that record's _id as the level, shows it as
     * "level n+1 of count", and stores it as the current level in dbHelper (per category in WIFI
     * mode). It then lays out the answer slots and letter buttons and shows the coin balance. For
     * example, level 0 is shown as "Уровень № 1 из N".
     */
    void LoadTask(){
        if (isWIFI) {

            CurContentValues = dbHelperWIFI.getDescriptionTask(NumberCurrentTask, (int) idCategoryWIFI);
            tvTask.setText(CurContentValues.getAsString("TASK"));
            NumberCurrentTask = CurContentValues.getAsInteger("_id");
            tvNumberLevel.setText("Уровень № " + String.valueOf(NumberCurrentTask + 1) + " из " + dbHelperWIFI.getCntOfTasks((int) idCategoryWIFI));
            dbHelper.UpdateCurrentLevelWIFI(NumberCurrentTask, (int) idCategoryWIFI);
        }
        else {
            CurContentValues = dbHelper.getDescriptionTask(NumberCurrentTask);
            tvTask.setText(CurContentValues.getAsString("TASK"));
            NumberCurrentTask = CurContentValues.getAsInteger("_id");
            tvNumberLevel.setText("Уровень № " + String.valueOf(NumberCurrentTask + 1) + " из " + dbHelper.getCntOfTasks());
            dbHelper.UpdateCurrentLevel(NumberCurrentTask);

        }



        DefineBtnRezult(CurContentValues);
        DefineBtnTry(CurContentValues);

        // The balance is read from the local database in both modes.
        tvMoney.setText(""+dbHelper.getMoney());
    }

    private void initViews(){

        buttonPlayStop = (Button)findViewById(R.id.ButtonPlayStop);
        // Any previous player is released before a new one is made, because onResume calls this
        // each time the screen returns.
        if (mediaPlayer != null) mediaPlayer.release();


        if (isWIFI) {
            ContentValues cv = CurContentValues;

            // The file name is NAME_SRS with its spaces removed, appended to a fixed base URL.
            // MediaPlayer.create returns null when it cannot prepare the source, and any exception
            // is swallowed here.
            String pathFile = "http://media.example/guessthesongs/resource/" + cv.getAsString("NAME_SRS").replaceAll(" ", "");
            try {

                mediaPlayer =   MediaPlayer.create(this, Uri.parse(pathFile));

                } catch (Exception e) {


                }

        }
        else {
            Resources res = getResources();

            // The same space-stripped name is looked up as a raw resource of this package.
            mediaPlayer = MediaPlayer.create(this, res.getIdentifier(CurContentValues.getAsString("NAME_SRS").replaceAll(" ", ""), "raw", getPackageName()));
        }

        seekBar = (SeekBar)findViewById(R.id.seekBar);
        // With no player the bar's maximum is 0, so the bar cannot move.
        seekBar.setMax(mediaPlayer == null ? 0 : mediaPlayer.getDuration());
        seekBar.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                seekChange(v);
                // Returning false lets the SeekBar still handle the drag itself; seekChange only
                // reads the progress it reaches.
                return false;
            }

        });




    }

    /**
     * Shows the first lenRez of the 10 answer slots and hides the rest. For example, the answer
     * "песня" has 5 letters, so slots 1 to 5 are visible and slots 6 to 10 are gone. It also sets
     * the lenRez field used by the click handlers.
     */
    void DefineBtnRezult(ContentValues CurContentValues){
        int cnt;

        Button [] btArrayRez={(Button) findViewById(R.id.btn_rez_1), (Button) findViewById(R.id.btn_rez_2),
                (Button) findViewById(R.id.btn_rez_3), (Button) findViewById(R.id.btn_rez_4),(Button) findViewById(R.id.btn_rez_5),
                (Button) findViewById(R.id.btn_rez_6), (Button) findViewById(R.id.btn_rez_7),(Button) findViewById(R.id.btn_rez_8),
                (Button) findViewById(R.id.btn_rez_9), (Button) findViewById(R.id.btn_rez_10)};

        String RezultOfTask = CurContentValues.getAsString("REZULT");
        lenRez=RezultOfTask.length();

        cnt=0;
        for (Button Btn : btArrayRez) {
            cnt++;
            if (cnt<=lenRez) Btn.setVisibility(View.VISIBLE);
            else           Btn.setVisibility(View.GONE);

        }

    }

    /**
     * Clears all 18 letter buttons, places each answer letter on a randomly chosen empty button,
     * then puts a random alphabet letter on every button still empty. This means a filler letter
     * can repeat an answer letter.
     */
    void DefineBtnTry(ContentValues CurContentValues){

        int cnt;
        Button [] btArrayRez={(Button) findViewById(R.id.btn_try_1), (Button) findViewById(R.id.btn_try_2),
                (Button) findViewById(R.id.btn_try_3), (Button) findViewById(R.id.btn_try_4),(Button) findViewById(R.id.btn_try_5),
                (Button) findViewById(R.id.btn_try_6), (Button) findViewById(R.id.btn_try_7),(Button) findViewById(R.id.btn_try_8),
                (Button) findViewById(R.id.btn_try_9), (Button) findViewById(R.id.btn_try_10),

                (Button) findViewById(R.id.btn_try_11), (Button) findViewById(R.id.btn_try_12),
                (Button) findViewById(R.id.btn_try_13), (Button) findViewById(R.id.btn_try_14),(Button) findViewById(R.id.btn_try_15),
                (Button) findViewById(R.id.btn_try_16), (Button) findViewById(R.id.btn_try_17),(Button) findViewById(R.id.btn_try_18)};


        Random rnd = new Random();
        String RezultOfTask = CurContentValues.getAsString("REZULT");
        int lenRez=RezultOfTask.length();


       // очистка кнопок от букв
        for (Button Btn : btArrayRez) {
            Btn.setText("");
        }
        // заполнения букв отгадки
        for (int i=0;i<lenRez;i++) {
            char CurCh = RezultOfTask.charAt(i);
            cnt = -1;
            // At step i, i buttons are taken and 18 - i are empty. numb is 0 to 16 - i, and the
            // loop below stops at the numb-th empty button in order. Example: i = 0 and numb = 3
            // picks btn_try_4. nextInt needs a positive bound, which holds for answers up to 17
            // letters.
            int numb = rnd.nextInt(17 - i);
            for (int i1 = 0; i1<=17; i1++){
                if (btArrayRez[i1].getText().toString().equals("")) cnt ++;
                if (cnt == numb) {
                    btArrayRez[i1].setText(CurCh+"");
                    break;
                }
            }
        }

        // заполнения пустых букв
        cnt=0;
        for (Button Btn : btArrayRez) {
            cnt++;
        if (Btn.getText().toString().equals("")) {
            int numb = rnd.nextInt(letters.length);
            Btn.setText(letters[numb]);
        }
        }

    }

    /**
     * Runs after onClickTry has already advanced curFillButton to the target slot. If the tapped
     * button is empty, that advance is undone. Otherwise the letter moves into the slot, the
     * button is cleared, and its index is stored in NuvmerOfRez.
     */
    void onClickTry_ (View view,int numb) {

        Button [] btArrayTry={(Button) findViewById(R.id.btn_try_1), (Button) findViewById(R.id.btn_try_2),
                (Button) findViewById(R.id.btn_try_3), (Button) findViewById(R.id.btn_try_4),(Button) findViewById(R.id.btn_try_5),
                (Button) findViewById(R.id.btn_try_6), (Button) findViewById(R.id.btn_try_7),(Button) findViewById(R.id.btn_try_8),
                (Button) findViewById(R.id.btn_try_9), (Button) findViewById(R.id.btn_try_10),

                (Button) findViewById(R.id.btn_try_11), (Button) findViewById(R.id.btn_try_12),
                (Button) findViewById(R.id.btn_try_13), (Button) findViewById(R.id.btn_try_14),(Button) findViewById(R.id.btn_try_15),
                (Button) findViewById(R.id.btn_try_16), (Button) findViewById(R.id.btn_try_17),(Button) findViewById(R.id.btn_try_18)};


        Button [] btArrayRez={(Button) findViewById(R.id.btn_rez_1), (Button) findViewById(R.id.btn_rez_2),
                (Button) findViewById(R.id.btn_rez_3), (Button) findViewById(R.id.btn_rez_4),(Button) findViewById(R.id.btn_rez_5),
                (Button) findViewById(R.id.btn_rez_6), (Button) findViewById(R.id.btn_rez_7),(Button) findViewById(R.id.btn_rez_8),
                (Button) findViewById(R.id.btn_rez_9), (Button) findViewById(R.id.btn_rez_10)};



        Log.d(LOG_TAG, "нажали " + btArrayTry[numb].getText().toString());

        if (btArrayTry[numb].getText().toString().equals("")) {
            Log.d(LOG_TAG, "нажали пусто");
            curFillButton--;
        }
        else {
            btArrayRez[curFillButton].setText(btArrayTry[numb].getText().toString());
            btArrayTry[numb].setText("");
            NuvmerOfRez[curFillButton]=numb;


            // Joins the slots 0 through curFillButton. The word is checked only once its length
            // reaches the answer's length. For example, with the answer "дом" the third letter
            // gives curFillButton 2 and the word "дом".
            String wordtry=""; int ct=0;
            for (Button Btn : btArrayRez) {
                wordtry += Btn.getText().toString();
                if (ct == curFillButton) break;
                ct++;
            }
            final String Original = CurContentValues.getAsString("REZULT");
            if (wordtry.length()==Original.length()) {
                Boolean itsOK = true;
                for (int i=0;i<lenRez;i++) {
                    char CurChtry = wordtry.charAt(i);
                    char CurChOriginal = Original.charAt(i);
                    if (CurChtry !=CurChOriginal) itsOK=false;
                }
                if (itsOK) afterGuess(wordtry);
                else {
                // A wrong full word stays in the slots; the player removes letters with onClickRez
                // and tries again.
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Мы не загадывали слово - " + wordtry+"\nПопробуйте снова ! ", Toast.LENGTH_LONG);
                toast.show();
                }
            }
        }

    }
    /**
     * onClickRez has already stepped curFillButton back, so curFillButton + 1 is the last filled
     * slot. That slot is emptied whichever slot was tapped, and numb is not used. Example: the
     * cursor was 2 and is now 1, so slot 3's letter returns to its original button.
     */
    void onClickRez_ (View view,int numb) {

        Button [] btArrayTry={(Button) findViewById(R.id.btn_try_1), (Button) findViewById(R.id.btn_try_2),
                (Button) findViewById(R.id.btn_try_3), (Button) findViewById(R.id.btn_try_4),(Button) findViewById(R.id.btn_try_5),
                (Button) findViewById(R.id.btn_try_6), (Button) findViewById(R.id.btn_try_7),(Button) findViewById(R.id.btn_try_8),
                (Button) findViewById(R.id.btn_try_9), (Button) findViewById(R.id.btn_try_10),

                (Button) findViewById(R.id.btn_try_11), (Button) findViewById(R.id.btn_try_12),
                (Button) findViewById(R.id.btn_try_13), (Button) findViewById(R.id.btn_try_14),(Button) findViewById(R.id.btn_try_15),
                (Button) findViewById(R.id.btn_try_16), (Button) findViewById(R.id.btn_try_17),(Button) findViewById(R.id.btn_try_18)};


        Button [] btArrayRez={(Button) findViewById(R.id.btn_rez_1), (Button) findViewById(R.id.btn_rez_2),
                (Button) findViewById(R.id.btn_rez_3), (Button) findViewById(R.id.btn_rez_4),(Button) findViewById(R.id.btn_rez_5),
                (Button) findViewById(R.id.btn_rez_6), (Button) findViewById(R.id.btn_rez_7),(Button) findViewById(R.id.btn_rez_8),
                (Button) findViewById(R.id.btn_rez_9), (Button) findViewById(R.id.btn_rez_10)};

        btArrayTry[NuvmerOfRez[curFillButton+1]].setText(btArrayRez[curFillButton+1].getText().toString());
        btArrayRez[curFillButton+1].setText("");

    }



    /**
     * Entry point for every letter button and for the one-letter hint. Advancing the cursor to
     * lenRez means all slots are full, so the advance is undone and the tap is ignored.
     */
    public void onClickTry(View view) {

        Log.d(LOG_TAG, " 1" + curFillButton);
        curFillButton++;
        Log.d(LOG_TAG, " 2" + curFillButton);
        if (curFillButton==lenRez) curFillButton--;
        else {
            Log.d(LOG_TAG, " 3" + curFillButton+lenRez);

            // Maps the tapped button's id to its 0-based index. The switch matches by id, so the
            // order of the cases has no effect.
            switch (view.getId()) {
                case R.id.btn_try_1:
                    onClickTry_(view,0);

                    break;
                case R.id.btn_try_2:
                    onClickTry_(view,1);

                    break;
                case R.id.btn_try_3:
                    onClickTry_(view,2);

                    break;
                case R.id.btn_try_4:
                    onClickTry_(view,3);

                    break;
                case R.id.btn_try_5:
                    onClickTry_(view,4);

                    break;
                case R.id.btn_try_6:
                    onClickTry_(view,5);

                    break;
                case R.id.btn_try_7:
                    onClickTry_(view,6);

                    break;
                case R.id.btn_try_8:
                    onClickTry_(view,7);

                    break;
                case R.id.btn_try_9:
                    onClickTry_(view,8);

                    break;
                case R.id.btn_try_10:
                    onClickTry_(view,9);

                    break;
                case R.id.btn_try_15:
                    onClickTry_(view,14);

                    break;
                case R.id.btn_try_11:
                    onClickTry_(view,10);

                    break;
                case R.id.btn_try_12:
                    onClickTry_(view,11);

                    break;
                case R.id.btn_try_13:
                    onClickTry_(view,12);

                    break;
                case R.id.btn_try_14:
                    onClickTry_(view,13);

                    break;
                case R.id.btn_try_16:
                    onClickTry_(view,15);

                    break;
                case R.id.btn_try_17:
                    onClickTry_(view,16);

                    break;
                case R.id.btn_try_18:
                    onClickTry_(view,17);

                    break;

                }

        }
    }

    /**
     * Going from -1 to -2 means no slot was filled, so the cursor is put back to -1 and nothing is
     * returned.
     */
    public void onClickRez(View view) {
        Vibrator vibrator = (Vibrator)  getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(80);
curFillButton--;
        if (curFillButton== -2) curFillButton=-1;
        else {

            switch (view.getId()) {
                case R.id.btn_rez_1:
                    onClickRez_(view,0);

                    break;
                case R.id.btn_rez_2:
                    onClickRez_(view,1);

                    break;
                case R.id.btn_rez_3:
                    onClickRez_(view,2);

                    break;
                case R.id.btn_rez_4:
                    onClickRez_(view,3);

                    break;
                case R.id.btn_rez_5:
                    onClickRez_(view,4);

                    break;
                case R.id.btn_rez_6:
                    onClickRez_(view,5);

                    break;
                case R.id.btn_rez_7:
                    onClickRez_(view,6);

                    break;
                case R.id.btn_rez_8:
                    onClickRez_(view,7);

                    break;
                case R.id.btn_rez_9:
                    onClickRez_(view,8);

                    break;
                case R.id.btn_rez_10:
                    onClickRez_(view,9);

                    break;
            }
        }
    }
/**
 * Handles a solved level, whether reached by typing, by the whole-word hint, or by onCLickChk. It
 * pauses the audio, marks the record as guessed (local mode only), resets the cursor and advances
 * NumberCurrentTask.
 */
void afterGuess(String GW) {
    buttonPlayStop.setBackgroundResource(R.drawable.player_play);
    if (mediaPlayer != null) mediaPlayer.pause();
    isPlayedNow=false;


    int CntOfTasks;
    if (isWIFI) {
        CntOfTasks=dbHelperWIFI.getCntOfTasks((int)idCategoryWIFI);
        }
    else {
    CntOfTasks = dbHelper.getCntOfTasks();
    dbHelper.setIsGuessed(CurContentValues);
}
    curFillButton=-1;


    NumberCurrentTask++;

        // The level index runs from 0 to count - 1, so after the increment, equality means the
        // last task was just solved. Example: with 12 tasks, solving index 11 gives 12 and ends
        // the game.
        if (NumberCurrentTask == CntOfTasks) {

            if (isWIFI) {

                // GameOver is set before the dialog, so if the screen pauses and resumes, onResume
                // closes it even without the button being pressed.
                GameOver = true;
                String title = "Поздравляем вас !!!";
                String message = "Вы прошли все уровни категории " + dbHelperWIFI.getCategoryName((int) idCategoryWIFI) +
                        "\nВ ближайшее время мы добавим новые песни в эту категорию";
                Log.d(LOG_TAG, "!!!количество песен " + CntOfTasks+" номер "+NumberCurrentTask);

                String button1String = "Вернуться к выбору категорий";


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                alertDialog.setTitle(title);

                alertDialog.setMessage(message);

                alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }

                });
                alertDialog.show();
            } else {
                // In local mode the stored level is reset at the end, so a new game starts from
                // the first task.
                dbHelper.NullCurrentLevel();
                GameOver = true;
                String title = "Поздравляем вас !!!";
                String message = "Вы прошли все уровни игры";
                String button1String = "Вернуться в главное меню";


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                alertDialog.setTitle(title);

                alertDialog.setMessage(message);


                alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }

                });
                alertDialog.show();

            }
        } else {
            Button[] btArrayRez = {(Button) findViewById(R.id.btn_rez_1), (Button) findViewById(R.id.btn_rez_2),
                    (Button) findViewById(R.id.btn_rez_3), (Button) findViewById(R.id.btn_rez_4), (Button) findViewById(R.id.btn_rez_5),
                    (Button) findViewById(R.id.btn_rez_6), (Button) findViewById(R.id.btn_rez_7), (Button) findViewById(R.id.btn_rez_8),
                    (Button) findViewById(R.id.btn_rez_9), (Button) findViewById(R.id.btn_rez_10)};
            // очистка кнопок от букв
            for (Button Btn : btArrayRez) {
                Btn.setText("");
            }

            // NextStep receives the guessed word, the reward, the new level index, the mode and
            // the category. When it closes, onResume loads the task for the new NumberCurrentTask.
            Intent intent = new Intent(this, NextStep.class);
            intent.putExtra("Word", GW);
            intent.putExtra("SummOnGuess", SummOnGuess);
            intent.putExtra("NumberCurrentTask", NumberCurrentTask);
            intent.putExtra("isWIFI", isWIFI);
            intent.putExtra("idCategoryWIFI", (int) idCategoryWIFI);
            startActivity(intent);

            // The reward is paid only when the game is not finished; the end-of-game branches
            // above add no coins.
            dbHelper.changeMoney(SummOnGuess);
            tvMoney.setText(""+dbHelper.getMoney());
        }

    }

    /**
     * Treats the level as solved without checking any letters, so the reward is paid and NextStep
     * receives an empty word.
     */
    public void onCLickChk(View v) {
        afterGuess("");
    }

    /**
     * The balance is read once. A hint is offered only when the balance is at least its price (60
     * coins with a 60-coin price is enough); otherwise CancelMoney explains why. Confirming calls
     * ConfirmMoney with an operation code: 1 for one letter, 2 to keep only the answer's letters,
     * 0 for the whole word.
     */
    public void onClickHelp(View v) {
        int currMoney;
        currMoney=dbHelper.getMoney();
        Vibrator vibrator = (Vibrator)  getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(80);
        switch (v.getId()) {

            case R.id.btn_Help_Char:
                if (currMoney < SummOnChar) CancelMoney();
                else {
                    String title = "Показать одну букву ?";
                    String message = "Вы действительно хотите воспользоваться подсказкой? \nСтоимость подсказки "+SummOnChar+" монет";
                    String button1String = "Да";
                    String button2String = "Отмена";

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConfirmMoney(1,SummOnChar);
                        }
                    });
                    //При нажатии кнопки Нет
                    alertDialog.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
                break;

            case R.id.btn_RestRight:
                if (currMoney < SummOnRight) CancelMoney();
                else {

                    String title = "Оставить только буки из ответа ?";
                    String message = "Вы действительно хотите воспользоваться подсказкой? \nСтоимость подсказки "+SummOnRight+" монет";
                    String button1String = "Да";
                    String button2String = "Отмена";

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConfirmMoney(2,SummOnRight);
                        }
                    });
                    //При нажатии кнопки Нет
                    alertDialog.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }

                break;

            case R.id.btn_Help_All:
                if (currMoney < SummOnAll) CancelMoney();
                else {

                    String title = "Показать все слово ?";
                    String message = "Вы действительно хотите воспользоваться подсказкой? \nСтоимость подсказки "+SummOnAll+" монет";
                    String button1String = "Да";
                    String button2String = "Отмена";

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConfirmMoney(0,SummOnAll);
                        }
                    });
                    //клик по кнопк Cancel
                    alertDialog.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }

                break;
        }

    }

    /**
     * Informational dialog whose only button just closes it; no coins or views change.
     */
    void CancelMoney(){
        String title = "Мы сожалеем, но операция невозможна";
        String message = "На вашем счету не достаточно монет\nВы можете купить монеты в главном меню";
        String button1String = "Да";

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();

    }
    /**
     * Applies the chosen hint, then deducts its price and refreshes the balance shown.
     */
    void ConfirmMoney(int typeOperation,int summ){
        Button [] btArrayTry={(Button) findViewById(R.id.btn_try_1), (Button) findViewById(R.id.btn_try_2),
                (Button) findViewById(R.id.btn_try_3), (Button) findViewById(R.id.btn_try_4),(Button) findViewById(R.id.btn_try_5),
                (Button) findViewById(R.id.btn_try_6), (Button) findViewById(R.id.btn_try_7),(Button) findViewById(R.id.btn_try_8),
                (Button) findViewById(R.id.btn_try_9), (Button) findViewById(R.id.btn_try_10),

                (Button) findViewById(R.id.btn_try_11), (Button) findViewById(R.id.btn_try_12),
                (Button) findViewById(R.id.btn_try_13), (Button) findViewById(R.id.btn_try_14),(Button) findViewById(R.id.btn_try_15),
                (Button) findViewById(R.id.btn_try_16), (Button) findViewById(R.id.btn_try_17),(Button) findViewById(R.id.btn_try_18)};




        Button [] btArrayRez={(Button) findViewById(R.id.btn_rez_1), (Button) findViewById(R.id.btn_rez_2),
                (Button) findViewById(R.id.btn_rez_3), (Button) findViewById(R.id.btn_rez_4),(Button) findViewById(R.id.btn_rez_5),
                (Button) findViewById(R.id.btn_rez_6), (Button) findViewById(R.id.btn_rez_7),(Button) findViewById(R.id.btn_rez_8),
                (Button) findViewById(R.id.btn_rez_9), (Button) findViewById(R.id.btn_rez_10)};


        int lenRez;
        final String Original = CurContentValues.getAsString("REZULT");
        lenRez=Original.length();

        switch (typeOperation) {
            case 0:
                // afterGuess runs first and may add the 10-coin reward, so with 200 coins the
                // whole-word hint leaves 200 + 10 - 120 = 90.
                afterGuess(Original);
                break;
            case 1:
                Boolean isOK=false;
                // Finds the first empty slot and the first letter button showing the answer's
                // letter for that position, then presses that button through onClickTry.
                // onClickTry fills the slot after curFillButton, which is this empty slot when
                // slots have been filled left to right. At most one letter is placed, and the
                // price is taken even when no matching button is found.
                for (int i=0;i<lenRez;i++) {
                if (btArrayRez[i].getText().toString().equals("")) {
                    for (Button Btn:btArrayTry) {
                        String currTitle=Btn.getText().toString();
                        if ((currTitle.length()!=0) && (currTitle.charAt(0)==Original.charAt(i))) {
                            onClickTry(Btn);
                            isOK=true;
                            break;
                        }
                    }
                }
                if (isOK) break;
                }
                break;
             case 2:

                // Clears every letter button whose letter does not occur in the answer. A cleared
                // button later does nothing when tapped, because onClickTry_ undoes the cursor
                // advance for empty buttons.
                for (Button Btn:btArrayTry) {
                    String currTitle=Btn.getText().toString();
                    if (currTitle.length()!=0){
                        char currChar = Btn.getText().charAt(0);
                        Boolean needToDel = true;
                        for (int i = 0; i < lenRez; i++) {
                            if (Original.charAt(i) == currChar) {
                                needToDel=false;
                                break;
                            }

                        }
                        if (needToDel) Btn.setText("");
                    }
                }
                break;

            }
        dbHelper.changeMoney(summ*(-1));

        tvMoney.setText(""+dbHelper.getMoney());

    }
    public void displayInterstitial() {

        if (interstitial.isLoaded()) {

        }
    }

}
