/*
 * Drives the extension end to end under Robolectric through AirHostExample's start and call
 * helpers, against the stub SDK. Status events are read back from the stub context's events list.
 * SDK callbacks are posted to the main looper and happen only when a test idles it, which lets
 * each test choose the moment between two steps. Banner ads come from a temporary inventory file
 * that the gdt.ads property names. setUp clears the handlers' static instances so that every test
 * begins with none.
 */
package com.fenleren.enler.gdtadair;

import static com.fenleren.enler.gdtadair.AirHostExample.banner;
import static com.fenleren.enler.gdtadair.AirHostExample.call;
import static com.fenleren.enler.gdtadair.AirHostExample.texts;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    /**
     * These are event strings as the stub context records them: the code and the level joined by
     * one space.
     */
    private static final String LOAD = "onRewardVideoAdLoad status";
    private static final String REWARD = "onReward status";
    private static final String COMPLETE = "onVideoComplete status";
    private static final String ERROR = "onRewardVideoAdError status";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() throws Exception {
        // The handlers keep their instance in a static field, which outlives a test.
        for (Class<?> handler : new Class<?>[]{RewardVideoHandler.class, NativeBannerHandler.class}) {
            // The lookup depends on the static field's name, so renaming the field in either
            // handler makes every test fail here in setUp.
            Field field = handler.getDeclaredField("handler");
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start reads extension.xml by a relative path, so the tests must run from the project
        // directory.
        context = AirHostExample.start(activity);
    }

    /**
     * Writes one ad per line in the stub's title|description|icon URL|app status|progress format.
     * With no arguments the file is empty, and the stub then reports no ad.
     */
    private void inventory(String... ads) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), asList(ads));
        System.setProperty("gdt.ads", file.getPath());
    }

    private Button button() {
        // The label assertions rely on the banner's action button having the id 1001.
        return banner(activity).findViewById(1001);
    }

    @Test
    public void startGivesAContextWithTheFourFunctions() {
        assertEquals(new HashSet<String>(asList("initRewardVideo", "loadRewardVideo",
                "showRewardVideo", "initNativeBanner")), context.getFunctions().keySet());
    }

    @Test
    public void rewardVideoLoadsRewardsAndLoadsTheNextWhenClosed() {
        call(context, "initRewardVideo", "reward");
        call(context, "loadRewardVideo");
        // The AIR side shows the video as soon as the load event arrives.
        while (context.events.isEmpty()) {
            // Runs the queued tasks one at a time, so the show happens right after the load event
            // while the stub's caching task is still queued; idleMainLooper would run that task
            // too.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        call(context, "showRewardVideo");
        idleMainLooper();
        // The stub plays the whole video in one task. Because show and complete add no event, the
        // list holds reward and complete, and the last LOAD comes from the reload after closing.
        assertEquals(asList(LOAD, REWARD, COMPLETE, LOAD), context.events);
    }

    @Test
    public void aFailedLoadIsReportedAndTheNextLoadTriesAgain() {
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the stub's load reports error 3001, which arrives here as ERROR.
        shadowOf(network).setActiveNetworkInfo(null);
        call(context, "initRewardVideo", "reward");
        call(context, "loadRewardVideo");
        idleMainLooper();
        assertEquals(asList(ERROR), context.events);
        shadowOf(network).setActiveNetworkInfo(connected);
        call(context, "loadRewardVideo");
        idleMainLooper();
        assertEquals(asList(ERROR, LOAD), context.events);
    }

    @Test
    public void nativeBannerShowsTheFirstAdAtTheBottom() throws Exception {
        inventory("News|Today's news|http://localhost/n.png|-|0", "Game|A game|http://localhost/g.png|0|0");
        call(context, "initNativeBanner", "banner");
        idleMainLooper();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner(activity).getLayoutParams();
        // Only the vertical part of the gravity is compared, so any horizontal gravity still
        // passes.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // Only the first line of the inventory is shown; it is not an app (status -), so its
        // button carries the plain-ad label.
        assertEquals(asList("浏览", "News", "Today's news"), texts(banner(activity)));
    }

    @Test
    public void aClickOnAnAppAdLabelsItsDownloadProgress() throws Exception {
        inventory("Game|A game|http://localhost/g.png|0|0");
        call(context, "initNativeBanner", "banner");
        idleMainLooper();
        button().performClick();
        // After one step of 500 ms, progress goes from 0 to 25 and the status becomes 4, so the
        // label is "25%". Three more steps reach 50, 75 and 100, where the status becomes 8.
        idleMainLooper(NativeUnifiedADData.STEP_MS, MILLISECONDS);
        assertEquals("25%", button().getText().toString());
        idleMainLooper(NativeUnifiedADData.STEP_MS * 3, MILLISECONDS);
        assertEquals("安装", button().getText().toString());
    }

    @Test
    public void eachNewAdReplacesTheShownOneAndIsLabelledFromItsStatus() throws Exception {
        // Entry i is the label expected for ad Ti, with statuses -, 0, 1, 2, 4 (at progress 40,
        // hence "40%"), 8, 16 and 32.
        String[] labels = {"浏览", "下载", "启动", "更新", "40%", "安装", "下载失败，重新下载", "浏览"};
        inventory("T0|D|http://localhost/i.png|-|0", "T1|D|http://localhost/i.png|0|0",
                "T2|D|http://localhost/i.png|1|0", "T3|D|http://localhost/i.png|2|0",
                "T4|D|http://localhost/i.png|4|40", "T5|D|http://localhost/i.png|8|100",
                "T6|D|http://localhost/i.png|16|0", "T7|D|http://localhost/i.png|32|0");
        call(context, "initNativeBanner", "banner");
        idleMainLooper();
        // The SDK hands the five-minute reload's ad to onADLoaded, as this load does.
        NativeUnifiedAD sdk = new NativeUnifiedAD(activity, "banner", NativeBannerHandler.GetInstance());
        for (int i = 0; i < labels.length; i++) {
            sdk.loadData(1);
            idleMainLooper();
            // A single child shows the earlier ad view was replaced, not stacked under the new
            // one.
            assertEquals(1, banner(activity).getChildCount());
            assertEquals(asList(labels[i], "T" + i, "D"), texts(banner(activity)));
        }
    }

    @Test
    public void noAdLeavesTheBannerEmpty() throws Exception {
        inventory();
        call(context, "initNativeBanner", "banner");
        idleMainLooper();
        // The banner container is expected to be in the content view but to hold no ad view.
        assertEquals(0, banner(activity).getChildCount());
    }

    @Test
    public void loadRewardVideoReloadsOnlyAShownOrExpiredAd() {
        call(context, "initRewardVideo", "reward");
        call(context, "loadRewardVideo");
        // Before the queued load task runs, this call must not start a second load.
        call(context, "loadRewardVideo"); // not cached yet
        idleMainLooper();
        call(context, "loadRewardVideo"); // valid
        idleMainLooper();
        assertEquals(asList(LOAD), context.events);
        // Moving the clock past LIFETIME_MS (30 minutes) makes the cached video OVERDUE.
        idleMainLooper(RewardVideoAD.LIFETIME_MS + 1, MILLISECONDS);
        call(context, "loadRewardVideo"); // expired
        idleMainLooper();
        assertEquals(asList(LOAD, LOAD), context.events);
        call(context, "showRewardVideo");
        // After showAD, the validity is SHOWED. Both this call and the close start a load, which
        // gives the two final LOADs.
        call(context, "loadRewardVideo"); // shown: loads as well as the close does
        idleMainLooper();
        assertEquals(asList(LOAD, LOAD, REWARD, COMPLETE, LOAD, LOAD), context.events);
    }

    @Test
    public void showRewardVideoShowsOnlyAValidAdAndReloadsAnExpiredOne() {
        call(context, "initRewardVideo", "reward");
        call(context, "loadRewardVideo");
        // A show before the video is loaded plays nothing, so no reward event appears.
        call(context, "showRewardVideo"); // not cached yet
        idleMainLooper();
        assertEquals(asList(LOAD), context.events);
        idleMainLooper(RewardVideoAD.LIFETIME_MS + 1, MILLISECONDS);
        call(context, "showRewardVideo");
        idleMainLooper();
        // An expired video is reloaded instead of shown, so only a LOAD is added.
        assertEquals(asList(LOAD, LOAD), context.events);
    }

    @Test
    public void aSecondInitOfEitherHandlerIsIgnored() throws Exception {
        inventory("News|Today's news|http://localhost/n.png|-|0");
        call(context, "initNativeBanner", "banner");
        call(context, "initRewardVideo", "reward");
        NativeBannerHandler banner = NativeBannerHandler.GetInstance();
        RewardVideoHandler reward = RewardVideoHandler.GetInstance();
        call(context, "initNativeBanner", "other banner");
        call(context, "initRewardVideo", "other reward");
        assertSame(banner, NativeBannerHandler.GetInstance());
        assertSame(reward, RewardVideoHandler.GetInstance());
        // One child in the content view means the second initNativeBanner added no second banner.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
