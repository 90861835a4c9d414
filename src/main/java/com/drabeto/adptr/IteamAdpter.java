/*
 * Shows a list of strings, one per row, each in the text view of a newly inflated
 * custom_select_carlist layout. The constructor's list also backs the superclass, so the row count
 * and the positions match.
 */
package com.drabeto.adptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabeto.R;

import java.util.List;

public class IteamAdpter extends ArrayAdapter<String> {
    Context context;

    List<String> items;

    SharedPreferences sp;
    SharedPreferences.Editor spedit;

    public IteamAdpter(Context context, List<String> objects) {
        super(context, R.layout.custom_select_carlist, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row rather than reusing convertView.
        View rowView = inflater.inflate(R.layout.custom_select_carlist, null);

        final TextView tv_iteam = (TextView) rowView.findViewById(R.id.tv_carlist);
        // Position 0 shows the first string of the list, position 1 the second, and so on.
        tv_iteam.setText(items.get(position));

        return rowView;

    }
}
