/*
 * Lets an activity draw into the display cutout and records how far that cutout reaches into the
 * screen, in static fields that other code reads through the getters. fillScreen is the entry
 * point. On API 28 and above it sets the short-edges cutout mode and full-screen layout flags,
 * then getRealCutOutArea measures the cutout from the window insets in a task posted to the decor
 * view. On API 27 it instead picks a vendor-specific probe by manufacturer name. The width and the
 * supported flag are shared global state, so the last measurement to finish replaces any earlier
 * one.
 */
package com.rendanex.channels.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class FillScreenToCutOutArea {

    /**
     * Feature code passed to the vendor isFeatureSupport call in getCutOutAreaVivo.
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    /**
     * Set only by getRealCutOutArea: true when the insets report a cutout, and false when the
     * insets or the cutout are null. The API 27 vendor path leaves it untouched.
     */
    private static boolean CutAreaSupported = false;

    /**
     * Pixels the cutout reaches along the short edge, 0 until measured. It holds the bounding
     * rectangle's height in portrait and its width in landscape, or a vendor value on API 27.
     */
    private static int cutoutAreaWidth;

    //获取刘海宽度
    public static int getCutoutAreaWidth() {
        return cutoutAreaWidth;
    }

    //设置刘海宽度
    public static void setCutoutAreaWidth(int cutoutAreaWidth) {
        FillScreenToCutOutArea.cutoutAreaWidth = cutoutAreaWidth;
    }

    //判断是否是刘海屏/水滴屏幕
    public static boolean isCutAreaSupported() {
        return CutAreaSupported;
    }


    public static void setCutAreaSupported(boolean cutAreaSupported) {
        FillScreenToCutOutArea.CutAreaSupported = cutAreaSupported;
    }
    /**
     * <pre>
     *   用流程
     *      1，设置 页面 系统状态栏 and 导航栏 toogle
     *      2，获取 刘海 高度
     * </pre>
     */
    public static void fillScreen(Activity mActivity) {
        Log.d("FillScreenToCutOutArea", "fillScreen: " + Build.BRAND);
        // API 28 and later. Any exception here is printed and swallowed, which leaves the previous
        // width and flag in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = mActivity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Short-edges mode lets window content extend into a cutout on the screen's short
                // edge in both orientations.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                View decorView = window.getDecorView();
                // Lays content out behind the system bars without hiding them; the stable flag
                // keeps the layout insets steady when the bars change visibility.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                // The measurement runs later on the UI thread, so the width is not yet updated
                // when fillScreen returns.
                getRealCutOutArea(mActivity);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // API 27 only, so this branch and the API 28 branch never both run. The manufacturer is
        // upper-cased so the contains checks match any casing, and an unlisted maker leaves the
        // width unchanged.
        if (Build.VERSION.SDK_INT == 27) {
            String manufactuerCustom = Build.MANUFACTURER;
            String upperCase = manufactuerCustom.toUpperCase();
            if (upperCase.contains("HUAWEI")) {
                setCutoutAreaWidth(getCutOutAreaHuawei(mActivity));
            } else if (upperCase.contains("XIAOMI")) {
                setCutoutAreaWidth(getCutOutAreaXiaoMi(mActivity));
            } else if (upperCase.contains("OPPO")) {
                setCutoutAreaWidth(getCutOutAreaOppo(mActivity));
            } else if (upperCase.contains("VIVO")) {
                setCutoutAreaWidth(getCutOutAreaVivo(mActivity));
            }


        }


    }

    /**
     * <pre>
     *   获取 刘海 高度
     * </pre>
     */
    public static void getRealCutOutArea(Activity mActivity) {
        // Does nothing below API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View view = mActivity.getWindow().getDecorView();
            // A one-element array lets the anonymous Runnable write the result. It stays 0 when a
            // narrow cutout does not cross the centre line.
            final int[] i = {0};
            // Posted to the decor view so it runs on the UI thread after the view is attached,
            // when getRootWindowInsets can return the window's real insets.
            view.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = view.getRootWindowInsets();
                    DisplayCutout cutout = null;
                    if (insets != null) {
                        cutout = insets.getDisplayCutout();

                        // No cutout reported: record unsupported with width 0.
                        if (cutout == null) {
                            Log.d("FillScreenToCutOutArea", "111 DisplayCutout is null");
                            setCutAreaSupported(false);
                            setCutoutAreaWidth(0);
                            return;
                        }
                        int top = cutout.getSafeInsetTop();

                        Log.d("FillScreenToCutOutArea", "111 Rects: " + (cutout.getBoundingRects().toString()));
                        Log.d("FillScreenToCutOutArea", "Rect height: " + ((Rect) cutout.getBoundingRects().get(0)).height());
                        Log.d("FillScreenToCutOutArea", "Rect width: " + ((Rect) cutout.getBoundingRects().get(0)).width());



                        // The current display size in pixels is used for the 20% and centre-line
                        // tests below.
                        DisplayMetrics dm = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        Log.d("FillScreenToCutOutArea", "screen width: " + screenWidth + "screen height:" + screenHeight);



                        setCutAreaSupported(true);


                        // Only the first bounding rectangle is examined. In portrait a cutout
                        // narrower than 20% of the screen width counts only if it spans the
                        // horizontal centre. With a width of 1080 the limit is 216, so a rect from
                        // 440 to 640 (width 200) spans 540 and its height is taken, while one from
                        // 0 to 200 gives 0. Wider cutouts always count.
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                            //竖屏
                            //窄刘海只有跨过屏幕中线时才计入
                            if (cutout.getBoundingRects().get(0).width() < screenWidth * 0.2){
                                if (cutout.getBoundingRects().get(0).left < screenWidth/2 && cutout.getBoundingRects().get(0).right > screenWidth/2){
                                    i[0] = cutout.getBoundingRects().get(0).height();
                                }
                            }else{
                                i[0] = cutout.getBoundingRects().get(0).height();
                            }



                        }else{
                            // Landscape mirrors the portrait test on the vertical axis: a cutout
                            // shorter than 20% of the screen height counts only if it spans the
                            // vertical centre, and the rect's width is stored.
                            if (cutout.getBoundingRects().get(0).height() < screenHeight * 0.2){
                                if (cutout.getBoundingRects().get(0).top < screenHeight/2 && cutout.getBoundingRects().get(0).bottom > screenHeight/2){
                                    i[0] = cutout.getBoundingRects().get(0).width();
                                }
                            }else{
                                i[0] = cutout.getBoundingRects().get(0).width();
                            }
                        }
                        Log.d("FillScreenToCutOutArea", "111 height: " + (i[0]));


                        // Readers that run before this posted task see the old value.
                        setCutoutAreaWidth(i[0]);
                    } else {
                        // Null insets are handled the same way as a missing cutout.
                        Log.d("FillScreenToCutOutArea", "111 WindowInsets is null");
                        setCutAreaSupported(false);
                        setCutoutAreaWidth(0);
                        return;
                    }

                }
            });
        }

    }


    /**
     * <pre>
     *   获取 状态栏 高度
     * </pre>
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name. An identifier of 0 means it
        // was not found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
            Log.d("FillScreenToCutOutArea", "result: " + result);
        }
        Log.d("FillScreenToCutOutArea", "getstatusbarheight: " + result);
        return result;
    }


    /**
     *  获取华为刘海屏高度
     */
    public static int getCutOutAreaHuawei(Activity mActivity) {
        int[] result = null;
        int hWCutOutHeight = 0;

        try {
            ClassLoader cl = mActivity.getClassLoader();
            // The vendor helper class is loaded by name through reflection. On devices without it
            // the exception is logged and 0 is returned.
            Class huawei = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = huawei.getMethod("hasNotchInScreen");
            // The method is invoked with the Class object as receiver, which reflection ignores
            // for static methods.
            boolean hasNotchInScreen = (boolean) get.invoke(huawei);
            if (hasNotchInScreen) {
                //刘海屏全面屏设备
                Method gn = huawei.getMethod("getNotchSize");//  形如 [w,h]
                result = (int[]) gn.invoke(huawei);

                // Only a two-element array is accepted and its second element is returned; any
                // other result leaves 0.
                if (result != null && result.length == 2) {
                    hWCutOutHeight = result[1];//第一个值为刘海宽度,第二个值为刘海高度
                }


            }
        } catch (ClassNotFoundException e) {
            Log.e("Notch", e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", e.toString());
        } catch (Exception e) {
            Log.e("Notch", e.toString());
        }

        return hWCutOutHeight;
    }


    /**
     *  获取小米刘海屏高度
     */
    public static int getCutOutAreaXiaoMi(Activity mActivity) {
        boolean result1 = false;
        int xiaoMiCutOutHeight = 0;

        try {
            ClassLoader cl = mActivity.getClassLoader();

            // SystemProperties is hidden platform API, so it is reached through reflection.
            Class xiaoMi = cl.loadClass("android.os.SystemProperties");
            Method get = xiaoMi.getMethod("get", String.class);
            // The property must equal exactly "1". A null value throws inside the try, is logged,
            // and yields 0.
            boolean ifNotch = ((String) get.invoke(xiaoMi, "ro.miui.notch")).compareTo("1") == 0;
            if (ifNotch) {
                result1 = true;
            }
            //刘海屏全面屏设备

            if (result1) {
                // The height comes from the platform dimension notch_height; if that dimension is
                // missing the result stays 0.
                int resourceId = mActivity.getResources().getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) {
                    xiaoMiCutOutHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
                }


            }
        } catch (ClassNotFoundException e) {
            Log.e("Notch", e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", e.toString());
        } catch (Exception e) {
            Log.e("Notch", e.toString());
        }

        return xiaoMiCutOutHeight;
    }


    /**
     *  获取欧珀刘海屏高度
     */
    public static int getCutOutAreaOppo(Activity mActivity) {

        int oppoCutOutHeight = 0;
        // Returns the fixed value 80 when the vendor system feature is present and 0 otherwise. No
        // measurement is made.
        if (mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {//有刘海屏
            oppoCutOutHeight = 80;
        }

        return oppoCutOutHeight;
    }

    /**
     *  获取VIVO刘海屏高度
     */
    public static int getCutOutAreaVivo(Activity mActivity) {

        int vivoCutOutHeight = 0;
        try {
            ClassLoader cl = mActivity.getClassLoader();
            Class featureClass = cl.loadClass("android.util.FtFeature");
            Method get = featureClass.getMethod("isFeatureSupport", int.class);
            // Returns the fixed value 32 when the vendor feature check reports support. Any
            // reflection failure is logged and gives 0.
            boolean b = (boolean) get.invoke(featureClass, NOTCH_IN_SCREEN_VOIO);
            if (b) {
                vivoCutOutHeight = 32;
            }
        } catch (ClassNotFoundException e) {
            Log.e("Notch", e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", e.toString());
        } catch (Exception e) {
            Log.e("Notch", e.toString());
        }


        return vivoCutOutHeight;
    }


}
