/*
 * Landscape home screen that fetches an ad configuration, builds the lists of advertised apps not
 * yet installed, and routes back presses through them. onCreate sets up the screen, starts
 * fetchAdConfig when online and then shows either the exit dialog, when the "opendailo" extra is
 * present, or a splash and an ad. fetchAdConfig compares the server's configid with the one kept
 * in SharedPreferences: on a match it fills AdStore.secondaryAds from the stored ads, otherwise it
 * clears them, parses the new list into adItems, saves the new id, fills AdStore.primaryAds and
 * starts DownloadService. onBackPressed then reads those two AdStore lists to choose between an ad
 * screen and leaving.
 */
package com.obrilia.worldfamousphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obrilia.worldfamousphotoframes.allads.AdStore;
import com.obrilia.worldfamousphotoframes.allads.Onbackadds;
import com.obrilia.worldfamousphotoframes.saiadds.AdsDao;
import com.obrilia.worldfamousphotoframes.saiadds.AdsItem;
import com.obrilia.worldfamousphotoframes.saiadds.DownloadService;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * The ads.url system property overrides the default config endpoint.
     */
    private static String adUrl = System.getProperty("ads.url", "https://ads.example/ourads.php?id=com.obrilia.worldfamousphotoframes");
    StartAppAd startAppAd;
    AdsDao adsDao;
    String packageName;
    ConnectionChecker connectionChecker;
    /**
     * Set by getUninstalledApps to the same list object as adItems, not a copy.
     */
    ArrayList<AdsItem> uninstalledAdItems;
    ArrayList<AdsItem> uninstalledRemoteAdItems;
    String openDialogExtra;
    ImageView labelImage1;
    ImageView labelImage2;
    ImageView labelImage3;
    ImageView labelImage4;
    ImageView labelImage5;
    ImageView labelImage6;
    TextView labelText1;
    TextView labelText2;
    TextView labelText3;
    TextView labelText4;
    TextView labelText5;
    TextView labelText6;
    ArrayList<String> imageNames;
    ArrayList<Bitmap> bitmaps;
    ArrayList<String> titles;
    ArrayList<String> urls;
    ArrayList<String> packages;
    HashMap<String, ArrayList<String>> imagesByCategory;
    ImageView selectButton;
    ArrayList<AdsItem> adItems;
    ArrayList<Object> objectList;
    private int counter = 0;
    /**
     * The configid last stored in SharedPreferences, read when a config response arrives.
     */
    String savedConfigId = null;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        connectionChecker = new ConnectionChecker(this);

        adItems = new ArrayList<>();
        objectList = new ArrayList<>();
        adsDao = new AdsDao();
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID", true);

        // Offline starts skip the fetch, so this screen leaves the AdStore lists as they were.
        if (connectionChecker.isConnected()) {
            fetchAdConfig();
        }


        Intent dialogIntent = getIntent();
        openDialogExtra = dialogIntent.getStringExtra("opendailo");
        // With the "opendailo" extra present the screen opens straight into the exit dialog and
        // shows neither splash nor ad.
        if (openDialogExtra != null) {
            showExitDialog();
        } else {
            StartAppAd.showSplash(this, savedInstanceState);
            startAppAd = new StartAppAd(this);
            startAppAd.showAd();
        }


        labelImage1 = (ImageView) findViewById(R.id.imageLabel1);
        labelImage2 = (ImageView) findViewById(R.id.imageLabel2);
        labelImage3 = (ImageView) findViewById(R.id.imageLabel3);
        labelImage4 = (ImageView) findViewById(R.id.imageLabel4);
        labelImage5 = (ImageView) findViewById(R.id.imageLabel5);
        labelImage6 = (ImageView) findViewById(R.id.imageLabel6);

        labelText1 = (TextView) findViewById(R.id.textLabel1);
        labelText2 = (TextView) findViewById(R.id.textLabel2);
        labelText3 = (TextView) findViewById(R.id.textLabel3);
        labelText4 = (TextView) findViewById(R.id.textLabel4);
        labelText5 = (TextView) findViewById(R.id.textLabel5);
        labelText6 = (TextView) findViewById(R.id.textLabel6);

        imageNames = new ArrayList<>();
        bitmaps = new ArrayList<>();
        titles = new ArrayList<>();
        urls = new ArrayList<>();
        packages = new ArrayList<>();
        imagesByCategory = new HashMap<>();

        packageName = getApplicationContext().getPackageName();
        Log.i("test", "the package name is " + packageName);


        selectButton = (ImageView) findViewById(R.id.imageView1);
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both branches open SelectImage with the same transition, so connectivity does
                // not change the outcome.
                if (connectionChecker.isConnected()) {
                    Intent intent = new Intent(MainActivity.this,
                            SelectImage.class);
                    MainActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.start, R.anim.end);
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            SelectImage.class);
                    MainActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.start, R.anim.end);
                }
            }
        });

    }

    public void onResume() {
        super.onResume();

    }

    public void onPause() {
        super.onPause();

    }

    /**
     * Queues one GET of adUrl and parses the reply as JSON with a "configid" string and an array
     * under key "0" of objects holding appname, apppackage, appurl and appimage. Network errors do
     * nothing, and a JSONException stops processing at the point it is thrown.
     */
    private void fetchAdConfig() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, adUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {

                                JSONObject jsonResponse = new JSONObject(response);
                                String configId = jsonResponse.getString("configid");

                                SharedPreferences sharedPreferences;
                                sharedPreferences = getSharedPreferences("configvalue", Context.MODE_PRIVATE);
                                savedConfigId = sharedPreferences.getString("configvalue", null);
                                // Read before the comparison, so a reply without the "0" array
                                // fails here even when the id matches.
                                JSONArray jsonArray = jsonResponse.getJSONArray("0");


                                // Same id as last time: the stored ads are current, so only the
                                // secondary list is rebuilt, and only when the store holds
                                // entries.
                                if (savedConfigId != null && savedConfigId.equals(configId)) {
                                    if (adsDao.countAds(MainActivity.this) != 0) {
                                        setExitAdListRemote();
                                    }
                                } else {
                                    // New or first id: old stored ads are deleted so the parse
                                    // below starts from an empty store.
                                    if (adsDao.countAds(MainActivity.this) != 0) {
                                        adsDao.deleteAll(MainActivity.this);

                                    }
                                    AdsItem item;
                                    if (adsDao.countAds(MainActivity.this) == 0) {
                                        // Each array entry is appended to adItems; a missing field
                                        // throws JSONException, ending the loop with earlier items
                                        // kept and the new id not saved.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String name = jsonObject.getString("appname");
                                            String packageUrl = jsonObject.getString("apppackage");
                                            String url = jsonObject.getString("appurl");
                                            String imageUrl = jsonObject.getString("appimage");

                                            item = new AdsItem(name, packageUrl, url, imageUrl);
                                            adItems.add(item);

                                        }
                                        SharedPreferences.Editor ed;

                                        SharedPreferences sharedPre = getSharedPreferences("configvalue", Context.MODE_PRIVATE);

                                        ed = sharedPre.edit();

                                        // Saved before the lists are built; the next reply
                                        // carrying this id takes the matching branch above.
                                        ed.putString("configvalue", configId);

                                        ed.apply();

                                       // Order matters: setExitAdList removes installed apps from
                                       // adItems in place, so startDownloadService then receives
                                       // only the not-installed items, and with every app
                                       // installed it starts nothing.
                                       setExitAdList();
                                       startDownloadService();


                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A new request queue is made on each call.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends adItems as a Serializable extra under "image_urls"; an empty list starts no service.
     */
    private void startDownloadService() {
        if (adItems.size() != 0) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("image_urls", adItems);
            startService(intent);
        }
    }

    private void setExitAdList(){
        AdStore.primaryAds = getUninstalledApps();

    }

    private void setExitAdListRemote() {
        AdStore.secondaryAds = getUninstalledRemoteApps();
    }


    /**
     * Removes from adItems, in place, every item whose getPackageUrl() equals an installed package
     * name, and returns that same list. With [A, B, C] and B installed, B goes at i = 1, i drops
     * to 0, the loop moves back to 1 and checks C. An empty list comes back without querying the
     * package manager.
     */
    private ArrayList<AdsItem> getUninstalledApps() {
        uninstalledAdItems = adItems;

        if(uninstalledAdItems.size() != 0){
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int packageIndex = 0; packageIndex < packages.size(); packageIndex++) {
                for (int i = 0; i < uninstalledAdItems.size(); i++) {
                    if (packages.get(packageIndex).packageName.equals(uninstalledAdItems.get(i).getPackageUrl())) {
                         uninstalledAdItems.remove(i);
                         // Stay on this index, the next item moved into it
                         i--;
                    }
                }
            }
            return uninstalledAdItems;
        }
        return uninstalledAdItems;
    }


    /**
     * Same in-place filtering as getUninstalledApps, applied to the list adsDao returns.
     */
    private ArrayList<AdsItem> getUninstalledRemoteApps() {
        uninstalledRemoteAdItems = adsDao.getAds(this);

        if(uninstalledRemoteAdItems.size() != 0){
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int packageIndex = 0; packageIndex < packages.size(); packageIndex++) {
                for (int i = 0; i < uninstalledRemoteAdItems.size(); i++) {
                    if (packages.get(packageIndex).packageName.equals(uninstalledRemoteAdItems.get(i).getPackageUrl())) {
                        uninstalledRemoteAdItems.remove(i);
                        // Stay on this index, the next item moved into it
                        i--;

                    }
                }
            }
            return uninstalledRemoteAdItems;
        }
        return uninstalledRemoteAdItems;
    }


    /**
     * Online, secondaryAds is checked first: if it has items Onbackadds opens with "string" set to
     * "1"; otherwise items in primaryAds open it with "0"; with both empty the screen closes to
     * the launcher. Offline it always goes straight to the launcher. Both AdStore lists must be
     * non-null here, since size() is called on them.
     */
    @Override
    public void onBackPressed() {
        if (connectionChecker.isConnected()) {

            if (AdStore.secondaryAds.size() == 0) {
                if (AdStore.primaryAds.size() == 0) {
                    MainActivity.this.finish();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            Onbackadds.class);
                    intent.putExtra("heelloo", "heelloo");
                    intent.putExtra("string", "0");
                    intent.putExtra("activity", "0");
                    startActivity(intent);
                    // Passing 0 for both animations removes the switch animation.
                    overridePendingTransition(0, 0);
                }
            } else {
                Intent intent = new Intent(MainActivity.this,
                        Onbackadds.class);
                intent.putExtra("heelloo", "heelloo");
                intent.putExtra("string", "1");
                intent.putExtra("activity", "0");
                startActivity(intent);
                overridePendingTransition(0, 0);
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Yes sends the user to the launcher and finishes this screen; No only dismisses the dialog,
     * leaving the user here.
     */
    private void showExitDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialog =
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage("Are you sure, want to exit?");

        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();

                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.create();
        alertDialog.show();
    }
}
