/*
 * Lets the user pick an image and hands it on: the button sends an ACTION_GET_CONTENT request for
 * any image type, and onActivityResult decodes the returned content into a Bitmap, stores it in
 * EditActivity.bitmap and only then starts FinalActivity, so the field is set before that screen
 * is created.
 */
package com.lantato.bjpdp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lantato.bjpdp.R;

import java.io.InputStream;

/**
 * Start screen. Its button opens the system's image picker; the picked image is handed to
 * FinalActivity through EditActivity.bitmap.
 */
public class MainActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled pick change nothing and start no screen.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            EditActivity.bitmap = BitmapFactory.decodeStream(in);
            in.close();
            startActivity(new Intent(this, FinalActivity.class));
        } catch (Exception ex) {
            // Any exception is only printed; one thrown before startActivity leaves the user on
            // this screen.
            ex.printStackTrace();
        }
    }
}
