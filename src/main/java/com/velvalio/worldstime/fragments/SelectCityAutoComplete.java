/*
 * Shows a full-width dialog pinned to the top of the screen, where the user types a city name and
 * picks a suggestion. The text field and the list below it share one adapter, so suggestions
 * appear in the list rather than in the field's own drop-down. Picking a row posts an AddCityEvent
 * with the row's place id and the text before its first comma, then closes the dialog. The
 * dismiss() override posts a SelectCityAutoCompleteDismissEvent with mIsCitySelected. Each closing
 * path in this class sets that flag just before it calls dismiss().
 */
package com.velvalio.worldstime.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.stanko.tools.ViewSizeHelper;
import com.velvalio.worldstime.R;
import com.velvalio.worldstime.adapters.MyAutoCompleteAdapter;
import com.velvalio.worldstime.events.AddCityEvent;
import com.velvalio.worldstime.events.SelectCityAutoCompleteDismissEvent;
import com.velvalio.worldstime.utils.ResHelper;
import com.velvalio.worldstime.views.DelayAutoCompleteTextView;

import de.greenrobot.event.EventBus;

public class SelectCityAutoComplete extends Dialog implements View.OnClickListener
{
    public static final String LOG_TAG = SelectCityAutoComplete.class.getSimpleName();

    /**
     * Starts false and is read only in dismiss(), so the value set last before closing is what
     * subscribers receive.
     */
    private boolean mIsCitySelected;
    //margins
    private static final int PADDING = (int) ResHelper.getDimension(R.dimen.city_dialog_padding);

    public SelectCityAutoComplete(Context context) {
        super(context);

        // Full width and content height, with margins on the left, top and right but none at the
        // bottom. The same params are passed to setContentView below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(PADDING, PADDING, PADDING, 0);

        // Serves as the parent passed to inflate below. Because attachToRoot is false, the
        // inflated view is not added to it; it only supplies the parent for resolving the layout's
        // root params.
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(PADDING, PADDING, PADDING, 0);

        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_select_city_auto_complete, container, false);
        view.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Back on the inflated view closes the dialog as not selected. Returning
                        // true stops the key from reaching other handlers.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mIsCitySelected = false;
                            dismiss();
                            return true;
                        }
                        return false;
                    }
                });
        final DelayAutoCompleteTextView cityPrediction = (DelayAutoCompleteTextView) view.findViewById(R.id.cityTitle);
        final ListView cityList = (ListView) view.findViewById(R.id.cityList);
        // Once the field is measured its drop-down width drops to 0; results appear in cityList,
        // which shares the adapter.
        ViewSizeHelper.requestViewSize(cityPrediction, new ViewSizeHelper.IViewSize() {
            @Override
            public void onGotViewSize(int viewWidth, int viewHeight) {
                cityPrediction.setDropDownWidth(0);
            }
        });

        //autocomplete
        final MyAutoCompleteAdapter adapter = new MyAutoCompleteAdapter(getContext());
        // Filtering begins after a single typed character.
        cityPrediction.setThreshold(1);
        cityPrediction.setAdapter(adapter);
        cityPrediction.dismissDropDown();
        cityPrediction.setDropDownHorizontalOffset(0);
        cityPrediction.setDropDownVerticalOffset(5);
        cityPrediction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears the shared adapter and hides the list. Any other text shows
                // the list so that adapter results become visible.
                if(s.toString().equals("")) {
                    ((MyAutoCompleteAdapter) cityPrediction.getAdapter()).clear();
                    cityList.setVisibility(View.GONE);
                }else{
                    cityList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        //autocomplete listview
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row item is the description string, and the adapter returns the place id for
                // the same position.
                String description = (String) adapterView.getItemAtPosition(position);
                String placeId = ((MyAutoCompleteAdapter) adapterView.getAdapter()).getPlaceId(position);
                cityPrediction.setText(description);
                // Moves the cursor to the end of the filled-in description.
                cityPrediction.setSelection(cityPrediction.getText().length());
                // Only the text before the first comma is sent as the name: "Paris, France" posts
                // "Paris". A description with no comma is sent whole.
                EventBus.getDefault().post(new AddCityEvent(placeId, description.split(",")[0]));
                // Set before dismiss() so that the dismiss event reports a selection.
                mIsCitySelected = true;
                dismiss();
            }
        });

        //tap on the right compound drawable closes the dialog
        cityPrediction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int drawablePadding = cityPrediction.getCompoundDrawablePadding();
                final int paddingRight = cityPrediction.getPaddingRight();
                // Index 2 of getCompoundDrawables() is the right-hand drawable. The width of its
                // bounds sets the size of the tap zone.
                final int drawableRightBounds = cityPrediction.getCompoundDrawables()[2].getBounds().width();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: width 1000, drawable 48, right padding 16, drawable padding 8 gives
                    // a release at x >= 928 in the field, which closes the dialog.
                    if (event.getX() >= (cityPrediction.getWidth() - drawableRightBounds - paddingRight - drawablePadding)) {
                        mIsCitySelected = false;
                        dismiss();
                        return true;
                    }
                }
                // Other touches return false, so the field still handles typing, focus and cursor
                // placement.
                return false;
            }
        });

        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view, params);
        setCancelable(true);
        // A tap outside the dialog, or the dialog's own back handling, cancels it.
        setCanceledOnTouchOutside(true);

        // Pins the window to the top at full width with a transparent background, so only the
        // inflated layout is drawn. ADJUST_RESIZE shrinks the window when the keyboard opens,
        // which keeps the list above it.
        getWindow().setGravity(Gravity.TOP);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);



    }

    @Override
    public void dismiss() {
        // The event is posted after super.dismiss(), so subscribers react once the dialog has
        // already closed.
        super.dismiss();
        EventBus.getDefault().post(new SelectCityAutoCompleteDismissEvent(mIsCitySelected));
    }

    @Override
    public void onClick(View v) {}
}
