package com.privivik.supercarcoloring.model;

import java.io.Serializable;

/**
 * The data of one push message, handed on under "KEY_DATA_PUSH".
 */
public class DmPush implements Serializable {
    private String type;
    private String title;
    private String message;

    public DmPush(String type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public String getType() {
        return type;
    }
}
