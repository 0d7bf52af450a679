/*
 * Shows the saved cities' times in a RecyclerView, with a toolbar that toggles 12/24-hour display
 * and switches between view and edit mode, and an add button that opens the city search dialog.
 * onCreateView builds the screen in a fixed order: initUI finds the views, initToolbar wires the
 * buttons, the back-key listener is set, setUpAdapter builds the adapter from
 * DataBaseHelper.getCitiesList(), and then the toolbar state and vertical offset are applied.
 * updateOffset centres the rows by setting the list's top padding once its size is known. An
 * UpdateOffsetEvent arriving through EventBus reruns updateOffset without animation. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.velvalio.worldstime.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.stanko.tools.ViewSizeHelper;
import com.velvalio.worldstime.R;
import com.velvalio.worldstime.activities.MainActivity;
import com.velvalio.worldstime.adapters.WorldTimeRecyclerAdapter;
import com.velvalio.worldstime.app.WorldTimerApp;
import com.velvalio.worldstime.events.FakeEvent;
import com.velvalio.worldstime.events.UpdateOffsetEvent;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.ResHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;
import com.velvalio.worldstime.views.PlusMinusView;
import com.velvalio.worldstime.views.WTToolBar;

import de.greenrobot.event.EventBus;

public class WorldTimeFragment extends Fragment
{
    public static final String LOG_TAG = WorldTimeFragment.class.getSimpleName();
    //icons
    private static final Drawable TIME_FORMAT_24H = ResHelper.getDrawable(R.drawable.ic_3_d_rotation);
    /**
     * Both drawables are static, so every instance shares them. The 12H icon is shown while
     * WorldTimeHelper.isTimeFormat() is true, and the 24H icon otherwise.
     */
    private static final Drawable TIME_FORMAT_12H = ResHelper.getDrawable(R.drawable.ic_3_d_rotation12_h);


    //recycler adapter
    private WorldTimeRecyclerAdapter rvAdapter;

    /**
     * Assigned in initUI. setUpAdapter and updateOffset both need it to be set first.
     */
    public RecyclerView worldTimeView;

    //ui
    private WTToolBar wtToolBar;
    private PlusMinusView mPlusMinusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the onEvent handlers receive posts for the
        // fragment's whole life, even while no view exists. updateOffset returns early while
        // rvAdapter is null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_world_time, container, false);
        // initUI must run first because every later step uses the views it finds. setUpAdapter
        // must come before updateToolbar and updateOffset, which read rvAdapter.
        initUI(view);
        initToolbar();
        setOnBackPressedListener(view);
        setUpAdapter();
        updateToolbar();
        updateOffset(false);
        return view;
    }

    private void updateToolbar(){
        // INVISIBLE rather than GONE keeps the hidden button's space, so the toolbar does not
        // shift when the two buttons swap.
        if(rvAdapter.isEditMode()) {
            wtToolBar.doneButton.setVisibility(View.VISIBLE);
            wtToolBar.editButton.setVisibility(View.INVISIBLE);
        }else{
            wtToolBar.doneButton.setVisibility(View.INVISIBLE);
            wtToolBar.editButton.setVisibility(View.VISIBLE);
        }
    }

    private void setUpAdapter(){
        // The adapter also receives the RecyclerView itself, together with the city list read at
        // this moment.
        rvAdapter = new WorldTimeRecyclerAdapter(getActivity(), DataBaseHelper.getCitiesList(), worldTimeView);

        worldTimeView.setLayoutManager(new LinearLayoutManager(getContext()));
        worldTimeView.setAdapter(rvAdapter);
        worldTimeView.setHasFixedSize(true);
        worldTimeView.setItemAnimator(new DefaultItemAnimator());

        mPlusMinusView.setOnClickListener(new View.OnClickListener() {
            // Starts at 0 for each new listener. Clicks 1, 3, 5 see an even value and switch to
            // minus; clicks 2, 4 switch back to plus.
            private int counter;
            @Override
            public void onClick(View v) {
                boolean isPlusMode = (counter++ % 2 == 0);
                if(isPlusMode) mPlusMinusView.setMinus();
                else mPlusMinusView.setPlus();
            }
        });

        updateOffset(false);
    }

    private void setOnBackPressedListener(View view){
        view.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key's release acts, so one press is one back.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            // In edit mode, back returns to view mode instead of leaving the
                            // screen. Only the key's release acts.
                            if(rvAdapter.isEditMode()) setViewMode();
                            else getActivity().onBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
    }

    private void initToolbar(){
        // The icon shown reflects the stored format: 12H when isTimeFormat() is true.
        if(WorldTimeHelper.isTimeFormat()) wtToolBar.timeSwitch.setImageDrawable(TIME_FORMAT_12H);
        else wtToolBar.timeSwitch.setImageDrawable(TIME_FORMAT_24H);
        wtToolBar.setLeftButtonSwitch(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disables the switch and re-enables it 1000 ms later through a posted Runnable,
                // so taps cannot toggle the format more than about once a second.
                wtToolBar.timeSwitch.setEnabled(false);
                wtToolBar.timeSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wtToolBar.timeSwitch.setEnabled(true);
                    }
                }, 1000);

                // Flips the stored format first, then picks the icon from the new value.
                WorldTimeHelper.setTimeFormat(!WorldTimeHelper.isTimeFormat());
                if(WorldTimeHelper.isTimeFormat()){
                    wtToolBar.timeSwitch.setImageDrawable(TIME_FORMAT_12H);
                }else{
                    wtToolBar.timeSwitch.setImageDrawable(TIME_FORMAT_24H);
                }
                // Rebinds every row so that the displayed times use the new format.
                rvAdapter.notifyItemRangeChanged(0, rvAdapter.getItemCount());
            }
        });
        wtToolBar.setRightButtonEdit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode opens only when more than one city is stored. With zero or one city,
                // the tap does nothing.
                if(DataBaseHelper.getLength() > 1) setEditMode();
            }
        });
        wtToolBar.setTitle(R.string.app_name);
        wtToolBar.setRightButtonDone(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done clears the selection and closes open items, then animates the offset back
                // and leaves edit mode.
                rvAdapter.selectedCities.clear();
                rvAdapter.closeAllItems();
                updateOffset(true);
                setViewMode();
            }
        });
    }

    private void initUI(View view){
        //float action button
        ImageButton addCity = (ImageButton) view.findViewById(R.id.add_city);
        // Draws the add button above its overlapping siblings.
        addCity.bringToFront();

        //plus minus
        mPlusMinusView = (PlusMinusView) view.findViewById(R.id.plus_minus_view);

        //recycler view
        worldTimeView = (RecyclerView) view.findViewById(R.id.time_recycler_view);

        wtToolBar = (WTToolBar) view.findViewById(R.id.wt_toolbar);

        addCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog is opened only when the network is reachable. Otherwise the
                // activity shows its no-internet dialog.
                if(WorldTimerApp.isNetworkAvailable()) {
                    SelectCityAutoComplete selectCityAutoComplete = new SelectCityAutoComplete(getContext());
                    selectCityAutoComplete.show();
                }else{
                    ((MainActivity)getActivity()).showNoInternetDialog();
                }
            }
        });
    }

    /**
     * Does nothing until setUpAdapter has created rvAdapter. The padding is set inside the size
     * callback, while scrollToCurrentHour is called as soon as the size request has been made.
     */
    public void updateOffset(final boolean animate){
        if(rvAdapter != null){
            ViewSizeHelper.requestViewSize(worldTimeView, new ViewSizeHelper.IViewSize() {

                // Each call creates a new listener with its own animator, so overlapping calls run
                // separate animations.
                private int mDuration = 300;
                private ValueAnimator mAnimator = new ValueAnimator();

                @Override
                public void onGotViewSize(int parentHeight, int parentWidth) {
                    int childHeight = 0;
                    int finalOffset;
                    boolean redundantOffset;
                    int childCount = rvAdapter.getItemCount();
                    // getChildAt returns only rows that are attached, so rows not yet laid out are
                    // skipped and add nothing to the height.
                    for(int i = 0; i < childCount; i++){
                        View child = worldTimeView.getChildAt(i);
                        if (child != null) childHeight += child.getMeasuredHeight();
                    }
                    //items taller than the view: no centering offset
                    redundantOffset = childHeight > parentHeight;
                    if(redundantOffset) childHeight = parentHeight;
                    // Example: parentHeight 1200 with three 200-px rows gives (1200 - 600) / 2 =
                    // 300. Rows totalling 1500 are capped at 1200, which gives 0 and passes true
                    // to setOffsetAvailability.
                    finalOffset = (parentHeight - childHeight) / 2;
                    rvAdapter.setOffsetAvailability(redundantOffset);
                    if(!animate){
                        worldTimeView.setPadding(0, finalOffset, 0, 0);
                    }else{
                        // Animates from the current top padding to the new offset over 300 ms.
                        mAnimator.setIntValues(worldTimeView.getPaddingTop(), finalOffset);
                        mAnimator.setDuration(mDuration);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                worldTimeView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                            }
                        });
                        mAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {}

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Rebinds all rows after the padding settles.
                                rvAdapter.notifyItemRangeChanged(0, rvAdapter.getItemCount());
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                        mAnimator.start();
                    }
                }
            });
            rvAdapter.scrollToCurrentHour();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onEvent(FakeEvent event) {
    }

    /**
     * EventBus 2 finds handlers by the onEvent name and parameter type. An UpdateOffsetEvent post
     * re-centres the list without animation.
     */
    public void onEvent(UpdateOffsetEvent e){
        updateOffset(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Needs onCreateView to have run, because rvAdapter is created there.
     */
    public void setCurrentHour(){
        rvAdapter.scrollToCurrentHour();
    }
    public void setEditMode(){
        rvAdapter.setEditMode(true);
        updateToolbar();
        // Rebinds every row so that each one redraws in edit mode.
        rvAdapter.notifyDataSetChanged();
    }
    public void setViewMode(){
        rvAdapter.setEditMode(false);
        updateToolbar();
    }
}
