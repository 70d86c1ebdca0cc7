/*
 * Lets the user place two photos into the slots of a frame chosen by the "id" extra, flip them,
 * and save or share the composed layout as a JPEG. onCreate looks up the views and wires every
 * listener; tapping a slot's click area records the slot in AppState.tappedSlot and then opens the
 * camera or gallery, on Android M and later only after the permission result arrives.
 * onActivityResult turns the returned photo into a URI and loads it into the recorded slot through
 * showInTappedSlot, which also keeps that URI so a later cancel can reload it. Save and share both
 * render frameLayout's drawing cache into a timestamped file on external storage, and share then
 * sends the path kept in savedFilePath. The flip flags, isMenuOpen and the shared dialog fields
 * are state that the listeners read and toggle between taps.
 */
package com.obrilia.worldfamousphotoframes;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrilia.worldfamousphotoframes.Sticker.StickerView;
import com.obrilia.worldfamousphotoframes.refer.PostbackSender;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs in landscape, full screen, and holds its views in fields that are looked up once in
 * onCreate and then used by the anonymous listeners.
 */
public class NewTestPortrait extends Activity {
    private int counter = 0;
    LinearLayout relativeContainer;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private View dialogView;
    private StickerView mainStickerView;
    private GridView gridView;
    private LinearLayout rootLayout;




    String storedValue;

    Animation clickAnimation;
    LinearLayout toggleLayout;
    ImageView flipHoriButton;
    ImageView flipHori2Button;

    ImageView flipVertiButton;
    StickerView stickerView;
    ConnectionChecker connectionChecker;
    LinearLayout saveLayout,shareLayout;
    /**
     * Content URI of the camera thumbnail after it is inserted into the media store; null when
     * that insert fails.
     */
    Uri capturedUri;
    Bitmap drawnBitmap;
    ImageView overlayImage,glitterImage;
    ImageView overlayView;
    /**
     * Path of the last JPEG written by save or share; it stays null until a write succeeds, and a
     * failed write leaves the earlier path in place.
     */
    String savedFilePath;
    Uri pickedUri;
    /**
     * Photo URI last shown in the first slot, reloaded into it when a later camera or gallery pick
     * is cancelled; null until that slot has had a photo.
     */
    Uri selectedUri;
    /**
     * Same as selectedUri, for the second slot.
     */
    Uri secondSelectedUri;
    /**
     * Thumbnail taken from the camera result's extras; it is reset to null after each successful
     * camera result.
     */
    Bitmap cameraBitmap;
    public static Uri cameraUri;
    ImageView  textButton;

    PostbackSender referralTracker;
    StartAppAd startAppAd;

    /**
     * Asks the package manager for the package's info and discards it; only whether the lookup
     * throws NameNotFoundException decides the answer, so the GET_ACTIVITIES flag has no effect on
     * the result.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean isInstalled = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    //objects
    int screenWidth;
    int screenHeight;
    ImageView frameImage;
    ImageView galleryButton;
    ImageView stickerButton;
    ImageView saveButton;
    RelativeLayout imageOneLayout;
    //stickers
    RecyclerView stickersRecycler;
    /**
     * One flag is shared by the sticker and frame buttons, so while either panel is open a tap on
     * either button closes all panels rather than switching to the other one; releasing a touch on
     * toggleLayout also resets it.
     */
    boolean isMenuOpen = false;
    ImageView collageBgImage;

    /**
     * Each flip flag is true while its view sits at 0 degrees on that axis and false while it is
     * turned to 180 degrees.
     */
    boolean flipXState = true;
    boolean flipYState = true;
    boolean flipY2State = true;
    /**
     * Value of the "pos" extra, 0 when the extra is absent.
     */
    int position = 0;

