/*
 * Shows a fixed array of strings in a spinner's closed view with one text layout, keeping a holder
 * for the text view in each row's tag so that recycled rows skip inflation and lookup. Only
 * getView is overridden, so drop-down rows come from ArrayAdapter's own handling of the resource
 * given to the constructor.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melredex.dap.R;

public class StringSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The same array given to the superclass; getView reads each label from it by position.
     */
    private String[] items;

    public StringSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StringSpinnerViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.layout_spinner_item, parent, false);

            holder = new StringSpinnerViewHolder();

            holder.label = convertView.findViewById(R.id.text1);

            convertView.setTag(holder);

        } else {

            holder = (StringSpinnerViewHolder) convertView.getTag();
        }

        String item = items[position];
        holder.label.setText(item);

        return convertView;
    }

    private static class StringSpinnerViewHolder {
        TextView label;
    }
}
