/*
 * Activity that only shows the activity_promo layout and adds no behaviour of its own.
 */
package com.peldario.gros.guessthesong;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class promo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
    }
}
