package com.fenleren.enler.gdtadair;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The start: does the AIR runtime's part under Robolectric, with the ads of the file that the
 * system property gdt.ads names. Run it with
 * mvn -B test -Dtest=AirHostExample -Dgdt.ads=stubs/ads.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    /** Creates the Android initializer that extension.xml names and its context for the activity. */
    static FREContext start(Activity activity) throws Exception {
        // Reads extension.xml from the working directory, so the run must start in the folder that
        // holds it. Only the first initializer element counts.
        String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("extension.xml")).getElementsByTagName("initializer").item(0)
                .getTextContent();
        // The named class must have a no-argument constructor and must implement FREExtension.
        FREExtension extension = (FREExtension) Class.forName(initializer)
                .getDeclaredConstructor().newInstance();
        extension.initialize();
        // The type is empty because GdtAdExtension ignores it.
        FREContext context = extension.createContext("");
        // The stub context holds no activity until it is set here, so this must come before any
        // call.
        context.setActivity(activity);
        return context;
    }

    /** Calls a function of the context by name, as the AIR side does. */
    static void call(FREContext context, String name, String... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        // A name that the context does not map gives a NullPointerException.
        context.getFunctions().get(name).call(context, objects);
    }

    /** The banner: the view that was added last to the activity's content. */
    static ViewGroup banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no child the index is -1, and getChildAt then gives null.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** The texts that a view and its children show, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // TextView is checked before ViewGroup. A Button is a TextView, so its label is listed as
        // one text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's Android log to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = start(activity);
        call(context, "initNativeBanner", "banner-position");
        call(context, "initRewardVideo", "reward-position");
        call(context, "loadRewardVideo");
        // Runs every posted task, including the nested cache step, so the video is valid before it
        // is shown.
        idleMainLooper();
        call(context, "showRewardVideo");
        idleMainLooper();
        System.out.println("banner shows: " + texts(banner(activity)));
    }
}
