/*
 * Supplies a spinner's rows for a list of folders, using two layouts: the closed spinner shows
 * only the folder name, while each drop-down row also loads a cover thumbnail with Glide. Both
 * views store a holder of looked-up child views in the row's tag, so a recycled row skips
 * inflation and findViewById and only has its content reset. Rows read names and paths from a
 * private copy of the list made at construction, not from the list handed to the superclass.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.ui.causes.Folder;

import java.util.ArrayList;
import java.util.List;

public class FolderSpinnerAdapter extends ArrayAdapter<Folder> {

    /**
     * Filled once in the constructor; adding to or removing from the caller's list afterwards does
     * not change this copy.
     */
    private List<Folder> folders = new ArrayList<>();

    public FolderSpinnerAdapter(Context context, int resource, int textViewResourceId, List<Folder> objects) {
        super(context, resource, textViewResourceId, objects);
        folders.addAll(objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        FolderSpinnerViewHolder holder;

        // A new row is inflated and its holder built only when there is nothing to recycle; on
        // reuse only the Glide load and the text below run again.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.layout_spinner_folder_item, parent, false);

            holder = new FolderSpinnerViewHolder();

            holder.thumbnail = convertView.findViewById(R.id.folder_image);
            holder.name = convertView.findViewById(R.id.folder_name);

            convertView.setTag(holder);

        } else {

            holder = (FolderSpinnerViewHolder) convertView.getTag();
        }

        String name = folders.get(position).getName();
        // The thumbnail path joins the folder path and cover file name with a slash, e.g. path
        // "/sdcard/Pictures" and cover "a.jpg" give "/sdcard/Pictures/a.jpg".
        String thumbnailUrl = folders.get(position).getPath() + "/" + folders.get(position).getCoverFileName();

        // dontAnimate turns off Glide's transition, so the cover replaces whatever the recycled
        // row showed without a fade.
        Glide.with(getContext())
                .load(thumbnailUrl)
                .dontAnimate()
                .into(holder.thumbnail);

        holder.name.setText(name);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FolderSpinnerViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.layout_spinner_item, parent, false);

            // This holder's thumbnail stays null because the closed-spinner layout only has a text
            // view, and getView never touches it.
            holder = new FolderSpinnerViewHolder();

            holder.name = convertView.findViewById(R.id.text1);

            convertView.setTag(holder);

        } else {

            holder = (FolderSpinnerViewHolder) convertView.getTag();
        }

        String name = folders.get(position).getName();

        holder.name.setText(name);

        return convertView;
    }

    private static class FolderSpinnerViewHolder {
        ImageView thumbnail;
        TextView name;
    }
}
