/*
 * Drives the app's ad flow under Robolectric against a local AdServer that serves an ad list file
 * and images from a temporary folder. Each test starts from emptied static AdStore lists, a
 * cleared server request log, no list file and one installed package, so whatever a test serves or
 * stores is all it sees. Tests launch MainActivity to trigger the list fetch, then check the saved
 * config id, which AdStore list fills, whether DownloadService starts, and where back, the exit
 * dialog, Onbackadds and ExitAd lead. Referrer handling and the postback sent from NewTestPortrait
 * are checked through the "REFF" preferences.
 */
package com.obrilia.worldfamousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.worldfamousphotoframes.allads.AdStore;
import com.obrilia.worldfamousphotoframes.allads.Onbackadds;
import com.obrilia.worldfamousphotoframes.saiadds.AdsDao;
import com.obrilia.worldfamousphotoframes.saiadds.AdsItem;
import com.obrilia.worldfamousphotoframes.saiadds.BitmapConverter;
import com.obrilia.worldfamousphotoframes.saiadds.DownloadService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Shared by every test: the server reads its files from here and serveAds writes into it.
     */
    private static File folder;
    /**
     * One server lives for the whole class, so its request log has to be cleared before each test.
     */
    private static AdServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh temporary folder keeps files from earlier runs out of the served set.
        folder = Files.createTempDirectory("ads").toFile();
        // The port comes from the stub.port system property.
        server = new AdServer(folder, Integer.getInteger("stub.port"));
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test, so the port is freed.
        server.stop();
    }

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // The AdStore lists are static and would otherwise carry ads from one test into the next.
        AdStore.primaryAds = new ArrayList<>();
        AdStore.secondaryAds = new ArrayList<>();
        // launch waits until this log is non-empty, so an old request would end that wait early.
        server.requests().clear();
        // Without this file the list fetch fails, which failedListFetchChangesNothing relies on;
        // serveAds writes it anew.
        new File(folder, "ourads.json").delete();
        // One installed package lets tests check that ads for installed apps are left out.
        install("com.installed.app");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with Robolectric's package manager so the app's installed-package
        // lookups find it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Serves an ad list with this configid and one ad, with its image, for each package. */
    private static void serveAds(String configId, String... packages) throws Exception {
        StringBuilder ads = new StringBuilder();
        for (String name : packages) {
            // The length check puts a comma only between entries, so serveAds("7", "a", "b")
            // writes {"configid":"7","0":[{...a...},{...b...}]}; each entry uses the package as
            // name and package, with a click URL and an image path built from it.
            ads.append(ads.length() == 0 ? "" : ",").append(String.format(
                    "{\"appname\":\"%1$s\",\"apppackage\":\"%1$s\",\"appurl\":\"https://click.example/%1$s\",\"appimage\":\"{base}/%1$s.png\"}", name));
            // Every package gets a copy of the same image, replacing any left by a previous call.
            Files.copy(new File("stubs/ads/one.png").toPath(), new File(folder, name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // All ads go in the list under the key "0".
        Files.write(new File(folder, "ourads.json").toPath(), ("{\"configid\":\"" + configId + "\",\"0\":[" + ads + "]}").getBytes());
    }

    /** Starts MainActivity and lets its ad list request come back. */
    private MainActivity launch(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume, which is where the list
        // request goes out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits until any request has reached the server; within one test the log is not cleared
        // between launches, so later launches pass this at once.
        EditorTest.waitFor(() -> !server.requests().isEmpty());
        // A further second of idling the main looper through waitFor then lets the reply and its
        // callbacks run.
        long end = System.currentTimeMillis() + 1000;
        EditorTest.waitFor(() -> System.currentTimeMillis() >= end);
        return main;
    }

    private static Bitmap image() {
        // A 30 by 20 yellow bitmap for wherever a test needs image content.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        return bitmap;
    }

    private static AdsItem storedAd(String packageName) {
        // Stored ads carry their image as a bitmap, while the fresh ads built elsewhere carry an
        // image URL instead.
        return new AdsItem(packageName, packageName, "https://click.example/" + packageName, image());
    }

    private String configValue() {
        // The last served config id, kept in the "configvalue" preferences under the same key;
        // null means none is kept.
        return app.getSharedPreferences("configvalue", 0).getString("configvalue", null);
    }

    @Test
    public void firstListSavesItsConfigAndDownloadsTheAdsNotInstalled() throws Exception {
        // com.installed.app is installed in reset, so of the two served ads only com.ad.one should
        // reach primaryAds and the download.
        serveAds("7", "com.ad.one", "com.installed.app");
        launch(null);
        assertEquals("7", configValue());
        assertEquals(1, AdStore.primaryAds.size());
        assertEquals("com.ad.one", AdStore.primaryAds.get(0).getPackageUrl());

        // The first service started should be DownloadService, handed the ads to fetch as a
        // serializable list under "image_urls".
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        ArrayList<?> ads = (ArrayList<?>) download.getSerializableExtra("image_urls");
        assertEquals("com.ad.one", ((AdsItem) ads.get(0)).getPackageUrl());
        assertEquals(1, ads.size());
    }

    @Test
    public void sameConfigReadsTheStoredAdsLessInstalledOnes() throws Exception {
        // Both rows go into the ad database; with config "7" already kept and served again, the
        // stored rows are used and the served com.ad.new is not.
        new AdsDao().insertAd(app, storedAd("com.ad.stored"));
        new AdsDao().insertAd(app, storedAd("com.installed.app"));
        app.getSharedPreferences("configvalue", 0).edit().putString("configvalue", "7").commit();
        serveAds("7", "com.ad.new");
        launch(null);
        // Only the non-installed stored ad comes back, with its image decoded, and no download is
        // started.
        assertEquals(1, AdStore.secondaryAds.size());
        assertEquals("com.ad.stored", AdStore.secondaryAds.get(0).getPackageUrl());
        assertNotNull(AdStore.secondaryAds.get(0).getImage());
        assertTrue(AdStore.primaryAds.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedListFetchChangesNothing() throws Exception {
        // reset deleted the list file, so this fetch fails and nothing may be saved, listed or
        // downloaded.
        launch(null);
        assertNull(configValue());
        assertTrue(AdStore.primaryAds.isEmpty() && AdStore.secondaryAds.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadServiceStoresEachAdWithItsImage() throws Exception {
        serveAds("1", "com.ad.one", "com.ad.two");
        ArrayList<AdsItem> ads = new ArrayList<>();
        for (String name : new String[]{"com.ad.one", "com.ad.two"}) {
            // These ads name their image by its server URL, which DownloadService fetches.
            ads.add(new AdsItem(name, name, "https://click.example/" + name, server.base() + "/" + name + ".png"));
        }
        Intent intent = new Intent(app, DownloadService.class).putExtra("image_urls", ads);
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();

        AdsDao dao = new AdsDao();
        // Stored rows are counted until both have arrived.
        EditorTest.waitFor(() -> dao.countAds(app) == 2);
        // Each dao call should close the database it opened, checked after the count and again
        // after the read.
        assertFalse(databaseLeftOpen(dao));
        AdsItem stored = dao.getAds(app).get(0);
        assertFalse(databaseLeftOpen(dao));
        // The stored image comes back 160 pixels wide.
        assertEquals(160, stored.getImage().getWidth());
        // startsWith accepts either ad's click URL.
        assertTrue(stored.getClickUrl().startsWith("https://click.example/com.ad."));
    }

    /** Whether the database that dao's last call opened is still open. */
    private static boolean databaseLeftOpen(AdsDao dao) throws Exception {
        // Reads the dao's private database field by reflection; getDeclaredField throws if no such
        // field exists.
        Field database = AdsDao.class.getDeclaredField("database");
        database.setAccessible(true);
        return ((SQLiteDatabase) database.get(dao)).isOpen();
    }

    private Intent backFrom(Activity activity) {
        // Presses back and returns the next activity the screen started, or null when none.
        activity.onBackPressed();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backOnHomeShowsStoredOrFreshAdsElseGoesHome() throws Exception {
        // Stored ads open Onbackadds in mode "1", fresh ads in mode "0".
        AdStore.secondaryAds.add(storedAd("com.ad.stored"));
        Intent stored = backFrom(launch(null));
        assertEquals(Onbackadds.class.getName(), stored.getComponent().getClassName());
        assertEquals("1", stored.getStringExtra("string"));

        AdStore.secondaryAds.clear();
        AdStore.primaryAds.add(storedAd("com.ad.fresh"));
        assertEquals("0", backFrom(launch(null)).getStringExtra("string"));

        AdStore.primaryAds.clear();
        MainActivity none = launch(null);
        // With both lists empty, back starts a home intent and finishes.
        assertTrue(backFrom(none).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(none.isFinishing());

        AdStore.primaryAds.add(storedAd("com.ad.fresh"));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline, so back goes home even with an
        // ad in primaryAds.
        shadowOf(network).setActiveNetworkInfo(null);
        // Built directly rather than through launch, so there is no wait for a server request.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(backFrom(offline).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(offline.isFinishing());
    }

    private Onbackadds showAd(String mode) {
        // Mode "1" shows stored ads and "0" fresh ones, matching the modes
        // backOnHomeShowsStoredOrFreshAdsElseGoesHome expects.
        Intent intent = new Intent(app, Onbackadds.class).putExtra("string", mode).putExtra("activity", "0");
        return Robolectric.buildActivity(Onbackadds.class, intent).setup().get();
    }

    private String adIndex() {
        // The index of the ad to show next, kept as text in the "contacts" preferences under
        // "name".
        return app.getSharedPreferences("contacts", 0).getString("name", null);
    }

    @Test
    public void storedAdShowsAndATapMovesOnReopensAndOpensItsUrl() throws Exception {
        AdStore.secondaryAds.addAll(Arrays.asList(storedAd("com.ad.one"), storedAd("com.ad.two")));
        // An index of 5 with only two stored ads; showing the screen leaves it at "0".
        app.getSharedPreferences("contacts", 0).edit().putString("name", "5").commit();
        final Onbackadds ad = showAd("1");
        assertEquals("0", adIndex());
        // The image loads asynchronously, so the test polls until the view has a drawable.
        EditorTest.waitFor(() -> ((ImageView) ad.findViewById(R.id.addshow)).getDrawable() != null);

        // The tap moves the index on to "1"; after idling 200 ms for the delayed starts, both the
        // click URL and a new Onbackadds have been started.
        ad.findViewById(R.id.clickone).performClick();
        assertEquals("1", adIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The click URL opens 50 ms after the screen reopens itself; the latest comes first here.
        assertEquals("https://click.example/com.ad.one", shadowOf(ad).getNextStartedActivity().getDataString());
        assertEquals(Onbackadds.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void freshAdShowsByUrlAndBackMovesOnToTheExitDialog() throws Exception {
        // The fresh ad's image has to be fetched from the server by URL, which the request log
        // then shows.
        serveAds("1", "com.ad.fresh");
        AdStore.primaryAds.add(new AdsItem("Fresh", "com.ad.fresh", "https://click.example/fresh", server.base() + "/com.ad.fresh.png"));
        final Onbackadds ad = showAd("0");
        EditorTest.waitFor(() -> ((ImageView) ad.findViewById(R.id.addshow)).getDrawable() != null);
        assertTrue(server.requests().contains("/com.ad.fresh.png"));

        // Back moves the index on too, then returns to MainActivity with the "opendailo" extra and
        // finishes.
        ad.onBackPressed();
        assertEquals("1", adIndex());
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("opendailo", main.getStringExtra("opendailo"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void exitDialogYesGoesHomeAndNoStays() throws Exception {
        // The "opendailo" extra makes MainActivity show the exit dialog on launch.
        Intent exit = new Intent(app, MainActivity.class).putExtra("opendailo", "opendailo");
        MainActivity stay = launch(exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's dismissal run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(stay.isFinishing());

        MainActivity leave = launch(exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer starts a home intent and finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(leave).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(leave.isFinishing());
    }

    @Test
    public void installReferrerIsKeptAndAnEmptyBroadcastLeavesIt() {
        SharedPreferences referral = app.getSharedPreferences("REFF", Context.MODE_PRIVATE);
        // The referrer is stored under "referrer" in "REFF", with "send" set false.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=test", referral.getString("referrer", null));
        assertFalse(referral.getBoolean("send", true));

        // A broadcast with no referrer extra keeps the stored value.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=test", referral.getString("referrer", null));
    }

    @Test
    public void editorSendsTheKeptReferrerWhenTheOtherAppIsInstalled() throws Exception {
        // With com.funcatch installed and a referrer kept, opening NewTestPortrait sends it to the
        // server's postback path and marks "send" true.
        install("com.funcatch");
        SharedPreferences referral = app.getSharedPreferences("REFF", Context.MODE_PRIVATE);
        referral.edit().putString("referrer", "abc").commit();
        Robolectric.buildActivity(NewTestPortrait.class).setup();
        EditorTest.waitFor(() -> server.requests().contains("/postback.php?id=abc"));
        assertTrue(referral.getBoolean("send", false));
    }

    @Test
    public void exitAdShowsARowPingsTheStatsAndOpensItsUrl() throws Exception {
        // open creates the database, so the row below has a table to go into.
        new EmployeeDatabase(app).open();
        // Both image columns hold PNG bytes from BitmapConverter; "dec" holds the URL the button
        // opens.
        ContentValues row = new ContentValues();
        row.put("photo", BitmapConverter.toBytes(image()));
        row.put("bg", BitmapConverter.toBytes(image()));
        row.put("name", "Lake");
        row.put("age", "12");
        row.put("dec", "https://click.example/lake");
        row.put("bec", "b");
        row.put("size", "4 MB");
        // Inserted straight into the "Employees" table of EmployessDB.db.
        app.openOrCreateDatabase("EmployessDB.db", 0, null).insert("Employees", null, row);

        ExitAd exitAd = Robolectric.buildActivity(ExitAd.class).setup().get();
        // ExitAd shows the row's name.
        assertEquals("Lake", ((TextView) exitAd.findViewById(R.id.textView2)).getText().toString());
        // The app never asks for the phone state at run time, so the phone refuses the device id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The tap opens the row's URL and sends a count request whose path starts with
        // saveappcount.php.
        exitAd.findViewById(R.id.button1).performClick();
        assertEquals("https://click.example/lake", shadowOf(exitAd).getNextStartedActivity().getDataString());
        EditorTest.waitFor(() -> !server.requests().isEmpty());
        assertTrue(server.requests().get(0).startsWith("/saveappcount.php?name=funnyfacesupdatedadclicked&imei="));

        // The close image sends the user home and finishes.
        exitAd.findViewById(R.id.imageView3).performClick();
        assertTrue(shadowOf(exitAd).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exitAd.isFinishing());
    }
}
