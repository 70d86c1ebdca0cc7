/*
 * Drives the app's screens under Robolectric and checks how they hand off: launcher to landscape
 * fullscreen MainActivity, its start image to SelectImage, a grid tap to NewTestPortrait, back to
 * MainActivity. Started intents are only recorded, so each next activity is built by hand from the
 * captured intent.
 */
package com.obrilia.worldfamousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void launcherOpensMainActivityLandscapeAndFullscreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // A nonzero masked result means FLAG_FULLSCREEN is set, whatever other window flags are
        // present.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(main.findViewById(R.id.imageView1).isShown());
    }

    @Test
    public void startButtonOpensSelectImage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView1).performClick();
        assertEquals(SelectImage.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void gridPositionOpensEditorWithThatFrameAndBackReturnsHome() {
        SelectImage select = Robolectric.buildActivity(SelectImage.class).setup().get();
        GridView grid = select.findViewById(R.id.gridView1);
        assertEquals(13, grid.getAdapter().getCount());

        // Position and id are both 7, and no child view is passed to the item-click listener.
        grid.performItemClick(null, 7, 7);
        Intent editor = nextStarted(select);
        assertEquals(NewTestPortrait.class.getName(), editor.getComponent().getClassName());
        // The -1 default makes a missing "id" extra fail here rather than pass silently.
        assertEquals(7, editor.getIntExtra("id", -1));

        NewTestPortrait portrait = Robolectric.buildActivity(NewTestPortrait.class, editor).setup().get();
        ImageView frame = portrait.findViewById(R.id.collageBgView);
        // Position 7 shows frames_8, one past the position.
        assertEquals(R.drawable.frames_8, shadowOf(frame.getDrawable()).getCreatedFromResId());

        // Back has to both start MainActivity and finish SelectImage for the next two checks to
        // pass.
        select.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(select).getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    /**
     * Robolectric removes the intent it returns, so repeated calls walk the started activities in
     * order.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
