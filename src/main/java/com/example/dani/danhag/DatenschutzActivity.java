/*
 * Shows the privacy text and records the user's consent as the int 1 under "checkDatenschutz" in
 * the "MyPreferences" store. onCreate reads the x_activity extra, fills the HTML text and then
 * calls checkPreferences, which skips this screen when consent is already stored. check_weiter is
 * the button handler: with the box ticked it saves consent and, for x_activity 0, opens
 * NutzungsbedingungenActivity; otherwise it shows a hint dialog.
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

public class DatenschutzActivity extends AppCompatActivity {
    private static final String TAG = "DatenschutzActivity";
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private int x_activity; // 0 = danach weiter zu NutzungsbedingungenActivity

    CheckBox cb_Datenschutz;
    TextView tv_Datenschutz;
    TextView tv_cbText;
    Button btn_weiter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datenschutz);
        Log.d(TAG, "Start Datenschutz ...");

        // Starte SharedPreferences
        preferences = getSharedPreferences("MyPreferences",MODE_PRIVATE);

        // Extras von Intent: x_activity
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a missing x_activity value behaves like 0
        // and leads on to NutzungsbedingungenActivity.
        x_activity = extras.getInt("x_activity");

        // tv_Datenschutz
        tv_Datenschutz=findViewById(R.id.tv_Datenschutz);
        // Html.fromHtml turns the HTML markup of the string resource into styled text before it is
        // shown.
        tv_Datenschutz.setText(Html.fromHtml(getString(R.string.str_Datenschutz)));
        tv_cbText = findViewById(R.id.tv_cbText);

        // CheckBox cb_Datenschutz
        cb_Datenschutz = findViewById(R.id.cb_Datenschutz);

        // Prüfe Preferences für automatisches Weiterleiten (wenn zuvor Datenschutz bejaht)
        checkPreferences();
    }

    /**
     * Click handler; finish() runs for every x_activity once consent is saved, so any value other
     * than 0 simply returns to the previous screen.
     */
    public void check_weiter(View v) {
        // Zustimmung speichern, sonst Hinweis anzeigen
        if (cb_Datenschutz.isChecked()) {
            preferencesEditor = preferences.edit();
            preferencesEditor.putInt("checkDatenschutz", 1);
            preferencesEditor.apply();
            if (x_activity == 0) {
                Intent intent = new Intent(getApplicationContext(), NutzungsbedingungenActivity.class);
                intent.putExtra("x_activity", 0);
                startActivity(intent);
            }
            finish();
        } else dialog();
    }

    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.s_datenschutz_check);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
        // Button negativ
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The color is set only after show(), because getButton returns the button only once the
        // dialog has been built and shown.
        negativeButton.setTextColor(getResources().getColor(R.color.danhagOrange));
    }

    public void checkPreferences() {
        // Runs at the end of onCreate, after cb_Datenschutz is bound, since it ticks that box.
        // With stored consent and x_activity 0 the activity forwards and finishes at once; with
        // another x_activity it stays open with the box already ticked.
        if (preferences.getInt("checkDatenschutz", 0) == 1) {
            cb_Datenschutz.setChecked(true);
            if (x_activity == 0) {
                Intent intent = new Intent(getApplicationContext(), NutzungsbedingungenActivity.class);
                intent.putExtra("x_activity", 0 );
                startActivity(intent);
                finish();
            }
        }
    }

}
