/*
 * Adapts the shared vehicle list for a spinner-style drop-down. The closed selection row shows
 * only the vehicle name from dropdown_auswahl. Each open drop-down row uses dropdown_item and also
 * shows a timer icon and text while that vehicle's timer is still running. Recycled rows are
 * reused instead of being inflated again.
 */
package com.example.dani.danhag;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// ArrayAdapter für DropDownMenu Auswahl Fahrzeug

public class DropDownMenuAdapter extends ArrayAdapter<Fahrzeug> {
    private static final String TAG = "DropDownMenuAdapter";

    public DropDownMenuAdapter(Context context, ArrayList<Fahrzeug> m_fahrzeugliste) {
        // Resource id 0 is passed because both views inflate their own layouts instead of relying
        // on the ArrayAdapter default.
        super(context, 0, m_fahrzeugliste);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initViewAuswahl(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initViewDropDown(position, convertView, parent);

    }

    private View initViewAuswahl(int position, View convertView, ViewGroup parent){
        // convertView is a recycled row of the same layout; a new one is inflated only when it is
        // null.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_auswahl, parent, false);
        }
        TextView tv_fahrzeugName = convertView.findViewById(R.id.tv_fahrzeugName);

        Fahrzeug fahrzeug = getItem(position);
        if (fahrzeug != null) {
            tv_fahrzeugName.setText(fahrzeug.getFahrzeugName());
        }
        return convertView;
    }

    private View initViewDropDown(int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_item, parent, false);
        }
        TextView tv_fahrzeugName = convertView.findViewById(R.id.tv_fahrzeugName);
        ImageView iv_timer = convertView.findViewById(R.id.iv_timer);
        TextView tv_timer = convertView.findViewById(R.id.tv_timer);

        Fahrzeug fahrzeug = getItem(position);
        if (fahrzeug != null) {
            tv_fahrzeugName.setText(fahrzeug.getFahrzeugName());
            // A timer counts as running while its end time in milliseconds lies in the future. A
            // vehicle with the constructor default of 0 is always in the past, so its icon is
            // hidden and its text cleared. Both branches set the views, which matters because
            // recycled rows may still carry the state of another vehicle.
            if (System.currentTimeMillis() > fahrzeug.getFahrzeugTimerMillis()) {
                iv_timer.setVisibility(View.INVISIBLE);
                tv_timer.setText("");
            } else {
                iv_timer.setVisibility(View.VISIBLE);
                tv_timer.setText(fahrzeug.getFahrzeugTimer());
            }
        }
        return convertView;
    }

}
