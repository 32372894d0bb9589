/*
 * Edits the SMS command texts of one Fahrzeug, chosen by the "Fahrzeug_ID" extra, which serves as
 * the index into the static Fahrzeug.fahrzeugListe. onCreate loads texts from slots 0, 1, 2, 3, 5,
 * 6 and 7 into seven EditTexts; slot 4 is neither shown nor changed here. speichern writes the
 * fields back into that same list entry, while back_to_FahrzeugBearbeiten leaves it untouched, so
 * unsaved edits are dropped. Both paths start FahrzeugBearbeitenActivity with the same ID and then
 * finish this screen.
 */
package com.example.dani.danhag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

@SuppressWarnings("ALL")

public class SmsBearbeitenActivity extends AppCompatActivity {

    private EditText et_on , et_off , et_superbuttonA , et_superbuttonB , et_gps , et_temp , et_info ;

    private static final String TAG = "SmsBearbeitenActivity";
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    private Fahrzeug fahrzeug;
    /**
     * Position in Fahrzeug.fahrzeugListe, not a separate key; it is passed back unchanged so the
     * same entry is edited again.
     */
    private int fahrzeug_id;


    /****************************************************************
     *                             onCreate
     *****************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_bearbeiten);
        Log.d(TAG, "xxx Start SmsBearbeiten ..."  );


        /*********** get 'fahrzeug_id' from FahrzeugBearbeitenActivity **********/
        fahrzeug_id = getIntent().getExtras().getInt("Fahrzeug_ID");
        // get current Fahrzeug via ID
        fahrzeug = Fahrzeug.fahrzeugListe.get(fahrzeug_id);

        /*********** get views **********/

        // 1. Toolboar
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.smsbearbeiten));   // Toolbar Title

        // 2. EditText
        et_on   = findViewById(R.id.et_on);
        et_off  = findViewById(R.id.et_off);
        et_superbuttonA = findViewById(R.id.et_superbuttonA);
        et_superbuttonB = findViewById(R.id.et_superbuttonB);
        et_gps  = findViewById(R.id.et_gps);
        et_temp = findViewById(R.id.et_temp);
        et_info = findViewById(R.id.et_info);

        /**************** set EditText from saved Text **************/
        et_on.setText(fahrzeug.getFahrzeugSmsText(0));
        et_off.setText(fahrzeug.getFahrzeugSmsText(1));
        et_superbuttonA.setText(fahrzeug.getFahrzeugSmsText(2));
        et_superbuttonB.setText(fahrzeug.getFahrzeugSmsText(3));
        et_gps.setText(fahrzeug.getFahrzeugSmsText(5));
        et_temp.setText(fahrzeug.getFahrzeugSmsText(6));
        et_info.setText(fahrzeug.getFahrzeugSmsText(7));

    } // end onCreate





    /* Zurück zur Activity FahrzeugBearbeitenActivity */
    public void back_to_FahrzeugBearbeiten(View view) {

        Intent intent = new Intent(getApplicationContext(), FahrzeugBearbeitenActivity.class);
        intent.putExtra("Fahrzeug_ID", fahrzeug_id );
        // Passes the same ID along, and finish() keeps this screen off the back stack.
        startActivity(intent);

        finish();
    }


    /* Text speichern  Intenttext setzen für zur Activity FahrzeugBearbeitenActivity */
    public void speichern (View view) {

        // String.valueOf turns each Editable into its current text; the values go into the shared
        // list object, so any code reading that entry afterwards sees them.
        fahrzeug.setFahrzeugSmsText(0, String.valueOf(et_on.getText())) ;
        fahrzeug.setFahrzeugSmsText(1, String.valueOf(et_off.getText())) ;
        fahrzeug.setFahrzeugSmsText(2, String.valueOf(et_superbuttonA.getText())) ;
        fahrzeug.setFahrzeugSmsText(3, String.valueOf(et_superbuttonB.getText())) ;
        fahrzeug.setFahrzeugSmsText(5, String.valueOf(et_gps.getText())) ;
        fahrzeug.setFahrzeugSmsText(6, String.valueOf(et_temp.getText())) ;
        fahrzeug.setFahrzeugSmsText(7, String.valueOf(et_info.getText())) ;

        Intent intent = new Intent(getApplicationContext(), FahrzeugBearbeitenActivity.class);
        intent.putExtra("Fahrzeug_ID", fahrzeug_id );
        startActivity(intent);

        finish();
    }





} // END class
