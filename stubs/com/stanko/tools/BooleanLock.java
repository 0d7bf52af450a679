/*
 * Stand-in for com.stanko.tools.BooleanLock, a helper library that no registry serves: a boolean
 * flag, used as a lock object by its callers.
 */
package com.stanko.tools;

public class BooleanLock {

    private volatile boolean mValue;

    public boolean isTrue() {
        return mValue;
    }

    public void setTrue() {
        mValue = true;
    }

    public void setFalse() {
        mValue = false;
    }
}
