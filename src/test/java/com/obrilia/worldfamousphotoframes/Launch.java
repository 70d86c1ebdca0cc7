package com.obrilia.worldfamousphotoframes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obrilia.worldfamousphotoframes.allads.AdStore;
import com.obrilia.worldfamousphotoframes.saiadds.AdsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as a phone's launcher does. It starts the stand-in ad server with the
 * sample ads of stubs/ads (the build points the app's addresses at it), resolves the MAIN/LAUNCHER
 * activity from the manifest, starts it to resumed, prints which activity shows and what the ad
 * lists hold once the ad list has come, and writes a PNG of its window to target/launch.png.
 * Run it with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // stub.port must be set: Integer.getInteger gives null when it is absent, and unboxing
        // that to int throws. The server starts before the activity so the activity's first ad
        // request finds it.
        AdServer server = new AdServer(new File("stubs/ads"), Integer.getInteger("stub.port"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // resolveActivity gives null when the manifest has no launcher activity, and this line
        // then throws.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("Showing: " + activity.getClass().getName());
        long end = System.currentTimeMillis() + 10000;
        // Waits at most 10 s for either list to fill. Idling runs posted main-thread work, and the
        // sleep gives background loading time; on timeout the lists print empty.
        while (AdStore.primaryAds.isEmpty() && AdStore.secondaryAds.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Ad list requests: " + server.requests());
        System.out.println("AdStore.primaryAds: " + describe(AdStore.primaryAds));
        System.out.println("AdStore.secondaryAds: " + describe(AdStore.secondaryAds));
        server.stop();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so setup() must have laid the window out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/launch.png");
    }

    private static String describe(List<AdsItem> ads) {
        StringBuilder text = new StringBuilder("[");
        for (AdsItem ad : ads) {
            text.append(text.length() > 1 ? ", " : "").append(ad.getPackageUrl()).append(" -> ").append(ad.getClickUrl());
        }
        return text.append("]").toString();
    }
}
