package com.privivik.supercarcoloring.model;

import java.io.Serializable;

/**
 * A game or image entry read by Gson from the remote lists, or a wallpaper (res only).
 * id is a package name; containAds lists the category types the entry shows in.
 */
public class GameModel implements Serializable {
    private String id;
    private String name;
    private String image;
    private String containAds;
    private int res;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getContainAds() {
        return containAds;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
