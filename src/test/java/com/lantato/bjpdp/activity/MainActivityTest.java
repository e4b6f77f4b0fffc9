/*
 * Robolectric tests of MainActivity's photo-pick flow. Clicking the choose-photo button must start
 * an ACTION_GET_CONTENT picker for images. A picked image must then open FinalActivity showing
 * that exact bitmap, and a cancelled pick must start nothing. The first test plays the picker's
 * part itself: it serves a PNG under a content URI and returns that URI as the activity result.
 */
package com.lantato.bjpdp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lantato.bjpdp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pickedImageOpensFinalActivityShowingIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.choose_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // A 40x30 solid red bitmap, saved as lossless PNG, so the image decoded on the other side
        // can be compared pixel for pixel with sameAs.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // Whatever opens this URI through the activity's content resolver reads these PNG bytes,
        // standing in for a real media store entry.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real FinalActivity, so the test checks what that
        // screen shows and not only what the intent carries.
        FinalActivity screen = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image4)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(photo));
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.choose_photo).performClick();
        // getNextStartedActivity takes the picker intent off the queue, so the assertNull below
        // sees only activities started after the cancel.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
