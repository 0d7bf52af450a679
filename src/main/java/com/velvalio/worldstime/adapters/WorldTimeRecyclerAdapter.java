/*
 * Binds each stored city to a row holding its name and a horizontal, circular strip of half-hour
 * slots labelled relative to the user's city's offset. Every strip is kept on one shared position,
 * HandleScrollRecyclerView.mLastScrollItem. Binding a row scrolls its strip there,
 * scrollToCurrentHour resets it to the current slot, and dragging one strip shifts the others by
 * the same pixels and updates the shared position. In edit mode the selectedCities list opens
 * rows, and the delete control removes the city from the database and posts UpdateOffsetEvent,
 * after which the Realm change listener redraws the list.
 */
package com.velvalio.worldstime.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.worldstime.R;
import com.velvalio.worldstime.db.City;
import com.velvalio.worldstime.events.UpdateOffsetEvent;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.FontHelper;
import com.velvalio.worldstime.utils.HourCollectionHelper;
import com.velvalio.worldstime.utils.ResHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;
import com.velvalio.worldstime.views.HandleScrollRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * One row per stored city: its name and a strip of hours relative to the user's city. All strips
 * show the same position, HandleScrollRecyclerView.mLastScrollItem, under the red line, so one
 * column is one instant.
 */
public class WorldTimeRecyclerAdapter extends RecyclerView.Adapter<WorldTimeRecyclerAdapter.CityViewHolder> {

    /**
     * Two slots per hour, matching the half-hour slot index computed in scrollToCurrentHour.
     */
    private static final int SLOTS_PER_DAY = 48;
    private static final long MILLIS_PER_HOUR = 3600000L;
    /**
     * Read once, when the class loads, so ResHelper.init must already have run by then.
     */
    private static final int HOUR_ITEM_WIDTH = (int) ResHelper.getDimension(R.dimen.hour_item_width);

    private final Context mContext;
    private final List<City> mCities;
    private final RecyclerView mRecyclerView;
    private boolean mEditMode;
    private boolean mOffsetAvailability;

    /**
     * Cities tapped in edit mode; their rows are open and show the delete control.
     */
    public final List<City> selectedCities = new ArrayList<>();

    public WorldTimeRecyclerAdapter(Context context, RealmResults<City> cities, RecyclerView recyclerView) {
        mContext = context;
        mCities = cities;
        mRecyclerView = recyclerView;
        // A city stored or removed anywhere redraws the list.
        cities.addChangeListener(new RealmChangeListener() {
            @Override
            public void onChange() {
                notifyDataSetChanged();
            }
        });
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Leaving edit mode closes the open rows.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (!editMode) closeAllItems();
    }

    public void closeAllItems() {
        // Clears the selection and rebinds every row, so any delete control that is showing is
        // hidden.
        selectedCities.clear();
        notifyDataSetChanged();
    }

    public void setOffsetAvailability(boolean offsetAvailability) {
        mOffsetAvailability = offsetAvailability;
    }

