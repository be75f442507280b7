/*
 * A process-wide list that callers add activities to and remove them from themselves; it keeps
 * strong references until remove is called.
 */
package com.selvenor.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, oldest first.
 */
public class ActivityUtil {
    private static final ActivityUtil instance = new ActivityUtil();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        // Removes only the first equal entry, so an activity added twice needs two removes.
        activities.remove(activity);
    }
}
