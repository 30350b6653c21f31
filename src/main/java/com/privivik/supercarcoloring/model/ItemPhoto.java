/*
 * Serializable model for either a colouring picture or an ad tile; PictureHolder reads its public
 * fields directly. The first constructor fills id, file name, name and folder for pictures, the
 * second fills package id, ad flag, image and name for ads.
 */
package com.privivik.supercarcoloring.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ItemPhoto implements Serializable {

    /**
     * Left at 0 by the ad constructor.
     */
    public int Id;

    public String image;

    public String folderName;

    /**
     * Defaults to empty, so ads built with the second constructor have no icon file.
     */
    public String iconfile = "";

    public String name;

    public boolean isPrePicture = false;

    public boolean isAds;

    public String packId;

    public ItemPhoto(int id, String fileName, String name, String folderName) {
        this.Id = id;
        this.iconfile = fileName;
        this.name = name;
        this.folderName = folderName;
    }

    public ItemPhoto(String packId, boolean isAdsPic, String image, String name) {
        this.packId = packId;
        this.isAds = isAdsPic;
        this.image = image;
        this.name = name;
    }

    public int getId() {
        return Id;
    }

    public String getUrlRoot() {
        if (TextUtils.isEmpty(name)) {
            return "file:///android_asset/" + folderName + "/" + iconfile;
        } else {
            return "file:///android_asset/" + "catimage" + "/" + iconfile;
        }

    }

    public String getImageCategory() {
        return "file:///android_asset/" + folderName + "/" + iconfile;
    }
}
