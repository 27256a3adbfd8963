/*
 * Binds a list of CatData to check-box rows and recycles row views through convertView. The list
 * is held by reference, so ticks written into the models are seen by any holder of the same list.
 */
package com.ralnovia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * FilterActivity's category list: a check box per CatData, ticking it sets the model's selected.
 */
public class CustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<CatData> modelArrayList;

    public CustomAdapter(Context context, ArrayList<CatData> modelArrayList) {
        this.context = context;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; false leaves attaching to the parent to
            // the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.filter_row, parent, false);
        }
        final CatData model = modelArrayList.get(position);
        CheckBox cb_filter = convertView.findViewById(R.id.cb_filter);
        cb_filter.setText(model.getName());
        // Set from the model on every bind, because a recycled box still shows the previous row's
        // state.
        cb_filter.setChecked(model.isSelected());
        // A click listener rather than a change listener, so the setChecked above never writes
        // back. Each bind replaces the old listener, so a recycled box updates only its current
        // row's model.
        cb_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelected(((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }
}
