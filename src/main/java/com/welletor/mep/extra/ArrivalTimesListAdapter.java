/*
 * Fills a list with the upcoming arrival times of a single transit line. Every row shows the same
 * line label, with a background chosen from substrings of that label. Next to it is the time,
 * trimmed to hours and minutes, with hours past midnight written back on a 01–06 clock.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;

import java.util.ArrayList;

public class ArrivalTimesListAdapter extends BaseAdapter {

    private MainControllerActivity activity;
    /**
     * Each entry needs at least five characters, with the hour in the first two and the minutes in
     * positions 3–4. An example is "26:15:00".
     */
    private ArrayList<String> times;
    private String line;

    public ArrivalTimesListAdapter(MainControllerActivity activity, ArrayList<String> times, String line) {
        super();
        this.activity = activity;
        this.times = times;
        this.line = line;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the time string, so callers must index times
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused. The holder
        // only lives for the current call.
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            view = inflater.inflate(R.layout.arrival_times_list_row, viewGroup, false);
            holder = new ViewHolder();
            holder.lineText = view.findViewById(R.id.id_line_text);

            // The checks run in order m1, m2, m3, m5, and the first substring match wins. For
            // example, "m15" contains "m1", so it gets the m1 background. Any label with none of
            // these gets the default button background.
            if (line.contains("m1")) {
                holder.lineText.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_background_m1));
            } else {
                if (line.contains("m2")) {
                    holder.lineText.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_background_m2));
                } else {
                    if (line.contains("m3")) {
                        holder.lineText.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_background_m3));
                    } else {
                        if (line.contains("m5")) {
                            holder.lineText.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_background_m5));
                        } else {
                            holder.lineText.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_amat));
                        }
                    }
                }
            }

            holder.lineText.setText(line);
            holder.lineText.setTextColor(ContextCompat.getColor(activity, R.color.white));

            holder.timeText = view.findViewById(R.id.id_time_text);
            // hours past midnight (25..30) are mapped back to 01..06
            String hourString;
            // Worked example: "26:15:00" gives hour "26", which maps to "02", and minutes "15",
            // giving "02:15". Hours outside 25–30, such as "08", pass through unchanged.
            switch (times.get(i).substring(0, 2)) {
                case "25":
                    hourString = "01";
                    break;
                case "26":
                    hourString = "02";
                    break;
                case "27":
                    hourString = "03";
                    break;
                case "28":
                    hourString = "04";
                    break;
                case "29":
                    hourString = "05";
                    break;
                case "30":
                    hourString = "06";
                    break;
                default:
                    hourString = times.get(i).substring(0, 2);
                    break;
            }
            String timeString = hourString + ":" + times.get(i).substring(3, 5);
            holder.timeText.setText(timeString);

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private class ViewHolder {
        private TextView lineText;
        private TextView timeText;
    }
}
