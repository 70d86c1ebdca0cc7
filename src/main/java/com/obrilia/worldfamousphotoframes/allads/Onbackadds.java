/*
 * Shows one full-screen image ad per launch, cycling through AdStore.secondaryAds when the
 * "string" extra is "1" and through AdStore.primaryAds otherwise. The position in the cycle is
 * stored in the "contacts" SharedPreferences under "name" as a decimal string. onCreate reads it,
 * and every ad tap, close-button press or back press advances it by one. Tapping the ad relaunches
 * this activity with its own intent so the next ad appears, then opens the ad's click URL. Closing
 * or going back leaves either to MainActivity or to the home screen, depending on the "activity"
 * extra.
 */
package com.obrilia.worldfamousphotoframes.allads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obrilia.worldfamousphotoframes.MainActivity;
import com.obrilia.worldfamousphotoframes.R;
import com.obrilia.worldfamousphotoframes.saiadds.AdsItem;

import java.util.ArrayList;

public class Onbackadds extends Activity {
    /**
     * mode starts as "0" but onCreate replaces it with the "string" extra; "1" picks the secondary
     * list and any other value picks the primary list.
     */
    String id, text, fileNamelist, filename, savedIndex, mode = "0";
    int listPosition;
    ArrayList<Object> importDataresAll;
    ImageView addshow;
    String spare, play, realfile;
    int i = 0, poss, possition, backcounts = 0, adCount = 0;
    boolean back = false;
    CardView closeapp;
    RelativeLayout clickone;
    /**
     * activity comes from the "activity" extra and decides where closing goes: "0" means
     * MainActivity, any other value means the home screen.
     */
    String sparepos, activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onbackadds);
        importDataresAll = new ArrayList<Object>();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        listPosition = getIntent().getIntExtra("pos", 1);
        id = getIntent().getStringExtra("id");
        filename = getIntent().getStringExtra("title");
        text = getIntent().getStringExtra("desc");
        // The "arr" extra is read as a parcelable list and replaces the empty list created above.
        importDataresAll = (ArrayList) getIntent().getParcelableArrayListExtra("arr");
        spare = getIntent().getStringExtra("intentvalll");
        poss = getIntent().getIntExtra("poss", 1);
        possition = getIntent().getIntExtra("possition", 1);
        fileNamelist = getIntent().getStringExtra("videofilename");
        realfile = getIntent().getStringExtra("videofilename");
        play = getIntent().getStringExtra("play");
        addshow = (ImageView) findViewById(R.id.addshow);
        closeapp = (CardView) findViewById(R.id.closeapp);
        clickone = (RelativeLayout) findViewById(R.id.clickone);
        mode = getIntent().getStringExtra("string");
        activity = getIntent().getStringExtra("activity");
        sparepos = getIntent().getStringExtra("saved");
        if (mode.equals("1")) {
            SharedPreferences pref = getSharedPreferences("contacts", Context.MODE_PRIVATE);
            // Both lists share this one saved position, so switching modes continues from wherever
            // the other list left it, subject to the range check below.
            savedIndex = pref.getString("name", "0");
            // Positions past the end wrap to 0 here: with 3 ads, a saved "3" is written back as
            // "0" and ad 0 is shown.
            if (Integer.parseInt(savedIndex) >= AdStore.secondaryAds.size()) {
                SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                editor.putString("name", "0");
                editor.apply();
                savedIndex = "0";
            }
            // With an empty list no image is loaded and no tap listener is set, so only the close
            // button and a back press remain.
            if (AdStore.secondaryAds.size() >= 1) {
                int remainingAdsToShow = Integer.parseInt(savedIndex) + 1;
                if (remainingAdsToShow <= AdStore.secondaryAds.size()) {
                    // After the range check savedIndex is below the list size, so this get stays
                    // in bounds.
                    final AdsItem adsItem = AdStore.secondaryAds.get(Integer.parseInt(savedIndex));
                    // Secondary items are loaded from getImage, while the primary branch uses
                    // getImageUrl.
                    Glide.with(Onbackadds.this).load(adsItem.getImage()).into(addshow);
                    clickone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences pref = getSharedPreferences("contacts", Context.MODE_PRIVATE);
                            // The tap reads the stored value again instead of reusing savedIndex,
                            // then stores that value plus one.
                            String savedIndexSpare = pref.getString("name", "0");
                            SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                            editor.putString("name", String.valueOf(Integer.parseInt(savedIndexSpare) + 1));
                            editor.apply();
                            // The check compares the value from before the increment with the
                            // size. Example: with 3 ads and a saved "2", this stores "3", and the
                            // range check in the next onCreate wraps it to 0.
                            if (Integer.parseInt(savedIndexSpare) == AdStore.secondaryAds.size()) {
                                editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                                editor.putString("name", "0");
                                editor.apply();
                            }

                            // After 100 ms the activity finishes and restarts with the same intent
                            // and no animation. The position was advanced first, so the new
                            // instance shows the next ad.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent in = getIntent();
                                    Onbackadds.this.overridePendingTransition(0, 0);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    finish();
                                    overridePendingTransition(0, 0);
                                    startActivity(in);
                                }
                            }, 100);

                            // The 150 ms delay starts the ACTION_VIEW for the ad's click URL after
                            // the relaunch has been requested.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent openAd = new Intent(Intent.ACTION_VIEW, Uri.parse(adsItem.getClickUrl()));
                                    startActivity(openAd);
                                }
                            }, 150);
                        }
                    });

                } else {
                    backcounts = 0;
                    back = true;
                    SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                    editor.putString("name", "0");
                    editor.apply();
                }
            }
        } else {
            SharedPreferences pref = getSharedPreferences("contacts", Context.MODE_PRIVATE);
            savedIndex = pref.getString("name", "0");

            if (Integer.parseInt(savedIndex) >= AdStore.primaryAds.size()) {
                SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                editor.putString("name", "0");
                editor.apply();
                savedIndex = "0";
            }

            // Mirrors the secondary branch, using AdStore.primaryAds for the range check and the
            // lookup.
            if (AdStore.primaryAds.size() >= 1) {
                int remainingAdsToShow = Integer.parseInt(savedIndex) + 1;
                if (remainingAdsToShow <= AdStore.primaryAds.size()) {
                    final AdsItem adsItem = AdStore.primaryAds.get(Integer.parseInt(savedIndex));
                    Glide.with(Onbackadds.this).load(adsItem.getImageUrl()).into(addshow);

                    clickone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences pref = getSharedPreferences("contacts", Context.MODE_PRIVATE);
                            String savedIndexSpare = pref.getString("name", "0");
                            SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                            editor.putString("name", String.valueOf(Integer.parseInt(savedIndexSpare) + 1));
                            editor.apply();

                            if (Integer.parseInt(savedIndexSpare) == AdStore.primaryAds.size()) {
                                editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                                editor.putString("name", "0");
                                editor.apply();
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent in = getIntent();
                                    Onbackadds.this.overridePendingTransition(0, 0);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    finish();
                                    overridePendingTransition(0, 0);
                                    startActivity(in);
                                }
                            }, 100);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent openAd = new Intent(Intent.ACTION_VIEW, Uri.parse(adsItem.getClickUrl()));
                                    startActivity(openAd);
                                }
                            }, 150);
                        }
                    });
                } else {
                    backcounts = 0;
                    back = true;
                    SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
                    editor.putString("name", "0");
                    editor.apply();
                }
            }
        }

        // The close button takes the same path as a back press, chosen by mode.
        closeapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("1")) {
                    closeSecondaryAd();

                } else {
                    closePrimaryAd();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // mode is read from the intent again here, so the list chosen matches the one onCreate
        // used.
        mode = getIntent().getStringExtra("string");
        if (mode.equals("1")) {
            closeSecondaryAd();

        } else {
            closePrimaryAd();
        }
    }

    /**
     * Advances the saved position the same way an ad tap does, then leaves this screen according
     * to the activity extra.
     */
    private void closeSecondaryAd() {
        SharedPreferences pref = getSharedPreferences("contacts", Context.MODE_PRIVATE);
        String savedIndexSpare = pref.getString("name", "0");
        SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
        editor.putString("name", String.valueOf(Integer.parseInt(savedIndexSpare) + 1));
        editor.apply();
        if (Integer.parseInt(savedIndexSpare) == AdStore.secondaryAds.size()) {
            editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
            editor.putString("name", "0");
            editor.apply();
        }
        // The default branch sends the launcher home intent with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes this activity.
        switch (activity) {
            default:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;


            case "0":
                Intent i = new Intent(Onbackadds.this, MainActivity.class);
                // MainActivity receives an "opendailo" extra whose value is the same string as its
                // key.
                i.putExtra("opendailo", "opendailo");
                startActivity(i);
                // Calling overridePendingTransition(0, 0) right after startActivity suppresses the
                // transition animation.
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    /**
     * Same as closeSecondaryAd, but the wrap-around check uses the size of primaryAds.
     */
    private void closePrimaryAd() {
        SharedPreferences pref = getSharedPreferences("contacts", Context.MODE_PRIVATE);
        String savedIndexSpare = pref.getString("name", "0");
        SharedPreferences.Editor editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
        editor.putString("name", String.valueOf(Integer.parseInt(savedIndexSpare) + 1));
        editor.apply();
        if (Integer.parseInt(savedIndexSpare) == AdStore.primaryAds.size()) {
            editor = getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
            editor.putString("name", "0");
            editor.apply();
        }
        switch (activity) {
            default:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;


            case "0":
                Intent i = new Intent(Onbackadds.this, MainActivity.class);
                i.putExtra("opendailo", "opendailo");
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
}
