/*
 * Supplies the rows of a list of slider menu entries, showing each SliderMenuModel's icon resource
 * as a view background and its name as text.
 */
package com.drabeto.adptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabeto.R;
import com.drabeto.utils.SliderMenuModel;

import java.util.ArrayList;

public class HomePageSliderAdapter extends ArrayAdapter<SliderMenuModel> {

    Context context;

    ArrayList<SliderMenuModel> sliderArray;
    /**
     * Holds only the icon view of the row built last, because each getView call overwrites it.
     */
    View v_slider;

    public HomePageSliderAdapter(Context context, ArrayList<SliderMenuModel> objects) {
        super(context, R.layout.custom_row_list_item, objects);
        this.context = context;
        this.sliderArray = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.custom_row_list_item, null);
        v_slider = rowView.findViewById(R.id.v_slider);
        // Position indexes the same list that was handed to the superclass, so position 2 shows
        // the third model's icon and name.
        final SliderMenuModel item = sliderArray.get(position);
        v_slider.setBackgroundResource(item.getSliderMenuIcon());

        TextView tv_item=(TextView)rowView.findViewById(R.id.tv_item);
        tv_item.setText(item.getSliderMenuName());

        return rowView;

    }
}
