/*
 * Supplies address suggestions to an autocomplete field. Its Filter geocodes the typed text on the
 * filter's worker thread and asks for up to five matches. It keeps those matches in the results
 * field, adds them in order to the GeoSearchResult singleton, and publishes them as the row list.
 * Each row then reads its texts from the singleton by position. getCount follows the published
 * list, and getItem follows the last geocoder answer.
 */
package com.welletor.mep.extra;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.GeoSearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private MapFragment mapFragment;
    /**
     * Replaced only by publishResults when a search yields at least one match. An empty search
     * leaves the previous list in place, so getCount keeps its old value.
     */
    private List resultList = new ArrayList();

    /**
     * Null until the first successful geocoder call. Afterwards it holds that call's answer, which
     * may differ from resultList if a later search found nothing.
     */
    private List<Address> results;

    public AutoCompleteAdapter(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Address getItem(int index) {
        // Indexes the raw geocoder list, not resultList, so it matches getCount only when the last
        // search published its matches.
        return results.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Elements elements = new Elements();

        LinearLayout elem = (LinearLayout) LayoutInflater.from(mapFragment.getMainControllerActivity()).inflate(R.layout.search_results_list_item, parent, false);

        try {
            elements.mainResult = elem.findViewById(R.id.id_search_result_main_text);
            elements.detailedResult = elem.findViewById(R.id.id_search_result_detail_text);

            // Both texts come from the singleton's list at the same position. If that list is
            // shorter than position, the exception leads to the toast below and the row is
            // returned with empty texts.
            elements.mainResult.setText(GeoSearchResult.getInstance().getAddresses().get(position).getFeatureName());
            elements.detailedResult.setText(GeoSearchResult.getInstance().getAddresses().get(position).getAddressLine(0));
        } catch (Exception e) {
            e.printStackTrace();

            // Posted to the UI thread so the toast is shown there, whichever thread triggered this
            // call.
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mapFragment.getMainControllerActivity(), R.string.address_not_found, Toast.LENGTH_SHORT).show();
                }
            });
        }

        return elem;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // A null constraint leaves count at 0, which publishResults treats as no matches.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    List tempList = findLocations(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A count of 0 keeps the old resultList and only marks the data invalid. Any
                // positive count swaps in the new list and refreshes the rows.
                if (results != null && results.count > 0) {
                    resultList = (List) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<Address> findLocations(String constraint) {
        List<Address> list = new ArrayList<>();

        // When offline, nothing is looked up: results and the singleton keep their previous
        // contents, and an empty list is returned.
        if (NetworkState.getInstance(mapFragment.getMainControllerActivity()).isConnected()) {
            Geocoder geocoder = new Geocoder(mapFragment.getMainControllerActivity(), Locale.getDefault());
            try {
                // Limits the geocoder to five matches. If this throws, results keeps its previous
                // value and the returned list stays empty.
                results = geocoder.getFromLocationName(constraint, 5);
                // Called before any addresses are added, so that the singleton is filled in the
                // same order as results. getView relies on that order by position.
                GeoSearchResult.getInstance().onInit();
                for (int i = 0; i < results.size(); i++) {
                    Address current_address = results.get(i);
                    GeoSearchResult.getInstance().addAddresses(current_address);
                    list.add(current_address);
                    Log.d("AutoCompleteAdapter", "address result " + i + ": " + current_address.getAddressLine(0));
                }
            } catch (IOException e) {
                Toast.makeText(mapFragment.getMainControllerActivity(), mapFragment.getMainControllerActivity().getString(R.string.no_city_found), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mapFragment.getMainControllerActivity(), mapFragment.getMainControllerActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        return list;
    }

    private class Elements {
        TextView mainResult;
        TextView detailedResult;
    }
}