    DisplayMetrics displayMetrics;
    RelativeLayout framesLayout,framesLayout1;
RecyclerView recyclerView,recyclerView1;
/**
 * Index into frameIds taken from the "id" extra; it must lie from 0 to 12, or the frame lookup in
 * onCreate throws ArrayIndexOutOfBoundsException.
 */
int frameIndex;
    SeekBar seekBar;
    CollageView collageView1,collageView2;
    LinearLayout frameLayout;
    View imageOneClickView,imageTwoClickView;
    /**
     * Thirteen frame drawables, public and static; the one at frameIndex becomes the collage
     * background.
     */
    public static int frameIds[] = {R.drawable.frames_1, R.drawable.frames_2, R.drawable.frames_3, R.drawable.frames_4,R.drawable.frames_5,R.drawable.frames_6,
            R.drawable.frames_7,
            R.drawable.frames_8, R.drawable.frames_9, R.drawable.frames_10,R.drawable.frames_11,R.drawable.frames_12,
            R.drawable.frames_13};
    /**
     * Ten icon drawables for frames.
     */
    int frameIcons[] = {R.drawable.frames_1_icon, R.drawable.frames_2_icon, R.drawable.frames_3_icon, R.drawable.frames_4_icon,
            R.drawable.frames_5_icon, R.drawable.frames_6_icon, R.drawable.frames_7_icon, R.drawable.frames_8_icon,
            R.drawable.frames_9_icon, R.drawable.frames_10_icon};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is inflated, so the screen size read later comes
        // from the landscape metrics once the change has taken effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.newtestportrait);
        // Falls back to 0, the first frame, when the launching intent has no "id" extra.
        frameIndex = getIntent().getIntExtra("id",0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        connectionChecker= new ConnectionChecker(this);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click);
        startAppAd = new StartAppAd(this);
        // An ad is shown each time the activity is created; the same field later receives the
        // onPause and onResume calls.
        startAppAd.showAd();

        // Only when that package is installed, and only with a connection and a non-empty stored
        // "referrer" value from the "REFF" preferences, is a postback sent; this happens on every
        // creation, not just once.
        if (isAppInstalled("com.funcatch")) {
            SharedPreferences pref = getSharedPreferences("REFF", Context.MODE_PRIVATE);
            String referrer = pref.getString("referrer", "");
            Log.i("test", "" + referrer);
            referralTracker = new PostbackSender();
            if (connectionChecker.isConnected() ) {
                if (referrer != null && !referrer.isEmpty()) {
                    referralTracker.sendPostback(referrer, this);
                }
            }

        }
        collageView1 = findViewById(R.id.collageView1);
        collageView2 = findViewById(R.id.collageView2);
        displayMetrics = new DisplayMetrics();
        // getMetrics fills the metrics object in place, which is why it is created just before the
        // call.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        position = getIntent().getIntExtra("pos",0);

        storedValue = StoredValues.getValue(this,AppState.imageUri);
        collageBgImage = (ImageView) findViewById(R.id.collageBgView);
        frameImage = (ImageView) findViewById(R.id.imgFrame);
        framesLayout = (RelativeLayout) findViewById(R.id.recycleframes);
        framesLayout1 = (RelativeLayout) findViewById(R.id.recycleframes1);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
        stickersRecycler = (RecyclerView)findViewById(R.id.stickers_recycleview);
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        overlayImage = (ImageView) findViewById(R.id.imgOverlay);
        glitterImage = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        frameLayout = findViewById(R.id.frame);
        gridView = findViewById(R.id.gridViews);



        textButton = (ImageView) findViewById(R.id.imgText);
        rootLayout = findViewById(R.id.mRootLayout);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        relativeContainer = (LinearLayout) findViewById(R.id.relative);
        toggleLayout= findViewById(R.id.visibility);
        saveLayout= findViewById(R.id.savefinal);
        shareLayout= findViewById(R.id.sharefinal);
        flipHoriButton= (ImageView) findViewById(R.id.fliphori);
        flipHori2Button= (ImageView) findViewById(R.id.fliphori2);
        flipVertiButton= (ImageView) findViewById(R.id.flipverti);
        imageOneLayout= (RelativeLayout) findViewById(R.id.imageoneid);
        imageOneClickView = findViewById(R.id.imageoneclickid);
        imageTwoClickView = findViewById(R.id.imageoneclickidtwo);
        mainStickerView = findViewById(R.id.stickerrrr);
        stickerView = new StickerView(this);

