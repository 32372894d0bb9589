/*
 * Shows the terms of use from an HTML string resource and records acceptance in the private
 * "MyPreferences" store as key "checkNutzungsbedingungen" = 1 (default 0). onCreate reads the
 * "x_activity" extra and finds the views before calling checkPreferences, which needs preferences,
 * x_activity and cb_AGB already set. When x_activity is 0, accepted terms lead on to MainActivity;
 * for any other value the screen only finishes and returns to whatever opened it. Pressing
 * continue with the box unchecked shows a reminder dialog instead.
 */
package com.example.dani.danhag;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class NutzungsbedingungenActivity extends AppCompatActivity {

    CheckBox cb_AGB;
    TextView tv_AGB;

    private static final String TAG = "Nutzung";

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Caller mode from the "x_activity" extra: 0 means continue to MainActivity after acceptance,
     * any other value only closes this screen.
     */
    private int x_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agb);

        Log.d(TAG, "Start Nutzungsbedingungen ...");

        // initialize SharedPreferences variables
        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);

        x_activity = getIntent().getExtras().getInt("x_activity");

        // get views
        tv_AGB = findViewById(R.id.tv_AGB);
        // Html.fromHtml renders the markup in the string resource, so the terms show as formatted
        // text rather than raw tags.
        tv_AGB.setText(Html.fromHtml(getString(R.string.str_AGB)));

        cb_AGB = findViewById(R.id.cb_AGB);

        checkPreferences();
    }

    /********************* click listeners *********************/

    public void check_weiter(View v) {
        // Acceptance is stored only on this path; an unchecked box writes nothing and keeps the
        // screen open.
        if (cb_AGB.isChecked() == true ) {

            preferencesEditor = preferences.edit();
            preferencesEditor.putInt("checkNutzungsbedingungen", 1);
            preferencesEditor.apply();

            if (x_activity == 0) {
                // open mainActivity
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }

            // close activity
            finish();

        } else {
            dialog();
        }
    }

    /********************* logic methods **********************/
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.s_agb_check);
        builder.setNegativeButton(R.string.ok, null);

        AlertDialog alert = builder.create();
        alert.show();

        // set dialog button text color
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton returns null before show(), so the color can only be set after alert.show().
        negativeButton.setTextColor(getResources().getColor(R.color.danhagOrange));

    }

    // wurde AGB schon akzeptiert, dann Main Activty starten
    public void checkPreferences(){
        // wenn AGB akzeptiert wurde
        if (preferences.getInt("checkNutzungsbedingungen", 0) == 1) {
            // Pre-checks the box for a returning user, so when x_activity is not 0 the screen
            // stays open showing the terms as accepted and continue works at once.
            cb_AGB.setChecked(true);

            if (x_activity == 0) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

                // close activity
                finish();
            }
        }
    }



}
