/*
 * Shows a list of regions in which the row at the selected position is drawn with white text and a
 * visible check image, while every other row uses dark grey text and hides the check.
 * setSelectedPosition stores the index and redraws all rows.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Region;

import java.util.List;

public class RegionAdapter extends ArrayAdapter<Region> {

    private List<Region> regions;

    /**
     * -1 matches no position, so no row is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public RegionAdapter(Context context, int resource, List<Region> regions) {
        super(context, resource, regions);

        this.regions = regions;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Region region = getItem(position);
        if (region == null) {
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_region_item, parent, false);

        }

        // There is no holder here, so both children are looked up again on every call.
        TextView name = convertView.findViewById(R.id.region_description);
        ImageView imageView = convertView.findViewById(R.id.checked_image);

        name.setText(region.getDescriptionResource());

        // Both branches set the color and visibility, since a recycled row may still show the
        // state of the row it was drawn for before.
        if (position == selectedPosition) {
            name.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            imageView.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
            imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the same list given to the constructor, not a copy.
     */
    public List<Region> getRegions() {
        return regions;
    }
}
