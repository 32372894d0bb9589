/*
 * Lists all vehicles from Fahrzeug.fahrzeugListe and routes to the editor or back to MainActivity.
 * A tap passes the row position as Fahrzeug_ID, add_car passes 98 to create a vehicle, and
 * back_to_main leaves only when at least one vehicle exists, otherwise it shows a hint. Each
 * navigation finishes this activity, so it is rebuilt and the list reread on return.
 */
package com.example.dani.danhag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

public class FahrzeugListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fahrzeug_list);

        // listView_fahrzeug
        ListView mListView = findViewById(R.id.listView_fahrzeuge);
        // Wert Fahrzeug_ID der ListView wird gesendet wenn man auf Fahrzeug klickt
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), FahrzeugBearbeitenActivity.class);
                // The position equals the index in Fahrzeug.fahrzeugListe because the adapter is
                // backed by that list, which is how the editor finds the vehicle.
                intent.putExtra("Fahrzeug_ID", position);
                startActivity(intent);
                finish();
            }
        });
        // The adapter wraps the shared list, so it shows whatever the editor added or removed.
        FahrzeugListAdapter mAdapter = new FahrzeugListAdapter(this, Fahrzeug.fahrzeugListe);
        mListView.setAdapter(mAdapter);
    }

    // Button zurück zur Main Activity
    public void back_to_main(View view) {
        // überprüfen, ob ein Fahrzeug vorhanden ist

            if (Fahrzeug.fahrzeugListe.size() > 0) {
                // With an empty list the dialog is shown instead and the activity stays open.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            } else dialog(); // Fehler kein Fahrzeug
    }

    // Button Auto hinzufügen
    public void add_car(View view) {
        Intent intent = new Intent(getApplicationContext(), FahrzeugBearbeitenActivity.class);
        // 98 tells FahrzeugBearbeitenActivity to create a new vehicle and to return to this list
        // afterwards.
        intent.putExtra("Fahrzeug_ID",98);
        startActivity(intent);
        finish();
    }

    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.kein_fahrzeug);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
        // Button negativ
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.danhagOrange));
    }

}
