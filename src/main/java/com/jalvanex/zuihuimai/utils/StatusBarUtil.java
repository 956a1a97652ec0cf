/*
 * Switches status-bar icons between dark and light and sets the status-bar color, reaching members
 * that may be absent only through reflection. The static block looks each member up once, and any
 * that is missing stays null, or 0 for the flag. The public methods fall back from an Activity
 * method, to a statusBarColor field on the window attributes, to either the standard
 * light-status-bar visibility flag or a meizuFlags bit, depending on API level.
 * setMiuiStatusBarDarkIcon is a separate path that sets an extra window flag and reports success.
 * toGrey and isBlackColor decide from a color whether dark icons are wanted.
 */
package com.jalvanex.zuihuimai.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {
  private static Method mSetStatusBarColorIcon;
  private static Method mSetStatusBarDarkIcon;
  private static Field mStatusBarColorFiled;
  private static int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

  static {
    try {
      mSetStatusBarColorIcon = Activity.class.getMethod("setFlymeStatusBarDarkIcon", Integer.TYPE);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }

    try {
      mSetStatusBarDarkIcon = Activity.class.getMethod("setFlymeStatusBarDarkIcon", Boolean.TYPE);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }

    try {
      mStatusBarColorFiled = WindowManager.LayoutParams.class.getField("statusBarColor");
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }

    try {
      // Read reflectively, so it stays 0 where the constant is absent; OR-ing in or clearing 0
      // then leaves visibility unchanged.
      SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

  }

  /**
   * True when the weighted grey of color is below threshold; e.g. pure red 0xFF0000 gives 255*38
   * >> 7 = 75, which is not below 50.
   */
  public static boolean isBlackColor(int color, int threshold) {
    return toGrey(color) < threshold;
  }

  /**
   * The Activity's int overload is tried first. Otherwise dark icons are chosen when the grey
   * value is under 50. With the statusBarColor field present, the Activity boolean method is
   * tried; if that is absent, the window fallback runs only for dark icons, and the color is then
   * applied. Without the field, the window fallback runs whenever the boolean method is absent.
   */
  public static void setFlymeStatusBarDarkIcon(Activity activity, int color) {
    if (mSetStatusBarColorIcon != null) {
      try {
        mSetStatusBarColorIcon.invoke(activity, new Object[]{Integer.valueOf(color)});
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    } else {
      boolean darkIcon = isBlackColor(color, 50);
      if (mStatusBarColorFiled != null) {
        setFlymeStatusBarDarkIcon(activity, darkIcon, darkIcon);
        setFlymeStatusBarDarkIcon(activity.getWindow(), color);
      } else {
        setFlymeStatusBarDarkIcon(activity, darkIcon);
      }
    }

  }

  public static void setFlymeStatusBarDarkIcon(Window window, int color) {
    try {
      setStatusBarColor(window, color);
      // On API 23 and above this sets the light-status-bar flag (dark icons) on every call,
      // whatever the color.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        setFlymeStatusBarDarkIcon(window.getDecorView(), true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void setFlymeStatusBarDarkIcon(Activity activity, boolean dark) {
    setFlymeStatusBarDarkIcon(activity, dark, true);
  }

  /**
   * Sets or clears, in the meizuFlags field, the bit whose value is held in the field called name.
   * It returns true only when meizuFlags changed; e.g. original 1 with bit 4 and mark true becomes
   * 5, and a repeat call returns false. Any failure, including a missing field, returns false.
   */
  private static boolean changeMeizuFlag(WindowManager.LayoutParams params, String name, boolean mark) {
    try {
      Field flagField = params.getClass().getDeclaredField(name);
      flagField.setAccessible(true);
      int bit = flagField.getInt(params);
      Field f = params.getClass().getDeclaredField("meizuFlags");
      f.setAccessible(true);
      int original = f.getInt(params);
      int newFlag = mark?(original | bit):(original & ~bit);
      if (original != newFlag) {
        f.setInt(params, newFlag);
        return true;
      }
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return false;
  }

  private static void setFlymeStatusBarDarkIcon(View view, boolean darkIcon) {
    // Writes only when the flag actually changes, and leaves the other visibility bits untouched.
    int oldVis = view.getSystemUiVisibility();
    int newVis = darkIcon?(oldVis | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR):(oldVis & ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    if (oldVis != newVis) {
      view.setSystemUiVisibility(newVis);
    }

  }

  /**
   * The field is written on the object returned by getAttributes, and setAttributes applies it to
   * the window; an unchanged color skips both.
   */
  private static void setStatusBarColor(Window window, int color) {
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    if (mStatusBarColorFiled != null) {
      try {
        int oldColor = mStatusBarColorFiled.getInt(layoutParams);
        if (oldColor != color) {
          mStatusBarColorFiled.set(layoutParams, Integer.valueOf(color));
          window.setAttributes(layoutParams);
        }
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

  }

  public static void setFlymeStatusBarDarkIcon(Window window, boolean darkIcon) {
    // Below API 23 the meizuFlags bit is used. From API 23 on, the standard flag is set and the
    // status-bar color is reset to 0 (fully transparent in ARGB), but only if the statusBarColor
    // field exists and the decor view is not null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      changeMeizuFlag(window.getAttributes(), "MEIZU_FLAG_DARK_STATUS_BAR_ICON", darkIcon);
    } else {
      View decorView = window.getDecorView();
      if (decorView != null) {
        setFlymeStatusBarDarkIcon(decorView, darkIcon);
        setStatusBarColor(window, 0);
      }
    }

  }

  /**
   * If hasWindow is false and the Activity method is missing, the call does nothing.
   */
  private static void setFlymeStatusBarDarkIcon(Activity activity, boolean darkIcon, boolean hasWindow) {
    if (mSetStatusBarDarkIcon != null) {
      try {
        mSetStatusBarDarkIcon.invoke(activity, new Object[]{Boolean.valueOf(darkIcon)});
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    } else if (hasWindow) {
      setFlymeStatusBarDarkIcon(activity.getWindow(), darkIcon);
    }

  }

  /**
   * Returns false when there is no window or any reflective step fails; in that case the
   * visibility flags are left alone.
   */
  public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean darkIcon) {
    Window window = activity.getWindow();
    if (window != null) {
      Class clazz = window.getClass();

      try {
        int darkModeFlag = 0;
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        // setExtraFlags takes a value and a mask: passing the flag as both sets the bit, and
        // passing 0 with the flag as mask clears only that bit.
        Method method = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
        if (darkIcon) {
          method.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
        } else {
          method.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
        }
      } catch (Exception e) {
        return false;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
          if (darkIcon) {
            // This replaces the whole system UI visibility, so any earlier flags are dropped; the
            // light branch clears them all with 0.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
          } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
          }
        } catch (Exception e) {
          // the MIUI flag is already set, so a failure here is ignored
        }
      }

      return true;
    } else {
      return false;
    }
  }

  public static int toGrey(int rgb) {
    // The masks pick bytes 0, 1 and 2, so alpha is ignored. The weights sum to 128, so >> 7
    // divides by 128 and keeps the result in 0..255; e.g. white gives 255 and black gives 0.
    int blue = rgb & 255;
    int green = (rgb & '\uff00') >> 8;
    int red = (rgb & 16711680) >> 16;
    return red * 38 + green * 75 + blue * 15 >> 7;
  }
}
