package com.pellanex.videomeo.Utils;

/**
 * Codes of the picker screen's actions; each also serves as its permission request code.
 * Same values as RequestCodes (201 to 210).
 */
public class ActionCodes {
    public static final int ACTION_PICK_VIDEO = 201;
    public static final int ACTION_CAPTURE = 202;
    public static final int ACTION_ADD_VIDEO = 203;
    public static final int ACTION_TRIM = 204;
    public static final int ACTION_GALLERY = 205;
    public static final int ACTION_CROP = 206;
    public static final int ACTION_BG_MUSIC = 207;
    public static final int ACTION_SPEED = 208;
    public static final int ACTION_STICKERS = 209;
    public static final int ACTION_CONVERT = 210;
}