        mainStickerView.setLocked(true);
        mainStickerView.setConstrained(false);
        mainStickerView.setBringToFront(true);

        relativeContainer.setVisibility(View.VISIBLE);
        toggleLayout.setVisibility(View.GONE);
        relativeContainer = (LinearLayout) findViewById(R.id.relative);
        relativeContainer.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);

        // Shows the frame picked by the "id" extra behind the two collage views.
        collageBgImage.setImageResource(frameIds[frameIndex]);


        // Tapping the first slot's click area clears its image and records slot 0; on Android M
        // and later the request with code 141 is answered in onRequestPermissionsResult, which
        // opens the source dialog, while older versions grant these permissions at install and
        // open it at once.
        imageOneClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The slot is emptied at once; if the later pick is cancelled, onActivityResult
                // reloads selectedUri into it.
                collageView1.setImageURI(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 141);
                    // tappedSlot is set right after the asynchronous request, so it holds the slot
                    // index by the time any result arrives.
                    AppState.tappedSlot = 0 ;
                } else {
                    AppState.tappedSlot = 0 ;
                    showImageSourceDialog();
                }

            }
        });
        // Same flow as the first slot, but it records slot 1 so the picked photo goes to
        // collageView2.
        imageTwoClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                collageView2.setImageURI(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 141);
                    AppState.tappedSlot = 1 ;
                } else {
                    AppState.tappedSlot = 1 ;
                    showImageSourceDialog();
                }

            }
        });


        // Each collage view gets its own listener instance rather than one shared object.
        collageView1.setOnTouchListener(new TransformTouchListener());
        collageView2.setOnTouchListener(new TransformTouchListener());
        // The frames panel starts visible while isMenuOpen starts false, so the first frame-button
        // tap sets the flag and shows the already visible panel, and only the second tap hides it.
        framesLayout.setVisibility(View.VISIBLE);
        // Flips only collageView1, about its X axis, after hiding every panel; flipXState decides
        // which way the 500 ms animation runs.
        flipVertiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipVertiButton.startAnimation(clickAnimation);
                framesLayout.setVisibility(View.GONE);
                framesLayout1.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                // flipXState true means the view sits at rotationX 0, so this branch animates 0 to
                // 180; a second tap takes the other branch and animates back.
                if (flipXState) {
                    // Set the state to zero
                    flipXState=false;

                    // Flip the image vertically
                    ObjectAnimator rotationVertical = ObjectAnimator.ofFloat(collageView1, "rotationX", 0f, 180f);
                    rotationVertical.setDuration(500); // 500 milliseconds duration
                    rotationVertical.start();
                } else {
                    // Set the state to one
                    flipXState=true;

                    // Rotate the frame back to its original position
                    ObjectAnimator rotationVertical = ObjectAnimator.ofFloat(collageView1, "rotationX", 180f, 0f);
                    rotationVertical.setDuration(500); // 500 milliseconds duration
                    rotationVertical.start();
                }
            }
        });
        flipHoriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipHoriButton.startAnimation(clickAnimation);
                framesLayout.setVisibility(View.GONE);
                framesLayout1.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                // flipYState true means collageView1 is not turned about Y; each tap animates
                // 0 to 180 degrees or back and toggles the flag.
                if (flipYState) {
                    // Set the state to zero
                    flipYState=false;

                    // Rotate the frame horizontally
                    ObjectAnimator rotationHorizontal = ObjectAnimator.ofFloat(collageView1, "rotationY", 0f, 180f);
                    rotationHorizontal.setDuration(500); // 500 milliseconds duration
                    rotationHorizontal.start();
                } else {
                    // Set the state to one
                    flipYState=true;

                    // Rotate the frame back to its original position
                    ObjectAnimator rotationHorizontal = ObjectAnimator.ofFloat(collageView1, "rotationY", 180f, 0f);
                    rotationHorizontal.setDuration(500); // 500 milliseconds duration
                    rotationHorizontal.start();
                }
            }
        });
        flipHori2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipHori2Button.startAnimation(clickAnimation);
                framesLayout.setVisibility(View.GONE);
                framesLayout1.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                // flipY2State does the same for collageView2.
                if (flipY2State) {
                    // Set the state to zero
                    flipY2State=false;

                    // Rotate the frame horizontally
                    ObjectAnimator rotationHorizontal = ObjectAnimator.ofFloat(collageView2, "rotationY", 0f, 180f);
                    rotationHorizontal.setDuration(500); // 500 milliseconds duration
                    rotationHorizontal.start();
                } else {
                    // Set the state to one
                    flipY2State=true;

                    // Rotate the frame back to its original position
                    ObjectAnimator rotationHorizontal = ObjectAnimator.ofFloat(collageView2, "rotationY", 180f, 0f);
                    rotationHorizontal.setDuration(500); // 500 milliseconds duration
                    rotationHorizontal.start();
                }
            }
        });
        // Opens the sticker panel, framesLayout1, or closes every panel when one is already open,
        // using the shared isMenuOpen flag.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // code for closing Menu.
                if (isMenuOpen) {
                    isMenuOpen = false;
                    stickersRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    framesLayout1.setVisibility(View.GONE);
                    framesLayout.setVisibility(View.GONE);

                }
                else {
                    isMenuOpen = true;
                    stickerButton.startAnimation(clickAnimation);
                    framesLayout.setVisibility(View.GONE);
                    framesLayout1.setVisibility(View.VISIBLE);
                    // With span count 2 and horizontal orientation the grid lays items out in two
                    // rows that scroll sideways; a new layout manager is set on each opening.
                    GridLayoutManager layoutManager = new GridLayoutManager(NewTestPortrait.this, 2, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView1.setLayoutManager(layoutManager);
                }

            }
        });
        // Opens the frames panel with a horizontal list, or closes every panel when isMenuOpen is
        // set.
        frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameImage.startAnimation(clickAnimation);


                // code for closing Menu.
                if (isMenuOpen) {
                    isMenuOpen = false;
                    framesLayout.setVisibility(View.GONE);
                    stickersRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    framesLayout1.setVisibility(View.GONE);
                }
                else {
                    isMenuOpen = true;
                    framesLayout.setVisibility(View.VISIBLE);
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(NewTestPortrait.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManager);
                }

            }
        });




        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryButton.startAnimation(clickAnimation);
                // Request code 200 sends the result to the gallery branch of onActivityResult,
                // which fills whichever slot AppState.tappedSlot last recorded.
                startActivityForResult(createGalleryChooser(), 200);

            }
        });
        // Saves and then shows a new ad; the new object replaces startAppAd, so later onPause and
        // onResume calls go to it.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                saveCollage();
                startAppAd = new StartAppAd(NewTestPortrait.this);
                startAppAd.showAd();

            }
        });
        // Writes its own copy of the collage, into a different folder from saveCollage, and then
        // offers savedFilePath to a share chooser.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache has to be enabled before getDrawingCache, which then returns a
                // bitmap of frameLayout as drawn, frame and both collage views included.
                frameLayout.setDrawingCacheEnabled(true);
                drawnBitmap = frameLayout.getDrawingCache();

                try {

                    File file = new File(Environment
                            .getExternalStorageDirectory()
                            + "/FlowerFrames@");
                    //Creating folder if not available
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name holds day, month, four-digit year, then 24-hour hour, minute and
                    // second, so two writes in the same second get the same name and the second
                    // overwrites the first.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "ddMMyyyy_HHmmss");
                    Date now = new Date();
                    // Create image file name
                    String imagePath = "MyCreation_" + formatter.format(now)
                            + ".jpg";
                    File imgFile = new File(file.getAbsolutePath() + "/"
                            + imagePath);

                    Log.e("path...","" +  imgFile.getAbsolutePath());
                    // If the folder could not be created, opening the stream throws
                    // FileNotFoundException; the catch below only prints it, and savedFilePath
                    // keeps its earlier value.
                    FileOutputStream fout = new FileOutputStream(imgFile);

                    // Write Bitmap into specified Image file
                    drawnBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fout);
                    fout.close();

                    // Make sure the Image Appears in the Device's Gallery
                    MediaScannerConnection.scanFile(NewTestPortrait.this,
                            new String[]{imgFile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                    savedFilePath = imgFile.getPath();
                    frameLayout.setDrawingCacheEnabled(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The package name builds a store link that is appended to the share text from
                // R.string.shareustext.
                final String appName = getPackageName();//your application package name i.e play store application url
                String linkApp = getResources().getString(R.string.shareustext) + " https://play.google.com/store/apps/details?id=" + appName;

                // savedFilePath is the file just written, or the earlier one if this write failed;
                // while it is still null there is nothing to share.
                if (savedFilePath == null) {
                    return;
                }
                String path = savedFilePath;
                // This file URI is only a first value; both version branches below set
                // EXTRA_STREAM again.
                Uri imageuri = Uri.fromFile(new File(path));
                Intent intent = new Intent();
                //----------------Intent set an action and type for send soicail Intent-----------**//
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, linkApp);
                //**-----------Putting an extra value Stream which Save An Image Accesss from Path -and call-----------------**//
                intent.putExtra(Intent.EXTRA_STREAM, imageuri);
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //---------------Check the version------------
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces all flags; as the only flag set so far is this read grant,
                    // the result is the same, letting the receiving app read the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string must match a FileProvider declared in the manifest, and
                    // the file must lie under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException; the content URI is set as the data and then copied
                    // into EXTRA_STREAM.
                    intent.setDataAndType(FileProvider.getUriForFile(NewTestPortrait.this, "com.obrilia.flowerframes.fileProvider", new File(savedFilePath)), "image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                } else {
                    // Before Android N a plain file URI is sent, as no provider is needed there.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedFilePath)));
                }
                try {
                    startActivity(Intent.createChooser(intent, "Select"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Saves through the same method as saveLayout, without showing an ad.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveCollage();
            }
        });
        // Pressing on toggleLayout hides the panels and the control bar, relativeContainer, so
        // only the collage shows; releasing brings the bar and the save control back.
        toggleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case  MotionEvent.ACTION_DOWN:
                        // Finger is pressed on the layout
                        framesLayout.setVisibility(View.INVISIBLE);
                        framesLayout1.setVisibility(View.INVISIBLE);
                        relativeContainer.setVisibility(View.GONE);
                        break;



                    // The panels stay invisible after release, which is why isMenuOpen is reset
                    // here, so the next frame or sticker tap opens a panel.
                    case MotionEvent.ACTION_UP:

                        // Finger is released from the layout
                        relativeContainer.setVisibility(View.VISIBLE);
                        saveLayout.setVisibility(View.VISIBLE);
                        isMenuOpen =false;
                        break;
                }
                // Returning true consumes ACTION_DOWN; without that the view would not receive the
                // ACTION_UP that restores the bar.
                return true;

            }

        });


    }

    /**
     * Builds a new source dialog on each call, stores it in the shared dialog fields that the exit
     * dialog also uses, and cancels it after any of its three options is tapped.
     */
    private void showImageSourceDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.opencaremagarllerylayout, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog box.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout cameraButton = dialogView.findViewById(R.id.OpenCamera);
        LinearLayout galleryButton = dialogView.findViewById(R.id.OpenGallery);
        ImageView cancelimage = dialogView.findViewById(R.id.cancelimagegall);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openCamera();
                dialog.cancel();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(createGalleryChooser(), 200);
                dialog.cancel();
            }
        });
        cancelimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
    /**
     * Without EXTRA_OUTPUT the camera app returns a small thumbnail in the "data" extra, which the
     * request-code-1 branch of onActivityResult reads; when no app can take the intent, nothing
     * happens and the user gets no message.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 1);
        }
    }
    /**
     * Writes the current drawing of frameLayout as a full-quality JPEG into a fixed folder on
     * external storage and records its path in savedFilePath.
     */
    private void saveCollage() {

        // Both branches write the same file and show the toast only after a successful write.
        if (connectionChecker.isConnected()) {

        // Enabling the cache before getDrawingCache makes it return a rendered bitmap; it is
        // disabled again only when the write succeeds.
        frameLayout.setDrawingCacheEnabled(true);
        drawnBitmap = frameLayout.getDrawingCache();

        try {

            File file = new File(Environment
                    .getExternalStorageDirectory()
                    + "/World Famous Photo Frames@");
            //Creating folder if not available
            if (!file.exists()) {
                // The return value of mkdirs is not checked; a missing folder shows up as
                // FileNotFoundException when the stream is opened, which the catch handles.
                file.mkdirs();
            }
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "ddMMyyyy_HHmmss");
            Date now = new Date();
            // Create image file name
            String imagePath = "MyCreation_" + formatter.format(now)
                    + ".jpg";
            File imgFile = new File(file.getAbsolutePath() + "/"
                    + imagePath);

            Log.e("path...", "" + imgFile.getAbsolutePath());
            FileOutputStream fout = new FileOutputStream(imgFile);

            // Write Bitmap into specified Image file
            drawnBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    fout);
            fout.close();

            // Make sure the Image Appears in the Device's Gallery
            MediaScannerConnection.scanFile(this,
                    new String[]{imgFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
             savedFilePath = imgFile.getPath();
            frameLayout.setDrawingCacheEnabled(false);

      Toast.makeText(NewTestPortrait.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();

        }

        }else{
            // Same steps as above; here the toast comes before savedFilePath is set, but both
            // still follow the write.
            frameLayout.setDrawingCacheEnabled(true);
            drawnBitmap = frameLayout.getDrawingCache();

            try {

                File file = new File(Environment
                        .getExternalStorageDirectory()
                        + "/World Famous Photo Frames@");
                //Creating folder if not available
                if (!file.exists()) {
                    file.mkdirs();
                }
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "ddMMyyyy_HHmmss");
                Date now = new Date();
                // Create image file name
                String imagePath = "MyCreation_" + formatter.format(now)
                        + ".jpg";
                File imgFile = new File(file.getAbsolutePath() + "/"
                        + imagePath);

                Log.e("path...", "" + imgFile.getAbsolutePath());
                FileOutputStream fout = new FileOutputStream(imgFile);

                // Write Bitmap into specified Image file
                drawnBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fout);
                fout.close();

                // Make sure the Image Appears in the Device's Gallery
                MediaScannerConnection.scanFile(this,
                        new String[]{imgFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                Toast.makeText(NewTestPortrait.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                savedFilePath = imgFile.getPath();
                frameLayout.setDrawingCacheEnabled(false);


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Makes one explicit intent per activity that accepts GET_CONTENT for images, puts one of them
     * first in a chooser and lists the others as extra choices.
     */
    private Intent createGalleryChooser() {
        List<Intent> pickerIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            // The copy keeps the action and the image type; setting the component and package pins
            // each copy to one app.
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            pickerIntents.add(intent);
        }
        // Prefer the documents UI as the main picker, else take the last one
        Intent mainIntent = pickerIntents.get(pickerIntents.size() - 1);
        for (Intent intent : pickerIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // Intent does not override equals, so this removes that same object and the main intent is
        // not listed a second time.
        pickerIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add the remaining pickers as extra choices
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, pickerIntents.toArray(new Parcelable[pickerIntents.size()]));
        return chooserIntent;
    }
    /**
     * Stores the bitmap in the media store under the title "Title" and returns its content URI.
     */
    private Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bytes);
        // insertImage returns null when the insert fails, and so does this method then.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }
    /**
     * Only request code 141, from the slot taps, is handled; the code-0 requests made in
     * onActivityResult get no action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 141: {

                // Only the first result, write access, is checked; a denial or an empty result
                // shows a toast and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                } else {
                    Toast.makeText(NewTestPortrait.this, "Please give Permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }


    }
    /**
     * Results are routed by request code: 200 for the gallery chooser, 1 for the camera, and any
     * other code reloads the first slot's photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {


            if (resultCode == Activity.RESULT_OK) {
                // For a gallery result this is the returned data URI; resolveImageUri only falls
                // back to the camera cache URI when there is no data.
                pickedUri = resolveImageUri(data);
                showInTappedSlot(pickedUri);

                // For API >= 23 we need to check specifically that we have permissions to read external storage,
                // but we don't know if we need to for the URI so the simplest is to try open the stream and see if we get error.
                boolean requirePermissions = false;
                // The stream is only probed when read access is not already held, so with the
                // permission granted isUriUnreadable is never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        isUriUnreadable(pickedUri)) {

                    requirePermissions = true;

                }

                if (requirePermissions) {
                    // Asks for read access with request code 0 so that the slot's URI can be
                    // opened after the user agrees.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }

            }
            // On a cancel the previous image for the slot chosen in AppState.tappedSlot is loaded
            // again.
            if (resultCode == Activity.RESULT_CANCELED){
                collageView1 = (CollageView) findViewById(R.id.collageView1);
                collageView2 = (CollageView) findViewById(R.id.collageView2);


                if (AppState.tappedSlot == 0){

                    com.bumptech.glide.Glide
                            .with(NewTestPortrait.this)
                            .load(selectedUri)
                            .into(collageView1);
                }else {
                    com.bumptech.glide.Glide
                            .with(NewTestPortrait.this)
                            .load(secondSelectedUri)
                            .into(collageView2);
                }


            }}  else if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                // data can be null when the camera app returns nothing, so extras are only read
                // from a non-null intent.
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    // The camera returns a small bitmap under the "data" extra; without it there
                    // is no photo, and the slot stays as it was.
                    cameraBitmap = (Bitmap) extras.get("data");
                }
                if (cameraBitmap == null) {
                    return;
                }
                // If the media-store insert fails this is null, and showInTappedSlot then stores
                // null as the slot's photo.
                capturedUri = saveBitmapToUri(this, cameraBitmap);


                pickedUri = capturedUri;
                showInTappedSlot(pickedUri);
                // For API >= 23 we need to check specifically that we have permissions to read external storage,
                // but we don't know if we need to for the URI so the simplest is to try open the stream and see if we get error.
                boolean requirePermissions = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        isUriUnreadable(cameraUri)) {

                    requirePermissions = true;

                }

                if (requirePermissions) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                // Cleared so that a later result without a "data" extra does not reuse this
                // thumbnail; the null check above relies on it.
                cameraBitmap = null;
            }
            if (resultCode == Activity.RESULT_CANCELED){
                collageView1 = (CollageView) findViewById(R.id.collageView1);
                collageView2 = (CollageView) findViewById(R.id.collageView2);


                // tappedSlot 0 targets the first slot and any other value the second, matching the
                // values set by the two click areas.
                if (AppState.tappedSlot == 0){

                    // Unlike the gallery cancel, this also makes the slot's tap area visible
                    // again, so the slot can be tapped once more.
                    imageOneClickView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide
                            .with(NewTestPortrait.this)
                            .load(selectedUri)
                            .into(collageView1);
                }else {
                    imageTwoClickView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide
                            .with(NewTestPortrait.this)
                            .load(secondSelectedUri)
                            .into(collageView2);
                }

            }
        }else {
            // Reached for any request code other than 200 and 1; it reloads only the first slot's
            // last photo.
            com.bumptech.glide.Glide
                    .with(NewTestPortrait.this)
                    .load(selectedUri)
                    .into(collageView1);

        }
}

    /**
     * Shows a picked photo in the slot tapped last, AppState.tappedSlot, and keeps it as that slot's
     * photo. The old image is cleared first so the view does not keep showing it while the new URI
     * loads; hiding the tap area lets touches reach the collage view and its transform listener.
     */
    private void showInTappedSlot(Uri uri) {
        CollageView slotView = AppState.tappedSlot == 0 ? collageView1 : collageView2;
        slotView.setImageURI(null);
        if (AppState.tappedSlot == 0) {
            selectedUri = uri;
        } else {
            secondSelectedUri = uri;
        }
        (AppState.tappedSlot == 0 ? imageOneClickView : imageTwoClickView).setVisibility(View.GONE);
        // Glide loads the URI off the main thread and sets the image when ready, so the view stays
        // empty until then.
        com.bumptech.glide.Glide
                .with(NewTestPortrait.this)
                .load(uri)
                .into(slotView);
    }

    /**
     * ErrnoException exists only from API 21, hence the suppressed lint check; only a
     * FileNotFoundException caused by an ErrnoException counts as unreadable, and any other
     * failure, or a stream that opens, returns false so no permission is requested.
     */
    @SuppressLint("NewApi")
    public boolean isUriUnreadable(Uri uri) {
        InputStream in;
        boolean unreadable = false;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in != null) {
                // The stream only tests access and is closed at once; a null stream counts as
                // readable.
                in.close();
            }

        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                unreadable = true;
            }

        } catch (Exception ignored) {

        }
        return unreadable;
    }
    /**
     * File URI for a fixed name in the app's external cache folder; null when getExternalCacheDir
     * returns null, for example when external storage is not available.
     */
    private Uri getCameraCacheUri() {
        Uri imageUri = null;
        File folder = getExternalCacheDir();
        if (folder != null)
            imageUri = Uri.fromFile(new File(folder.getPath(), "pickImageResult.jpeg"));
        return imageUri;
    }
    /**
     * Treats a result as coming from the camera when there is no intent, no data URI, or the
     * action is ACTION_IMAGE_CAPTURE; for example a gallery result with a content URI and no
     * action returns that URI, while a null intent returns the camera cache URI.
     */
    public Uri resolveImageUri(Intent data) {
        boolean isCamera = data == null || data.getData() == null;
        if (!isCamera) {
            final String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCameraCacheUri() : data.getData();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are passed to the current ad object; startAppAd is set in onCreate, before
        // either call can run.
        startAppAd.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * super.onBackPressed is not called, so Back only opens the exit dialog and leaving happens
     * through its yes button.
     */
    @Override
    public void onBackPressed() {

        showExitDialog();



    }

    /**
     * Builds the confirm-exit dialog into the same shared fields as the source dialog; "no" only
     * cancels it, "yes" goes to SelectImage.
     */
    private void showExitDialog() {
        dialogBuilder = new AlertDialog.Builder(this); dialogView =
                getLayoutInflater().inflate(R.layout.editscreen_d, null);
        dialogBuilder.setView(dialogView); dialog = dialogBuilder.create(); Button
                noButton = dialogView.findViewById(R.id.no); Button yesButton =
                dialogView.findViewById(R.id.Yes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The next screen is started before this one finishes, and
                // overridePendingTransition right after finish sets the animations used for this
                // switch.
                Intent intent = new Intent(NewTestPortrait.this, SelectImage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
        }); dialog.show();

    }



}
