/*
 * Keeps two ad lists and related counters as static fields shared across the whole process;
 * Onbackadds reads primaryAds or secondaryAds to pick the ad it shows.
 */
package com.obrilia.worldfamousphotoframes.allads;

import android.net.Uri;

import com.obrilia.worldfamousphotoframes.saiadds.AdsItem;

import java.util.ArrayList;

public class AdStore {

    public static ArrayList<AdsItem> primaryAds = new ArrayList<>();
    public static ArrayList<AdsItem> secondaryAds = new ArrayList<>();
    public static boolean adsShown = false;
    public static  int adCounter = 0;
    public static Uri adUri = null;
    public static int adIndex = 0;
}
