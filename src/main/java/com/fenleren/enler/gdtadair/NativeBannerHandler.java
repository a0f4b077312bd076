/*
 * Shows a native ad as a banner pinned to the bottom of the AIR activity, drawn with plain Android
 * views rather than a layout file. The constructor adds an empty FrameLayout to the activity,
 * builds one reusable card (logo, title, description, action button inside a NativeAdContainer)
 * and requests one ad, and a timer repeats the request. Each result arrives in onADLoaded, which
 * releases the previous ad data, keeps the new one and renders it on the UI thread. Ad status
 * changes relabel the button through updateAdAction, and Init creates the shared instance that
 * GetInstance returns.
 */
package com.fenleren.enler.gdtadair;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class NativeBannerHandler implements NativeADUnifiedListener {

    private static volatile NativeBannerHandler handler = null;

    private NativeUnifiedADData nativeBannerData;
    private NativeUnifiedAD nativeBanner;

    private Activity mainActivity;
    private FrameLayout rootLayout;
    private AQuery mAQuery;

    private ImageView mImgLogoView;
    private TextView mTextTitleView;
    private TextView mTextDescView;
    private Button mBtnDownload;
    private NativeAdContainer mNativeContainer;
    private RelativeLayout mAdInfoContainer;

    public NativeBannerHandler(FREContext context, String posId) {
        mainActivity = context.getActivity();
        // Root spans the full width, wraps its height, sits at bottom centre and keeps 20dp side
        // margins; on a density of 2.0 each margin is 40px.
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
        rootLayoutParam.setMargins(dip2px(mainActivity, 20), 0, dip2px(mainActivity, 20), 0);
        rootLayout = new FrameLayout(mainActivity);
        // addContentView layers the root over the activity's existing content instead of replacing
        // it.
        mainActivity.addContentView(rootLayout, rootLayoutParam);
        // Must follow creation of rootLayout, because initView binds AQuery to it; the views also
        // have to exist before any onADLoaded callback renders into them.
        this.initView();
        nativeBanner = new NativeUnifiedAD(mainActivity, posId, this);
        nativeBanner.loadData(1);
        // Reload the banner every five minutes
        Timer timer = new Timer();
        TimerTask reloadTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    nativeBanner.loadData(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first run waits one full period, so the second request comes five minutes after the
        // one made just above.
        timer.schedule(reloadTask, 300000, 300000);
    }

    /**
     * Fills the shared card from nativeBannerData and reattaches it; it touches views, so it is
     * only reached through the runOnUiThread post in onADLoaded.
     */
    private void renderAdUi() {
        // mNativeContainer is reused across ads, and adding a view that still has a parent throws
        // IllegalStateException, so the root is emptied first.
        rootLayout.removeAllViews();
        List<View> clickableViews = new ArrayList<View>();
        // AQuery's image(url, memCache, fileCache) here skips the memory cache and uses the file
        // cache for the icon.
        mAQuery.id(mImgLogoView).image(nativeBannerData.getIconUrl(), false, true);
        mAQuery.id(mTextTitleView).text(nativeBannerData.getTitle());
        mAQuery.id(mTextDescView).text(nativeBannerData.getDesc());
        rootLayout.addView(mNativeContainer);
        clickableViews.add(mBtnDownload);
        // Only the button is placed in the clickable list passed to the SDK.
        nativeBannerData.bindAdToView(mainActivity, mNativeContainer, null, clickableViews);
        // Sets the first label; later changes come through onADStatusChanged.
        updateAdAction(mBtnDownload, nativeBannerData);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        Log.i("ane_debug", "原生广告加载成功");
        // Each reload delivers a new data object, so the one it replaces is destroyed before the
        // field is overwritten.
        if (nativeBannerData != null) {
            nativeBannerData.destroy();
        }
        // Only the first ad is used; loadData asks for one.
        nativeBannerData = list.get(0);
        nativeBannerData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.i("ane_debug", "原生广告onADExposed");
            }

            @Override
            public void onADClicked() {
                Log.i("ane_debug", "原生广告被点击");
            }

            @Override
            public void onADError(AdError error) {
                Log.i("ane_debug", "原生广告错误信息:" + error.getErrorMsg() + ";错误代码:" + error.getErrorCode());
            }

            @Override
            public void onADStatusChanged() {
                // Relabels the button as the app ad's state moves, for example through download
                // progress.
                updateAdAction(mBtnDownload, nativeBannerData);
            }
        });
        // Listener callbacks are not assumed to be on the UI thread, and views may only change
        // there.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderAdUi();
            }
        });
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("ane_debug", "原生广告错误信息:" + error.getErrorMsg() + ";错误代码:" + error.getErrorCode());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeBannerData != null) {
            nativeBannerData.destroy();
        }
    }

    /**
     * Only the first call builds a handler; later calls return without effect, so their context
     * and posId are ignored.
     */
    public static void Init(FREContext context, String posId) {
        if (handler == null) {
            synchronized (NativeBannerHandler.class)
            {
                handler = new NativeBannerHandler(context, posId);
            }
        }
    }

    /**
     * Returns null until Init has run.
     */
    public static NativeBannerHandler GetInstance() {
        return handler;
    }

    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to nearest before truncation: 5dp at density 1.5 gives 7.5 + 0.5 =
        // 8px.
        return (int) (dpValue * scale + 0.5f);
    }

    //根据手机的分辨率从 sp 的单位 转成为 px(像素)
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so 14sp at 3.0 gives 42.5 truncated
        // to 42px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Builds the card once: a 56dp logo at top left, a 60x30dp button at the right aligned with
     * the logo top, a one-line title between them, and a description of up to two lines under the
     * title, ending level with the logo bottom.
     */
    private void initView() {
        mImgLogoView = new ImageView(mainActivity);
        RelativeLayout.LayoutParams imgLogoLayoutParams =
                new RelativeLayout.LayoutParams(dip2px(mainActivity, 56), dip2px(mainActivity, 56));
        imgLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        imgLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        imgLogoLayoutParams.topMargin = dip2px(mainActivity, 5);
        imgLogoLayoutParams.rightMargin = dip2px(mainActivity, 5);
        imgLogoLayoutParams.leftMargin = dip2px(mainActivity, 5);
        imgLogoLayoutParams.bottomMargin = dip2px(mainActivity, 5);
        // RelativeLayout rules refer to siblings by id, so the logo, button and title get ids 1000
        // to 1002; the description has none because no rule points at it.
        mImgLogoView.setId(1000);
        mImgLogoView.setLayoutParams(imgLogoLayoutParams);

        mBtnDownload = new Button(mainActivity);
        RelativeLayout.LayoutParams downLoadParams =
                new RelativeLayout.LayoutParams(dip2px(mainActivity, 60), dip2px(mainActivity,
                        30));
        downLoadParams.addRule(RelativeLayout.ALIGN_TOP, mImgLogoView.getId());
        downLoadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        downLoadParams.leftMargin = dip2px(mainActivity, 5);
        downLoadParams.rightMargin = dip2px(mainActivity, 5);

        // Alpha 80 of 255 gives a translucent dark button behind white text.
        mBtnDownload.setBackgroundColor(Color.argb(80, 0, 0, 0));
        mBtnDownload.setTextColor(Color.argb(255, 255, 255, 255));
        mBtnDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mBtnDownload.setPadding(1, 1, 1, 1);
        mBtnDownload.setId(1001);
        mBtnDownload.setLayoutParams(downLoadParams);

        mTextTitleView = new TextView(mainActivity);
        RelativeLayout.LayoutParams textTitleParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        textTitleParams.addRule(RelativeLayout.ALIGN_TOP, mImgLogoView.getId());
        textTitleParams.leftMargin = dip2px(mainActivity, 6);
        textTitleParams.addRule(RelativeLayout.LEFT_OF, mBtnDownload.getId());
        textTitleParams.addRule(RelativeLayout.RIGHT_OF, mImgLogoView.getId());
        mTextTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTextTitleView.setSingleLine(true);
        // Title alpha 240 against description alpha 160 makes the description the lighter of the
        // two.
        mTextTitleView.setTextColor(Color.argb(240, 0, 0, 0));
        mTextTitleView.setId(1002);
        mTextTitleView.setLayoutParams(textTitleParams);

        mTextDescView = new TextView(mainActivity);
        RelativeLayout.LayoutParams textDescParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        textDescParams.leftMargin = dip2px(mainActivity, 6);
        textDescParams.rightMargin = dip2px(mainActivity, 6);
        textDescParams.addRule(RelativeLayout.ALIGN_BOTTOM, mImgLogoView.getId());
        textDescParams.addRule(RelativeLayout.BELOW, mTextTitleView.getId());
        textDescParams.addRule(RelativeLayout.LEFT_OF, mBtnDownload.getId());
        textDescParams.addRule(RelativeLayout.RIGHT_OF, mImgLogoView.getId());
        mTextDescView.setEllipsize(TextUtils.TruncateAt.END);
        mTextDescView.setMaxLines(2);
        mTextDescView.setTextColor(Color.argb(160, 0, 0, 0));
        mTextDescView.setLayoutParams(textDescParams);

        mAdInfoContainer = new RelativeLayout(mainActivity);
        RelativeLayout.LayoutParams adInfoParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The white background gives the card its own backdrop regardless of the activity beneath
        // it.
        mAdInfoContainer.setLayoutParams(adInfoParams);
        mAdInfoContainer.addView(mImgLogoView);
        mAdInfoContainer.addView(mBtnDownload);
        mAdInfoContainer.addView(mTextTitleView);
        mAdInfoContainer.addView(mTextDescView);
        mAdInfoContainer.setBackgroundColor(Color.argb(255, 255, 255, 255));

        mNativeContainer = new NativeAdContainer(mainActivity);
        RelativeLayout.LayoutParams nativeContainerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNativeContainer.setLayoutParams(nativeContainerParams);
        mNativeContainer.addView(mAdInfoContainer);

        // AQuery is used with id(view) on the stored view references, so lookup by the ids above
        // is not needed.
        mAQuery = new AQuery(rootLayout);
    }

    /**
     * Chooses the button label from the ad: every non-app ad, and any status outside the listed
     * cases, gets the same browse label; status 4 shows progress, so getProgress() of 37 shows
     * "37%".
     */
    public static void updateAdAction(Button btn, NativeUnifiedADData ad) {
        if (!ad.isAppAd()) {
            btn.setText("浏览");
            return;
        }
        switch (ad.getAppStatus()) {
            case 0:
                btn.setText("下载");
                break;
            case 1:
                btn.setText("启动");
                break;
            case 2:
                btn.setText("更新");
                break;
            case 4:
                btn.setText(ad.getProgress() + "%");
                break;
            case 8:
                btn.setText("安装");
                break;
            case 16:
                btn.setText("下载失败，重新下载");
                break;
            default:
                btn.setText("浏览");
        }
    }
}
