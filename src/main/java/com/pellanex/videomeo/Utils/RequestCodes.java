/*
 * Holds ten public static int codes, 201 through 210, each equal to the number in its name; none
 * are final.
 */
package com.pellanex.videomeo.Utils;

public class RequestCodes {
   public static int code201=201;
   public static int code202=202;
    public static int code203=203;
    public static int code204=204;
    public static int code205=205;
    public static int code206=206;
    public static int code207=207;
    public static int code208=208;
    public static int code209=209;
    public static int code210=210;

}
