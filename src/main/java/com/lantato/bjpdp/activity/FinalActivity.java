/*
 * Shows the bitmap left in EditActivity's static field under a sticker layer, and lets the user
 * add image stickers and styled text, then save, share or set the result as wallpaper. onCreate
 * binds the views and wires every button. The menu and sticker panels toggle through the 0/1
 * fields rightLayoutState and stickerPanelState. Most handlers first call
 * stickerLayout.getPreview() and hide the sticker strip. Saving goes through an interstitial ad, a
 * storage permission request and the Save task, which names a file and captures save_layout with
 * saveLayoutAsPng; share and wallpaper read the same layout's drawing cache directly.
 */
package com.lantato.bjpdp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lantato.bjpdp.R;
import com.lantato.bjpdp.adapter.StickerAdapter;
import com.lantato.bjpdp.helper.Glob;
import com.lantato.bjpdp.helper.HorizontalListView;
import com.lantato.bjpdp.permissionswrapper.callback.OnRequestPermissionsCallBack;
import com.lantato.bjpdp.permissionswrapper.wrapper.PermissionWrapper;
import com.lantato.bjpdp.sticker.StickerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FinalActivity extends AppCompatActivity {
    /**
     * Starting colour handed to the colour picker. It begins at the int default 0, and the
     * picker's OK handler overwrites it, so the next picker opens on the last colour chosen, even
     * in a later text dialog.
     */
    int DefaultColor;
    /**
     * Filled from assets each time openDialog runs, and read later by the font button listeners.
     * Each ttfN is applied to button tfN, and its click sets the same face on the preview text.
     */
    Typeface ttf1, ttf2, ttf3, ttf4, ttf5, ttf6, ttf7, ttf8, ttf9, ttf10, ttf11, ttf12, ttf13, ttf14, ttf15, ttf16, ttf17, ttf18, ttf19,
            ttf20, ttf21, ttf22, ttf23, ttf24;
    /**
     * All bound in onCreate. save, set and share act on save_layout, the view holding the photo
     * and the stickers.
     */
    ImageView image, main, sticker, text, save, set, share, back;
    RelativeLayout right_layout, save_layout;
    HorizontalListView sticker_horizontal;
    /**
     * 0 means right_layout is hidden and 1 means it is shown. Only the main button reads or
     * changes it, so it stays in step with the layout's visibility.
     */
    int rightLayoutState = 0;

    /**
     * 0 means the sticker strip is hidden and 1 means it is shown. The sticker button flips it,
     * and other actions reset it to 0 when they hide the strip, so the next sticker tap opens the
     * strip again.
     */
    int stickerPanelState = 0;
    Animation up_animation, down_animation, rotate_animation, slideinleft, slideinright;
    /**
     * Loaded in onCreate and reloaded after every close, so the save button can show a fresh ad
     * each time.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private Context context;
    private StickerLayout stickerLayout;
    /**
     * The two most recent captures from saveLayoutAsPng. The older one is kept only so it can be
     * recycled once a newer capture has been taken.
     */
    private Bitmap previousBitmap = null;
    private Bitmap currentBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        right_layout = findViewById(R.id.right_layout4);
        save_layout = findViewById(R.id.save_layout4);
        image = findViewById(R.id.image4);
        main = findViewById(R.id.main_button4);
        sticker = findViewById(R.id.sticker4);
        text = findViewById(R.id.text4);
        save = findViewById(R.id.save4);
        set = findViewById(R.id.set4);
        share = findViewById(R.id.share4);
        back = findViewById(R.id.back4);
        sticker_horizontal = findViewById(R.id.sticker_horizontal4);

        // The ad starts loading now, so it may be ready by the time the user taps save.
        mInterstitialAd = new InterstitialAd(FinalActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Requesting the next ad as soon as one is dismissed keeps isLoaded() true for
                // later saves, once the request completes.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Each animation is loaded once here and reused on every toggle.
        up_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_animation);
        down_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_animation);
        rotate_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
        slideinleft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideinleft);
        slideinright = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideinright);

        stickerLayout = findViewById(R.id.sticker_layout4);
        // The zoom, remove and rotate handle icons are set before any sticker is added, so every
        // sticker gets all three.
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);
        // A tap on the sticker area itself calls getPreview, the same call that opens the button
        // handlers.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerLayout.getPreview();
            }
        });
        try {
            // Shows the bitmap held in EditActivity's static field. Any exception or listed error
            // is only logged, and the screen stays open either way.
            image.setImageBitmap(EditActivity.bitmap);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();


        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        back.setOnClickListener(new View.OnClickListener() {
            // Hides the sticker strip and resets its flag before leaving, then opens MainActivity.
            public void onClick(View arg0) {
                stickerLayout.getPreview();
                sticker_horizontal.setVisibility(View.GONE);
                stickerPanelState = 0;
                try {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an instance of MainActivity already in the
                    // task is brought forward, and the activities above it, this one included, are
                    // finished.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();

                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();

                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();

                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();


                } catch (InflateException ex) {
                    ex.printStackTrace();
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The rotate animation plays on every tap. The panel toggle below uses the state
                // flag, not the view's visibility.
                main.startAnimation(rotate_animation);
                stickerLayout.getPreview();
                sticker_horizontal.setVisibility(View.GONE);
                stickerPanelState = 0;

                // State 0 shows the panel and sets 1. State 1 hides it and sets 0. So tapping
                // twice from the start shows the panel and then hides it again.
                if (rightLayoutState == 0) {
                    right_layout.setVisibility(View.VISIBLE);

                    right_layout.startAnimation(up_animation);
                    rightLayoutState = 1;
                } else if (rightLayoutState == 1) {
                    // The slide-down animation starts before the view is set to GONE.
                    right_layout.startAnimation(down_animation);
                    right_layout.setVisibility(View.GONE);
                    rightLayoutState = 0;
                }

            }
        });
        try {
            // The adapter is built from this activity. A failure is logged and leaves the strip
            // without items.
            sticker_horizontal.setAdapter(new StickerAdapter(FinalActivity.this));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();


        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                stickerLayout.getPreview();

                // Same 0/1 toggle as the main button. slideinleft plays on show and slideinright
                // plays on hide.
                if (stickerPanelState == 0) {
                    sticker_horizontal.setVisibility(View.VISIBLE);
                    sticker_horizontal.startAnimation(slideinleft);
                    stickerPanelState = 1;
                } else if (stickerPanelState == 1) {
                    sticker_horizontal.startAnimation(slideinright);
                    sticker_horizontal.setVisibility(View.GONE);
                    stickerPanelState = 0;
                }
            }
        });

        sticker_horizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // The tapped row's position indexes Glob.Sticker, so the strip's order must
                    // match that array. An index outside the array throws, and the catch chain
                    // only logs it.
                    stickerLayout.addSticker(Glob.Sticker[position]);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();

                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();

                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();

                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();


                } catch (InflateException ex) {
                    ex.printStackTrace();
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                stickerLayout.getPreview();
                sticker_horizontal.setVisibility(View.GONE);
                stickerPanelState = 0;
                try {
                    // Opens the text dialog. Anything it throws while building the dialog is
                    // logged, and the editor stays usable.
                    openDialog();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The ad is shown only if loaded. Either way the save continues, so saving never
                // waits on the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                stickerLayout.getPreview();
                sticker_horizontal.setVisibility(View.GONE);
                stickerPanelState = 0;
                try {
                    // The file is written only after storage access is granted. The permission
                    // callback starts the Save task.
                    onAskPermissionSample();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                stickerLayout.getPreview();
                sticker_horizontal.setVisibility(View.GONE);
                stickerPanelState = 0;
                try {
                    // Exceptions from applying the wallpaper are caught inside wallpaper(). This
                    // catch guards the rest of the call.
                    wallpaper();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                stickerLayout.getPreview();
                sticker_horizontal.setVisibility(View.GONE);
                stickerPanelState = 0;
                try {
                    // A failed write is handled inside shareImg with a toast. This catch covers
                    // the intent and chooser steps.
                    shareImg();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Runs last, after setContentView, because it looks up the ad view in the inflated layout.
        showBannerAd();
    }

    // Writes the layout's drawing cache as a PNG to filePath and recycles the previous capture.
    // When the file cannot be written, the user is told and null is returned.
    public Bitmap saveLayoutAsPng(RelativeLayout layout, String filePath) {
        // Building the cache renders the layout's current view tree, photo and stickers included,
        // into the bitmap that getDrawingCache returns.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        // The capture taken before this one moves to previousBitmap, so it can be recycled below
        // once the new capture is in currentBitmap.
        previousBitmap = currentBitmap;
        currentBitmap = layout.getDrawingCache();
        try {
            // Creates the app folder under external storage first, since the Save task builds
            // filePath inside that folder. mkdirs does nothing when the folder already exists.
            final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Glob.appname + File.separator);
            dir.mkdirs();
            // try-with-resources closes the stream even when compress or flush throws.
            try (OutputStream fOut = new FileOutputStream(filePath)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
        } catch (Exception e) {
            // On any write failure the user gets a toast and the caller gets null. Save treats
            // null as "not saved" and leaves Glob.FinalImagePath unchanged.
            Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            // Runs on success and on failure alike, so the layout never keeps a drawing cache
            // after this call.
            layout.destroyDrawingCache();
        }

        // The older capture is recycled only when it exists, is a different object from the new
        // one, and is not already recycled. Recycling the same object would affect the bitmap this
        // call returns.
        if (previousBitmap != null && previousBitmap != currentBitmap && !previousBitmap.isRecycled()) {
            previousBitmap.recycle();
            previousBitmap = null;
        }
        // Asks the VM to run garbage collection after a large bitmap may have been released.
        System.gc();
        return currentBitmap;
    }

    /**
     * Saves the composed save_layout as a PNG. doInBackground names the file, and onPostExecute
     * writes it on the UI thread.
     */
    private class Save extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground and used only to build the path string returned to onPostExecute.
         */
        File resultFile;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FinalActivity.this);
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it
            // after the write.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A random UUID plus ".png" gives each save its own file, so earlier saves are never
            // overwritten.
            String fileName = UUID.randomUUID().toString() + ".png";

            // The path is the external storage root, then Glob.appname, then the file name. This
            // matches the folder that saveLayoutAsPng creates before writing.
            resultFile = new File(Environment.getExternalStorageDirectory() + "/" + Glob.appname + "/" + fileName);
            return resultFile.getPath();
        }

        @Override
        protected void onPostExecute(String result) {
            // The capture reads save_layout's views, so it is made here on the UI thread. The path
            // is recorded only when the file was written.
            if (saveLayoutAsPng(save_layout, result) != null) {
                // Only a successful write updates the shared path, so other screens reading
                // Glob.FinalImagePath see the last good file.
                Glob.FinalImagePath = result;
            }
            progressDialog.dismiss();
        }

    }

    /**
     * Applies the current render of save_layout as the device wallpaper. Errors are logged with no
     * toast, and the success toast appears only once setBitmap has returned.
     */
    private void wallpaper() {
        save_layout.setDrawingCacheEnabled(true);
        Bitmap b = save_layout.getDrawingCache();
        // The screen size in pixels, for example 1080 wide by 1920 tall, becomes the wallpaper
        // size hint passed to suggestDesiredDimensions.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        WallpaperManager wpm = WallpaperManager.getInstance(FinalActivity.this);
        try {
            // setBitmap can throw an IOException. That falls to the final Exception catch, and the
            // success toast is skipped.
            wpm.setBitmap(b);
            wpm.suggestDesiredDimensions(width, height);
            Toast.makeText(getApplicationContext(), "Set As Wallpaper", Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();


        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the current render of save_layout to a fixed file in the app folder, then offers it
     * to other apps through the share chooser. A write failure shows a toast and returns before
     * any intent is built.
     */
    private void shareImg() {
        save_layout.setDrawingCacheEnabled(true);
        Bitmap b = save_layout.getDrawingCache();
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root + "/" + Glob.appname);
        myDir.mkdirs();
        // The name comes from Glob.savename, so every share reuses the same file. The previous
        // file is deleted first so the new content replaces it.
        File file = new File(myDir, Glob.savename + ".jpg");

        if (file.exists())
            file.delete();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                // compress writes the bitmap to the stream as PNG. PNG is lossless, so the quality
                // value of 10 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 10, ostream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Share failed", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs on both paths, so save_layout stops keeping a drawing cache after each share.
            save_layout.setDrawingCacheEnabled(false);
        }
        Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // FileProvider turns the file into a content URI. The authority, package name plus
        // ".provider", must match a provider declared in the manifest, or getUriForFile throws.
        Uri screenshotUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        // Grants the receiving app read access to the content URI, since it cannot open the file
        // path itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/*");
        // The caption joins the app name with the package name held in Glob.
        share.putExtra(Intent.EXTRA_TEXT, Glob.appname + " Create By : " + Glob.packagename);
        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        // createChooser makes the system show its app picker every time, rather than using a saved
        // default.
        Intent shareIntent = Intent.createChooser(share, "Share image using");
        startActivity(shareIntent);
    }

    /**
     * Builds the "Add Text" dialog. The EditText mirrors into a preview TextView, the font buttons
     * and colour picker style that preview, and OK turns the styled preview into a bitmap sticker.
     * Cancel discards the preview.
     */
    private void openDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, because the AlertDialog becomes its container through setView.
        final View subView = inflater.inflate(R.layout.dialog, null);
        final EditText subEditText = subView.findViewById(R.id.edittext2);
        final TextView text = subView.findViewById(R.id.textview2);
        ImageView color = subView.findViewById(R.id.color_picker2);

        final Button tf1 = subView.findViewById(R.id.tf1);
        final Button tf2 = subView.findViewById(R.id.tf2);
        final Button tf3 = subView.findViewById(R.id.tf3);
        final Button tf4 = subView.findViewById(R.id.tf4);
        final Button tf5 = subView.findViewById(R.id.tf5);
        final Button tf6 = subView.findViewById(R.id.tf6);
        final Button tf7 = subView.findViewById(R.id.tf7);
        final Button tf8 = subView.findViewById(R.id.tf8);
        final Button tf9 = subView.findViewById(R.id.tf9);
        final Button tf10 = subView.findViewById(R.id.tf10);
        final Button tf11 = subView.findViewById(R.id.tf11);
        final Button tf12 = subView.findViewById(R.id.tf12);
        final Button tf13 = subView.findViewById(R.id.tf13);
        final Button tf14 = subView.findViewById(R.id.tf14);
        final Button tf15 = subView.findViewById(R.id.tf15);
        final Button tf16 = subView.findViewById(R.id.tf16);
        final Button tf17 = subView.findViewById(R.id.tf17);
        final Button tf18 = subView.findViewById(R.id.tf18);
        final Button tf19 = subView.findViewById(R.id.tf19);
        final Button tf20 = subView.findViewById(R.id.tf20);
        final Button tf21 = subView.findViewById(R.id.tf21);
        final Button tf22 = subView.findViewById(R.id.tf22);
        final Button tf23 = subView.findViewById(R.id.tf23);
        final Button tf24 = subView.findViewById(R.id.tf24);

        // All fonts load in one try block, so the first asset that fails to load stops the rest.
        // On a first open those later fields stay null, and the buttons using them fall back to
        // the default typeface.
        try {
            ttf1 = Typeface.createFromAsset(getAssets(), "appfonts.otf");
            ttf2 = Typeface.createFromAsset(getAssets(), "font1.TTF");
            ttf3 = Typeface.createFromAsset(getAssets(), "font2.TTF");
            ttf4 = Typeface.createFromAsset(getAssets(), "font3.ttf");
            ttf5 = Typeface.createFromAsset(getAssets(), "font4.ttf");
            ttf6 = Typeface.createFromAsset(getAssets(), "font5.TTF");
            ttf7 = Typeface.createFromAsset(getAssets(), "font6.ttf");
            ttf8 = Typeface.createFromAsset(getAssets(), "font7.otf");
            ttf9 = Typeface.createFromAsset(getAssets(), "font8.ttf");
            ttf10 = Typeface.createFromAsset(getAssets(), "font9.ttf");
            ttf11 = Typeface.createFromAsset(getAssets(), "font10.ttf");
            ttf12 = Typeface.createFromAsset(getAssets(), "font11.ttf");
            ttf13 = Typeface.createFromAsset(getAssets(), "font12.ttf");
            ttf14 = Typeface.createFromAsset(getAssets(), "font13.TTF");
            ttf15 = Typeface.createFromAsset(getAssets(), "font15.ttf");
            ttf16 = Typeface.createFromAsset(getAssets(), "font16.ttf");
            ttf17 = Typeface.createFromAsset(getAssets(), "font17.ttf");
            ttf18 = Typeface.createFromAsset(getAssets(), "font18.ttf");
            ttf19 = Typeface.createFromAsset(getAssets(), "font19.ttf");
            ttf20 = Typeface.createFromAsset(getAssets(), "font20.ttf");
            ttf21 = Typeface.createFromAsset(getAssets(), "font21.ttf");
            ttf22 = Typeface.createFromAsset(getAssets(), "font22.ttf");
            ttf23 = Typeface.createFromAsset(getAssets(), "font23.ttf");
            ttf24 = Typeface.createFromAsset(getAssets(), "font24.ttf");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();


        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each font button shows its own face as a sample, so the user sees the style before
        // picking it.
        try {
            tf1.setTypeface(ttf1);
            tf2.setTypeface(ttf2);
            tf3.setTypeface(ttf3);
            tf4.setTypeface(ttf4);
            tf5.setTypeface(ttf5);
            tf6.setTypeface(ttf6);
            tf7.setTypeface(ttf7);
            tf8.setTypeface(ttf8);
            tf9.setTypeface(ttf9);
            tf10.setTypeface(ttf10);
            tf11.setTypeface(ttf11);
            tf12.setTypeface(ttf12);
            tf13.setTypeface(ttf13);
            tf14.setTypeface(ttf14);
            tf15.setTypeface(ttf15);
            tf16.setTypeface(ttf16);
            tf17.setTypeface(ttf17);
            tf18.setTypeface(ttf18);
            tf19.setTypeface(ttf19);
            tf20.setTypeface(ttf20);
            tf21.setTypeface(ttf21);
            tf22.setTypeface(ttf22);
            tf23.setTypeface(ttf23);
            tf24.setTypeface(ttf24);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();


        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The content view, the text watcher, the colour and font listeners and both buttons are
        // all attached before builder.show() at the end, which builds and displays the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Text");
        builder.setView(subView);
        builder.create();

        subEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Copies every edit straight into the preview TextView. That view is what the OK
            // button turns into the sticker.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    text.setText(s);
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();
                }
            }
        });
        tf1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same action as the other font buttons, which call setTypeface without a
                    // catch chain.
                    text.setTypeface(ttf1);
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Buttons tf2 to tf24 follow the same pattern as tf1: each sets the matching ttfN on the
        // preview text.
        tf2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf2);
            }
        });
        tf3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf3);
            }
        });
        tf4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf4);
            }
        });
        tf5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf5);
            }
        });
        tf6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf6);
            }
        });
        tf7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf7);
            }
        });
        tf8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf8);
            }
        });
        tf9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf9);
            }
        });
        tf10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf10);
            }
        });
        tf11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf11);
            }
        });
        tf12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf12);
            }
        });
        tf13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf13);
            }
        });
        tf14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf14);
            }
        });
        tf15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf15);
            }
        });
        tf16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf16);
            }
        });
        tf17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf17);
            }
        });
        tf18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf18);
            }
        });
        tf19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf19);
            }
        });
        tf20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf20);
            }
        });
        tf21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf21);
            }
        });
        tf22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf22);
            }
        });
        tf23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf23);
            }
        });
        tf24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTypeface(ttf24);
            }
        });
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false is passed as the picker's alpha-support flag.
                OpenColorPickerDialog(false);
            }

            private void OpenColorPickerDialog(boolean AlphaSupport) {
                // The picker opens on DefaultColor, so it starts on whatever colour was last
                // confirmed.
                AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(FinalActivity.this, DefaultColor, AlphaSupport, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        try {
                            // The activity field is updated before the text colour, so later
                            // pickers open on this colour even if a new dialog is built.
                            DefaultColor = color;
                            text.setTextColor(color);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        } catch (NoSuchMethodError ex) {
                            ex.printStackTrace();
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        } catch (Resources.NotFoundException ex) {
                            ex.printStackTrace();
                        } catch (InflateException ex) {
                            ex.printStackTrace();
                        } catch (NoClassDefFoundError ex) {
                            ex.printStackTrace();
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        } catch (ClassCastException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        try {
                            // Cancelling only shows a toast. The preview keeps its current colour
                            // and DefaultColor is not changed.
                            Toast.makeText(FinalActivity.this, "Color Picker Closed", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                });
                ambilWarnaDialog.show();
            }
        });


        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        try {
                            // Enabling the cache lets getDrawingCache render the preview with its
                            // current text, font and colour. If the view has no size, for example
                            // when it is empty, the cache can be null; createBitmap then throws,
                            // the catch chain logs it, and no sticker is added.
                            text.setDrawingCacheEnabled(true);
                            Bitmap bmp = Bitmap.createBitmap(text.getDrawingCache());
                            // createBitmap returns an immutable bitmap from the cached render, and
                            // that bitmap is added as an ordinary sticker, so it picks up the same
                            // zoom, rotate and remove handles as image stickers.
                            stickerLayout.addSticker(bmp);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();

                        } catch (NoSuchMethodError ex) {
                            ex.printStackTrace();

                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();

                        } catch (Resources.NotFoundException ex) {
                            ex.printStackTrace();


                        } catch (InflateException ex) {
                            ex.printStackTrace();
                        } catch (NoClassDefFoundError ex) {
                            ex.printStackTrace();
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        } catch (ClassCastException ex) {
                            ex.printStackTrace();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {

                        // Do nothing
                    }
                });
        // show() creates the dialog from the builder and displays it. The OK and Cancel handlers
        // above close it.
        builder.show();
    }

    /**
     * The method does nothing and does not call super, so the system back key cannot leave this
     * screen. Only the back button, which starts MainActivity, navigates away.
     */
    public void onBackPressed() {
    }

    /**
     * Asks for storage read and write access, and saves once it is granted. Both callbacks log,
     * using MainActivity's simple name as the tag.
     */
    private void onAskPermissionSample() {
        // Requests write and read access to external storage together. Besides the grant and deny
        // callbacks, the builder is also given a rationale message and a settings-dialog message.
        new PermissionWrapper
                .Builder(this)
                .addPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                })
                .addPermissionRationale("Rationale message")
                .addPermissionsGoSettings(true, "Custom message for settings dialog")
                .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                    @Override
                    public void onGrant() {
                        Log.i(MainActivity.class.getSimpleName(), "Permission was grant.");
                        // A new task is made on each grant, because an AsyncTask instance can be
                        // executed only once. A second execute on the same instance throws
                        // IllegalStateException.
                        Save save = new Save();
                        save.execute("/sdcard/a.png");
                    }

                    @Override
                    public void onDenied(String permission) {
                        Log.i(MainActivity.class.getSimpleName(), "Permission was not grant.");
                    }
                })
                .build()
                .request();
    }

    private void showBannerAd() {
        mAdView = findViewById(R.id.adView);
        // The view is made visible before the load begins, so the banner shows as soon as an ad
        // arrives.
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