    /**
     * Puts the user's current half-hour slot, near the middle of the circular strips, under the
     * red line; rows bound later take the same position.
     */
    public void scrollToCurrentHour() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Shifts UTC now by the user city's stored offset and reads the fields in UTC, which gives
        // the user city's wall-clock time whatever zone the device is set to.
        now.setTimeInMillis(System.currentTimeMillis() + WorldTimeHelper.getRawOffset());
        // Example: 14:45 local gives 14 * 2 + 1 = 29, and 14:10 gives 28.
        int slot = now.get(Calendar.HOUR_OF_DAY) * 2 + (now.get(Calendar.MINUTE) >= 30 ? 1 : 0);
        // Integer division rounds MAX_VALUE / 2 down to a whole number of days, so the position
        // modulo 48 equals the slot. For instance, if half of it were 1000, 1000 / 48 * 48 = 960,
        // and slot 29 gives 989.
        HandleScrollRecyclerView.mLastScrollItem =
                CircularHoursRecyclerAdapter.MAX_VALUE / 2 / SLOTS_PER_DAY * SLOTS_PER_DAY + slot;
        // Walks the attached child views, not all adapter positions, because only those have
        // strips to move.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            scrollToLastItem(stripOfRow(i));
        }
    }

    /**
     * The hour strip of the list's child at this index.
     */
    private RecyclerView stripOfRow(int child) {
        return ((CityViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(child))).hours;
    }

    /**
     * Centres the shared slot under the red line, using the outer list's width: the offset is half
     * of the list width minus one slot. Example: a 1080 px list with 120 px slots puts the slot's
     * left edge at 480 px.
     */
    private void scrollToLastItem(RecyclerView hours) {
        ((LinearLayoutManager) hours.getLayoutManager()).scrollToPositionWithOffset(
                HandleScrollRecyclerView.mLastScrollItem, (mRecyclerView.getWidth() - HOUR_ITEM_WIDTH) / 2);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.city_item, parent, false);
        return new CityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = mCities.get(position);
        holder.cityName.setText(city.getName());
        // A double keeps half-hour zones: a city at 5.5 h with the user at 2 h gives 3.5.
        double offset = (double) (city.getRawOffset() - WorldTimeHelper.getRawOffset()) / MILLIS_PER_HOUR;
        // A new strip adapter is built on every bind, in 24h or AM/PM form from the current format
        // flag, so a format change or a new user offset shows once rows rebind.
        holder.hours.setAdapter(new CircularHoursRecyclerAdapter(WorldTimeHelper.isTimeFormat()
                ? HourCollectionHelper.makeHoursFor24(offset)
                : HourCollectionHelper.makeHoursForAMPM(offset)));
        // Must follow setAdapter, so the new strip lands on the shared position rather than at its
        // start.
        scrollToLastItem(holder.hours);
        // A row opens only when edit mode is on and the city is selected.
        boolean open = mEditMode && selectedCities.contains(city);
        holder.itemView.setActivated(open);
        holder.deleteCity.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mCities.size();
    }

    /**
     * Wires each row's strip and buttons once, when the holder is created. The click listeners
     * look up the city by the holder's adapter position at click time, because a holder is reused
     * for other cities.
     */
    public class CityViewHolder extends RecyclerView.ViewHolder {
        private final TextView cityName;
        private final TextView deleteCity;
        private final HandleScrollRecyclerView hours;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.city_name);
            deleteCity = (TextView) itemView.findViewById(R.id.delete_city);
            hours = (HandleScrollRecyclerView) itemView.findViewById(R.id.hours_recycler_view);
            FontHelper.setSFLightFontToView(cityName);
            hours.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            hours.setHasFixedSize(true);
            hours.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only the strip being dragged or flung moves the others; scrollBy leaves
                    // theirs idle, so they do not echo it back.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) return;
                    // Applies the same pixel delta to every other attached strip, so all strips
                    // keep equal scroll and one column stays one instant.
                    for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                        RecyclerView other = stripOfRow(i);
                        if (other != recyclerView) other.scrollBy(dx, 0);
                    }
                    // The slot at the dragged strip's centre becomes the shared position, so rows
                    // bound after the drag line up with it; if no child lies there, the old value
                    // stays.
                    View centre = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
                    if (centre != null) {
                        HandleScrollRecyclerView.mLastScrollItem = recyclerView.getChildAdapterPosition(centre);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only in edit mode, and only while the holder is bound to a
                    // position.
                    if (!mEditMode || getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    City city = mCities.get(getAdapterPosition());
                    // Toggles the city: remove returns false when it was not selected, and the
                    // city is then added.
                    if (!selectedCities.remove(city)) selectedCities.add(city);
                    notifyItemChanged(getAdapterPosition());
                }
            });
            deleteCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION appears while the row is being removed or laid out again, and
                    // get(-1) would throw.
                    if (position == RecyclerView.NO_POSITION) return;
                    City city = mCities.get(position);
                    // Taken out of the selection first, so selectedCities does not keep a deleted
                    // city.
                    selectedCities.remove(city);
                    // The Realm change listener set in the constructor redraws the list after
                    // this, and the posted UpdateOffsetEvent reaches any EventBus subscribers.
                    DataBaseHelper.removeCity(city);
                    EventBus.getDefault().post(new UpdateOffsetEvent());
                }
            });
        }
    }
}
