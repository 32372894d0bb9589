/*
 * Checks the consent screens, the first-vehicle path, the vehicle list, the vehicle editor and the
 * SMS text screen by driving real activities in Robolectric through the AppStartTest helpers. Each
 * test starts a screen with begin or launch, sets views, clicks, and lets follow open whatever
 * activity the click started, so the activity handed back shows where the app went. Two stores are
 * shared with the app: the static Fahrzeug.fahrzeugListe, which tests set before and read after,
 * and the MyPreferences file, which holds the consent flags and the stored vehicle list. A click
 * that starts nothing hands back the same activity, and tests compare against that to check that
 * the app stayed put.
 */
package com.example.dani.danhag;

import static com.example.dani.danhag.AppStartTest.begin;
import static com.example.dani.danhag.AppStartTest.dialogMessage;
import static com.example.dani.danhag.AppStartTest.follow;
import static com.example.dani.danhag.AppStartTest.launch;
import static com.example.dani.danhag.AppStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 1 to 5: consent screens, first vehicle, vehicle list, editor and SMS texts. */
@RunWith(RobolectricTestRunner.class)
public class FahrzeugJobsTest {
    /**
     * The application Robolectric builds for each test, so its preferences start empty; the
     * consent test relies on that.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file and keys the app writes; tests read the consent flags and the JSON under
     * my_fahrzeugliste from it.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("MyPreferences", 0);

    @Before
    public void twoVehicles() {
        // The list is static, so each test sets it anew rather than depending on what an earlier
        // test left behind. Bulli sits at index 0 and Camper, with an empty image path, at index
        // 1; tests address vehicles by these indexes.
        Fahrzeug.fahrzeugListe = new ArrayList<>(Arrays.asList(
                new Fahrzeug("Bulli", "+4917011111", "/bilder/bulli.jpg"),
                new Fahrzeug("Camper", "+4917022222", "")));
    }

    /**
     * Builds an intent for a screen with one int extra, such as Fahrzeug_ID or x_activity.
     */
    private Intent intent(Class<?> screen, String extra, int value) {
        return new Intent(app, screen).putExtra(extra, value);
    }

    /**
     * Fills the editor's name and number fields without pressing save, so each test decides when
     * the rules are checked.
     */
    private void type(Activity activity, String name, String number) {
        ((EditText) activity.findViewById(R.id.et_fahrzeugname)).setText(name);
        ((EditText) activity.findViewById(R.id.et_rufnummer)).setText(number);
    }

    /**
     * Clicks, then follows the activities the click started; if none started, the same activity
     * comes back, which the equality asserts use.
     */
    private Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    @Test
    public void firstStartAsksConsentOnceThenOpensMain() {
        // The launcher goes through StartActivity to the privacy screen, which needs its box
        // ticked before weiter leads on.
        Activity screen = launch();
        ((CheckBox) screen.findViewById(R.id.cb_Datenschutz)).setChecked(true);
        // With the box ticked, weiter moves on to the terms screen.
        screen = click(screen, R.id.btn_weiter);
        assertEquals(NutzungsbedingungenActivity.class, screen.getClass());
        ((CheckBox) screen.findViewById(R.id.cb_AGB)).setChecked(true);
        screen = click(screen, R.id.btn_weiter);
        // Both consent flags are stored as 1, read with a default of 0.
        assertEquals(1, preferences.getInt("checkDatenschutz", 0));
        assertEquals(1, preferences.getInt("checkNutzungsbedingungen", 0));
        // MainActivity, and with no vehicle stored on to the setup screen
        assertEquals(SetupActivity.class, screen.getClass());
        // A second launch with both flags stored skips both consent screens and lands directly on
        // the setup screen.
        assertEquals(SetupActivity.class, launch().getClass());
    }

    @Test
    public void weiterWithoutTickShowsHintAndStoresNothing() {
        Activity screen = launch();
        // Without a tick, weiter starts nothing, so the same privacy screen comes back and its
        // hint dialog shows.
        assertEquals(screen, click(screen, R.id.btn_weiter));
        assertEquals(app.getString(R.string.s_datenschutz_check), dialogMessage());
        // The terms screen is started directly with x_activity 0, just as StartActivity starts the
        // privacy screen, so it can be tested alone.
        screen = begin(intent(NutzungsbedingungenActivity.class, "x_activity", 0));
        assertEquals(screen, click(screen, R.id.btn_weiter));
        assertEquals(app.getString(R.string.s_agb_check), dialogMessage());
        // Neither refusal may write anything, so the preferences file stays empty.
        assertTrue(preferences.getAll().isEmpty());
    }

