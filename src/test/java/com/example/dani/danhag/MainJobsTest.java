/*
 * Exercises the main screen with two vehicles, Bulli and Camper, which open stores in preferences
 * as Gson JSON together with the selected index before starting MainActivity through begin. Button
 * presses are simulated as a touch down, a stretch of main-looper time and a touch up, and the
 * tests expect the length of the press (100, 600 or 1500 ms) to decide between a hint, an SMS or a
 * popup. Sent messages are read back from Robolectric's shadow SmsManager. Send and delivery
 * results arrive as ordered broadcasts carrying a chosen result code. The timer tests drive the
 * time picker and, where the end time must pass, wait in real time; the drawer and shop tests
 * check which intents the screen starts.
 */
package com.example.dani.danhag;

import static com.example.dani.danhag.AppStartTest.begin;
import static com.example.dani.danhag.AppStartTest.dialogMessage;
import static com.example.dani.danhag.AppStartTest.leave;
import static com.example.dani.danhag.AppStartTest.start;
import static com.example.dani.danhag.AppStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Jobs 6 to 12: the main screen with two stored vehicles. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Press lengths in milliseconds: the tests expect SHORT to give the vibration hint, MEDIUM to
     * send a command and LONG to open a button's popup.
     */
    private static final int SHORT = 100, MEDIUM = 600, LONG = 1500;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fresh vehicle objects for each test; Camper gets SMS status 1 before every test.
     */
    private final Fahrzeug bulli = new Fahrzeug("Bulli", "+4917011111", "");
    private final Fahrzeug camper = new Fahrzeug("Camper", "+4917022222", "");
    private MainActivity main;

    @Before
    public void deliveryReportForCamper() {
        // With status 1, the tests expect Camper's messages to carry a delivery intent and Bulli's
        // not.
        camper.setFahrzeugSmsStatus(1);
        // The shadow SmsManager keeps its last message, so it is cleared first; otherwise an
        // assertNull on lastSms could see a message from an earlier test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Stores both vehicles as the app does and starts the main screen with one selected. */
    private void open(int selected) {
        // commit writes synchronously, so MainActivity reads both entries when begin starts it.
        app.getSharedPreferences("MyPreferences", 0).edit()
                .putString("my_fahrzeugliste", new Gson().toJson(new ArrayList<>(Arrays.asList(bulli, camper))))
                .putInt("my_fahrzeugId", selected).commit();
        main = (MainActivity) begin(new Intent(app, MainActivity.class));
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock, running every posted task whose delay falls
        // inside the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Holds the button for millis of main-looper time: work posted on ACTION_DOWN with a delay up
     * to that long runs before ACTION_UP arrives.
     */
    private void press(int id, long millis) {
        View button = main.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * A medium press followed by the text of the newest SMS; if the press sends nothing, the text
     * returned is that of the message before.
     */
    private String sent(int id) {
        press(id, MEDIUM);
        return lastSms().getText();
    }

    private int icon(int id) {
        // The resource id the shown drawable was made from, so icons are compared by id rather
        // than by pixels.
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Fahrzeug selected() {
        // The vehicle at the spinner's position, taken from the shared static list the screen
        // works on.
        return Fahrzeug.fahrzeugListe.get(((Spinner) main.findViewById(R.id.dropDownMenu)).getSelectedItemPosition());
    }

    @Test
    public void dropdownSelectsVehicleAndSurvivesRestart() {
        // An end time one hour ahead makes Camper's timer count as running, so button 1 shows the
        // stop icon.
        camper.setFahrzeugTimerMillis(System.currentTimeMillis() + 3_600_000);
        camper.setFahrzeugTimer("18:30");
        open(1);
        Spinner dropDown = main.findViewById(R.id.dropDownMenu);
        assertEquals("Camper", text(main, R.id.tv_h_fahrzeugName));
        assertEquals(R.mipmap.icon_timer_stopp, icon(R.id.imbtn_1));
        // Builds the dropdown rows straight from the adapter: Camper's row shows its time and
        // timer icon, while Bulli's row hides the icon.
        View row = dropDown.getAdapter().getDropDownView(1, null, dropDown);
        assertEquals("18:30", ((TextView) row.findViewById(R.id.tv_timer)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_timer).getVisibility());
        row = dropDown.getAdapter().getDropDownView(0, null, dropDown);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_timer).getVisibility());

        dropDown.setSelection(0);
        // Runs the selection callback the spinner posts, so the header and buttons switch to Bulli
        // with an empty timer and default icons.
        idle(0);
        assertEquals("Bulli", text(main, R.id.tv_h_fahrzeugName));
        assertEquals("", text(main, R.id.tv_timer));
        int[] buttons = {R.id.imbtn_on, R.id.imbtn_off, R.id.imbtn_A, R.id.imbtn_B, R.id.imbtn_1,
                R.id.imbtn_2, R.id.imbtn_3, R.id.imbtn_4, R.id.imbtn_5};
        int[] icons = {R.mipmap.icon_on, R.mipmap.icon_off, R.mipmap.icon_select, R.mipmap.icon_select,
                R.mipmap.icon_timer, R.mipmap.icon_position, R.mipmap.icon_temp, R.mipmap.icon_info, R.mipmap.icon_fav_a};
        for (int i = 0; i < buttons.length; i++) assertEquals(icons[i], icon(buttons[i]));

        // Closes the screen and drops the static list, so the restart has to rebuild both from
        // preferences; the expected selection Bulli means choosing index 0 was stored.
        leave();
        Fahrzeug.fahrzeugListe = null;
        main = (MainActivity) begin(new Intent(app, MainActivity.class));
        assertEquals(2, Fahrzeug.fahrzeugListe.size());
        assertEquals("Bulli", selected().getFahrzeugName());
    }

    @Test
    public void mediumPressSendsTheButtonsCommand() {
        open(1);
        assertEquals("OFF", sent(R.id.imbtn_off));
        // The command goes to the selected vehicle's number.
        assertEquals("+4917022222", lastSms().getDestinationAddress());
        assertNotNull(lastSms().getDeliveryIntent());
        // vibrator is the screen's own field; each medium press is expected to vibrate for 80 ms.
        assertEquals(80, shadowOf(main.vibrator).getMilliseconds());
        assertEquals("ON", sent(R.id.imbtn_on));
        selected().setFahrzeugLaufzeit(40);
        // A runtime of 40 is appended to the on command, giving ON:40.
        assertEquals("ON:40", sent(R.id.imbtn_on));
        selected().setFahrzeugSmsText(5, "WO");
        // Buttons 2 to 5 send text 5 (set to WO here), TEMP, INFO and A.
        String[] commands = {sent(R.id.imbtn_2), sent(R.id.imbtn_3), sent(R.id.imbtn_4), sent(R.id.imbtn_5)};
        assertEquals(Arrays.asList("WO", "TEMP", "INFO", "A"), Arrays.asList(commands));

        ((Spinner) main.findViewById(R.id.dropDownMenu)).setSelection(0);
        idle(0);
        assertEquals("OFF", sent(R.id.imbtn_off));
        assertEquals("+4917011111", lastSms().getDestinationAddress());
        // Bulli has SMS status 0, so its message has no delivery intent.
        assertNull(lastSms().getDeliveryIntent());
    }

    @Test
    public void shortPressAndUnassignedButtonOnlyShowHints() {
        open(0);
        // 100 ms counts as too short: only the vibration hint shows.
        press(R.id.imbtn_off, SHORT);
        assertEquals(app.getString(R.string.s_button_vibration), dialogMessage());
        // Button A has no command assigned yet, so even a medium press only shows the long-click
        // hint.
        press(R.id.imbtn_A, MEDIUM);
        assertEquals(app.getString(R.string.long_click), dialogMessage());
        assertNull(lastSms());
    }

    private void radio(String action, int resultCode) {
        // An ordered broadcast carries the given initial result code, which the screen's receiver
        // reads as the send or delivery outcome; idle(0) then delivers it.
        app.sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
        idle(0);
    }

    private int status() {
        // The status view's background colour, set by the receivers.
        return ((ColorDrawable) main.findViewById(R.id.iv_smsStatus).getBackground()).getColor();
    }

    @Test
    public void sendAndDeliveryResultsShowTheirStatus() {
        open(0);
        radio("SMS_SEND", Activity.RESULT_OK);
        // Sent shows yellow, and delivered then shows green with a toast.
        assertEquals(app.getColor(R.color.danhagGelb), status());
        radio("SMS_DELIVERED", Activity.RESULT_OK);
        assertEquals(app.getColor(R.color.danhagGruen), status());
        assertEquals(app.getString(R.string.s_sms_zugestellt), ShadowToast.getTextOfLatestToast());

        // Each send error code is paired with the hint at the same index in the next array.
        int[] codes = {SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_RADIO_OFF,
                SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_NO_SERVICE};
        int[] hints = {R.string.s_allgemeiner_fehler, R.string.s_flugmodus, R.string.s_no_pdu, R.string.s_kein_empfang};
        for (int i = 0; i < codes.length; i++) {
            radio("SMS_SEND", codes[i]);
            assertEquals(app.getString(hints[i]), dialogMessage());
        }
        radio("SMS_DELIVERED", Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.s_sms_nicht_zugestellt), dialogMessage());
    }

    @Test
    public void longPressOnSetsTheRuntime() {
        open(0);
        // A long press on on opens the runtime popup instead of sending anything.
        press(R.id.imbtn_on, LONG);
        assertNull(lastSms());
        Dialog popup = ShadowDialog.getLatestDialog();
        SeekBar seekBar = popup.findViewById(R.id.seek_bar);
        TextView title = popup.findViewById(R.id.tv_title);
        // The popup starts at 10, shown as MAX; setting 0 is raised to 1, and the title shows ten
        // times the progress, so 1 shows 10 and 5 shows 50.
        assertEquals(10, seekBar.getProgress());
        assertEquals("MAX", title.getText().toString());
        seekBar.setProgress(0);
        assertEquals(1, seekBar.getProgress());
        assertEquals("10", title.getText().toString());
        seekBar.setProgress(5);
        assertEquals("50", title.getText().toString());
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
        // After OK, the next on press sends the chosen runtime: ON:50.
        assertEquals("ON:50", sent(R.id.imbtn_on));
    }

    @Test
    public void longPressChoosesTheButtonsIconAndCommand() {
        open(0);
        press(R.id.imbtn_A, LONG);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Choosing temperature closes the popup, gives button A the temperature icon and makes it
        // send TEMP.
        popup.findViewById(R.id.btn_temp).performClick();
        assertFalse(popup.isShowing());
        assertEquals(R.mipmap.icon_temp, icon(R.id.imbtn_A));
        assertEquals("TEMP", sent(R.id.imbtn_A));
        press(R.id.imbtn_B, LONG);
        popup.findViewById(R.id.btn_superbutton_b).performClick();
        assertEquals("B", sent(R.id.imbtn_B));
        press(R.id.imbtn_off, LONG);
        assertFalse(popup.isShowing());
    }

    /** A medium press on button 1, a timer by default, opens the time picker. */
    private TimePickerDialog openPicker() {
        // MEDIUM is long enough to act but short of a long press, so the timer button opens its
        // picker.
        press(R.id.imbtn_1, MEDIUM);
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(TimePickerDialog picker, int hour, int minute) {
        picker.updateTime(hour, minute);
        // The positive button delivers the updated hour and minute to the screen's listener as if
        // the user confirmed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void timerSendsStartThenStop() {
        open(0);
        // 7:05 is sent as START followed by two-digit hour and minute, 0705, and shown as 07:05.
        choose(openPicker(), 7, 5);
        assertEquals("START0705", lastSms().getText());
        assertEquals("07:05", text(main, R.id.tv_timer));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imbtn_timer).getVisibility());
        assertEquals(R.mipmap.icon_timer_stopp, icon(R.id.imbtn_1));
        // While the timer runs, the next medium press on button 1 sends STOP and clears the time,
        // the extra timer button and the stop icon.
        assertEquals("STOP", sent(R.id.imbtn_1));
        assertEquals("", text(main, R.id.tv_timer));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imbtn_timer).getVisibility());
        assertEquals(R.mipmap.icon_timer, icon(R.id.imbtn_1));
    }

    @Test
    public void timerRunsUntilTheChosenTimeOfDay() {
        open(0);
        // One hour ahead falls later today; 23 hours ahead wraps past midnight (from 14:20 to
        // 13:20), and the end time is still expected 23 hours later, that is tomorrow.
        for (int hours : new int[] {1, 23}) {
            TimePickerDialog picker = openPicker();
            Calendar now = Calendar.getInstance();
            long start = now.getTimeInMillis();
            choose(picker, (now.get(Calendar.HOUR_OF_DAY) + hours) % 24, now.get(Calendar.MINUTE));
            // The stored end time must sit hours times 3,600,000 ms after the moment of choosing,
            // within one second.
            assertEquals(hours * 3_600_000L, selected().getFahrzeugTimerMillis() - start, 1000);
            // Stopping each timer makes button 1 open the picker again on the next round.
            assertEquals("STOP", sent(R.id.imbtn_1));
        }
    }

    @Test
    public void timerClearsItselfOnceItsTimeHasPassed() throws InterruptedException {
        // The end time is wall-clock time two seconds ahead, so the test sleeps in real time until
        // it has passed.
        bulli.setFahrzeugTimerMillis(System.currentTimeMillis() + 2000);
        bulli.setFahrzeugTimer("12:00");
        open(0);
        assertEquals("12:00", text(main, R.id.tv_timer));
        // Sleeps until 50 ms past the end; Math.max keeps the argument from going negative, which
        // Thread.sleep rejects.
        Thread.sleep(Math.max(0, bulli.getFahrzeugTimerMillis() - System.currentTimeMillis() + 50));
        // Three seconds of looper time let the screen's delayed checks run, and they find the
        // timer expired.
        idle(3000);
        assertEquals("", text(main, R.id.tv_timer));
        assertEquals(R.mipmap.icon_timer, icon(R.id.imbtn_1));
    }

    @Test
    public void drawerOpensListTermsPrivacyAndImprint() {
        open(0);
        main.findViewById(R.id.btn_menu).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerMenu);
        for (int frame = 0; frame < 30; frame++) {
            idle(20);
            // The 30 steps of 20 ms give the drawer's slide time to finish before isDrawerOpen is
            // checked.
            drawer.computeScroll(); // what drawing each frame does; the host draws no frames
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Storing both consent flags makes the privacy and terms screens open with their boxes
        // ticked.
        app.getSharedPreferences("MyPreferences", 0).edit()
                .putInt("checkDatenschutz", 1).putInt("checkNutzungsbedingungen", 1).commit();
        int[] items = {R.id.nav_impressum, R.id.nav_datenschutz, R.id.nav_nutzungsbedingungen};
        for (int item : items) {
            nav.getMenu().performIdentifierAction(item, 0);
            // Each item starts one screen, started here by hand; the imprint screen is checked
            // only for closing.
            Activity screen = start(shadowOf(app).getNextStartedActivity());
            View box = screen.findViewById(item == R.id.nav_datenschutz ? R.id.cb_Datenschutz : R.id.cb_AGB);
            if (item != R.id.nav_impressum) assertTrue(((CheckBox) box).isChecked());
            // Opened from the menu, weiter just closes the screen and starts nothing, leaving the
            // main screen open.
            screen.findViewById(R.id.btn_weiter).performClick();
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        assertFalse(main.isFinishing());
        // The vehicles item opens the list and closes the main screen.
        nav.getMenu().performIdentifierAction(R.id.nav_fahrzeuge, 0);
        assertEquals(FahrzeugListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shopOpensTheShopInTheBrowser() {
        open(0);
        // The shop button is expected to start a view intent for the shop's web address.
        main.findViewById(R.id.btn_shop).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.shop.example", browser.getDataString());
    }
}
