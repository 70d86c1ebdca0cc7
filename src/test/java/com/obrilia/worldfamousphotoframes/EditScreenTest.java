/*
 * Tests EditScreen under Robolectric: it opens with a frame chosen by the "id" extra, takes a
 * photo handed in through the static selectedUri and a 1888 result, and shows it in the
 * PhotoFrameView inside imageLay1. The tests read that view's bitmap, draw it to check pixels,
 * drive it with touch events built by EditorTest, and check saving and sending the picture.
 */
package com.obrilia.worldfamousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    private EditScreen open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditScreen.class).putExtra("id", id);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(EditScreen.class, intent).setup().get();
    }

    /** Hands the screen a photo the way its picker does: selectedUri, then result 1888. */
    private static PhotoFrameView showPhoto(EditScreen screen) throws Exception {
        // A 40 by 30 blue photo, written as JPEG into the cache folder.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // selectedUri is static and has to be set before the result arrives, since the result
        // intent carries no data.
        EditScreen.selectedUri = Uri.fromFile(file);
        screen.onActivityResult(1888, Activity.RESULT_OK, new Intent());
        // The frame view is taken as the first child of imageLay1; the cast fails if it is
        // anything else.
        return (PhotoFrameView) ((LinearLayout) screen.findViewById(R.id.imageLay1)).getChildAt(0);
    }

    private static Bitmap drawn(PhotoFrameView view) {
        // Renders the view at its laid-out size into a fresh bitmap.
        Bitmap canvas = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(canvas));
        return canvas;
    }

    private static boolean blue(int pixel) {
        // JPEG compression shifts colours a little, so blue is a range: blue above 200 and red
        // below 60.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void opensWithItsFrameAndDrawsThePhotoResult() throws Exception {
        EditScreen screen = open(5);
        // The frame background comes from frameIds at the same index as the id extra.
        assertEquals(NewTestPortrait.frameIds[5],
                shadowOf(screen.findViewById(R.id.bg_frame).getBackground()).getCreatedFromResId());

        PhotoFrameView view = showPhoto(screen);
        Bitmap drawn = drawn(view);
        // The view's centre pixel is the photo's blue.
        assertTrue(blue(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2)));
    }

    @Test
    public void unreadablePickKeepsTheShownPhoto() throws Exception {
        // Registered so the gallery result below has a media store to query.
        Robolectric.setupContentProvider(EditorTest.MediaProvider.class, MediaStore.AUTHORITY);
        EditScreen screen = open(0);
        PhotoFrameView view = showPhoto(screen);
        Bitmap shown = view.getBitmap();
        File text = new File(screen.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        // A missing file and a text file, neither of which decodes as a picture.
        for (File file : new File[]{new File(screen.getCacheDir(), "gone.jpg"), text}) {
            EditScreen.selectedUri = Uri.fromFile(file);
            screen.onActivityResult(1888, Activity.RESULT_OK, new Intent());
        }
        // The host's media store knows nothing of this picture: its query answers no cursor.
        screen.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The same bitmap object is still shown after all three picks.
        assertSame(shown, view.getBitmap());
    }

    @Test
    public void fingersPlaceScaleAndTurnThePhoto() throws Exception {
        PhotoFrameView view = showPhoto(open(0));
        drawn(view);
        float x = view.getWidth() / 4f, y = view.getHeight() / 2f;
        // The first finger sits a quarter across and half down; the second goes down 100 px to its
        // right.
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(EditorTest.touch(EditorTest.SECOND_DOWN, x, y, x + 100, y));
        // The span falls from 100 to 25, a factor of 0.25; the next move keeps the span at 25 but
        // turns the vector from rightward to downward, a quarter turn.
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, x, y, x + 25, y));
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, x, y, x, y + 25));

        // Centred under the first finger, scaled from 2 by 25/100 and turned a quarter: the
        // photo's height now runs across and its width down.
        float across = 0.5f * view.getBitmap().getHeight() / 2, down = 0.5f * view.getBitmap().getWidth() / 2;
        Bitmap drawn = drawn(view);
        // Each edge is probed 3 px inside and 3 px outside its half extent.
        assertTrue(blue(drawn.getPixel((int) x, (int) y)));
        assertTrue(blue(drawn.getPixel((int) (x + across - 3), (int) y)));
        assertTrue(!blue(drawn.getPixel((int) (x + across + 3), (int) y)));
        assertTrue(blue(drawn.getPixel((int) x, (int) (y + down - 3))));
        assertTrue(!blue(drawn.getPixel((int) x, (int) (y + down + 3))));
    }

    @Test
    public void saveWritesNumberedFilesAndWhatsappSendsOne() throws Exception {
        // The host's media store, as a phone keeps it for apps that target Android 9 or older.
        Robolectric.setupContentProvider(EditorTest.MediaProvider.class, MediaStore.AUTHORITY);
        EditScreen screen = open(0);
        showPhoto(screen);
        File folder = new File(Environment.getExternalStorageDirectory(), "LoveLockets");
        // Two saves give the numbered files 0 and 1 in LoveLockets.
        screen.findViewById(R.id.save).performClick();
        screen.findViewById(R.id.save).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "LoveLockets0.png").length() > 0);
        assertTrue(new File(folder, "LoveLockets1.png").length() > 0);

        // The send button writes an unnumbered LoveLockets.png and starts ACTION_SEND with that
        // file's Uri as the stream.
        screen.findViewById(R.id.whatsapp).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(folder, "LoveLockets.png");
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shared.length() > 0);
    }
}
