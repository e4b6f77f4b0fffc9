/*
 * Plain mutable statics that any screen reads or writes directly; FinalImagePath is null until
 * something assigns it, and the order of Sticker fixes the strip's item positions.
 */
package com.lantato.bjpdp.helper;

import com.lantato.bjpdp.R;

/**
 * Values shared by the screens: the app folder under external storage, the share file's name,
 * the sticker images, and the path of the last saved picture.
 */
public class Glob {
    public static String appname = "Photo Stickers";
    public static String savename = "share_image";
    public static String packagename = "com.lantato.bjpdp";
    public static String FinalImagePath;
    public static int[] Sticker = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6};
}
