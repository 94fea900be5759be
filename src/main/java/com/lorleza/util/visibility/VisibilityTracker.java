/*
 * Polls views on the main looper: addView schedules a check CHECK_MILLIS later, each check splits
 * the tracked views into visible and invisible maps for the listener, then reschedules itself
 * while views remain and the tracker is not destroyed. A static weak map shared by all trackers
 * records which listener last added each view.
 */
package com.lorleza.util.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Checks its views on the main thread every CHECK_MILLIS while it tracks any, and tells its
 * listener which are on screen and which are not.
 */
public class VisibilityTracker<T> {
    private static final long CHECK_MILLIS = 100;
    /**
     * The identity hash of the listener that last added each view, whichever tracker did.
     */
    private static final Map<View, Integer> OWNERS = new WeakHashMap<>();

    private final Handler handler;
    private final Map<View, T> views = new HashMap<>();
    private final Rect rect = new Rect();
    /**
     * A single Runnable instance, so destroy removes exactly the one that was posted.
     */
    private final Runnable check = this::check;
    private Listener<T> listener;
    private boolean destroyed;
    private boolean scheduled;

    public VisibilityTracker(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void addView(View view, T data) {
        synchronized (OWNERS) {
            // The hash comes from the listener at add time; before setListener it is
            // identityHashCode(null), which is 0.
            OWNERS.put(view, System.identityHashCode(listener));
        }
        views.put(view, data);
        schedule();
    }

    public void removeView(View view) {
        // The pending check still runs; finding no views, it reports two empty maps and stops
        // rescheduling.
        views.remove(view);
    }

    public void destroy() {
        destroyed = true;
        views.clear();
        handler.removeCallbacks(check);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public int getOwnerHash(View view) {
        synchronized (OWNERS) {
            Integer hash = OWNERS.get(view);
            // 0 also for views never added, the same value a null listener records.
            return hash == null ? 0 : hash;
        }
    }

    private void schedule() {
        if (!destroyed && !views.isEmpty() && !scheduled) {
            scheduled = true;
            handler.postDelayed(check, CHECK_MILLIS);
        }
    }

    private void check() {
        scheduled = false;
        Map<View, T> visible = new HashMap<>();
        Map<View, T> invisible = new HashMap<>();
        for (Map.Entry<View, T> entry : views.entrySet()) {
            View view = entry.getKey();
            // isShown needs the view and all its ancestors visible and attached;
            // getGlobalVisibleRect adds that some part of it is on screen.
            boolean shown = view.isShown() && view.getGlobalVisibleRect(rect);
            (shown ? visible : invisible).put(view, entry.getValue());
        }
        if (listener != null) {
            // Every check reports the full split, not only what changed since the last one.
            listener.onVisibilityChanged(visible, invisible);
        }
        schedule();
    }

    public interface Listener<T> {
        void onVisibilityChanged(Map<View, T> visible, Map<View, T> invisible);
    }
}
