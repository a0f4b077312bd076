// Stand-in for the AIR runtime's Java API (the runtime itself provides the real one). The host
// hands the context its Activity and reads the dispatched status events in order.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    public final List<String> events = new ArrayList<String>();
    private Activity activity;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Recorded at once; AIR delivers it to ActionScript later.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        System.out.println(code + " " + level);
        events.add(code + " " + level);
    }
}
