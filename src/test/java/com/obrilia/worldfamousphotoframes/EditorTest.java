/*
 * Exercises NewTestPortrait under Robolectric. Before each test it registers a host gallery
 * answering ACTION_GET_CONTENT for images, a host camera answering ACTION_IMAGE_CAPTURE, and a
 * media store provider, so the chooser, camera and insert paths resolve. Slot taps go through a
 * permission request with code 141, which the helper grants or denies, then a source dialog whose
 * buttons start the camera with code 1 or the gallery with code 200; results are fed back through
 * onActivityResult. Other tests drive touch gestures, flip animations, menus, saving, sharing and
 * the back dialog. waitFor, touch and SECOND_DOWN are also used by AdsTest and EditScreenTest.
 */
package com.obrilia.worldfamousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** The host's media store, which Robolectric lacks: each inserted image is a file. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The nanoTime suffix gives each insert a new id, so separate inserts get separate
            // files.
            return Uri.withAppendedPath(uri, String.valueOf(System.nanoTime()));
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Each id maps to a "media-<id>" file in the cache folder; "w" mode creates or
            // truncates it, while reading a missing one throws FileNotFoundException.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Updates report one row changed and deletes report none, without storing anything.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        /**
         * Queries return no cursor, so callers reading columns get nothing back.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        /**
         * Every uri is typed as a JPEG image.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    private Application app;

    @Before
    public void registerHostApps() {
        app = RuntimeEnvironment.getApplication();
        // Activities in two host packages, so intent resolution finds a gallery and a camera.
        ComponentName picker = new ComponentName("host.gallery", "host.gallery.Pick");
        ComponentName camera = new ComponentName("host.camera", "host.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        try {
            // CATEGORY_DEFAULT lets implicit intents match; the gallery filter accepts any image
            // type.
            IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_DEFAULT);
            pick.addDataType("image/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, pick);
            IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Media store inserts and file opens from the app reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private NewTestPortrait open(int id) {
        Intent intent = new Intent(app, NewTestPortrait.class).putExtra("id", id);
        return Robolectric.buildActivity(NewTestPortrait.class, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10 s, failing with "timed out" after that.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that is already true returns at once without
        // idling.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs main-thread callbacks posted by background work; the sleep gives that
            // work time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Uri picture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour in the name keeps pictures of different colours apart: Color.RED, which is
        // -65536, writes picture--65536.png.
        File file = new File(app.getCacheDir(), "picture-" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, which the editor reads as a gallery result.
        return Uri.fromFile(file);
    }

    /** Taps a slot, and grants or denies the permission request that follows as the system does. */
    private static void tapSlot(NewTestPortrait editor, int clickViewId, boolean grant) {
        editor.findViewById(clickViewId).performClick();
        // The tap has to request permissions first, recorded as a start for result with code 141.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(141, request.requestCode);
        // The reply echoes the requested names and gives the same result for two entries.
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // receiveResult delivers the reply through the activity's result path, as the system
        // would.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    /** Picks uri in the gallery from the source dialog that is showing. */
    private static void pickFromGallery(NewTestPortrait editor, Uri uri) {
        // Needs the source dialog open, so tapSlot with a grant has to come first.
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenGallery).performClick();
        assertEquals(200, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // The pick is delivered directly as a 200 result whose data is uri.
        editor.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void grantedSlotTapOpensSourceDialogWhoseButtonsWork() {
        NewTestPortrait editor = open(0);
        // Cancel hides the dialog; tapping again shows a fresh one.
        tapSlot(editor, R.id.imageoneclickid, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(dialog.isShowing());

        tapSlot(editor, R.id.imageoneclickid, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        // The camera starts ACTION_IMAGE_CAPTURE with code 1, and the gallery then starts a
        // chooser with code 200 while the editor stays open.
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        tapSlot(editor, R.id.imageoneclickidtwo, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, gallery.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void deniedPermissionClosesEditor() {
        NewTestPortrait editor = open(0);
        // Denial shows a toast and finishes the editor.
        tapSlot(editor, R.id.imageoneclickid, false);
        assertEquals("Please give Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void galleryPickShowsInTheTappedSlot() throws Exception {
        NewTestPortrait editor = open(0);
        tapSlot(editor, R.id.imageoneclickidtwo, true);
        // The picked image shows in slot two once loaded, so the test waits; slot two's click
        // overlay hides, while slot one stays empty and keeps its overlay.
        pickFromGallery(editor, picture(Color.RED));

        final ImageView slotTwo = editor.findViewById(R.id.collageView2);
        waitFor(() -> slotTwo.getDrawable() != null);
        assertEquals(View.GONE, editor.findViewById(R.id.imageoneclickidtwo).getVisibility());
        assertNull(((ImageView) editor.findViewById(R.id.collageView1)).getDrawable());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageoneclickid).getVisibility());
    }

    @Test
    public void cameraResultGoesIntoMediaStoreAndShowsInTheTappedSlot() throws Exception {
        NewTestPortrait editor = open(0);
        tapSlot(editor, R.id.imageoneclickid, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenCamera).performClick();
        // Results with an empty intent or no intent leave the slot untouched and its overlay
        // visible.
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent());
        editor.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageoneclickid).getVisibility());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // A thumbnail under "data" is inserted into the media store, so capturedUri falls under
        // the external images Uri, and the slot then loads it.
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertTrue(editor.capturedUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        final ImageView slotOne = editor.findViewById(R.id.collageView1);
        waitFor(() -> slotOne.getDrawable() != null);
        assertEquals(View.GONE, editor.findViewById(R.id.imageoneclickid).getVisibility());
    }

    private static int color(ImageView view) {
        // The top-left pixel; the pictures are solid, so any pixel gives their colour.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void cancelledResultLoadsTheSlotsPreviousPhotoAgain() throws Exception {
        NewTestPortrait editor = open(0);
        final ImageView slotOne = editor.findViewById(R.id.collageView1);
        final ImageView slotTwo = editor.findViewById(R.id.collageView2);
        tapSlot(editor, R.id.imageoneclickid, true);
        // Green goes into slot one, then red into slot two.
        pickFromGallery(editor, picture(Color.GREEN));
        tapSlot(editor, R.id.imageoneclickidtwo, true);
        pickFromGallery(editor, picture(Color.RED));
        waitFor(() -> slotOne.getDrawable() != null && slotTwo.getDrawable() != null);

        final Drawable before = slotTwo.getDrawable();
        // The toolbar gallery button, then a cancelled result.
        editor.findViewById(R.id.imgGallery).performClick();
        editor.onActivityResult(200, Activity.RESULT_CANCELED, null);
        // A different drawable has to appear, showing the slot was reloaded rather than left as it
        // was.
        waitFor(() -> slotTwo.getDrawable() != null && slotTwo.getDrawable() != before);
        // The reload is the same red picture, slot one keeps green and the editor stays open.
        assertEquals(Color.RED, color(slotTwo));
        assertEquals(Color.GREEN, color(slotOne));
        assertFalse(editor.isFinishing());
    }

    static MotionEvent touch(int action, float... xy) {
        // One pointer per x,y pair, with ids from 0 upward; an odd trailing value is dropped by
        // the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, precision is 1 on both axes, and meta state, buttons,
        // device, edges, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits: 5 | 1 << 8 = 261, the second
     * finger going down.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void oneFingerDragsAndTwoFingersScaleAndTurnASlot() {
        View slot = open(0).findViewById(R.id.collageView1);
        // One finger moving from (10,10) to (30,50) shifts the slot by (20,40).
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 50));
        assertEquals(20, slot.getTranslationX(), 0.01);
        assertEquals(40, slot.getTranslationY(), 0.01);

        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // The second finger at (10,0) gives span 10 and a rightward vector; moving it to (0,20)
        // doubles the span and turns the vector a quarter, so scale 2 and rotation 90.
        slot.dispatchTouchEvent(touch(SECOND_DOWN, 0, 0, 10, 0));
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 20));
        assertEquals(2, slot.getScaleX(), 0.01);
        assertEquals(90, slot.getRotation(), 0.01);
    }

    @Test
    public void pinchScaleIsClampedAndRotationStaysWithinHalfATurn() {
        View slot = open(0).findViewById(R.id.collageView1);
        // From 170°, the move to (1000, 577.35) turns the vector by 30° (577.35/1000 is tan 30°),
        // and 200° wraps to -160; the span grows from 10 to about 1154.7, yet the scale holds at
        // 10.
        slot.setRotation(170);
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        slot.dispatchTouchEvent(touch(SECOND_DOWN, 0, 0, 10, 0));
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 1000, 577.35f));
        assertEquals(10, slot.getScaleX(), 0.01);
        assertEquals(-160, slot.getRotation(), 0.01);

        // A 0.1 px span shrinks the slot only as far as 0.5.
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0.1f, 0));
        assertEquals(0.5, slot.getScaleY(), 0.01);
    }

    /** Taps each button in turn, letting its half-second animation finish. */
    private static void tapAndAnimate(NewTestPortrait editor, int... buttons) {
        // One second of idling outlasts each half-second animation before the next tap.
        for (int button : buttons) {
            editor.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void flipButtonsTurnTheirSlotsHalfARound() {
        NewTestPortrait editor = open(0);
        View slotOne = editor.findViewById(R.id.collageView1);
        View slotTwo = editor.findViewById(R.id.collageView2);
        // flipverti turns slot one about X, fliphori slot one about Y, and fliphori2 slot two
        // about Y; a second tap on a button turns its slot back to 0.
        tapAndAnimate(editor, R.id.flipverti, R.id.fliphori, R.id.fliphori2);
        assertEquals(180, slotOne.getRotationX(), 0.01);
        assertEquals(180, slotOne.getRotationY(), 0.01);
        assertEquals(180, slotTwo.getRotationY(), 0.01);
        tapAndAnimate(editor, R.id.flipverti, R.id.fliphori);
        assertEquals(0, slotOne.getRotationX(), 0.01);
        assertEquals(0, slotOne.getRotationY(), 0.01);
        assertEquals(180, slotTwo.getRotationY(), 0.01);
    }

    @Test
    public void frameAndStickerButtonsOpenAndCloseTheirMenus() {
        NewTestPortrait editor = open(0);
        View frames = editor.findViewById(R.id.recycleframes);
        View stickers = editor.findViewById(R.id.recycleframes1);

        // Each button toggles its menu; the frame list uses a linear layout manager and the
        // sticker list a grid one.
        editor.findViewById(R.id.imgFrame).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertTrue(((RecyclerView) editor.findViewById(R.id.recycler_view)).getLayoutManager() instanceof LinearLayoutManager);
        editor.findViewById(R.id.imgFrame).performClick();
        assertEquals(View.GONE, frames.getVisibility());

        editor.findViewById(R.id.imgSticker).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertTrue(((RecyclerView) editor.findViewById(R.id.recycler_view1)).getLayoutManager() instanceof GridLayoutManager);
        editor.findViewById(R.id.imgSticker).performClick();
        assertEquals(View.GONE, stickers.getVisibility());
    }

    @Test
    public void galleryButtonOpensThePictureChooser() {
        NewTestPortrait editor = open(0);
        editor.findViewById(R.id.imgGallery).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The chooser wraps a GET_CONTENT target pinned to the host gallery package.
        assertEquals(200, started.requestCode);
        Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("host.gallery", target.getComponent().getPackageName());
    }

    private static File[] saved(String folder) {
        // listFiles returns null when the folder is missing or not a directory, read here as no
        // files.
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesTheFrameAsJpegOnlineAndOffline() throws Exception {
        // Frame 3 saved online gives one .jpg in the folder; deleting it lets the offline save be
        // counted alone.
        NewTestPortrait editor = open(3);
        editor.findViewById(R.id.imgSave).performClick();
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast());
        File[] online = saved("World Famous Photo Frames@");
        assertEquals(1, online.length);
        assertTrue(online[0].getName().endsWith(".jpg"));
        assertTrue(online[0].delete());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the savefinal button still saves a file that decodes to a picture.
        shadowOf(network).setActiveNetworkInfo(null);
        ShadowToast.reset();
        editor.findViewById(R.id.savefinal).performClick();
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast());
        File[] offline = saved("World Famous Photo Frames@");
        assertEquals(1, offline.length);
        assertTrue(android.graphics.BitmapFactory.decodeFile(offline[0].getPath()).getWidth() > 0);
    }

    @Test
    public void shareWritesThePictureAndOffersItThroughTheFileProvider() {
        NewTestPortrait editor = open(0);
        // Sharing writes one file and starts a chooser around ACTION_SEND whose content Uri comes
        // from the fileProvider authority, names the saved file and is also the stream extra.
        editor.findViewById(R.id.sharefinal).performClick();
        assertEquals(1, saved("FlowerFrames@").length);

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.shareustext)));
        assertEquals("content", send.getData().getScheme());
        assertEquals("com.obrilia.flowerframes.fileProvider", send.getData().getAuthority());
        assertTrue(send.getData().getPath().endsWith(saved("FlowerFrames@")[0].getName()));
        assertEquals(send.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedWriteSharesNothingAndClaimsNoSave() throws Exception {
        NewTestPortrait editor = open(0);
        // A file stands where each picture folder goes, so both writes fail.
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "FlowerFrames@").createNewFile());
        assertTrue(new File(root, "World Famous Photo Frames@").createNewFile());
        editor.findViewById(R.id.sharefinal).performClick();
        // With both writes failing, nothing is started and no toast appears.
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.findViewById(R.id.imgSave).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndYesReturnsToSelectImage() {
        NewTestPortrait editor = open(0);
        // Back shows a dialog: No closes it and keeps the editor, while Yes starts SelectImage and
        // finishes.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertEquals(SelectImage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
