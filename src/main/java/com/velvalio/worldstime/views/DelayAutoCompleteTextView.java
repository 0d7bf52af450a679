/*
 * Debounces autocomplete. Each text change cancels the pending filter message and schedules a new
 * one, so only the text left after a pause reaches the real filtering in AutoCompleteTextView.
 */
package com.velvalio.worldstime.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Filters only once typing has paused for AUTOCOMPLETE_DELAY ms, so a request is not sent for
 * every keystroke.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {

    public static final int AUTOCOMPLETE_DELAY = 500;
    private static final int MESSAGE_TEXT_CHANGED = 100;

    /**
     * Runs on the main thread and calls the superclass filtering with the text and key code saved
     * in the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Example: three quick keys typing "par" leave one request, for "par", sent 500 ms after
        // the last key.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTOCOMPLETE_DELAY);
    }
}
