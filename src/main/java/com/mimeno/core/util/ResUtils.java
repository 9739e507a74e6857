/*
 * Resolves resources by name at run time. Every helper goes through getIdentifier, which asks the
 * Context's Resources for a name and type in the app's own package, then loads the string,
 * drawable, color or view for that id, or inflates that layout. getIdentifier gives 0 when no such
 * resource exists; the loaders then throw Resources.NotFoundException and the findView helpers
 * return null. reset and setVisible do nothing for a null view.
 */
package com.mimeno.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Looks resources up by name, so the SDK's code holds no R class of its own.
 */
public class ResUtils {

    public static int getIdentifier(Context context, String name, String type) {
        // Lookups use the host app's package name, so the resources must be merged into that app;
        // a name that exists only in another package gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getIntegerId(Context context, String name) {
        return getIdentifier(context, name, "integer");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        return context.getString(getIdentifier(context, name, "string"), args);
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getDrawable(getDrawableId(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getColor(getIdentifier(context, name, "color"));
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        return context.getColorStateList(getIdentifier(context, name, "color"));
    }

    public static <T extends View> T findView(Activity activity, String name) {
        // The generic return is an unchecked cast: asking for the wrong view type fails with
        // ClassCastException where the caller uses the result.
        return activity.findViewById(getIdentifier(activity, name, "id"));
    }

    public static <T extends View> T findViewIn(View root, String name) {
        return root.findViewById(getIdentifier(root.getContext(), name, "id"));
    }

    public static View inflate(Context context, String name, ViewGroup parent) {
        // With attachToRoot false the inflated view itself is returned and parent only supplies
        // its layout params, so the caller must add the view.
        return LayoutInflater.from(context).inflate(getLayoutId(context, name), parent, false);
    }

    /**
     * Makes a view usable again after a failed request: enabled and clickable.
     */
    public static void reset(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(true);
        view.setClickable(true);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden views get GONE rather than INVISIBLE, so they take no space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
