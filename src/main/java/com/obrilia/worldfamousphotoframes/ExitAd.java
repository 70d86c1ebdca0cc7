/*
 * Exit screen that shows one randomly chosen PhotoEntry from EmployeeDatabase and lets the user
 * open its link or leave for the home screen. The entry's background is drawn twice side by side
 * and scrolled left by one image width every 10 seconds, scaled to the view's height, so the loop
 * looks continuous. Tapping the main button reports the click on a background thread and, at the
 * same time, opens the entry's getDec() value as a URL.
 */
package com.obrilia.worldfamousphotoframes;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;
import java.util.Vector;

public class ExitAd extends Activity {

    /**
     * Held as a field so onDestroy can cancel the endlessly repeating scroll.
     */
    private ValueAnimator scrollAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_exitad);
        final ImageView bgImage = (ImageView) findViewById(R.id.imageView1);
        final ImageView photoImage = (ImageView) findViewById(R.id.imageView2);
        final TextView ageText = (TextView) findViewById(R.id.textView1);
        final TextView nameText = (TextView) findViewById(R.id.textView2);
        final TextView sizeText = (TextView) findViewById(R.id.textView3);
        EmployeeDatabase entryDB = new EmployeeDatabase(ExitAd.this);
        entryDB.open();
        // The list needs at least one entry, since Random.nextInt(0) throws.
        final Vector<PhotoEntry> vector = entryDB.getEmployees();
        Random r = new Random();
        // This one index feeds every view below and the click handler, so images, texts and link
        // all come from the same entry.
        final int index = r.nextInt(vector.size());
        bgImage.setImageBitmap(vector.elementAt(index).getBackground());
        photoImage.setImageBitmap(vector.elementAt(index).getPhoto());
        ageText.setText(vector.elementAt(index).getAge());
        nameText.setText(vector.elementAt(index).getName());
        sizeText.setText(vector.elementAt(index).getSize());

        // Draws the bitmap once as usual and again one intrinsic width to its right, giving two
        // copies in a row for the scroll to move across.
        Drawable draw = new BitmapDrawable(getResources(), vector.elementAt(index).getBackground()) {


            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                canvas.drawBitmap(this.getBitmap(), this.getIntrinsicWidth(), 0, null);
            }

        };

        bgImage.setImageDrawable(draw);
        // MATRIX scale type makes the ImageView draw through setImageMatrix, which the animator
        // updates each frame.
        bgImage.setScaleType(ImageView.ScaleType.MATRIX);
        // Only getAnimatedFraction is read, so the single 0f value has no effect; the fraction
        // still runs linearly from 0 to 1 over each 10-second cycle.
        scrollAnimator = ValueAnimator.ofFloat(0f);
        // set up the listener, called repeatedly for each animation step
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private Matrix matrix = new Matrix();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                matrix.reset();
                float scrollPercent = animation.getAnimatedFraction();

                // Shifts left by up to one full image width; width 600 at fraction 0.5 gives -300.
                // At fraction 1 the second copy sits where the first began, so restarting at 0
                // shows no jump.
                float xMax = -bgImage.getDrawable().getIntrinsicWidth() * scrollPercent;
                matrix.postTranslate(xMax, 0);

                int iw = bgImage.getDrawable().getIntrinsicHeight();
                float fh = bgImage.getHeight() / (float) iw;
                // The scale comes after the shift, so it scales the shift too: image height 400 in
                // an 800-high view gives fh 2, and the -300 shift lands at -600 on screen.
                matrix.postScale(fh, fh);

                bgImage.setImageMatrix(matrix);

            }
        });

        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
        scrollAnimator.setDuration(10000);
        scrollAnimator.start();

        ImageButton click = (ImageButton) findViewById(R.id.button1);
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report runs off the main thread, where Android forbids network calls; a
                // failure is only logged and does not stop the link from opening.
                new Thread(new Runnable() {
                    public void run() {
                        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // Without the phone state permission, which the app never asks for at run
                        // time, the phone refuses the id and none is sent.
                        String deviceId = checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? tm.getDeviceId() : null;
                        try {
                            // The stats.url system property replaces the default address when set.
                            TextFetcher
                                    .fetchText(System.getProperty("stats.url", "https://stats.example/saveappcount.php") + "?name=funnyfacesupdatedadclicked&imei=" + Uri.encode(deviceId));
                        } catch (FetchException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();


                // getDec() supplies the link, opened in whatever app handles ACTION_VIEW for it.
                String url = vector.elementAt(index).getDec();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        ImageView cancel = (ImageView) findViewById(R.id.imageView3);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and then launching home takes this screen off the back stack and
                // leaves the user at the launcher.
                ExitAd.this.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The background scroll repeats forever, so it is stopped with the screen.
        scrollAnimator.cancel();
        super.onDestroy();
    }
}
