/*
 * Small replacement of the MaterialShowcaseView library (not served by any registry), written for
 * this project from its caller: a dimmed overlay over the activity with a clear window around the
 * target view, a line of text and a dismiss button. With singleUse(id) it is shown once per id: a
 * dismissed id is remembered in shared preferences and not shown again.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

/**
 * The builder fills one overlay, and show() posts its addition to the activity's decor view after
 * the delay. While the overlay is attached, each global layout re-centres the clear window on the
 * target and moves the text below or above it. The dismiss button records the single-use id and
 * removes the overlay. No fade is played, and with no shape set the window takes the target's own
 * size, where the library cuts a circle by default.
 */
public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF window = new RectF();
    private final LinearLayout content;
    private final TextView contentText;
    private final TextView dismissButton;
    private View target;
    private RectangleShape shape;
    private String singleUseId;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::placeAroundTarget;

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        dimPaint.setColor(0xDD000000);
        int padding = dp(16);

        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        dismissButton = new TextView(context);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTypeface(Typeface.DEFAULT_BOLD);
        dismissButton.setPadding(0, padding, 0, padding);
        dismissButton.setOnClickListener(v -> dismiss());

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(contentText);
        content.addView(dismissButton);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Centres the window on the target and puts the text below it, or above when it doesn't fit. */
    private void placeAroundTarget() {
        int[] overlay = new int[2];
        int[] at = new int[2];
        getLocationInWindow(overlay);
        target.getLocationInWindow(at);
        float cx = at[0] - overlay[0] + target.getWidth() / 2f;
        float cy = at[1] - overlay[1] + target.getHeight() / 2f;
        float w = shape != null ? shape.getWidth() : target.getWidth();
        float h = shape != null ? shape.getHeight() : target.getHeight();
        window.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
        float below = window.bottom;
        content.setTranslationY(below + content.getHeight() <= getHeight()
                ? below : Math.max(0f, window.top - content.getHeight()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(window, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    private void dismiss() {
        if (singleUseId != null) {
            prefs(getContext()).edit().putBoolean(singleUseId, true).apply();
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;
        private int delayMs;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setShape(RectangleShape shape) {
            showcaseView.shape = shape;
            return this;
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissButton.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText.setText(text);
            return this;
        }

        public Builder setDelay(int delayMs) {
            this.delayMs = delayMs;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        /** Adds the overlay over the activity after the delay, unless its single-use id was dismissed. */
        public MaterialShowcaseView show() {
            String id = showcaseView.singleUseId;
            // The stored key is the bare id, so any other preference in this file with the same
            // name would also block the overlay.
            if (id != null && prefs(activity).getBoolean(id, false)) {
                return showcaseView;
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.postDelayed(() -> {
                if (!activity.isFinishing() && showcaseView.getParent() == null) {
                    decor.addView(showcaseView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, delayMs);
            return showcaseView;
        }
    }
}
