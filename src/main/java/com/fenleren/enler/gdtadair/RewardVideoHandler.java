/*
 * Wraps one rewarded-video ad for an AIR extension and reports its lifecycle to ActionScript as
 * status events. LoadRewardVideo and ShowRewardVideo decide from loadAdCalled, hasShown and
 * checkValidity whether a new request is needed; a show that finds no playable ad requests one
 * instead. Caching, reward, close and error each dispatch an event, and close and error clear the
 * flag, with close also starting the next load.
 */
package com.fenleren.enler.gdtadair;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class RewardVideoHandler implements RewardVideoADListener {
    private static volatile RewardVideoHandler handler = null;
    private RewardVideoAD rewardVideoAD;
    private FREContext ctx;
    /**
     * True once a load has been requested; while it is true a load call re-requests only for a
     * shown or unusable ad.
     */
    private boolean loadAdCalled = false;

    public RewardVideoHandler(FREContext ctx, String posId) {
        this.ctx = ctx;
        this.rewardVideoAD = new RewardVideoAD(ctx.getActivity(), posId, this);
    }

    /**
     * Loads on the first call, after a shown ad, or when checkValidity reports any state other
     * than VALID or NONE_CACHE.
     */
    public void LoadRewardVideo() {
        if (!loadAdCalled) {
            loadAdCalled = true;
            rewardVideoAD.loadAD();
        } else if (rewardVideoAD.hasShown()) {
            loadAdCalled = true;
            rewardVideoAD.loadAD();
        } else {
            // A valid or still-caching ad needs no reload
            switch (rewardVideoAD.checkValidity()) {
                case VALID:
                case NONE_CACHE:
                    break;
                default:
                    loadAdCalled = true;
                    rewardVideoAD.loadAD();
            }
        }
    }

    /**
     * Plays only a VALID ad; in every other state the caller has to call again after the load
     * event arrives.
     */
    public void ShowRewardVideo() {
        if (rewardVideoAD.hasShown()) {
            LoadRewardVideo();
        } else {
            switch (rewardVideoAD.checkValidity()) {
                case VALID:
                    rewardVideoAD.showAD();
                    break;
                case NONE_CACHE:
                    break;
                default: {
                    LoadRewardVideo();
                }
            }
        }
    }

    @Override
    public void onADLoad() {
        Log.i("ane_debug", "视频广告已加载");
    }

    @Override
    public void onVideoCached() {
        Log.i("ane_debug", "视频广告已缓存");
        // The load event waits for the cache, so that a show on it finds the ad VALID.
        ctx.dispatchStatusEventAsync("onRewardVideoAdLoad", "status");
    }

    @Override
    public void onADShow() {
        Log.i("ane_debug", "视频广告展示");
    }

    @Override
    public void onADExpose() {
        Log.i("ane_debug", "视频广告过期");
    }

    @Override
    public void onReward() {
        Log.i("ane_debug", "视频广告进行奖励");
        // The reward is its own event, separate from the close event that follows.
        ctx.dispatchStatusEventAsync("onReward", "status");
    }

    @Override
    public void onADClick() {
        Log.i("ane_debug", "视频广告被点击");
    }

    @Override
    public void onVideoComplete() {
        Log.i("ane_debug", "视频广告已完成");
    }

    @Override
    public void onADClose() {
        Log.i("ane_debug", "视频广告被关闭");
        // ActionScript receives onVideoComplete when the ad is closed, not from the
        // onVideoComplete callback above.
        ctx.dispatchStatusEventAsync("onVideoComplete", "status");
        loadAdCalled = false;
        // With the flag cleared, this call takes the first branch and requests the next ad at
        // once.
        this.LoadRewardVideo();
    }

    @Override
    public void onError(AdError error) {
        Log.i("ane_debug", "视频广告展示出错" + error.getErrorMsg());
        ctx.dispatchStatusEventAsync("onRewardVideoAdError", "status");
        // Nothing is cached after a failed load, so the next LoadRewardVideo has to load again.
        loadAdCalled = false;
    }

    /**
     * Only the first call creates the handler; later context and posId values are ignored.
     */
    public static void Init(FREContext context, String posId) {
        if (handler == null) {
            synchronized (RewardVideoAD.class)
            {
                handler = new RewardVideoHandler(context, posId);
            }
        }
    }

    public static RewardVideoHandler GetInstance() {
        return handler;
    }
}
