/*
 * Drives the main remote-control screen. It loads a list of Fahrzeug entries from shared
 * preferences, lets the user pick one from a spinner, and shows its image, name and nine button
 * icons. Each button touch runs a countdown that tells a short tap, a held press and a long press
 * apart: releasing a held press sends that button's SMS to the selected entry's number, while a
 * long press opens a popup to change the run time or the button icon. Send and delivery results
 * arrive as broadcasts that recolour a status view, a clock-time timer is sent by SMS and polled
 * every second until it expires, and the list and selected index are written back in onPause.
 */
package com.example.dani.danhag;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnTouchListener so that one onTouch method handles all nine control buttons and can
 * see both the press and the release of each.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener {

    private static final String TAG = "MainActivity";

    /**
     * Holds the JSON-encoded list under my_fahrzeugliste and the selected index under
     * my_fahrzeugId, read by readSettings and written by saveSettings.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Index into Fahrzeug.fahrzeugListe. readSettings restores it, the spinner listener updates it
     * and saveSettings stores it.
     */
    private int fahrzeug_id;
    /**
     * Assigned only in the spinner listener. sendSMS, the timer code, the popups and
     * updateFahrzeugAnzeige all read it.
     */
    private Fahrzeug selectedCar;

    /**
     * Index of the touched button: 0 on, 1 off, 2 A, 3 B, 4 to 8 for buttons 1 to 5. The same
     * index selects the SMS text and icon in the Fahrzeug entry.
     */
    private int btnId;
    /**
     * Becomes 1 once longClickTimer finishes during the current press and is reset to 0 on
     * ACTION_DOWN; while it is 1, the release sends nothing.
     */
    private int long_click = 0;

    /**
     * One Dialog serves both popups; each show method replaces its layout with setContentView
     * before showing it.
     */
    Dialog mDialog;

    Spinner dropDownMenu;

    Vibrator vibrator;

    private DrawerLayout mDrawerLayout;

    ImageButton imbtn_on, imbtn_off;
    ImageButton imbtn_A, imbtn_B;
    ImageButton imbtn_1, imbtn_2, imbtn_3, imbtn_4, imbtn_5;
    ImageButton imbtn_timer;

    ImageView iv_smsStatus;
    ImageView iv_fahrzeug, iv_h_fahrzeugBild;
    TextView tv_h_fahrzeugName;
    TextView tv_timer;

    private int int_smsStatus;

    PendingIntent sentPI;
    PendingIntent deliveredPI;
    BroadcastReceiver smsSendReceiver;
    BroadcastReceiver smsDeliveredReceiver;
    /**
     * These action strings tie the PendingIntents created in onCreate to the IntentFilters of the
     * receivers registered in onResume.
     */
    String sent = "SMS_SEND";
    String delivered = "SMS_DELIVERED";

    private String textToSend;

    /**
     * Number of longClickTimer ticks since the current press began; onTouch compares it with 300
     * on release.
     */
    private int counter;

    /**
     * Created with the activity, so timerRunnable runs on the main thread and may update views
     * directly.
     */
    Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d(TAG, "xxx Start Activity MAIN ...");

        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);

        // Must run before the spinner is set up, because the adapter and setSelection use the list
        // and the index it loads.
        readSettings();

        // Intents for SMS
        sentPI = PendingIntent.getBroadcast(this, 0, new Intent(sent), 0);
        // Passed to sendSMS only when the entry asks for delivery reports.
        deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(delivered), 0);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        mDrawerLayout = findViewById(R.id.drawerMenu);
        NavigationView nav_view = findViewById(R.id.nav_view);

        // Headerbereich des Drawers
        View hView =  nav_view.getHeaderView(0);
        iv_h_fahrzeugBild = hView.findViewById(R.id.iv_h_fahrzeugBild);
        tv_h_fahrzeugName = hView.findViewById(R.id.tv_h_fahrzeugName);

        // Listener Navigationstexte
        nav_view.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Ids that match none of the checks below are ignored; returning true in
                        // every case marks the item as selected.
                        int id = item.getItemId();

                        if (id == R.id.nav_fahrzeuge) {
                            showCarList();
                        }
                        if (id == R.id.nav_nutzungsbedingungen) {
                            showNutzungsbedingungen();
                        }
                        if (id == R.id.nav_datenschutz) {
                            showDatenschutz();
                        }
                        if (id == R.id.nav_impressum) {
                            showImpressum();
                        }
                        return true;
                    }
                });

        // Dialog fuer die Popups vorbereiten
        mDialog = new Dialog(this);

        // Unterer Bereich UI
        imbtn_timer = findViewById(R.id.imbtn_timer);
        tv_timer = findViewById(R.id.tv_timer);
        iv_smsStatus = findViewById(R.id.iv_smsStatus);
        iv_fahrzeug = findViewById(R.id.iv_fahrzeug);
        imbtn_on = findViewById(R.id.imbtn_on);
        imbtn_on.setOnTouchListener(this);
        imbtn_off = findViewById(R.id.imbtn_off);
        imbtn_off.setOnTouchListener(this);
        imbtn_A = findViewById(R.id.imbtn_A);
        imbtn_A.setOnTouchListener(this);
        imbtn_B = findViewById(R.id.imbtn_B);
        imbtn_B.setOnTouchListener(this);
        imbtn_1 = findViewById(R.id.imbtn_1);
        imbtn_1.setOnTouchListener(this);
        imbtn_2 = findViewById(R.id.imbtn_2);
        imbtn_2.setOnTouchListener(this);
        imbtn_3 = findViewById(R.id.imbtn_3);
        imbtn_3.setOnTouchListener(this);
        imbtn_4 = findViewById(R.id.imbtn_4);
        imbtn_4.setOnTouchListener(this);
        imbtn_5 = findViewById(R.id.imbtn_5);
        imbtn_5.setOnTouchListener(this);

        // DropdownMenu
        dropDownMenu = findViewById(R.id.dropDownMenu);
        // The adapter is given the static list, so it only sees the data if readSettings has
        // already replaced that list.
        DropDownMenuAdapter mAdapter = new DropDownMenuAdapter(this, Fahrzeug.fahrzeugListe);
        dropDownMenu.setAdapter(mAdapter);
        // Restores the saved choice; the selection listener then sets selectedCar from it.
        dropDownMenu.setSelection(fahrzeug_id);

        dropDownMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the index in step with the spinner so saveSettings stores the last choice.
                fahrzeug_id = position;
                selectedCar = (Fahrzeug) adapterView.getItemAtPosition(fahrzeug_id);
                updateFahrzeugAnzeige();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The button is orange while pressed and white after release or cancel; any other action,
        // such as a move, keeps the pressed colour.
        int action = event.getAction();
        String x_color = "#ff5500";

        if(action == MotionEvent.ACTION_DOWN) {
            x_color = "#ff5500";
            // Every new press restarts the countdown and clears counter and long_click, so each
            // press is measured on its own.
            longClickTimer.start();
            long_click = 0;
            counter = 0;
            // Clears the status colour left over from the previous command.
            iv_smsStatus.setBackgroundResource(R.color.danhagBackgroundMain);
        }

        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            x_color = "#ffffff";
            longClickTimer.cancel();
        }

        Log.d(TAG, "Event: " + Integer.toString(action));

        // btnId is set on every event, including the release, so the send branch below and
        // longClickTimer.onFinish know which button is meant.
        switch (view.getId()) {
            case R.id.imbtn_on:

                btnId = 0;
                imbtn_on.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_off:
                btnId = 1;
                imbtn_off.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_A:
                btnId = 2;
                imbtn_A.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_B:
                btnId = 3;
                imbtn_B.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_1:
                btnId = 4;
                imbtn_1.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_2:
                btnId = 5;
                imbtn_2.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_3:
                btnId = 6;
                imbtn_3.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_4:
                btnId = 7;
                imbtn_4.setBackgroundColor(Color.parseColor(x_color));
                break;

            case R.id.imbtn_5:
                btnId = 8;
                imbtn_5.setBackgroundColor(Color.parseColor(x_color));
                break;
        }

        // A release before 300 ticks sends nothing and only shows the s_button_vibration hint.
        if((action == MotionEvent.ACTION_UP) && (counter < 300)) {
            dialog(getResources().getString(R.string.s_button_vibration));
        }

        // A release after 300 ticks but before onFinish sends. After a long press, long_click is
        // 1, so the popup opened by onFinish is all that happens.
        if((action == MotionEvent.ACTION_UP) && (long_click == 0) && (counter > 300)) {
            textToSend = selectedCar.getFahrzeugBtnSms(btnId);
            // The button's icon picks the action. icon_timer clears the text and opens the time
            // picker, which sends its own START message. icon_timer_stopp cancels the timer and
            // still sends the stored text. icon_on builds the run-time command.
            switch (selectedCar.getFahrzeugBtnIcon(btnId)) {
                case "icon_select":
                    dialog(getString(R.string.long_click));
                    break;
                case "icon_timer":
                    textToSend = "";
                    setTimer();
                    break;
                case "icon_timer_stopp":
                    delTimer();
                    break;
                case "icon_on":
                    // A run time of 100 is the maximum and sends plain ON; for example, 40 sends
                    // ON:40.
                    if (selectedCar.getFahrzeugLaufzeit() == 100) {
                        textToSend = "ON";
                    } else {
                        textToSend = "ON:".concat(Integer.toString(selectedCar.getFahrzeugLaufzeit()));
                    }
                    break;
                default:
                    break;
            }
            // An empty text, as set for the timer icon, skips sending.
            if (textToSend.length() != 0) {
                sendSMS(textToSend);
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    private void updateFahrzeugAnzeige() {

        iv_smsStatus.setBackgroundResource(R.color.danhagBackgroundMain);

        // 1 while the entry's timer end lies in the future; it drives the icon swap in the loop
        // below.
        int show_timer_icon = 1;

        // A cleared timer is stored as 0 milliseconds, so it always counts as expired here and its
        // icon is hidden.
        if(System.currentTimeMillis() > selectedCar.getFahrzeugTimerMillis()) {
            imbtn_timer.setVisibility(View.INVISIBLE);
            show_timer_icon = 0;
            tv_timer.setText("");
        } else {
            tv_timer.setText(selectedCar.getFahrzeugTimer());
            imbtn_timer.setVisibility(View.VISIBLE);
            // Starts the one-second poll that clears the timer once its end time passes.
            timerHandler.postDelayed(timerRunnable, 1000);
        }

        // While a timer runs, every timer icon becomes the stop icon, so tapping it calls
        // delTimer. After expiry the swap is reversed, and the new icon is stored in the entry.
        for (int i = 0; i <9; i++) {
            if(selectedCar.getFahrzeugBtnIcon(i).equals("icon_timer") && (show_timer_icon == 1)) {
                selectedCar.setFahrzeugBtnIcon(i, "icon_timer_stopp");
            }
            if(selectedCar.getFahrzeugBtnIcon(i).equals("icon_timer_stopp") && (show_timer_icon == 0)) {
                selectedCar.setFahrzeugBtnIcon(i, "icon_timer");
            }
        }

        // The same file is loaded twice: cropped to 720 by 500 for the main view and to 300 by 300
        // for the drawer header.
        Picasso.get()
                .load("file://" + selectedCar.getFahrzeugImagePath())
                .resize(720, 500)
                .centerCrop()
                .into(iv_fahrzeug);

        // The order of the nine views matches the btnId numbering used in onTouch.
        imbtn_on.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(0)));
        imbtn_off.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(1)));
        imbtn_A.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(2)));
        imbtn_B.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(3)));
        imbtn_1.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(4)));
        imbtn_2.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(5)));
        imbtn_3.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(6)));
        imbtn_4.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(7)));
        imbtn_5.setImageResource(getBildId(selectedCar.getFahrzeugBtnIcon(8)));

        Picasso.get()
                .load("file://" + selectedCar.getFahrzeugImagePath())
                .resize(300, 300)
                .centerCrop()
                .into(iv_h_fahrzeugBild);

        tv_h_fahrzeugName.setText(selectedCar.getFahrzeugName());
    }

    /**
     * Looks up a mipmap resource by the stored icon name; getIdentifier returns 0 when no resource
     * has that name.
     */
    private int getBildId( String bild_name ) {
        return getResources().getIdentifier(bild_name, "mipmap", getPackageName());
    }

    /**
     * The seek bar has 10 steps and each step is 10 run-time units. A stored run time of 70 starts
     * the bar at step 7.
     */
    public void ShowPopUp_laufzeit(){
        mDialog.setContentView(R.layout.popup_laufzeit);

        final TextView tv_laufzeit = mDialog.findViewById(R.id.tv_title);
        final int laufzeit = selectedCar.getFahrzeugLaufzeit();

        final SeekBar seek_bar = mDialog.findViewById(R.id.seek_bar);

        seek_bar.setMax(10);
        seek_bar.setProgress(laufzeit/10);
        tv_laufzeit.setText(get_laufzeit_string(laufzeit));

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Step 0 is pushed back to 1, so the run time stays between 10 and 100.
                if(progress == 0) {
                    seek_bar.setProgress(1);
                    progress = 1;
                }
                tv_laufzeit.setText(get_laufzeit_string(progress * 10));
                // The value goes straight into the entry with no confirm step; onPause saves it.
                selectedCar.setFahrzeugLaufzeit(progress * 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.show();
    }

    /**
     * Values of 100 or more show as MAX and smaller ones as the number, matching the ON and ON:n
     * commands built in onTouch.
     */
    public String get_laufzeit_string( int laufzeit) {
        String s_laufzeit = "MAX";
        if(laufzeit < 100) {
            s_laufzeit = Integer.toString(laufzeit);
        }
        return s_laufzeit;
    }

    /**
     * Only closes the popup, since the seek bar listener has already stored the value; the View
     * parameter gives it the signature of a click handler.
     */
    public void set_laufzeit(View view) {
        mDialog.dismiss();
    }

    /**
     * Shows the icon choice popup; the set_icon_* methods below handle its choices.
     */
    public void ShowPopUp_buttonAuswahl(){
        mDialog.setContentView(R.layout.popup_button);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    public void set_icon_position(View view) {
        setIconPosition("icon_position");
    }

    public void set_icon_info(View view) {
        setIconPosition("icon_info");
    }

    public void set_icon_timer(View view) {
        setIconPosition("icon_timer");
    }

    public void set_icon_temp(View view) {
        setIconPosition("icon_temp");
    }

    public void set_icon_superbutton_a(View view) {
        setIconPosition("icon_fav_a");
    }

    public void set_icon_superbutton_b(View view) {
        setIconPosition("icon_fav_b");
    }

    /**
     * Writes the icon into the slot of the button whose long press opened the popup, then
     * refreshes the icons and closes the popup.
     */
    public void setIconPosition(String icon_name) {
        selectedCar.setFahrzeugBtnIcon(btnId, icon_name);
        updateFahrzeugAnzeige();
        mDialog.dismiss();
    }

    /**
     * getButton returns the button only after show has run, which is why the colour is set after
     * show.
     */
    public void dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.hinweis);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.danhagOrange));

        // Also marks the status view, so an error or hint is visible there after the alert closes.
        iv_smsStatus.setBackgroundResource(R.color.danhagBackground);
    }

    // Methoden des Drawer-Menüs
    public void openDrawer(View view) {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Finishing means Back does not return here; onPause still saves the settings first.
     */
    private void showCarList() {
        Intent intent = new Intent(getApplicationContext(), FahrzeugListActivity.class);
        startActivity(intent);
        finish();
    }

    private void showNutzungsbedingungen() {
        Intent intent = new Intent(getApplicationContext(), NutzungsbedingungenActivity.class);
        intent.putExtra("x_activity", 9);
        startActivity(intent);
    }

    private void showDatenschutz() {
        Intent intent = new Intent(getApplicationContext(), DatenschutzActivity.class);
        intent.putExtra("x_activity", 9);
        startActivity(intent);
    }

    private void showImpressum() {
        Intent intent = new Intent(getApplicationContext(), ImpressumActivity.class);
        startActivity(intent);
    }

    public void showShop(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example"));
        startActivity(browserIntent);
    }

    /**
     * The listener turns the chosen clock time into an absolute end time for the poll and sends it
     * as a START message with the time as four digits.
     */
    public void setTimer() {

        TimePickerDialog tpd = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {

            // These fields are read when setTimer builds the listener, not when the user confirms,
            // and seconds are ignored.
            Calendar calendar = Calendar.getInstance();

            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minutes) {

                long timeDiff;
                // Both times are seconds since midnight.
                long sollTime = hourOfDay * 3600 + minutes * 60;
                long currentTime = currentHour * 3600 + currentMinute * 60;
                final long oneDayInSeconds = 24 * 3600;

                // A time that is not later than now rolls over to the next day. At 22:30 with
                // 06:15 chosen, (86400 - 81000 + 22500) × 1000 gives 27900000 ms, or 7 h 45 min,
                // and choosing the current time gives a full day.
                if (sollTime > currentTime) {
                    timeDiff = (sollTime - currentTime) * 1000;
                } else {
                    timeDiff = (oneDayInSeconds - currentTime + sollTime) * 1000;
                }

                selectedCar.setFahrzeugTimerMillis(System.currentTimeMillis() + timeDiff);

                // Pads to two digits by keeping the last two characters: 7 becomes 007 and then
                // 07.
                String s_stunden = "00" + String.valueOf(hourOfDay);
                String s_minuten = "00" + String.valueOf(minutes);

                s_stunden = s_stunden.substring(s_stunden.length() - 2);
                s_minuten = s_minuten.substring(s_minuten.length() - 2);

                String s_timer = s_stunden + ":" + s_minuten;
                // For 06:15 this sends START0615.
                textToSend = "START" + s_stunden + s_minuten;
                sendSMS(textToSend);

                selectedCar.setFahrzeugTimer(s_timer);
                tv_timer.setText(s_timer);
                imbtn_timer.setVisibility(View.VISIBLE);
                // The refresh now sees a future end time and shows the stop icon in place of the
                // timer icon.
                updateFahrzeugAnzeige();

                timerHandler.postDelayed(timerRunnable, 1000);
            }
        }, 0, 0, false);

        tpd.show();
    }

    /**
     * Setting the end time to 0 makes every later check treat the timer as expired.
     */
    public void delTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        selectedCar.setFahrzeugTimerMillis(0);
        selectedCar.setFahrzeugTimer("");
        tv_timer.setText("");
        imbtn_timer.setVisibility(View.INVISIBLE);
        updateFahrzeugAnzeige();
    }

    public void sendSMS(String sms_text){
        String nummer = selectedCar.getFahrzeugRufnummer();
        SmsManager sms = SmsManager.getDefault();

        // A delivery report is requested only when the entry's SMS status is not 0; the sent
        // result is always requested.
        if(selectedCar.getFahrzeugSmsStatus() == 0) {
            sms.sendTextMessage(nummer, null, sms_text, sentPI, null);
        } else {
            sms.sendTextMessage(nummer, null, sms_text, sentPI, deliveredPI);
        }

        Toast.makeText(this, "SMS: " + sms_text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "xxx onResume ...");

        // New receivers are built and registered on every resume and unregistered in onPause, so
        // results that arrive while the screen is paused are not shown.
        smsSendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = getResultCode();
                switch (resultCode) {
                    // RESULT_OK here means the message was sent, not that it was delivered. Result
                    // codes not listed here change nothing.
                    case Activity.RESULT_OK:
                        iv_smsStatus.setBackgroundResource(R.color.danhagGelb);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        dialog(getResources().getString(R.string.s_allgemeiner_fehler));
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        dialog(getResources().getString(R.string.s_flugmodus));
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        dialog(getResources().getString(R.string.s_no_pdu));
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        dialog(getResources().getString(R.string.s_kein_empfang));
                        break;
                }
            }
        };
        // Delivery results arrive only for messages sent with deliveredPI.
        smsDeliveredReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = getResultCode();
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        iv_smsStatus.setBackgroundResource(R.color.danhagGruen);
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.s_sms_zugestellt), Toast.LENGTH_LONG).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        dialog(getResources().getString(R.string.s_sms_nicht_zugestellt));
                        break;
                }
            }
        };

        registerReceiver(smsSendReceiver, new IntentFilter(sent));
        registerReceiver(smsDeliveredReceiver, new IntentFilter(delivered));
        // Resets the status colour each time the screen returns.
        iv_smsStatus.setBackgroundResource(R.color.danhagBackgroundMain);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "xxx onPause");

        // Saves before unregistering, so in-memory edits to run time, icons and timer outlive the
        // activity.
        saveSettings();
        unregisterReceiver(smsDeliveredReceiver);
        unregisterReceiver(smsSendReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second timer poll, so a finished screen is not kept alive by it.
        timerHandler.removeCallbacks(timerRunnable);
    }

    public void readSettings () {
        Log.d(TAG, "xxx readSettings");

        Gson gson = new Gson();
        // With no stored value json is null, and Gson then returns null, which is replaced by an
        // empty list below.
        String json = preferences.getString("my_fahrzeugliste", null);
        Type type = new TypeToken<ArrayList<Fahrzeug>>() {}.getType();
        Fahrzeug.fahrzeugListe = gson.fromJson(json, type);

        if (Fahrzeug.fahrzeugListe == null) {
            Fahrzeug.fahrzeugListe = new ArrayList<>();
        }

        fahrzeug_id = preferences.getInt("my_fahrzeugId",0);

        // An index past the end falls back to 0; for example, a saved 3 with two entries becomes
        // 0.
        if (Fahrzeug.fahrzeugListe.size() <= fahrzeug_id) {
            fahrzeug_id = 0;
        }

        // With no entries the user is sent to SetupActivity and this activity finishes.
        if (Fahrzeug.fahrzeugListe.size() == 0) {
            Intent intent = new Intent(getApplicationContext(), SetupActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void saveSettings () {
        Log.d(TAG, "xxx saveSettings");

        // Saves the whole static list as JSON, which includes every entry's run time, icons and
        // timer state.
        preferencesEditor = preferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(Fahrzeug.fahrzeugListe);
        preferencesEditor.putString("my_fahrzeugliste", json);
        preferencesEditor.putInt("my_fahrzeugId", fahrzeug_id);

        // apply writes in the background without blocking onPause.
        preferencesEditor.apply();
    }

    // Timer laufend
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the end time has passed, it clears the timer state, which also ends the
            // repeated posting. Otherwise it checks again one second later.
            if (System.currentTimeMillis() > selectedCar.getFahrzeugTimerMillis()) {
                timerHandler.removeCallbacks(timerRunnable);
                selectedCar.setFahrzeugTimerMillis(0);
                selectedCar.setFahrzeugTimer("");
                tv_timer.setText("");
                imbtn_timer.setVisibility(View.INVISIBLE);
                // The refresh turns the stop icon back into the timer icon.
                updateFahrzeugAnzeige();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    // Timer lange drücken
    CountDownTimer longClickTimer = new CountDownTimer(1250, 1) {

        // The 1 ms interval makes counter a count of ticks. The vibration at tick 300 marks the
        // point after which releasing the button sends the message.
        public void onTick(long millisUntilFinished) {
            counter++;

            if(counter == 300){
                vibrator.vibrate(80);
            }
        }

        // Runs 1250 ms after the press if the button is still held. long_click blocks the send on
        // release and a popup opens: run time for button 0, icon choice for buttons 2 and up.
        public void onFinish() {
            longClickTimer.cancel();
            long_click = 1;

            if (btnId == 0) {
                ShowPopUp_laufzeit();
            }

            // Button 1 (off) gets no popup on a long press.
            if (btnId >= 2) {
                ShowPopUp_buttonAuswahl();
            }
        }
    };
}
