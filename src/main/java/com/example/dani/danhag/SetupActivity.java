package com.example.dani.danhag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown by MainActivity while there is no vehicle: offers to add the first one.
 */
public class SetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }

    // Button erstes Fahrzeug hinzufügen
    public void add_car(View view) {
        Intent intent = new Intent(getApplicationContext(), FahrzeugBearbeitenActivity.class);
        // 99 tells the editor that this is the first vehicle: no back button, then on to MainActivity.
        intent.putExtra("Fahrzeug_ID", 99);
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so nothing returns to it once the
        // editor has saved the first vehicle.
        finish();
    }
}
