/*
 * Supplies a list view with one row per Report, reusing recycled row views and writing the name
 * and three counts as text. reinitailize swaps in a new context and list but doesn't call
 * notifyDataSetChanged itself, so the caller has to notify before the list redraws.
 */
package com.melsalia.leadapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsalia.leadapp.model.Report;

import java.util.List;

/**
 * One leaderboard row per Report: name, doors, leads and estimates.
 */
public class LeaderboardItemAdapter extends BaseAdapter {
    private Context context;
    private List<Report> reports;

    public LeaderboardItemAdapter(Context context, List<Report> reports) {
        this.context = context;
        this.reports = reports;
    }

    public void reinitailize(Context context, List<Report> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list's size, so the list must not be null.
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids don't survive a change of data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be reused, which is why every field is rewritten below. Counts pass
        // through String.valueOf because setText with an int would be read as a resource id.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.leaderboard_item, parent, false);
        Report report = reports.get(position);
        ((TextView) row.findViewById(R.id.txt_name)).setText(report.getName());
        ((TextView) row.findViewById(R.id.txt_dk)).setText(String.valueOf(report.getDoors()));
        ((TextView) row.findViewById(R.id.txt_lead)).setText(String.valueOf(report.getLeads()));
        ((TextView) row.findViewById(R.id.txt_estimate)).setText(String.valueOf(report.getEstimates()));
        return row;
    }
}