    @Test
    public void firstVehicleIsAddedFromSetupAndShownOnMain() {
        // MainActivity finds no stored vehicle in the fresh preferences and moves on to
        // SetupActivity.
        Activity screen = begin(new Intent(app, MainActivity.class));
        assertEquals(SetupActivity.class, screen.getClass());
        // Setup passes Fahrzeug_ID 99, so the editor opens in add mode: add title, with back,
        // delete and SMS-text buttons hidden.
        screen = click(screen, R.id.btn_add);
        assertEquals(app.getString(R.string.fahrzeughinzufuegen), text(screen, R.id.tv_title));
        for (int id : new int[] {R.id.btn_back, R.id.btn_delete, R.id.btn_smsTexte}) {
            assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
        }
        type(screen, "Bulli", "+4917012345678");
        // Saving the first vehicle goes on to MainActivity rather than back, and the new vehicle
        // is stored as JSON containing its number.
        screen = click(screen, R.id.btn_speichern);
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("Bulli", text(screen, R.id.tv_fahrzeugName));
        assertEquals("Bulli", text(screen, R.id.tv_h_fahrzeugName));
        assertTrue(preferences.getString("my_fahrzeugliste", "").contains("+4917012345678"));
    }

    @Test
    public void listShowsVehiclesAndTapOpensThatVehicle() {
        Activity list = begin(new Intent(app, FahrzeugListActivity.class));
        ListView rows = list.findViewById(R.id.listView_fahrzeuge);
        // Runs the queued main-looper work so the ListView lays out and its rows exist as
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getChildCount());
        assertEquals("Camper", ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.tv_fahrzeugName)).getText().toString());
        // Tapping row 1 opens the editor in edit mode, filled with Camper's name and number.
        shadowOf(rows).performItemClick(1);
        Activity editor = follow(list);
        assertEquals(app.getString(R.string.fahrzeugbearbeiten), text(editor, R.id.tv_title));
        assertEquals("Camper", text(editor, R.id.et_fahrzeugname));
        assertEquals("+4917022222", text(editor, R.id.et_rufnummer));
    }

    @Test
    public void addFromListSavesAndReturnsToList() {
        // Adding from the list, unlike adding from setup, shows the back button.
        Activity editor = click(begin(new Intent(app, FahrzeugListActivity.class)), R.id.btn_add);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_back).getVisibility());
        type(editor, "Trecker", "+4917033333");
        ((Switch) editor.findViewById(R.id.swt_smsStatus)).setChecked(true);
        Activity list = click(editor, R.id.btn_speichern);
        assertEquals(FahrzeugListActivity.class, list.getClass());
        // The new vehicle is appended after the two existing ones, at index 2, and the checked
        // switch is stored as SMS status 1.
        assertEquals("Trecker", Fahrzeug.fahrzeugListe.get(2).getFahrzeugName());
        assertEquals(1, Fahrzeug.fahrzeugListe.get(2).getFahrzeugSmsStatus());
        // Back from a list that holds vehicles returns to MainActivity.
        assertEquals(MainActivity.class, click(list, R.id.btn_back).getClass());
    }

    @Test
    public void backFromListWithoutVehicleShowsHint() {
        // An empty list makes back refuse: the list stays open and the kein_fahrzeug hint shows.
        Fahrzeug.fahrzeugListe = new ArrayList<>();
        Activity list = begin(new Intent(app, FahrzeugListActivity.class));
        assertEquals(list, click(list, R.id.btn_back));
        assertEquals(app.getString(R.string.kein_fahrzeug), dialogMessage());
    }

    @Test
    public void editorSavesChangesAndDeletes() {
        // Fahrzeug_ID 0 opens Bulli for editing, and saving goes back to the list.
        Activity editor = begin(intent(FahrzeugBearbeitenActivity.class, "Fahrzeug_ID", 0));
        assertEquals("Bulli", text(editor, R.id.et_fahrzeugname));
        type(editor, "Bus", "+4917099999");
        ((Switch) editor.findViewById(R.id.swt_smsStatus)).setChecked(true);
        assertEquals(FahrzeugListActivity.class, click(editor, R.id.btn_speichern).getClass());
        Fahrzeug bus = Fahrzeug.fahrzeugListe.get(0);
        assertEquals("Bus", bus.getFahrzeugName());
        assertEquals("+4917099999", bus.getFahrzeugRufnummer());
        assertEquals(1, bus.getFahrzeugSmsStatus());
        assertTrue(preferences.getString("my_fahrzeugliste", "").contains("Bus"));

        // Reopening the same vehicle shows the switch still checked, so the stored SMS status is
        // read back into the editor.
        editor = begin(intent(FahrzeugBearbeitenActivity.class, "Fahrzeug_ID", 0));
        assertTrue(((Switch) editor.findViewById(R.id.swt_smsStatus)).isChecked());
        // Deleting index 0 removes Bus, leaving only Camper.
        click(editor, R.id.btn_delete);
        assertEquals(Collections.singletonList("Camper"), names());
    }

    /**
     * The vehicle names in list order, used to check that the list changed or stayed the same.
     */
    private ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (Fahrzeug fahrzeug : Fahrzeug.fahrzeugListe) names.add(fahrzeug.getFahrzeugName());
        return names;
    }

    @Test
    public void editorRulesShowTheLastFailingHintAndSaveNothing() {
        // Each row holds name, number and the name of the hint string expected; some rows break
        // two rules, such as an empty name with +49, or 0491x, which has both a letter and a bad
        // prefix, and the hint expected is the one for the rule checked last.
        String[][] cases = {
                {"Bu", "+4917011111", "s_car_name"},
                {"Bulli", "+491", "s_car_rufnummer_laenge"},
                {"", "+49", "s_car_rufnummer_laenge"},
                {"Bulli", "+49a70", "s_car_rufnummer_format"},
                {"Bulli", "04917011111", "s_car_rufnummer_vorwahl"},
                {"Bulli", "0491x", "s_car_rufnummer_vorwahl"},
        };
        for (String[] c : cases) {
            // Each case starts a fresh editor, so no dialog or field from the case before carries
            // over.
            Activity editor = begin(intent(FahrzeugBearbeitenActivity.class, "Fahrzeug_ID", 98));
            type(editor, c[0], c[1]);
            // A failing rule saves nothing and starts nothing, so the editor itself comes back.
            assertEquals(editor, click(editor, R.id.btn_speichern));
            // Resolves the hint's resource name from the table to its string id; the number is
            // passed as the assert message so a failure names the case.
            int hint = app.getResources().getIdentifier(c[2], "string", app.getPackageName());
            assertEquals(c[1], app.getString(hint), dialogMessage());
        }
        // After all cases the list still holds just the two starting vehicles in their order.
        assertEquals(Arrays.asList("Bulli", "Camper"), names());
    }

    @Test
    public void pictureFromGalleryIsSavedWithTheVehicle() {
        Activity editor = begin(intent(FahrzeugBearbeitenActivity.class, "Fahrzeug_ID", 1));
        editor.findViewById(R.id.ibtn_fahrzeugBild).performClick();
        // The image button starts a pick intent on the external images URI, read straight from the
        // shadow's queue because no activity answers it.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "camper.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts a JPEG entry into the media store so the picked result carries a real content
        // URI for the app to read.
        Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Delivers that URI as the pick result, as the gallery would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        click(editor, R.id.btn_speichern);
        // After saving, the vehicle's image path is expected to be a file under a Pictures folder
        // named after camper with a .jpg ending.
        assertTrue(Fahrzeug.fahrzeugListe.get(1).getFahrzeugImagePath().matches("/.*/Pictures/camper.*\\.jpg"));
    }

    @Test
    public void smsTextsAreShownSavedOrLeft() {
        Activity editor = begin(intent(FahrzeugBearbeitenActivity.class, "Fahrzeug_ID", 1));
        Activity texts = click(editor, R.id.btn_smsTexte);
        int[] fields = {R.id.et_on, R.id.et_off, R.id.et_superbuttonA, R.id.et_superbuttonB, R.id.et_gps, R.id.et_temp, R.id.et_info};
        StringBuilder shown = new StringBuilder();
        for (int id : fields) shown.append(text(texts, id)).append(' ');
        // The seven fields show the default texts of a vehicle whose texts were never set.
        assertEquals("ON OFF A B GPS TEMP INFO ", shown.toString());
        ((EditText) texts.findViewById(R.id.et_gps)).setText("WO");
        // Back leaves the SMS texts screen without saving: the editor returns with Camper's data,
        // and text 5 stays GPS.
        editor = click(texts, R.id.btn_back);
        assertEquals("Camper", text(editor, R.id.et_fahrzeugname));
        assertEquals("GPS", Fahrzeug.fahrzeugListe.get(1).getFahrzeugSmsText(5));

        texts = click(editor, R.id.btn_smsTexte);
        ((EditText) texts.findViewById(R.id.et_gps)).setText("WO");
        // Saving returns to the editor, stores WO as text 5, and starts nothing further.
        editor = click(texts, R.id.btn_speichern);
        assertEquals(FahrzeugBearbeitenActivity.class, editor.getClass());
        assertEquals("WO", Fahrzeug.fahrzeugListe.get(1).getFahrzeugSmsText(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
