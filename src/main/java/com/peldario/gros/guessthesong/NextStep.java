/*
 * Shows the guessed word and the coins earned, taken from the launching intent's extras; any click
 * finishes the screen and returns to the one below.
 */
package com.peldario.gros.guessthesong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

// Экран после верного ответа: слово и выигранные монеты, назад - к следующему уровню
public class NextStep extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_step);
        // A missing SummOnGuess extra shows 0 coins, and a missing Word extra prints as null.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txtWord)).setText("Верно! Это слово - " + intent.getStringExtra("Word"));
        ((TextView) findViewById(R.id.txtSumm)).setText("Вы заработали " + intent.getIntExtra("SummOnGuess", 0) + " монет");
    }

    public void onClick(View v) {
        finish();
    }
}
