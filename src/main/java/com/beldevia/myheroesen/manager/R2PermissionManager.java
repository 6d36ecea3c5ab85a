/*
 * Checks and requests Android runtime permissions for the activity. RequestPermission asks the
 * system only when IsPermissionGranted returns false, and the user's answer is expected back in
 * OnPermissionCallback with the same request code. Codes 2 (RECORD_AUDIO) and 3 (READ_PHONE_STATE)
 * have special handling when a denial still allows a rationale. In that case the code shows an
 * explanation dialog whose OK button requests the permission again with the same code. The cycle
 * can repeat until the user grants, cancels or denies permanently.
 */
package com.beldevia.myheroesen.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.beldevia.myheroesen.ConstantsStr;

public class R2PermissionManager extends BaseManager{
    public R2PermissionManager(Activity context, ICallback cb)
    {
        super(context, cb);
    }

    @Override
    public void Init(){

    }

    @Override
    public void Release(){

    }

    // Check whether you should prompt or not
    boolean IsShouldShowRationale(String permission)
    {
        // Returns true only when the user denied the permission before and may still be asked. It
        // returns false when the permission was never requested, is already granted, or was denied
        // with "don't ask again".
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission))
            return true;
        else
            return false;
    }

    // Returns whether a permission is assigned
    public boolean IsPermissionGranted(String permission)
    {
        // PermissionChecker also reports a denial by app-op, and comparing with PERMISSION_GRANTED
        // treats that as not granted too.
        boolean isPermissionGranted = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        Log.i("R2_EN", "IsPermissionGranted=>" + isPermissionGranted);
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

    }

    // Distribute individual permissions
    public void RequestPermission(String permission, int requestCode)
    {
        boolean isPermissionGranted = IsPermissionGranted(permission);
        // The system's answer is asynchronous and comes back tagged with requestCode.
        if (!isPermissionGranted)
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        else {
            // Permission already granted
            Log.i("R2_EN", "R2PermissionManager-Permissioin granted!");
        }

    }

    /**
     * Only requestCode and the rationale state decide what happens; the permissions and
     * grantResults arrays are not read, and any code other than 2 or 3 does nothing.
     */
    public void OnPermissionCallback(int requestCode, String[] permissions, int[] grantResults)
    {
        // 2: record audio request
        if (requestCode == ConstantsStr.Permission.PER_CODE_WRITE_RECORD_AUDIO)
        {
            if (IsShouldShowRationale(Manifest.permission.RECORD_AUDIO))
            {
                AlertDialog alert = new AlertDialog
                        .Builder(this.context)
                        .setMessage("In game functions need access to record sound. Click OK to authorize")
                        .setPositiveButton("OK", (dialog, which) -> {
                            Log.i("R2_EN","R2PermissionManager-OK!");
                            // Requesting again with the same requestCode routes the new answer
                            // back into this method, so the dialog can reappear after each denial.
                            RequestPermission(Manifest.permission.RECORD_AUDIO, requestCode);
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            // Cancel only logs; no result is reported through cb.
                            Log.i("R2_EN","R2PermissionManager-Cancel!");
                        })
                        .create();
                alert.show();
            }
        }
        // 3: read phone state request
        if (requestCode == ConstantsStr.Permission.READ_PHONE_STATE)
        {
            if (IsShouldShowRationale(android.Manifest.permission.READ_PHONE_STATE))
            {
                AlertDialog alert = new AlertDialog
                        .Builder(this.context)
                        .setMessage("It\'s recommended to allow us to make and manage phone calls to make sure App operation is normal when switching Apps.")
                        .setPositiveButton("OK", (dialog, which) -> {
                            Log.i("R2_EN","R2PermissionManager-OK!");
                            RequestPermission(Manifest.permission.READ_PHONE_STATE, requestCode);
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            Log.i("R2_EN","R2PermissionManager-Cancel!");
                        })
                        .create();
                alert.show();
            }
        }
    }
}
