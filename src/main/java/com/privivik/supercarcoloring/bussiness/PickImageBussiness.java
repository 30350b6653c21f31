/*
 * Handles activity results for choosing a photo. The picked content is copied into one fixed file,
 * "temp_photo.jpg" under the app path, which is on external storage when it is mounted and in the
 * app's files directory otherwise. The file is then either sent to CropImage or passed straight to
 * startSynToServer. The three path builders produce the same location, so the crop screen and the
 * upload read the file the copy step wrote. The crop screen returns under request code 3, and that
 * result comes back into onActivityResult.
 */
package com.privivik.supercarcoloring.bussiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.ToastUtil;
import com.privivik.supercarcoloring.util.UploadFileUtil;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageBussiness {
    private Activity mActivity;


    public PickImageBussiness(Activity activity) {
        new Handler();
        this.mActivity = activity;
    }
     /**
      * Results that are not RESULT_OK are ignored. The request code selects copy-then-crop (1),
      * crop only (2), crop result (3), copy-then-upload (4, 6) or upload the temp file as it is
      * (5, 7).
      */
     public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent){

         if (resultCode == Activity.RESULT_OK) {
             try {

                 switch (requestCode) {
                     // The chosen URI is copied to the temp file and the crop screen is opened on
                     // it; a failure in either step is logged and nothing is uploaded.
                     case 1: {


                         try {
                             createFileTemp(returnedIntent);
                             PickImageBussiness.startCropImage(mActivity);
                         } catch (Exception e1) {
                             e1.printStackTrace();
                             Log.i("ChangeAvatarSupport.onActivityResult()", "CRASH " + e1.getMessage());

                         }
                         break;
                     }
                     // No copy happens here, so the temp file must already hold the image for the
                     // crop screen to read.
                     case 2: {
                         try {
                             PickImageBussiness.startCropImage(mActivity);
                         } catch (Exception e) {
                             ToastUtil.makeText(mActivity, mActivity.getString(R.string.camera_error), Toast.LENGTH_LONG);
                             e.printStackTrace();
                         }

                         break;
                     }
                     case 4: {
                         try {
                             String temp = PickImageBussiness.createFileTemp(returnedIntent);
                             startSynToServer(temp);
                         } catch (Exception e) {
                             e.printStackTrace();
                             Log.i("ChangeAvatarSupport.onActivityResult()", "CRASH " + e.getMessage());
                         }
                         break;
                     }

                     // result of the crop screen started by startCropImage
                     case 3: {
                         // The crop screen returns its output path under "image-path"; a null path
                         // returns without uploading.
                         String result = returnedIntent.getStringExtra("image-path");
                         if (result == null) {
                             return;
                         }
                         startSynToServer(result);
                         break;
                     }
                     case 5: {
                         startSynToServer(getPathFileTem());
                         break;
                     }
                     case 6: {
                         // Without an intent or data URI nothing happens. An IOException from the
                         // copy shows an error toast, and any other exception reaches the outer
                         // catch.
                         if (returnedIntent != null && returnedIntent.getData() != null) {
                             try {

                                 String dataImage = createFileTemp(returnedIntent);

                                 startSynToServer(dataImage);
                             } catch (IOException e) {
                                 e.printStackTrace();
                                 Log.i("ChangeAvatarSupport.onActivityResult()", "CRASH " + e.getMessage());
                                 ToastUtil.makeText(mActivity, R.string.error);
                             }
                         }
                         break;
                     }
                     case 7: {

                         // Wrapping the path in a File and calling getPath gives the same path as
                         // case 5.
                         startSynToServer(new File(getPathFileTem()).getPath());
                         break;
                     }
                 }
             } catch (Exception e) {
                 ToastUtil.makeText(mActivity, mActivity.getString(R.string.camera_error), Toast.LENGTH_LONG);
                 e.printStackTrace();
             }
         }
     }

    /**
     * Builds the same temp path as getPathFileTem, except that the fallback uses the activity's
     * files directory. The path is passed as "image-path", and the equal aspect values of 2 make
     * the crop square. The result returns under request code 3.
     */
    public static void startCropImage(Activity mActivity) {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory()
                    + UploadFileUtil.getPathByApp(),
                    "temp_photo.jpg");
        } else {
            file = new File(mActivity.getFilesDir() + UploadFileUtil.getPathByApp(),
                    "temp_photo.jpg");
        }

        Intent intent = new Intent(mActivity, CropImage.class);
        intent.putExtra("image-path", file.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectY", 2);
        intent.putExtra("aspectX", 2);
        mActivity.startActivityForResult(intent, 3);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller stays responsible for both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void startSynToServer(String filePath) {
        File imageNew = new File(filePath);
        uploadImage(imageNew);
    }

    /**
     * Only the storage mount state is checked; no directory is created, so writers fail if the app
     * path does not exist.
     */
    public static String getPathFileTem() {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory()
                    + UploadFileUtil.getPathByApp(),
                    "temp_photo.jpg");
        } else {
            file = new File(ApplicationApp.getInstance().getFilesDir() + UploadFileUtil.getPathByApp(),
                    "temp_photo.jpg");
        }
        return file.getPath();
    }
    /**
     * Overwrites the temp file with the content at the intent's data URI. returnedIntent must be
     * non-null, and try-with-resources closes both streams even if the copy fails.
     */
    public static String createFileTemp(Intent returnedIntent) throws IOException {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory()
                    + UploadFileUtil.getPathByApp(),
                    "temp_photo.jpg");
        } else {
            file = new File(ApplicationApp.getInstance().getFilesDir() + UploadFileUtil.getPathByApp(),
                    "temp_photo.jpg");
        }
        Log.i("ChangeAvatarSupport.onActivityResult()", " request done Gallery");
        try (InputStream is = ApplicationApp.getInstance().getContentResolver()
                .openInputStream(returnedIntent.getData());
             OutputStream os = new FileOutputStream(file)) {
            PickImageBussiness.copyStream(is, os);
        }
        return file.getPath();
    }
    private void uploadImage(final File file) {
    }
}
