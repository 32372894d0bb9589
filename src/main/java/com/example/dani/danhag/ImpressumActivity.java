/*
 * Shows the legal notice, rendered from an HTML string resource, and closes through check_weiter.
 */
package com.example.dani.danhag;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class ImpressumActivity extends AppCompatActivity {

    TextView tv_Impressum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressum);

        // tv_Impressum
        tv_Impressum=findViewById(R.id.tv_Impressum);
        tv_Impressum.setText(Html.fromHtml(getString(R.string.str_Impressum)));
    }

    /**
     * Click handler; finish() returns to whichever screen started this one.
     */
    public void check_weiter(View v) {
        finish();
    }
}
