// Stand-in for the GDT ad SDK, an ad service: serves ads from a local inventory, contacts no server.
// A click on an app ad that is not downloaded (status 0) or whose download failed (16) starts a
// pretend download: status 4 with its progress rising in steps, then 8 (downloaded).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    /** The interval between two steps of a download. */
    public static final long STEP_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final boolean appAd;
    private int status;
    private int progress;
    private NativeADEventListener listener;
    private boolean destroyed;

    private final Runnable downloadStep = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            progress += 25;
            status = progress < 100 ? 4 : 8;
            listener.onADStatusChanged();
            if (status == 4) {
                main.postDelayed(this, STEP_MS);
            }
        }
    };

    NativeUnifiedADData(String[] fields) {
        title = fields[0];
        desc = fields[1];
        iconUrl = fields[2];
        appAd = !"-".equals(fields[3].trim());
        status = appAd ? Integer.parseInt(fields[3].trim()) : 0;
        progress = Integer.parseInt(fields[4].trim());
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAppStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * context, container and logoParams are ignored. No ad logo is added, and exposure is reported
     * on the next main-looper step rather than when the view becomes visible.
     */
    public void bindAdToView(Context context, NativeAdContainer container,
                             FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        click();
                    }
                }
            });
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADExposed();
                }
            }
        });
    }

    private void click() {
        listener.onADClicked();
        if (appAd && (status == 0 || status == 16)) {
            status = 4;
            progress = 0;
            main.postDelayed(downloadStep, STEP_MS);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
