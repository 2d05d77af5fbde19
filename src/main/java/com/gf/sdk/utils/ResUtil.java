/*
 * Resolves resources by name at run time through Resources.getIdentifier in the context's package,
 * returning raw ids or loading strings, drawables and colors from them. getStyleableArray instead
 * finds a styleable int array by reflection on the package's generated R class, since
 * getIdentifier cannot return an array.
 */
package com.gf.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class ResUtil {

    /**
     * 根据资源类型和名称获取资源id
     */
    private static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static String getString(Context context, String name) {
        int resId = getResId(context, "string", name);
        // An unknown name gives id 0, for which Resources throws NotFoundException; getDrawable
        // and getColor behave the same way.
        return context.getResources().getString(resId);
    }

    public static Drawable getDrawable(Context context, String name) {
        int resId = getResId(context, "drawable", name);
        return context.getResources().getDrawable(resId);
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, "drawable", name);
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, "color", name);
    }

    public static int getColor(Context context, String name) {
        int resColorId = getColorId(context, name);
        return context.getResources().getColor(resColorId);
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, "anim", name);
    }

    public static int getAttrId(Context context, String name) {
        return getResId(context, "attr", name);
    }

    public static int[] getStyleableArray(Context context, String name) {
        // The R class is looked up under the context's package name, so the generated class must
        // exist in that package.
        String rClassName = context.getPackageName() + ".R";
        try {
            Class<?> r = Class.forName(rClassName);
            Class<?>[] classes = r.getClasses();
            for (Class<?> class1 : classes) {
                // The nested classes of R are scanned for the one named "styleable", and its
                // static field called name is read.
                if (class1.getSimpleName().equals("styleable")) {
                    Field[] fields = class1.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(name)) {
                            return (int[]) field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the class, the nested class or the field isn't found, or when reflection
        // fails.
        return null;
    }
}
