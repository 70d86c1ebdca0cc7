/*
 * Puts a picked photo inside a chosen frame and saves or shares the composed result. onCreate sets
 * the frame background from the "id" extra and adds a PhotoFrameView. onActivityResult later loads
 * the photo through loadBitmap, which resolves the URI to a file, decodes it, scales it against
 * half the display via scaleBitmap and turns it upright from its EXIF tag, then hands it to that
 * view. The save and share buttons both snapshot FrameLayout1's drawing cache, so the image
 * written is whatever frame and photo are on screen at that moment; saveBitmap numbers its files,
 * while sharing overwrites one file.
 */
package com.obrilia.worldfamousphotoframes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class EditScreen extends Activity {

    /**
     * Static, so it outlives this instance; the 1888 result reloads from the value left here by an
     * earlier pick or by other code, not from the result intent.
     */
    public static Uri selectedUri;
    private static int PICK_IMAGE_REQUEST = 1;
    private PhotoFrameView canvasView;
    private File savedFile;
    private StartAppAd startAppAd;
    /**
     * One-shot switch for loadBitmap: when true the URI is read as a file: URI and loadBitmap sets
     * it back to false after that use; otherwise the path comes from the content resolver.
     */
    private boolean isFileUri = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editscreen);
        startAppAd = new StartAppAd(this);
        final LinearLayout canvasLayout = (LinearLayout) findViewById(R.id.imageLay1);
        final LinearLayout bg_frame = (LinearLayout) findViewById(R.id.bg_frame);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayout1);
        Bundle extras = getIntent().getExtras();
        // The "id" extra picks the frame resource; a missing key reads as 0, the first entry of
        // NewTestPortrait.frameIds.
        final int id = extras.getInt("id");

        // The photo view starts empty and gets its bitmap only when a result reaches
        // onActivityResult.
        canvasView = new PhotoFrameView(this, null, 0);

        canvasLayout.addView(canvasView);
        bg_frame.setBackgroundResource(NewTestPortrait.frameIds[id]);

        ImageView whatsapp = (ImageView) findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // With the cache on, getDrawingCache renders the whole frame layout, frame
                // background plus photo, into one bitmap.
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();
                File sdCard = Environment.getExternalStorageDirectory();
                // If external storage is not writable, nothing is saved or shared, but the cache
                // is still switched off below.
                if (sdCard.canWrite()) {
                    File dir = new File(sdCard, "LoveLockets");
                    dir.mkdirs();
                    savedFile = new File(dir, "LoveLockets.png");
                    // Sharing always reuses the single file LoveLockets/LoveLockets.png, so each
                    // share replaces the previous one instead of adding copies.
                    if (savedFile.exists()) {
                        savedFile.delete();
                    }
                    try {
                        savedFile.createNewFile();
                        FileOutputStream out = new FileOutputStream(savedFile);
                        // PNG ignores the quality value; the stream is closed before the file URI
                        // is handed to whichever app takes ACTION_SEND.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                        startActivity(share);
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
                // Switched off only after compress has read the bitmap, because that bitmap
                // belongs to the view's cache.
                frameLayout.setDrawingCacheEnabled(false);
            }
        });
        ImageView saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();

                // The toast shows only when saveBitmap reports true; its fallback path returns
                // false, so that case stays silent.
                if (saveBitmap(bitmap)) {
                    // Show success
                    Toast.makeText(EditScreen.this, "Saved successfully",
                            Toast.LENGTH_SHORT).show();
                }
                frameLayout.setDrawingCacheEnabled(false);
            }
        });
    }

    /**
     * Writes the bitmap under LoveLockets using the first free name in LoveLockets0.png,
     * LoveLockets1.png and so on; with 0 and 1 present it picks LoveLockets2.png. Returns false
     * for a null bitmap or unwritable storage. On any exception it logs, hands the bitmap to
     * MediaStore.insertImage instead and still returns false.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        boolean isSaved = false;
        if (bitmap != null) {
            try {
                File baseDir = Environment.getExternalStorageDirectory();
                if (baseDir.canWrite()) {
                    File outDir = new File(baseDir, "LoveLockets");
                    outDir.mkdirs();
                    FileOutputStream fout = null;
                    for (int i = 0; i < Integer.MAX_VALUE; i++) {
                        savedFile = new File(outDir, "LoveLockets" + i + ".png");
                        if (!savedFile.exists()) {
                            // The empty file is created and its row inserted into MediaStore
                            // before any bytes are written, so the gallery entry points at the
                            // path the stream below fills.
                            savedFile.createNewFile();
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA,
                                    savedFile.getAbsolutePath());
                            values.put(MediaStore.Images.Media.MIME_TYPE,
                                    "image/jpeg");
                            getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            break;
                        }
                    }
                    fout = new FileOutputStream(savedFile);
                    // Content is JPEG at quality 70, matching the image/jpeg type recorded in the
                    // MediaStore row above.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
                    fout.close();
                    isSaved = true;
                } else {
                    Log.e("", "IOUtility - Cannot write to SD Card");
                }
            } catch (Exception e) {
                Log.e("", "IOUtility - Error - " + e);
                e.printStackTrace();
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        bitmap, "LoveLockets",
                        "edited by LoveLockets");
            }
        }
        return isSaved;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the chosen image's URI in the result intent; a cancelled pick or
        // null intent leaves the current photo unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null) {
            Uri photouri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(photouri,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }
                cursor.close();
            }

            // Kept in the static field so a later 1888 result and other code can reload the same
            // image.
            selectedUri = photouri;

            // loadBitmap returns null when the file cannot be opened or decoded, and that null
            // goes to setBitmap unchanged.
            Bitmap selectedbitmap = loadBitmap(selectedUri, true);
            canvasView.setBitmap(selectedbitmap);
        }

        // Code 1888 reads no data from the intent and reloads from selectedUri, then shows a
        // StartAppAd ad and requests the next one.
        if (requestCode == 1888) {
            if (resultCode == RESULT_OK) {

                Bitmap selectedbitmap = loadBitmap(selectedUri, true);
                canvasView.setBitmap(selectedbitmap);

                startAppAd.showAd();
                startAppAd.loadAd();

            }
        }
    }

    public Bitmap loadBitmap(Uri selectedUri, boolean hasPermission) {
        int orientation = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false; // Disable Dithering mode
        options.inPurgeable = true; // Tell to gc that whether it needs free
        // memory, the Bitmap can be cleared
        options.inInputShareable = true; // Which kind of reference will be used
        File photoFile = null;

        if (isFileUri) {
            try {
                photoFile = new File(new URI(selectedUri.toString()));
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
            isFileUri = false;
        } else {
            photoFile = new File(getPathFromUri(selectedUri));
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(photoFile);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            // Decodes from the descriptor of the open stream; when the stream could not be opened,
            // bitmap stays null and is returned as null after the EXIF read.
            bitmap = inputStream != null ? BitmapFactory
                    .decodeFileDescriptor(inputStream.getFD(), null,
                            options) : null;
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoFile.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file with unreadable or missing EXIF counts as normal orientation, so no rotation
        // happens.
        int orientationNew = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations are handled; mirror and transpose tags fall through,
        // leaving orientation 0 and the bitmap as decoded.
        switch (orientationNew) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientation = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                orientation = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                orientation = 270;
                break;
        }

        if (bitmap == null) {
            return null;
        }
        // Scaling comes before rotation, so the rotate step works on the smaller bitmap.
        bitmap = scaleBitmap(
                bitmap,
                getWindowManager().getDefaultDisplay().getWidth() / 2,
                getWindowManager().getDefaultDisplay().getHeight() / 2);
        // A 90 or 270 rotation swaps the sides: a 640x480 scaled bitmap comes out 480x640.
        if (orientation != 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix mtx = new Matrix();
            mtx.preRotate(orientation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx,
                    false);
            // The rotated result is copied into a mutable ARGB_8888 bitmap; unrotated bitmaps are
            // returned as scaled, without this copy.
            rotatedBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the URI; with no
     * cursor or no rows it falls back to the URI's own path, so a URI whose path is /sdcard/a.jpg
     * yields /sdcard/a.jpg in that case.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null,
                null, null);
        if (cursor == null)
            return contentUri.getPath();
        else {
            String path = contentUri.getPath();
            if (cursor.moveToFirst()) {
                int index = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(index);
            }
            cursor.close();
            return path;
        }
    }

    /**
     * Keeps the aspect ratio and sets one side to the larger of the two targets. Targets 360x640
     * turn a 2000x1500 bitmap into 640 wide and 640*1500/2000 = 480 high; targets 640x360 give
     * 640*2000/1500 = 853 wide and 640 high. Integer division truncates, so a side can come out a
     * pixel short.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        // get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        if (newHeight > newWidth) {
            return Bitmap.createScaledBitmap(bitmapToScale, newHeight,
                    (newHeight * height) / width, true);
        } else {
            return Bitmap.createScaledBitmap(bitmapToScale, (newWidth * width)
                    / height, newWidth, true);
        }
    }
}
