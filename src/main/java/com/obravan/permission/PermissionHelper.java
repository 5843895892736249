/*
 * Checks and requests the runtime permissions the game treats as necessary: reading phone state
 * and writing external storage. getMissingPermissions is the shared filter: a permission counts
 * only when the manifest requests it and it is not yet granted. The request path shows a
 * non-cancelable explanation dialog. Its OK button adds a headless RequestFragment that asks the
 * system, sorts the answer, removes itself and runs one of the caller's two actions.
 */
package com.obravan.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obravan.account.AccountManager;
import com.obravan.config.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private static final String TAG = "ENJOY_GAME";
    private static final int REQUEST_CODE = 1001;

    static final String[] NECESSARY_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The necessary permissions that the manifest declares and that are not granted yet.
     */
    static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        // Any failure, such as the package lookup throwing, is logged and returns what was found
        // so far, possibly nothing, and needRequestPermission then reports false.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none; the empty list then
            // makes every necessary permission count as not needed.
            List<String> declared = info.requestedPermissions == null
                    ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
            for (String permission : NECESSARY_PERMISSIONS) {
                // An undeclared permission is skipped because the system refuses it without
                // asking; Activity.checkSelfPermission needs API 23.
                if (declared.contains(permission) &&
                        activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "PermissionHelper check error => " + e, e);
        }
        return missing;
    }

    public static boolean needRequestPermission(Activity activity) {
        return !getMissingPermissions(activity).isEmpty();
    }

    /**
     * AUTO_REQUEST_PERMISSION of the app config.
     */
    public static boolean autoRequestNecessaryPermission() {
        return ConfigManager.getConfig(AccountManager.getInstance().getApplication())
                .optBoolean("AUTO_REQUEST_PERMISSION", false);
    }

    /**
     * Says why in a dialog, then asks the system; granted and denied get their permissions once the
     * answer is in.
     */
    public static void requestNecessaryPermissionsWithDescDialog(final Activity activity,
                                                                 final Action<List<String>> granted,
                                                                 final Action<List<String>> denied) {
        // Computed once, when the dialog is built, and captured for the OK handler; a permission
        // granted in between is still requested.
        final List<String> missing = getMissingPermissions(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Permissions")
                .setMessage("The game needs the phone state to identify the device and the storage to keep its data.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestFragment fragment = new RequestFragment();
                        fragment.permissions = missing.toArray(new String[0]);
                        fragment.granted = granted;
                        fragment.denied = denied;
                        // Added with no view under the tag TAG; commitAllowingStateLoss lets the
                        // add go through even after the activity has saved its state.
                        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                    }
                })
                .show();
    }

    /**
     * Asks the system and takes its answer for an activity that does not forward it.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Plain fields the OK handler fills before the fragment is added; onCreate and the result
         * handler read them.
         */
        String[] permissions;
        Action<List<String>> granted;
        Action<List<String>> denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks as soon as the fragment is created, so adding it starts the system prompt, and
            // the answer comes back to this fragment's onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            // Pairs each permission with its result by index; READ_PHONE_STATE granted and
            // WRITE_EXTERNAL_STORAGE denied gives granted [READ_PHONE_STATE] and denied
            // [WRITE_EXTERNAL_STORAGE].
            for (int i = 0; i < permissions.length; i++) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? grantedList : deniedList).add(permissions[i]);
            }
            Log.d(TAG, "Permissions granted " + grantedList + ", denied " + deniedList);
            // Removed before either action runs, so the fragment does not linger whatever the
            // caller does next.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // One refusal is enough for denied to run, with only the refused permissions; granted
            // runs only when none is refused, and also for an empty answer.
            if (deniedList.isEmpty()) {
                granted.onAction(grantedList);
            } else {
                denied.onAction(deniedList);
            }
        }
    }
}
