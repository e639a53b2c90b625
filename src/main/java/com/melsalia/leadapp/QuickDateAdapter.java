/*
 * Shows plain strings and paints the row at selectedPosition in the selection colour and every
 * other row transparent. reinitialize only moves the mark. The list redraws only when the caller
 * notifies the adapter.
 */
package com.melsalia.leadapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a quick-choice dialog; the chosen row is marked with the selection colour.
 */
public class QuickDateAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Index of the marked row. A value outside the list, such as -1, marks no row.
     */
    private int selectedPosition;

    public QuickDateAdapter() {
    }

    public QuickDateAdapter(Context context, ArrayList<String> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void reinitialize(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.custom_list, parent, false);
        TextView text = row.findViewById(R.id.text1);
        text.setText(items.get(position));
        // Both branches set a colour because a recycled row may still carry the mark from another
        // position.
        row.setBackgroundColor(context.getResources().getColor(position == selectedPosition
                ? R.color.list_item_selected_color : R.color.transparent));
        return row;
    }
}
