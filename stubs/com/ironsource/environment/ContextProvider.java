// Stand-in for the ironSource SDK's ContextProvider: the host tells it its current activity.
package com.ironsource.environment;

import android.app.Activity;

public class ContextProvider {

    private static final ContextProvider instance = new ContextProvider();
    private Activity currentActiveActivity;

    public static ContextProvider getInstance() {
        return instance;
    }

    public Activity getCurrentActiveActivity() {
        return currentActiveActivity;
    }

    public void setCurrentActiveActivity(Activity activity) {
        currentActiveActivity = activity;
    }
}
