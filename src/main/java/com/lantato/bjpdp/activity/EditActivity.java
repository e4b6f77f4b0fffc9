/*
 * A static field passes the decoded photo from one screen to another.
 */
package com.lantato.bjpdp.activity;

import android.graphics.Bitmap;

/**
 * Holds the picked image between MainActivity and FinalActivity, which reads it once in onCreate.
 */
public class EditActivity {
    public static Bitmap bitmap;
}
