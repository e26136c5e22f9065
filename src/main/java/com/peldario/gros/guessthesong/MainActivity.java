/*
 * Main menu screen whose buttons route through onClick to the solo game, the category chooser or
 * the online duel, passing the typed login on to the duel.
 */
package com.peldario.gros.guessthesong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

// Главное меню: одиночная игра, категории и онлайн дуэль
public class MainActivity extends AppCompatActivity {
    EditText edtLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        edtLogin = (EditText) findViewById(R.id.edtLogin);
    }

    /**
     * Any view other than the play and categories buttons falls to default and opens the duel, so
     * a new button wired here needs its own case. The login is read at click time, and an empty
     * field sends an empty string.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnPlay:
                intent = new Intent(this, Player.class);
                intent.putExtra("isWIFI", false);
                break;
            case R.id.btnCategories:
                intent = new Intent(this, ChooseCategory_Activity.class);
                break;
            default:
                intent = new Intent(this, OnlineDuel.class);
                intent.putExtra("Login", edtLogin.getText().toString());
                break;
        }
        startActivity(intent);
    }
}
