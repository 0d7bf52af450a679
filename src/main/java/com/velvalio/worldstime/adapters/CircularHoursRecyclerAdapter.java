/*
 * Supplies a RecyclerView with hour labels from a fixed list. It reports a large constant item
 * count and maps each position back into the list with a modulo, so the labels repeat as the user
 * scrolls. An item whose text equals the dot string is drawn at the smaller dot size, and it shows
 * its format label only when WorldTimeHelper.isTimeFormat() is false. Every other item uses the
 * hour size and keeps its format label hidden. Each holder looks up its two TextViews and sets
 * their fonts once, when it is created.
 */
package com.velvalio.worldstime.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.worldstime.R;
import com.velvalio.worldstime.models.Hour;
import com.velvalio.worldstime.utils.FontHelper;
import com.velvalio.worldstime.utils.ResHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;

import java.util.List;

public class CircularHoursRecyclerAdapter extends RecyclerView.Adapter<CircularHoursRecyclerAdapter.HourViewHolder> {

    // Large item count so the hour list can be scrolled as if it were endless
    public static final int MAX_VALUE = 24000;

    /**
     * Both sizes are read once, when the class is first loaded, and are reused for every bind.
     */
    private static final int HOUR_TEXT_SIZE = (int) ResHelper.getDimension(R.dimen.hour_text_size),
            DOT_TEXT_SIZE = (int) ResHelper.getDimension(R.dimen.dot_text_size);

    private final List<Hour> hours;

    public CircularHoursRecyclerAdapter(List<Hour> hours) {
        this.hours = hours;
    }

    @Override
    public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hour_item, parent, false);
        return new HourViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HourViewHolder holder, int position) {
        // Wraps the position into the list; with 24 entries, position 50 gives index 2. An empty
        // list makes this an int modulo by zero, which throws ArithmeticException.
        int hourIndex = position % hours.size();

        holder.hourText.setText(hours.get(hourIndex).getHour());

        // Both branches set the text size and the format label's visibility, because a recycled
        // holder would otherwise keep the settings of the item it showed before.
        if (hours.get(hourIndex).getHour().equals(ResHelper.getString(R.string.dot))) {
            holder.hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DOT_TEXT_SIZE);

            if (!WorldTimeHelper.isTimeFormat()) {
                holder.timeFormat.setVisibility(View.VISIBLE);
                holder.timeFormat.setText(hours.get(hourIndex).getFormat());
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so items keep the same
                // layout whether or not the label shows.
                holder.timeFormat.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HOUR_TEXT_SIZE);
            holder.timeFormat.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A 24-entry list repeats 1000 times within this count.
        return MAX_VALUE;
    }

    /**
     * Caches the hour and format TextViews so binding does not search the view tree each time.
     */
    public static class HourViewHolder extends RecyclerView.ViewHolder {
        private TextView hourText, timeFormat;

        public HourViewHolder(View itemView) {
            super(itemView);
            hourText = (TextView) itemView.findViewById(R.id.hour_text);
            timeFormat = (TextView) itemView.findViewById(R.id.time_format);

            FontHelper.setSFUltraLightFontToView(hourText);
            FontHelper.setSFThinFontToView(timeFormat);
        }
    }
}
