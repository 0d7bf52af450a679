/*
 * Stand-in for com.stanko.tools.ViewSizeHelper, a helper library that no registry serves: reports
 * a view's size once it has one; if it already has, once the layout pending now has run.
 */
package com.stanko.tools;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewSizeHelper {

    public interface IViewSize {
        void onGotViewSize(int viewHeight, int viewWidth);
    }

    public static void requestViewSize(final View view, final IViewSize listener) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // Posted, so that a layout already requested (a row just added) has run first.
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGotViewSize(view.getHeight(), view.getWidth());
                }
            });
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onGotViewSize(view.getHeight(), view.getWidth());
                }
            }
        });
    }
}
