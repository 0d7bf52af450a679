/*
 * A RecyclerView subclass that only forwards its three constructors and exposes a public Handler,
 * an empty Runnable slot and a static scroll index for other code to use.
 */
package com.velvalio.worldstime.views;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HandleScrollRecyclerView extends RecyclerView {

    public Handler mHandler = new Handler();
    public Runnable mRunnable;

    /**
     * Static, so one value is shared by every instance and outlives any single view.
     */
    public static int mLastScrollItem = 0;

    public HandleScrollRecyclerView(Context context) {
        super(context);
    }

    public HandleScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandleScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }
}
