/*
 * Holds the place predictions for the typed text and serves them as dropdown rows. The filter's
 * performFiltering sends the text, limited to cities, through RestClientManager's ApiService, so
 * RestClientManager.init must have run first. publishResults then swaps in the whole prediction
 * list and refreshes the views, or empties it when nothing came back. getItem and getPlaceId read
 * the same current list, so a position gives a description and its matching place id.
 */
package com.velvalio.worldstime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvalio.worldstime.api.auto_complete.RestClientManager;
import com.velvalio.worldstime.api.auto_complete.ServerParams;
import com.velvalio.worldstime.api.auto_complete.responses.PredictionResponse;
import com.velvalio.worldstime.utils.FontHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City descriptions ("Paris, France") from the place autocomplete, shared by the text field and
 * the results list. The filter runs off the main thread, so it may use the blocking request.
 */
public class MyAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    /**
     * Replaced as a whole by publishResults and by clear, never edited in place, so a list handed
     * out earlier is not changed by this class.
     */
    private List<PredictionResponse.Prediction> mPredictions = new ArrayList<>();

    public MyAutoCompleteAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mPredictions.size();
    }

    @Override
    public String getItem(int position) {
        return mPredictions.get(position).getDescription();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getPlaceId(int position) {
        return mPredictions.get(position).getPlace_id();
    }

    public void clear() {
        mPredictions = new ArrayList<>();
        // Signals that the old rows are no longer valid at all, rather than just changed.
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and given its font only once; a recycled view keeps both and only gets
        // new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            FontHelper.setSFRegularFontToView((TextView) convertView);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint sends no request, and the empty results lead publishResults to
                // clear the list.
                if (constraint != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put(ServerParams.INPUT, constraint.toString());
                    params.put(ServerParams.TYPES, ServerParams.TYPE_CITY);
                    params.put("language", ServerParams.LANGUAGE);
                    params.put(ServerParams.KEY, ServerParams.YOUR_PLACES_KEY);
                    PredictionResponse response = RestClientManager.getApiService().getPredictions(params);
                    // On a failed answer count stays 0, so publishResults clears the list instead
                    // of keeping stale predictions.
                    if (response.isSucceeded()) {
                        results.values = response.getPredictions();
                        results.count = response.getPredictions().size();
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results, whether from no match, a failed request or a null constraint, all
                // take the clear path.
                if (results != null && results.count > 0) {
                    mPredictions = (List<PredictionResponse.Prediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    clear();
                }
            }
        };
    }
}
