package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class c_2 {
  /**
   * A cache for typefaces so they only have to be loaded once
   */
  private static final SimpleArrayMap<String, Typeface> a = new SimpleArrayMap<>();

  public static Typeface a(Context c, String name) {
    Typeface result;
    synchronized (a) {
      if (!a.containsKey(name)) {
        try {
          result = Typeface.createFromAsset(c.getAssets(), String.format("fonts/%s", name));
          a.put(name, result);
        } catch (RuntimeException e) {
          return null;
        }
      } else {
        result = a.get(name);
      }
      return result;
    }
  }
}
