/*
 * Lists song categories read through DBHelperWIFI and lets the player open one in Player, or
 * unlock the locked ones by spending 400 coins kept by DBHelper or by buying an item through
 * IabHelper. onCreate wires the views, the list click handler and the billing setup, onResume
 * rebuilds the category list each time the screen returns, and onClick dispatches the layout's
 * buttons. The unlock flag isOpenAllCategoryes is read once in onCreate and copied into every
 * myCategory, so an unlock made on this screen shows only after the activity is created again.
 */
package com.peldario.gros.guessthesong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ChooseCategory_Activity extends ActionBarActivity {
    SimpleCursorAdapter userAdapter;
    DBHelperWIFI sqlHelper;
    Cursor userCursor;
    SQLiteDatabase db;
    ListView mList;
    ListView mListCategories;
    SimpleCursorAdapter listAdapter;
    DBHelper dbHelper;
    DBHelperWIFI dbHelperWIFI;
    public boolean isOpenAllCategoryes;
    TextView header;
    Button btn_UbratZamki;
    String ChoosNameCategory;
    public ArrayList<myCategory> arrayList;
    public UsersAdapterCategory adapter;

    /**
     * Passed to launchPurchaseFlow and compared against the SKU in the purchase listener, so both
     * uses always see the same product id.
     */
    static final String SKU_DONATE_3 = "ubrat_zamki";
    IabHelper mHelper;

    /**
     * A failed result returns without a message; a successful one with this SKU stores the unlock
     * through dbHelper but leaves the isOpenAllCategoryes field unchanged, which is why the toast
     * asks the user to re-enter.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals(SKU_DONATE_3)) {
                dbHelper.setisOpenAllCategoryes();
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Спасибо за покупку." + "Перезайдите, и вам будут доступны все категории", Toast.LENGTH_SHORT);
                toast.show();


            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dbHelper = new DBHelper(this);
        // onResume copies this value into each myCategory, so a later change to the stored flag
        // appears only after onCreate runs again.
        isOpenAllCategoryes = dbHelper.isOpenAllCategoryes();
        header = (TextView) findViewById(R.id.header);
        dbHelperWIFI = new DBHelperWIFI(this);
        btn_UbratZamki = (Button) findViewById(R.id.btn_UbratZamki);

        mListCategories = (ListView) findViewById(R.id.list);
        mListCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id argument is used as the index into arrayList, so this expects the
                // adapter's item ids to equal list positions.
                myCategory curCategory = arrayList.get((int) id);
                // A category is blocked only when IS_CLOSE is 1 and the unlock flag is false, e.g.
                // isClose 1 with the flag true still opens; the single & evaluates both boolean
                // sides.
                if ((curCategory.isClose == 1) & !curCategory.isOpenAllCategoryes) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Категория закрыта.Воспользуйтесь кнопкой <<Купить все категории>> ", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Загружаем категорию.Подождите секундочку ", Toast.LENGTH_SHORT);
                    toast.show();

                    // Player gets the isWIFI flag as true and the category's _id from the database
                    // row.
                    Intent intent = new Intent(getApplicationContext(), Player.class);
                    intent.putExtra("isWIFI", true);
                    intent.putExtra("id", curCategory.id);
                    startActivity(intent);
                }

            }
        });


        String base64EncodedPublicKey1 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(
                this, base64EncodedPublicKey1);

        mHelper.enableDebugLogging(false);

        // Setup finishes asynchronously; on failure the purchase button is hidden, so the player
        // cannot start a purchase flow on a helper that did not set up.
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                               btn_UbratZamki.setVisibility(View.GONE);
                                           }
                                       }
                                   });


        sqlHelper = new DBHelperWIFI(getApplicationContext());





    }

    /**
     * Rebuilding from the database on every resume picks up IS_CLOSE changes made while another
     * activity was in front.
     */
    public void onResume() {
        super.onResume();
        userCursor = sqlHelper.getAllDataCategory();
        arrayList = new ArrayList<myCategory>();
        // The do-while reads the first row before any moveToNext check, so this needs the category
        // query to return at least one row.
        userCursor.moveToFirst();

        do {
            String curNAME = userCursor.getString(userCursor.getColumnIndex("NAME"));
            String curNAME_SRC = userCursor.getString(userCursor.getColumnIndex("NAME_SRC"));
            int curID = userCursor.getInt(userCursor.getColumnIndex("_id"));
            int curIsClose = userCursor.getInt(userCursor.getColumnIndex("IS_CLOSE"));
            myCategory curOb = new myCategory(curNAME, curNAME_SRC, curID, curIsClose, isOpenAllCategoryes);
            arrayList.add(curOb);
        } while (userCursor.moveToNext());
        // The rows are copied into myCategory objects first, so the adapter holds no reference to
        // the closed cursor.
        userCursor.close();


        adapter = new UsersAdapterCategory(this, arrayList);

        mListCategories = (ListView) findViewById(R.id.list);
        mListCategories.setAdapter(adapter);

    }

    public void onDestroy() {
        super.onDestroy();
        // Only sqlHelper is closed here; dbHelperWIFI is the separate instance created in
        // onCreate.
        sqlHelper.close();
        dbHelperWIFI.createdatabaseWIFI();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared click handler for the layout's buttons, dispatched by view id; ids not listed fall
     * through to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_OM:
                String title, button1String, button2String;
                title = "Списать 400 монет за открытие всех категорий ?";
                button1String = "Да";
                button2String = "Отмена";
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        this);
                alertDialog.setTitle(title);
                alertDialog.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast;
                        // Example: a balance of 399 is refused, while 400 is debited to 0 and the
                        // unlock flag is stored; the debit comes before the flag is set.
                        if (dbHelper.getMoney() < 400) {
                            toast = Toast.makeText(getApplicationContext(),
                                    "Не достаточно монет. Мы сожалеем ! ", Toast.LENGTH_LONG);
                            toast.show();
                            dialog.cancel();
                        } else {
                            dbHelper.changeMoney(-400);
                            dbHelper.setisOpenAllCategoryes();
                            toast = Toast.makeText(getApplicationContext(),
                                    "Категории открыты. Поздравляем вас ! ", Toast.LENGTH_LONG);
                            toast.show();
                            dialog.cancel();
                        }

                    }
                });

                alertDialog.setNegativeButton(button2String,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }
                        });

                alertDialog.show();

                break;


            case R.id.btn_UbratZamki:
                // 505 is the request code for this purchase; the outcome is delivered to
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(this, SKU_DONATE_3, 505, mPurchaseFinishedListener);
                break;
            case R.id.btn_PROMO:
                Intent intent = new Intent(getApplicationContext(), promo.class);
                startActivity(intent);
                break;

            case R.id.btn_MainMenu:
                // Finishing this activity returns to the one below it in the back stack.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Handles only btn_PROMO, starting promo the same way as the matching branch of onClick.
     */
    public void onClickPromo(View v) {
        switch (v.getId()) {
            case R.id.btn_PROMO:
                Intent intent = new Intent(getApplicationContext(), promo.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * For imgIcon it decodes an image file from the app's databases directory named by the column
     * value; for imgClose it sets the "ok" drawable. Only imgIcon returns true, so for imgClose
     * and every other view the adapter's default binding still runs.
     */
    public class MyViewBinde implements SimpleCursorAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

            if (view.getId() == R.id.imgIcon)
            {
                ImageView iv = (ImageView) view;
                try {
                    // The path is kept in the ChoosNameCategory field and overwritten for each
                    // bound row.
                    ChoosNameCategory = "/data/data/com.peldario.gros.guessthesong/databases/" + cursor.getString(columnIndex);
                    Bitmap bm = BitmapFactory.decodeFile(ChoosNameCategory);
                    iv.setImageBitmap(bm);
                    TextView t1 = (TextView) findViewById(R.id.txt_guesLevel);
                    t1.setText("упс");
                } catch (Exception s) {
                    // Exceptions are only printed, and the method still returns true for imgIcon.
                    s.printStackTrace();
                }
                return true;
            } else if (view.getId() == R.id.imgClose) {
                ImageView iv = (ImageView) view;
                String mDrawableName = "ok";
                // The drawable is looked up by name at runtime, so renaming the resource would
                // make getIdentifier return 0.
                int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
                Bitmap bm = BitmapFactory.decodeResource(getResources(), resID);
                iv.setImageBitmap(bm);
            }
            return false;
        }
    }
}
