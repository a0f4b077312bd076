// Stand-in for the GDT ad SDK, an ad service: serves ads from a local inventory, contacts no server.
// A loaded video is cached in the next step after the load is reported, and a load fails with
// no network; a shown video plays to its end and is closed.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

public class RewardVideoAD {
    /** How long a cached video stays valid. */
    public static final long LIFETIME_MS = 30 * 60 * 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private final Context context;
    private long cachedAt = -1;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void loadAD() {
        shown = false;
        cachedAt = -1;
        main.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onError(new AdError(3001, "no network"));
                    return;
                }
                listener.onADLoad();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cachedAt = SystemClock.elapsedRealtime();
                        listener.onVideoCached();
                    }
                });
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

    /**
     * The whole playback fires in one main-looper step, where the SDK opens a full-screen video
     * and reports these events as it plays.
     */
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
