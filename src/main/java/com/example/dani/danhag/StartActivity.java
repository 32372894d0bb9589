package com.example.dani.danhag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: DatenschutzActivity needs the extra x_activity, which the system's launcher intent
 * does not carry, so this opens it with x_activity 0 and closes.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getApplicationContext(), DatenschutzActivity.class);
        intent.putExtra("x_activity", 0);
        startActivity(intent);
        // Finishing removes this launcher screen from the back stack, so back from the privacy
        // screen cannot reopen and rerun it.
        finish();
    }
}
