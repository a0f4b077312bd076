// Stand-in for the GDT ad SDK, an ad service: serves ads from a local inventory, contacts no server.
// A loaded video is cached at once; it plays to its end and is closed when shown.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.VideoAdValidity;

public class RewardVideoAD {
    /** How long a cached video stays valid. */
    public static final long LIFETIME_MS = 30 * 60 * 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private long cachedAt = -1;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        cachedAt = -1;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoad();
                cachedAt = SystemClock.elapsedRealtime();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public VideoAdValidity checkValidity() {
        if (shown) {
            return VideoAdValidity.SHOWED;
        }
        if (cachedAt < 0) {
            return VideoAdValidity.NONE_CACHE;
        }
        if (SystemClock.elapsedRealtime() - cachedAt > LIFETIME_MS) {
            return VideoAdValidity.OVERDUE;
        }
        return VideoAdValidity.VALID;
    }

    public void showAD() {
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
