package com.privivik.supercarcoloring.util;

import android.os.Environment;

import com.privivik.supercarcoloring.app.ApplicationApp;

import java.io.File;

public class UploadFileUtil {

    /**
     * The app's own folder, "/" + package, that callers put under external storage when it is
     * mounted, else under the files folder. It is made here under that same root.
     */
    public static String getPathByApp() {
        ApplicationApp app = ApplicationApp.getInstance();
        String path = "/" + app.getPackageName();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new File(Environment.getExternalStorageDirectory() + path).mkdirs();
        } else {
            new File(app.getFilesDir() + path).mkdirs();
        }
        return path;
    }
}
