/*
 * A custom toolbar built on RelativeLayout that inflates its child layout into itself and keeps
 * references to the title, the time switch, the edit button and the done button. Callers show
 * these controls and attach listeners through the setter methods. The setters read the fields
 * filled during inflation, so they need inflation to have run. In the layout editor preview,
 * inflation is skipped and those fields stay null.
 */
package com.velvalio.worldstime.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalio.worldstime.R;
import com.velvalio.worldstime.utils.FontHelper;

/**
 * The main Toolbar.
 */

public class WTToolBar extends RelativeLayout {

    public TextView titleBar;
    public SearchView searchBar;
    public TextView searchTitle;

    public TextView leftButtonAMPM;
    public ImageButton timeSwitch;
    public ImageButton timeSwitch12h;

    public TextView rightButtonEdit;
    public TextView rightButtonDelete;
    public TextView rightButtonCancel;

    public ImageButton doneButton;
    public ImageButton editButton;
    public View toolbar;

    public WTToolBar(Context context) {
        super(context);
        inflateLayout(context);
    }

    public WTToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public WTToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * Only toolbar, timeSwitch, editButton, doneButton and titleBar are assigned here.
     */
    private void inflateLayout(Context context) {
        // skip inflation in the layout editor preview

        if (!isInEditMode()) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View inflatedView = null;
            if (inflater != null) {
                // Passing this as the root attaches the layout to this toolbar, and the call
                // returns this view, so the lookups below search the new children.
                inflatedView = inflater.inflate(R.layout.layout_toolbar, this);
            }

            if (inflatedView != null) {
                toolbar = inflatedView.findViewById(R.id.toolbar);

                // These buttons are looked up inside the toolbar child, not the whole layout.
                timeSwitch = (ImageButton) toolbar.findViewById(R.id.time_switch_24h);
                editButton = (ImageButton) toolbar.findViewById(R.id.edit_button);
                doneButton = (ImageButton) toolbar.findViewById(R.id.done_button);

                titleBar = (TextView) inflatedView.findViewById(R.id.title);
                FontHelper.setSFThinFontToView(titleBar);

            }
        }
    }

    /**
     * Shows the time switch button and sets its click listener.
     *
     * @param clickListener A clickListener.
     */
    public void setLeftButtonSwitch(OnClickListener clickListener) {
        // Any non-visible state, including GONE, is switched to VISIBLE here. The edit and done
        // setters react only to INVISIBLE, so a GONE button stays hidden there.
        if (timeSwitch.getVisibility() != View.VISIBLE) {
            timeSwitch.setVisibility(View.VISIBLE);
        }

        // Clearing the listener first and then setting the new one leaves only clickListener
        // attached. Passing null leaves no listener.
        timeSwitch.setOnClickListener(null);
        timeSwitch.setOnClickListener(clickListener);
    }

    /**
     * Shows the edit button and sets its click listener.
     *
     * @param clickListener A clickListener.
     */
    public void setRightButtonEdit(OnClickListener clickListener) {
        // A button set to GONE is not changed by this check and stays hidden.
        if (editButton.getVisibility() == View.INVISIBLE) {
            editButton.setVisibility(View.VISIBLE);
        }

        editButton.setOnClickListener(null);
        editButton.setOnClickListener(clickListener);
    }

    /**
     * Show the done button.
     *
     * @param clickListener A clickListener.
     */
    public void setRightButtonDone(OnClickListener clickListener) {
        if (doneButton.getVisibility() == View.INVISIBLE) {
            doneButton.setVisibility(View.VISIBLE);
        }

        doneButton.setOnClickListener(null);
        doneButton.setOnClickListener(clickListener);
    }

    /**
     * Sets the title.
     * @param titleResource The title resource (identifier).
     */
    public void setTitle(int titleResource) {
        if (titleBar.getVisibility() == View.INVISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
        }

        // The identifier must name a string resource, or getString throws
        // Resources.NotFoundException.
        titleBar.setText(getResources().getString(titleResource));
    }

    /**
     * Sets the title.
     * @param title The title String.
     */
    public void setTitle(CharSequence title) {
        if (titleBar.getVisibility() == View.INVISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
        }

        titleBar.setText(title);
    }


    /**
     * Delegates with this toolbar as the view argument.
     */
    protected void hideKeyboard() {
     hideKeyboard(this);
    }

    /**
     * Hide the keyboard.
     *
     * @param v View.
     */
    public void hideKeyboard(View v) {
        // Hides the soft keyboard for the window this toolbar is attached to, using its window
        // token.
        InputMethodManager inputManager = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

}
