/*
 * Saves each screen through FinalActivityTest.capture; without the image property, new File(null)
 * throws NullPointerException before any picker result.
 */
package com.lantato.bjpdp;

import static com.lantato.bjpdp.activity.FinalActivityTest.capture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.lantato.bjpdp.activity.FinalActivity;
import com.lantato.bjpdp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host, as README says: MainActivity as Android creates it,
 * its button pressed and the picker answered with the image file given by -Dimage, then the
 * FinalActivity that it starts. Each screen is written to target/<activity>.png.
 * The plain test run leaves it out, as its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        write(main);
        // The click only records the picker intent; receiveResult then calls onActivityResult with
        // it, as the system would.
        main.findViewById(R.id.choose_photo).performClick();
        File image = new File(System.getProperty("image"));
        Uri uri = Uri.fromFile(image);
        // Registered before the result, so openInputStream in onActivityResult reads this file.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(image));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        // Built from the intent MainActivity started once it had set EditActivity.bitmap.
        write(Robolectric.buildActivity(FinalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
    }

    private static void write(Activity activity) throws Exception {
        // Runs posted work so layout finishes before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        // The path is relative to the working directory, and the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png");
        capture(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote target/" + activity.getClass().getSimpleName() + ".png");
    }
}
