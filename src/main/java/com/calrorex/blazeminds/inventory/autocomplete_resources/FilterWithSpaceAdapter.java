/*
 * getCount and getItem read the filtered list, which the Filter rebuilds from items by a
 * case-insensitive substring test. publishResults swaps the new list in and notifies the view.
 * Until a filtering pass has run, filtered is the same list as items, so every item shows.
 */
package com.calrorex.blazeminds.inventory.autocomplete_resources;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ArrayAdapter whose filter keeps every item containing the typed text anywhere, spaces included,
 * ignoring case. The items passed in are never changed; the matches are kept in a separate list.
 */
public class FilterWithSpaceAdapter<T> extends ArrayAdapter<T> {

    /**
     * The source of every filtering pass; the filter never changes it.
     */
    private final List<T> items;
    /**
     * What the dropdown shows. It starts as items and is replaced by each result list.
     */
    private List<T> filtered;

    public FilterWithSpaceAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        items = objects;
        filtered = objects;
    }

    public FilterWithSpaceAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        // Arrays.asList gives a fixed-size list backed by the array.
        this(context, resource, textViewResourceId, Arrays.asList(objects));
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public T getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new Filter, but every one of them reads items and writes filtered on
        // this adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> matches = new ArrayList<>();
                // A null or empty constraint becomes "", which every string contains, so all items
                // match. Typed "ab c" matches "Slab Cart", because "slab cart" contains it.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                for (T item : items) {
                    // The match uses toString, so for String items it is the text itself.
                    if (item.toString().toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filtered = (List<T>) results.values;
                // With no matches, filtered is still set to the empty list, so getCount returns 0
                // while the view is invalidated.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
