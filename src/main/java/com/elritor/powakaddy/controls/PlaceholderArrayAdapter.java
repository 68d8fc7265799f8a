/*
 * ArrayAdapter that mirrors its items in a second list and, once it holds more than one item,
 * treats the first as a placeholder. The count drops by one and drop-down positions shift up by
 * one, so items ["Select", "A", "B"] give a count of 2, and drop-down position 0 shows "A".
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;

public final class PlaceholderArrayAdapter extends ArrayAdapter<String> {
    /**
     * Mirror that getCount and getDropDownView read; add, addAll and clear keep it in step with
     * the adapter's own items.
     */
    private final ArrayList<String> visibleItems = new ArrayList();

    public PlaceholderArrayAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.visibleItems.clear();
        this.visibleItems.addAll(items);
    }

    @Override
    public void add(String item) {
        // A null item is counted as "" in the mirror, while the adapter itself stores null.
        this.visibleItems.add(item != null ? item : "");
        super.add(item);
    }

    @Override
    public void addAll(Collection<? extends String> collection) {
        this.visibleItems.addAll(collection);
        super.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        this.visibleItems.clear();
    }

    @Override
    public int getCount() {
        // With more than one item, the first one is a placeholder left out of the drop-down list.
        return this.visibleItems.size() > 1 ? this.visibleItems.size() - 1 : this.visibleItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (this.visibleItems.size() > 1) {
            // Skips the placeholder so drop-down rows start at the second item; a single item is
            // shown as is.
            position++;
        }
        return super.getDropDownView(position, convertView, parent);
    }
}
