/*
 * Supplies the rows of the vehicle list screen from the shared vehicle list. Each row shows the
 * vehicle name and the vehicle image, loaded from its stored file path and cropped to 300 x 300. A
 * recycled row is reused, and a new one is inflated only when none is given.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FahrzeugListAdapter extends ArrayAdapter<Fahrzeug> {
    private static final String TAG = "FahrzeugListAdapter";

    public FahrzeugListAdapter(Context context, ArrayList<Fahrzeug> m_fahrzeugliste) {
        super(context, 0, m_fahrzeugliste);
    }

    @NonNull
    @Override
    public View getView (int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initViewAuswahl(position, convertView, parent);
    }

    private View initViewAuswahl(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fahrzeuglist_item,parent,false);
        }

        ImageView iv_fahrzeugBild = view.findViewById(R.id.iv_fahrzeugBild);
        TextView tv_fahrzeugName = view.findViewById(R.id.tv_fahrzeugName);
        Fahrzeug fahrzeug = getItem(position);
        // Picasso loads asynchronously and cancels an earlier request bound to the same ImageView,
        // so a recycled row does not end up with another vehicle's image.
        if (fahrzeug != null) {
            // Bild einsetzten
            Picasso.get()
                    .load("file://"+fahrzeug.getFahrzeugImagePath())
                    .resize(300, 300)
                    .centerCrop()
                    .into(iv_fahrzeugBild);
            // Fahrzeugname einsetzten
            tv_fahrzeugName.setText(fahrzeug.getFahrzeugName());
        }

        return view;
    }
    }
