/*
 * Walks runtime permissions in a fixed chain: write external storage, call phone, receive SMS,
 * then record audio. Each step checks its permission and, if it is not granted, requests it and
 * stops; only a granted permission moves the chain to the next step. One call therefore requests
 * at most one permission, with request codes 3 to 6 returned to the activity's
 * onRequestPermissionsResult. To get past a just-requested permission, checkWriteSdPermission has
 * to be called again.
 */
package com.privivik.supercarcoloring.bussiness;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionBussiness {
    /**
     * Used both for the permission checks and as the activity that receives the request result.
     */
    private Activity mActivity ;
    private static final String TAG = PermissionBussiness.class.getSimpleName();

    public PermissionBussiness(Activity activity) {
        mActivity = activity;
    }

    /**
     * Entry point of the chain. Both rationale branches send the same request with code 3; only
     * the log text differs.
     */
    public void checkWriteSdPermission(){
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);
                Log.d(TAG,  " SHOW POP REQUEST checkWriteSdPermission");
            }else{
                Log.d(TAG,  " Canrequest REQUEST checkWriteSdPermission");
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);
            }
        }else{
            // Storage is already granted, so the chain continues with the phone permission.
            checkCallPhonePermission();
        }
    }

    /**
     * Requests CALL_PHONE with code 4 when it is missing; otherwise continues with SMS.
     */
    private void checkCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.CALL_PHONE))
            {
                Log.d(TAG,  " Canrequest REQUEST checkCallPhonePermission");
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        4);
                Log.d(TAG,  " SHOW POP REQUEST checkCallPhonePermission");
            }else{
                Log.d(TAG,  " Canrequest REQUEST checkCallPhonePermission");
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        4);
            }

        }
        else{
            checkReceiveSMSPermission();
        }
    }

    /**
     * Requests RECEIVE_SMS with code 5 when it is missing; otherwise continues with the
     * microphone.
     */
    private void checkReceiveSMSPermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.RECEIVE_SMS))
            {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.RECEIVE_SMS},
                        5);
                Log.d(TAG,  " SHOW POP REQUEST checkReceiveSMSPermission");
            }
            else{
                Log.d(TAG,  " Canrequest REQUEST checkReceiveSMSPermission");
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.RECEIVE_SMS},
                        5);
            }
        }else{
            checkRequireMicPermison();
        }

    }

    /**
     * Last step: requests RECORD_AUDIO with code 6 when it is missing, and does nothing when it is
     * granted.
     */
    private void checkRequireMicPermison() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.RECORD_AUDIO))
            {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        6);
                Log.d(TAG,  " SHOW POP REQUEST checkReceiveSMSPermission");
            }
            else{
                Log.d(TAG,  " Canrequest REQUEST checkReceiveSMSPermission");
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        6);
            }
        }

    }
}
