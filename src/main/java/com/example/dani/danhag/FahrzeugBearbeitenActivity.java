/*
 * Edits an existing vehicle or creates a new one, chosen by the Fahrzeug_ID extra. Values below 98
 * are indexes into Fahrzeug.fahrzeugListe, 98 means adding from the list screen, and 99 means
 * adding the first vehicle from MainActivity. onCreate fills the form and hides buttons for the
 * add cases, openGallery and onActivityResult replace the image path, and speichern validates name
 * and number before it updates or appends to the shared list. onPause writes the whole list as
 * JSON together with the current id to "MyPreferences", so leaving the screen after a save or
 * delete persists the list.
 */
package com.example.dani.danhag;

import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class FahrzeugBearbeitenActivity extends AppCompatActivity {
    private static final String TAG = "Fahrzeugbearbeiten";
    private Fahrzeug fahrzeug;
    /**
     * Index into Fahrzeug.fahrzeugListe, or one of the markers 98 and 99 for a new vehicle.
     */
    private int fahrzeug_id;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    // Fahrzeugdaten
    private String s_fahrzeugname = "";
    private String s_rufnummer = "";
    private String s_imagePath = "";
    /**
     * 1 when the SMS status switch is on, 0 otherwise.
     */
    private int int_smsStatus;

    private EditText et_fahrzeugname;
    private EditText et_rufnummer;
    private ImageButton ibtn_fahrzeugBild;
    private Switch swt_smsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fahrzeug_bearbeiten);
        Log.d(TAG, "xxx Start FahrzeugBearbeiten ...");

        // Starte SharedPreferences
        preferences = getSharedPreferences("MyPreferences",MODE_PRIVATE);
        fahrzeug_id = preferences.getInt("my_fahrzeugId", 0);

        // Buttons
        Button btn_back = findViewById(R.id.btn_back);
        Button btn_delete = findViewById(R.id.btn_delete);
        Button btn_smsTexte = findViewById(R.id.btn_smsTexte);

        // Textview title
        TextView tv_title = findViewById(R.id.tv_title);

        // EditText Fahrzeugdaten
        et_fahrzeugname = findViewById(R.id.et_fahrzeugname);
        et_rufnummer = findViewById(R.id.et_rufnummer);
        ibtn_fahrzeugBild = findViewById(R.id.ibtn_fahrzeugBild);
        swt_smsStatus = findViewById(R.id.swt_smsStatus);

        // Extras von Intent "Fahrzeug_ID"
        Bundle extras = getIntent().getExtras();
        // The intent extra replaces the value just read from preferences; a missing Fahrzeug_ID
        // key yields 0, the first vehicle.
        fahrzeug_id = extras.getInt("Fahrzeug_ID");

        // vorhandenes Fahrzeug bearbeiten
        if (fahrzeug_id < 98) { // Fahrzeugdaten einsetzten
            // Kept in the field so speichern works on this same list object and changes it in
            // place.
            fahrzeug = Fahrzeug.fahrzeugListe.get(fahrzeug_id);

            s_fahrzeugname = fahrzeug.getFahrzeugName();
            s_rufnummer = fahrzeug.getFahrzeugRufnummer();
            s_imagePath = fahrzeug.getFahrzeugImagePath();
            int_smsStatus = fahrzeug.getFahrzeugSmsStatus();
            tv_title.setText(getResources().getString(R.string.fahrzeugbearbeiten));
            et_fahrzeugname.setText(s_fahrzeugname);
            et_rufnummer.setText(s_rufnummer);
            if (int_smsStatus == 1) {
                swt_smsStatus.setChecked(true);
            }
            // Bild
            Picasso.get()
                    .load("file://"+s_imagePath)
                    .resize(600, 600)
                    .centerCrop()
                    .into(ibtn_fahrzeugBild);
        }

        // For 99 the back button is hidden along with delete and SMS texts; for 98 below it stays
        // visible so the user can return to the list.
        if (fahrzeug_id == 99) { // Bearbeiten 'zuerst Fahrzeug hinzufügen' in MainActivity
            btn_back.setVisibility(View.INVISIBLE);
            tv_title.setText(getResources().getString(R.string.fahrzeughinzufuegen));
            btn_delete.setVisibility(View.INVISIBLE);
            btn_smsTexte.setVisibility(View.INVISIBLE);
        }

        if (fahrzeug_id == 98) { // Bearbeiten 'add fahrzeug' in FahrzeugListActivity
            btn_back.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getString(R.string.fahrzeughinzufuegen));
            btn_delete.setVisibility(View.INVISIBLE);
            btn_smsTexte.setVisibility(View.INVISIBLE);
        }
    }

    public void openGallery(View view) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // onActivityResult reacts to any result with RESULT_OK and does not check this request
        // code.
        startActivityForResult(gallery, 1);
        // weiter geht's mit onActivityResult
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            Uri imageUri = data.getData();
            s_imagePath = getRealPathFromURI(imageUri);
            Log.d(TAG, "xxx imgPath: "+s_imagePath);
            Picasso.get().load("file://"+s_imagePath).into(ibtn_fahrzeugBild);
        }
    }

    public void speichern(View view) {
        String message = "OK";
        // The checks run in order and each failing one overwrites message, so only the last
        // failure is shown. Example: name "ab" with number "0171234" shows the prefix message, not
        // the name message. "+49x123" fails the digit check after the first character and shows
        // the format message.
        s_fahrzeugname = String.valueOf(et_fahrzeugname.getText());
        if (s_fahrzeugname.length() < 3) message = getResources().getString(R.string.s_car_name);
        s_rufnummer = String.valueOf(et_rufnummer.getText());
        if (s_rufnummer.length() < 5) {
            message = getResources().getString(R.string.s_car_rufnummer_laenge);
        } else {
            // The first character is skipped because it is checked for the plus sign below; "\\d*"
            // requires the rest to be digits only.
            if (!s_rufnummer.substring(1, s_rufnummer.length()).matches("\\d*")) {
                message = getResources().getString(R.string.s_car_rufnummer_format);
            }
                if (!s_rufnummer.substring(0, 1).equals("+")) {
                    message = getResources().getString(R.string.s_car_rufnummer_vorwahl);
                }
            }

        // Daten wurden alle richtig eingegeben -> speichern
        if (message.equals("OK")) {

            // vorhandenes Fahrzeug aktualisieren, bei '98' oder '99' neues Fahrzeug anlegen
            if (fahrzeug_id < 98) {
                // An existing vehicle is changed in place in the shared list; for 98 and 99 a new
                // vehicle with default buttons and texts is appended at the end.
                fahrzeug.setFahrzeugName(s_fahrzeugname);
                fahrzeug.setFahrzeugRufnummer(s_rufnummer);
                fahrzeug.setFahrzeugImgPath(s_imagePath);
            } else {
                fahrzeug = new Fahrzeug(s_fahrzeugname, s_rufnummer, s_imagePath);
                Fahrzeug.fahrzeugListe.add(fahrzeug);
            }
            // The switch is applied after either branch, so new and edited vehicles both get it.
            if (swt_smsStatus.isChecked()) {
                fahrzeug.setFahrzeugSmsStatus(1);
            } else fahrzeug.setFahrzeugSmsStatus(0);

            // Intent zurück zur Liste
            Intent intent = new Intent(getApplicationContext(), FahrzeugListActivity.class);
            // Intent zurück zur MainActivity wenn '99' gesendet wurde
            if (fahrzeug_id == 99) {
                // After the first vehicle is created the app goes straight to MainActivity instead
                // of the list.
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            startActivity(intent);
            finish();
        } // sonst Meldung, was falsch ist
        else dialog(message);
    }

    public void dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
        // Button negativ
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.danhagOrange));
    }

    public void back_to_FahrzeugList(View view) {
        Intent intent = new Intent(getApplicationContext(), FahrzeugListActivity.class);
                 startActivity(intent);
                finish();
    }

    // löscht das Auto
    public void delete_fahrzeug(View view) {
        // remove(int) deletes by index and shifts later vehicles down, so their ids, being list
        // positions, drop by one. Delete is hidden for 98 and 99, so fahrzeug_id is a list index
        // here.
        Fahrzeug.fahrzeugListe.remove(fahrzeug_id);
        Intent intent = new Intent(getApplicationContext(), FahrzeugListActivity.class);
        startActivity(intent);
        finish();
    }

    // Open SmsBearbeitenActivity
    public void sms_bearbeiten(View view) {
        Intent intent = new Intent(getApplicationContext(), SmsBearbeitenActivity.class);
        // The id is passed on so SmsBearbeitenActivity edits the same vehicle; this activity
        // finishes, so coming back needs a new start.
        intent.putExtra("Fahrzeug_ID", fahrzeug_id);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        preferencesEditor = preferences.edit();

        Gson gson = new Gson();
        // The list is serialized in full on every pause; apply writes asynchronously, so onPause
        // does not wait for the disk.
        String json = gson.toJson(Fahrzeug.fahrzeugListe);
        preferencesEditor.putString("my_fahrzeugliste", json);
        preferencesEditor.putInt("my_fahrzeugId", fahrzeug_id);
        preferencesEditor.apply();
    }

    // Get real path URI
    public String getRealPathFromURI(Uri contentUri) {

        // Queries the MediaStore DATA column, which holds the file path of the picked image. The
        // cursor is moved to its first row because the URI points to a single image.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(this, contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread here.
        Cursor cursor = cursorLoader.loadInBackground();

        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
}
