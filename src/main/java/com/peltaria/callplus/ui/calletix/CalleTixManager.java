/*
 * Loads the list of call-screen animation styles once from the bundled call_animations.json
 * through Gson, and builds the animated view that matches a style key. A single process-wide
 * instance holds the parsed list and the default key, taken from the first entry in the file.
 * createAnimationView falls back to that default for unknown keys. It then gives the view
 * full-size frame layout parameters and the direction from the reverse setting.
 */
package com.peltaria.callplus.ui.calletix;

import app.calletix.ExcitingAnimationView;
import app.calletix.DragCalleTix;
import app.calletix.FlyoutAnimationView;
import app.calletix.JumpAnimationView;
import app.calletix.RippleAnimationView;
import app.calletix.RotateCalleTix;
import app.calletix.ShakeCalleTix;
import app.calletix.SlideAnswerView;
import app.calletix.SmileSwipeView;
import app.calletix.SwipeUpView;
import app.calletix.TickerAnimationView;
import app.calletix.WinkCalleTix;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbFileUtils;

import java.util.List;

import settings.AppSettings;

import com.google.gson.GsonBuilder;

public class CalleTixManager {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static CalleTixManager instance;
    private List<CalleTixStyle> animations;
    private Context context;

    /**
     * Keeps the application context so the singleton does not hold an activity. Throws
     * IllegalStateException when the asset parses to nothing or to an empty list, so later code
     * can rely on at least one style.
     */
    private CalleTixManager(Context context) {
        this.context = context.getApplicationContext();

        GsonBuilder mapper = new GsonBuilder();
        String json = NbbFileUtils.readAssetFileAsUTF8(context, "call_animations.json");
        CalleTixStyleWrapper wrapper = mapper.create().fromJson(json, CalleTixStyleWrapper.class);

        if ( wrapper == null || wrapper.animations == null || wrapper.animations.size() == 0 ) {
            throw new IllegalStateException("Call Animations no valid Json file");
        }

        animations = wrapper.animations;
        // The first style in the file becomes the default key.
        currentKey = animations.get(0).key;
    }


    /**
     * Later calls ignore the context argument and return the existing instance.
     */
    public static CalleTixManager getInstance(Context context) {
        if (instance == null) {
            instance = new CalleTixManager(context);
        }
        return instance;
    }

    /**
     * True only when the style is marked premium and the subscription is not bought. For example,
     * a premium style for a subscriber gives false, so callers can treat it as unlocked.
     */
    public static boolean isPremiumStyle(Context context, CalleTixStyle style) {
        NbbBilling billing = NbbBilling.getInstance(context);
        boolean isPro = billing.isPremiumSubsPurchased();
        boolean premium = style.premium;
        return premium && !isPro;
    }

    /**
     * Each view fills its frame parent; CalleTixView instances also take their direction from the
     * reverse setting.
     */
    private void applyLayoutParams(View view) {
        boolean curRtl = AppSettings.getInstance(context).isReverseEnabled();
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (view instanceof CalleTixView) {
            ((CalleTixView) view).setLayoutDirection(curRtl);
        }
    }

    /**
     * Matches keys ignoring case and returns false for a null key, since equalsIgnoreCase(null) is
     * false.
     */
    public boolean hasAnimation(String key) {
        for (CalleTixStyle style : animations) {
            if (style.key.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the parsed list itself, so a change made by a caller affects every later lookup.
     */
    public List<CalleTixStyle> getAnimations() {
        return animations;
    }

    /**
     * The field initialiser runs first; the constructor then overwrites this with the first
     * style's key.
     */
    private String currentKey = "";

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * theme wraps the application context for the new view. A null key, or one that no style has,
     * builds the current default style.
     */
    public CalleTixView createAnimationView(String key, int theme) {
        // Applies the requested theme on top of the application context, so the new view resolves
        // its attributes from it.
        androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(context, theme);
        CalleTixView view;
        // Unknown and null keys fall back to the default, which also keeps null out of the switch
        // below, where it would throw.
        if (!hasAnimation(key)) {
            key = currentKey;
        }

        switch (key) {
            case "rotate":
                view = new RotateCalleTix(contextThemeWrapper);
                break;

            case "shake":
                view = new ShakeCalleTix(contextThemeWrapper);
                break;

            case "wink":
                view = new WinkCalleTix(contextThemeWrapper);
                break;

            case "smile":
                view = new SmileSwipeView(contextThemeWrapper);
                break;

            case "ripple":
                view = new RippleAnimationView(contextThemeWrapper);
                break;

            case "jump":
                view = new JumpAnimationView(contextThemeWrapper);
                break;

            case "binary":
                view = new SlideAnswerView(contextThemeWrapper);
                break;

            case "flyout":
                view = new FlyoutAnimationView(contextThemeWrapper);
                break;

            case "swipe_up":
                view = new SwipeUpView(contextThemeWrapper);
                break;

            case "drag":
                view = new DragCalleTix(contextThemeWrapper);
                break;

            case "exciting":
                view = new ExcitingAnimationView(contextThemeWrapper);
                break;

            case "ticker":
                view = new TickerAnimationView(contextThemeWrapper);
                break;

            // A key that is in the JSON but has no case here still gets a rotate view.
            default:
                NbbLog.i("Should not come here");
                view = new RotateCalleTix(contextThemeWrapper);
        }
        applyLayoutParams(view);
        return view;

    }

}
