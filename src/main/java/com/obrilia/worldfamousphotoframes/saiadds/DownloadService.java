/*
 * Takes a list of ads with image URLs, downloads each image on its own thread, decodes it to a
 * Bitmap and stores the ad with that bitmap through AdsDao. onHandleIntent starts one
 * DownloadThread per item and returns without waiting for them.
 */
package com.obrilia.worldfamousphotoframes.saiadds;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ArrayList<AdsItem> adsList = (ArrayList<AdsItem>) intent.getSerializableExtra("image_urls");

        for (AdsItem item : adsList) {
            DownloadThread downloadThread = new DownloadThread(item);
            downloadThread.start();
        }

    }


    public class DownloadThread extends Thread{
        private AdsItem item;
        AdsDbHelper dbHelper;
        AdsDao saiDao;

        public DownloadThread(AdsItem item) {
            this.item = item;
            dbHelper = new AdsDbHelper(getApplicationContext());
            saiDao = new AdsDao();

        }


        @Override
        public void run() {
            super.run();

            // Any failure while opening the URL, decoding or inserting is logged and only that ad
            // is skipped; other threads go on.
            try {
                // download the image and store it in the database
                InputStream is = new URL(item.imageUrl).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // The stored item carries the decoded bitmap and no imageUrl, since only the image
                // bytes go into the database.
                AdsItem storedItem = new AdsItem(item.getAppUrl(),item.getPackageUrl(),item.getClickUrl(),bitmap);
                saiDao.insertAd(getApplicationContext(),storedItem);
            }
            catch(Exception e){
                Log.e("Error", "" + e.getMessage());
            }
        }
    }
}
