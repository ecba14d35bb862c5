/*
 * Fills a list with one row per step of a stored route, reading each step from the shared
 * NavigationParameters singleton rather than from data handed to the adapter. Each row shows an
 * icon chosen by keyword matching on the step's instruction, the step's length in meters and the
 * instruction text. Only the first leg of the first route is shown. The directions result must be
 * stored in the singleton before the list asks for its count.
 */
package com.welletor.mep.extra;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.NavigationParameters;

public class GetRouteDirectionsArrayAdapter extends BaseAdapter {

    private MainControllerActivity activity;

    public GetRouteDirectionsArrayAdapter(MainControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The row count is the step count of route 0, leg 0, so a result with 12 steps gives 12
        // rows.
        return NavigationParameters.getInstance().getDirectionsResult().routes[0].legs[0].steps.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Uses the holder pattern: a new row is inflated and its three views are looked up once,
        // then stored as the tag, so recycled rows reuse those references.
        ViewObjects holder;
        if (v == null) {
            holder = new ViewObjects();
            v = LayoutInflater.from(activity).inflate(R.layout.route_directions_row_list, parent, false);
            holder.directionIcon = v.findViewById(R.id.id_icon_direction);
            holder.meters = v.findViewById(R.id.id_meters_direction);
            holder.sentence = v.findViewById(R.id.id_search_result_main_text);
            v.setTag(holder);
        } else {
            holder = (ViewObjects) v.getTag();
        }

        // Html.fromHtml strips the instruction's markup, so both the keyword checks and the
        // displayed sentence work on plain text.
        String directionsHTML = String.valueOf(Html.fromHtml(NavigationParameters.getInstance().directionsResult.routes[0].legs[0].steps[position].htmlInstructions));

        // The checks run in this order and the first hit wins, comparing English and Italian words
        // case-sensitively. "Turn left, then right" gets the left icon, and "Continue" matches
        // only with a capital C.
        if (directionsHTML.contains("left") || directionsHTML.contains("sinistra")) {

            Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ic_turn_left);
            holder.directionIcon.setImageDrawable(icon);

        } else if (directionsHTML.contains("Continue") || directionsHTML.contains("Procedi") || directionsHTML.contains("Prosegui dritto") || directionsHTML.contains("Continua")) {

            Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ic_continue);
            holder.directionIcon.setImageDrawable(icon);

        } else if (directionsHTML.contains("right") || directionsHTML.contains("destra")) {

            Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ic_turn_right);
            holder.directionIcon.setImageDrawable(icon);

        } else if (directionsHTML.contains("destination") || directionsHTML.contains("destinazione")) {

            Drawable icon = ContextCompat.getDrawable(activity, R.drawable.destination_point_flag);
            holder.directionIcon.setImageDrawable(icon);

        } else {
            // a recycled row shows no earlier step's turn
            holder.directionIcon.setImageDrawable(null);
        }

        // The distance in meters gets a unit appended, so 250 becomes "250 m"; there is no
        // rounding or conversion to km.
        String meters = String.valueOf(NavigationParameters.getInstance().directionsResult.routes[0].legs[0].steps[position].distance.inMeters) + " m";

        holder.meters.setText(meters);
        holder.sentence.setText(directionsHTML);

        return v;
    }

    public class ViewObjects {
        ImageView directionIcon;
        TextView meters;
        TextView sentence;
    }

}
