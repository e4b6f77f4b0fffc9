/*
 * Robolectric tests of PermissionWrapper's request flow for the two storage permissions, run
 * inside a FinalActivity. request() builds a wrapper whose callback records each answer in
 * answers, either "granted" or the refused permission's name. answer() then plays the system's
 * part: it checks what was asked and passes grant results into the activity's
 * onRequestPermissionsResult. The shadow package manager's shouldShowRequestPermissionRationale
 * flags decide whether a rationale dialog, the settings dialog or neither appears.
 */
package com.lantato.bjpdp.permissionswrapper.wrapper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lantato.bjpdp.activity.FinalActivityTest.click;
import static com.lantato.bjpdp.activity.FinalActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lantato.bjpdp.activity.FinalActivity;
import com.lantato.bjpdp.permissionswrapper.callback.OnRequestPermissionsCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionWrapperTest {
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private final List<String> answers = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test method, so every test starts its own activity
     * with empty answers and no permissions held.
     */
    private final FinalActivity activity = start();

    private void request() {
        new PermissionWrapper.Builder(activity)
                .addPermissions(STORAGE)
                .addPermissionRationale("Why")
                .addPermissionsGoSettings(true, "Go to settings")
                .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                    public void onGrant() {
                        answers.add("granted");
                    }

                    public void onDenied(String permission) {
                        answers.add(permission);
                    }
                })
                .build()
                .request();
    }

    /**
     * Results are given in STORAGE order, write first and read second; the assertion first proves
     * the wrapper asked for exactly both, in that order.
     */
    private void answer(int write, int read) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        // The result goes in through the activity, as the system would deliver it, under the
        // request code the wrapper used.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{write, read});
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void heldPermissionsAreGrantedWithoutAsking() {
        // Both permissions are already held, so the wrapper must report success at once without
        // asking the system at all.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        request();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("granted"), answers);
    }

    @Test
    public void refusalIsNamedToTheCallback() {
        request();
        // The flag is set after the request but before the answer, so READ counts as refused but
        // still askable: the callback gets its name and no settings dialog follows.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE), answers);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rationaleIsShownBeforeTheRequest() {
        // With a rationale due for WRITE, the wrapper shows the "Why" dialog first and asks the
        // system only after the positive button is clicked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        request();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Why", message(dialog));
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("granted"), answers);
    }

    @Test
    public void refusalThatCannotBeAskedAgainOffersTheSettings() {
        request();
        // Neither permission has a rationale flag, so both refusals count as final; only the first
        // refused permission, WRITE, reaches the callback, followed by the settings dialog.
        answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE), answers);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Go to settings", message(dialog));
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own details page, named by a package: URI.
        assertEquals(Uri.parse("package:com.lantato.bjpdp"), settings.getData());
    }
}
