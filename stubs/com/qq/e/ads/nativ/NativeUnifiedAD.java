// Stand-in for the GDT ad SDK, an ad service: serves ads from a local inventory, contacts no server.
// The ads come from the file that the system property gdt.ads names, one a line:
// title|description|icon URL|app status (- for an ad that is not an app)|progress
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final NativeADUnifiedListener listener;
    private int next;

    /**
     * posId and context are ignored, so every instance serves the same local file, where the SDK
     * requests ads for the position.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    /** Hands the next count ads of the inventory, in turn and wrapping round. */
    public void loadData(final int count) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String file = System.getProperty("gdt.ads");
                List<String> lines = new ArrayList<String>();
                try {
                    for (String line : Files.readAllLines(Paths.get(file))) {
                        if (!line.trim().isEmpty()) {
                            lines.add(line);
                        }
                    }
                } catch (Exception e) {
                    // no property or no file: no ad
                }
                if (lines.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "no ad in " + file));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<NativeUnifiedADData>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(lines.get(next++ % lines.size()).split("\\|")));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
