/*
 * Holds one ad's app, package and click URLs together with either a remote image URL before
 * download or the decoded Bitmap after it. DownloadService receives items built with the URL
 * constructor and makes new ones with the Bitmap constructor for storage, and AdsDao fills items
 * through setters when reading them back.
 */
package com.obrilia.worldfamousphotoframes.saiadds;

import android.graphics.Bitmap;

import java.io.Serializable;

// pojo class for ads object
public class AdsItem implements Serializable {

    String appUrl;
    String packageUrl;
    String clickUrl;
    Bitmap image;
    /**
     * imageUrl has no setter; it is set only by the four-String constructor and read directly by
     * DownloadService.
     */
    String imageUrl;

    public AdsItem() {
    }

    //store ads item data with the image url
    public AdsItem(String appUrl, String packageUrl, String clickUrl, String imageUrl) {
        this.appUrl = appUrl;
        this.packageUrl = packageUrl;
        this.clickUrl = clickUrl;
        this.imageUrl = imageUrl;
    }

    //store ads item data with the downloaded bitmap
    public AdsItem(String appUrl, String packageUrl, String clickUrl, Bitmap image) {
        this.appUrl = appUrl;
        this.packageUrl = packageUrl;
        this.clickUrl = clickUrl;
        this.image = image;
    }

    //get and set methods
    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
