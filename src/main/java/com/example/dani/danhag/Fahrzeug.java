/*
 * Holds one vehicle's name, phone number, image path, SMS status, run time and timer, plus two
 * ten-slot arrays: the icon name assigned to each button and the SMS text for each command. The
 * static fahrzeugListe is the shared list that the activities and adapters read and change by
 * index. getFahrzeugBtnSms links both arrays: it looks up a button's icon, maps that icon name to
 * an SMS slot and returns the text stored there.
 */
package com.example.dani.danhag;

import java.util.ArrayList;

public class Fahrzeug {
    public static int fahrzeug_ID; // wird bei Serialisieren nicht gespeichert
    public static ArrayList<Fahrzeug> fahrzeugListe; // wird bei Serialisieren nicht gespeichert
    private static final String TAG = "Fahrzeug";

    private String fahrzeugName;
    private String fahrzeugRufnummer;
    private String fahrzeugImgPath;
    private String[] fahrzeugBtnIcon; // Icon Bezeichnungen von Fahrzeug gespeichert nach ids
    private String[] fahrzeugSmsText; // SMS Text von Fahrzeug nach ids (groß geschrieben)
    private String fahrzeugTimer;
    private long fahrzeugTimerMillis; // Timer in milli sec (z.B. für Abgleich, obs noch läuft)
    private int fahrzeugSmsStatus;
    private int fahrzeugLaufzeit;

    public Fahrzeug (String name, String rufnummer, String imgPath) {
        fahrzeugName = name;
        fahrzeugRufnummer = rufnummer;
        fahrzeugImgPath = imgPath;
        fahrzeugLaufzeit = 100;
        fahrzeugSmsStatus = 0;
        fahrzeugTimerMillis = 0;
        fahrzeugTimer = "";
        // Each instance gets fresh default arrays from the two factory methods, so changing one
        // vehicle's buttons or texts does not touch another vehicle.
        fahrzeugBtnIcon = setBtnDefaultDanhag();
        fahrzeugSmsText = setSMSDefaultDanhag();
    }

    public String getFahrzeugName() {
        return fahrzeugName;
    }

    public String getFahrzeugRufnummer() {
        return fahrzeugRufnummer;
    }

    public String getFahrzeugImagePath() {
        return fahrzeugImgPath;
    }

    /**
     * With the default arrays btnId must lie in 0 to 9; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getFahrzeugBtnIcon(int btnId) {
        return fahrzeugBtnIcon[btnId];
    }

    public String getFahrzeugTimer() {
        return fahrzeugTimer;
    }

    public int getFahrzeugSmsStatus() {
        return fahrzeugSmsStatus;
    }

    public long getFahrzeugTimerMillis() {
        return fahrzeugTimerMillis;
    }

    public int getFahrzeugLaufzeit() {
        return fahrzeugLaufzeit;
    }

    public String getFahrzeugSmsText(int SmsId) {
        return fahrzeugSmsText[SmsId];
    }

    // gibt den smsText (ON, OFF, A usw.) zum Button zurück
    public String getFahrzeugBtnSms(int BtnId) {
        // Example: button 8 holds "icon_fav_a" by default, which get_SmsId maps to slot 2, so "A"
        // is returned.
        return fahrzeugSmsText[get_SmsId(BtnId)];
    }

    public void setFahrzeugName(String s_fahrzeugName) {
        this.fahrzeugName = s_fahrzeugName;
    }

    public void setFahrzeugRufnummer(String s_fahrzeugRufnummer) {
        this.fahrzeugRufnummer = s_fahrzeugRufnummer;
    }

    public void setFahrzeugImgPath(String s_fahrzeugImagePath) {
        this.fahrzeugImgPath = s_fahrzeugImagePath;
    }

    public void setFahrzeugBtnIcon(int btnId, String btnName) {
        this.fahrzeugBtnIcon[btnId] = btnName;
    }

    public void setFahrzeugLaufzeit(int laufzeit) {
        this.fahrzeugLaufzeit = laufzeit;
    }

    public void setFahrzeugTimer(String s_timer) {
        this.fahrzeugTimer = s_timer;
    }

    public void setFahrzeugTimerMillis(long timerMillis) {
        this.fahrzeugTimerMillis = timerMillis;
    }

    public void setFahrzeugSmsStatus(int smsStatus) {
        this.fahrzeugSmsStatus = smsStatus;
    }

    public void setFahrzeugSmsText(int SmsId, String smsText) {
        this.fahrzeugSmsText[SmsId] = smsText;
    }

    /**
     * The index of each entry is the button id used by getFahrzeugBtnIcon and get_SmsId, so the
     * order matters.
     */
    private static String[] setBtnDefaultDanhag() {
        return new String[] {"icon_on", "icon_off", "icon_select", "icon_select",
                "icon_timer", "icon_position", "icon_temp", "icon_info",
                "icon_fav_a", ""};
    }

    private static String[] setSMSDefaultDanhag() {
        // Index i is the SMS id that get_SmsId returns for an icon; for example slot 4 is "TIMER"
        // and slot 9 is "STOP".
        return new String[] {"ON","OFF","A","B","TIMER","GPS","TEMP","INFO","","STOP"};
    }

    // ermittelt die ID vom sms Text anhand des Icons von BtnId
    private int get_SmsId(int btnId) {
        // Starts at 0, so an icon name matching no case, including the empty default of button 9,
        // yields slot 0.
        int smsId = 0;
        switch (fahrzeugBtnIcon[btnId]) {
            case "icon_on":
                smsId = 0;
                break;
            case "icon_off":
                smsId = 1;
                break;
            case "icon_fav_a":
                smsId = 2;
                break;
            case "icon_fav_b":
                smsId = 3;
                break;
            case "icon_timer":
                smsId = 4;
                break;
            case "icon_position":
                smsId = 5;
                break;
            case "icon_temp":
                smsId = 6;
                break;
            case "icon_info":
                smsId = 7;
                break;
            case "icon_select":
                smsId = 8;
                break;
            case "icon_timer_stopp":
                smsId = 9;
                break;
        }
        return smsId;
    }
}
