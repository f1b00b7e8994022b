/*
 * Reports what an activity's window shows: its visible texts and a PNG picture of it. visibleTexts
 * walks the decor view tree with collect, which orders each group's children by Z through
 * drawingOrder. It skips children below the topmost one that fills the group and is opaque, as
 * judged by covers and isOpaque, which recurse into nested groups. screenshot draws the decor view
 * into a file under target/screenshots, and print writes the texts and that path to standard
 * output.
 */
package com.peltaria.callplus.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a screen shows a person: its visible texts, in drawing order, and a picture of it.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * The texts of the shown TextViews (buttons and labels among them), empty ones left out, and
     * not those hidden under an opaque view drawn over them.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            List<View> children = drawingOrder((ViewGroup) view);
            // Children drawn under an opaque child that fills the group can't be seen.
            int first = 0;
            for (int i = 0; i < children.size(); i++) {
                if (covers(children.get(i), view)) {
                    first = i;
                }
            }
            for (View child : children.subList(first, children.size())) {
                collect(child, texts);
            }
        }
    }

    private static List<View> drawingOrder(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        // List.sort is stable, so children with equal Z keep their child-index order.
        children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
        return children;
    }

    private static boolean covers(View child, View parent) {
        // Child bounds are relative to the parent, so left and top ≤ 0 with right ≥ width and
        // bottom ≥ height means the child fills the parent.
        return child.getVisibility() == View.VISIBLE
                && child.getLeft() <= 0 && child.getTop() <= 0
                && child.getRight() >= parent.getWidth() && child.getBottom() >= parent.getHeight()
                && isOpaque(child);
    }

    private static boolean isOpaque(View view) {
        Drawable background = view.getBackground();
        // Only a background reporting OPAQUE counts. A translucent or missing background falls
        // through to the child check.
        if (background != null && background.getOpacity() == PixelFormat.OPAQUE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // This recurses through covers: a group without an opaque background still counts
                // as opaque when one of its own children covers it.
                if (covers(group.getChildAt(i), view)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, so the window must already be laid
        // out, for example after the activity's setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void print(String title, Activity activity, File screenshot) {
        System.out.println("== " + title + ": " + activity.getClass().getName());
        for (String text : visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("== screenshot: " + screenshot.getPath());
    }
}
