/*
 * Builder fills the private fields of one instance and returns it, so request() needs permissions
 * and a callback set first. request() either answers at once, shows the rationale dialog first, or
 * calls ask(), which adds a PermissionFragment and has it ask for the missing permissions. The
 * fragment's result removes it and goes to onResult, which reports the first refusal or a grant
 * and may offer the app's settings page.
 */
package com.lantato.bjpdp.permissionswrapper.wrapper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.lantato.bjpdp.permissionswrapper.callback.OnRequestPermissionsCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity. A headless fragment makes the request
 * and takes the system's answer, so the activity needs no onRequestPermissionsResult.
 */
public class PermissionWrapper {
    private static final int REQUEST_CODE = 1;
    private static final String TAG = "PermissionWrapper";

    private final FragmentActivity activity;
    private String[] permissions;
    private String rationale;
    private boolean goSettings;
    private String settingsMessage;
    private OnRequestPermissionsCallBack callBack;

    private PermissionWrapper(Context context) {
        // The context must be a FragmentActivity, because ask() needs its support fragment
        // manager; any other context throws ClassCastException here.
        activity = (FragmentActivity) context;
    }

    /** Calls onGrant when every permission is held, else asks for the missing ones. */
    public void request() {
        final List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // The rationale flag is set if the system advises it for any one permission not
                // yet held.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onGrant();
        } else if (showRationale && rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(missing);
                        }
                    })
                    .show();
        } else {
            ask(missing);
        }
    }

    private void ask(List<String> missing) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.wrapper = this;
        // commitNow attaches the fragment before the next line, since requestPermissions on an
        // unattached fragment throws IllegalStateException.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void onResult(String[] asked, int[] grantResults) {
        if (grantResults.length == 0) {
            return; // the request was cancelled, as when another one was still open
        }
        // Stops at the first refusal: asking for {WRITE, READ} answered {GRANTED, DENIED} calls
        // onDenied(READ) once and never onGrant.
        for (int i = 0; i < asked.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a refusal, no advised rationale means the system will not prompt again, so
                // with goSettings set the settings dialog is offered; onDenied is still called
                // straight away.
                if (goSettings && !ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i])) {
                    showSettingsDialog();
                }
                callBack.onDenied(asked[i]);
                return;
            }
        }
        callBack.onGrant();
    }

    private void showSettingsDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(settingsMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in the system settings, where its
                        // permissions can be switched on.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Makes the permission request and hands the answer back to its wrapper. */
    public static class PermissionFragment extends Fragment {
        /**
         * Set by ask() before the fragment is added; the result callback reports through it.
         */
        PermissionWrapper wrapper;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            wrapper.onResult(permissions, grantResults);
        }
    }

    /**
     * Every setter writes into the one wrapper made in the constructor, and build() returns that
     * same instance each time.
     */
    public static class Builder {
        private final PermissionWrapper wrapper;

        public Builder(Context context) {
            wrapper = new PermissionWrapper(context);
        }

        public Builder addPermissions(String[] permissions) {
            wrapper.permissions = permissions;
            return this;
        }

        public Builder addPermissionRationale(String rationale) {
            wrapper.rationale = rationale;
            return this;
        }

        public Builder addPermissionsGoSettings(boolean goSettings, String message) {
            wrapper.goSettings = goSettings;
            wrapper.settingsMessage = message;
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            wrapper.callBack = callBack;
            return this;
        }

        public PermissionWrapper build() {
            return wrapper;
        }
    }
}
