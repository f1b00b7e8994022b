// Stand-in for the billing service: one product on offer, with the app's flags for it. The billing
// stand-in offers none; only tests make them.
package com.nbbcore.billing.data;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class NbbSkuDetails {
    private static final String TYPE_SUBS = "subs";
    private static final String TYPE_INAPP = "inapp";

    public final SkuDetails skuDetails;
    public final String sku;
    public final String title;
    public final String description;
    public final String price;
    /** The price as a number, in the unit the store gives. */
    public final long priceAmount;
    public final String currencyCode;
    /** Subscription period, e.g. "1m" or "1y". */
    public final String period;
    public boolean isPurchased;
    public String purchaseToken;

    private final String type;
    private final boolean active;
    private final boolean recommended;
    private final boolean limitedTimePromotion;
    private final boolean consumable;

    /**
     * Keys: productId, type ("subs" or "inapp"), title, description, price, price_amount,
     * price_currency_code, period, and the flags active (default true), recommended,
     * limited_time_promotion, consumable.
     */
    public NbbSkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        skuDetails = new SkuDetails(json);
        sku = o.getString("productId");
        type = o.optString("type", TYPE_INAPP);
        title = o.optString("title");
        description = o.optString("description");
        price = o.optString("price");
        priceAmount = o.optLong("price_amount");
        currencyCode = o.optString("price_currency_code");
        period = o.optString("period");
        active = o.optBoolean("active", true);
        recommended = o.optBoolean("recommended");
        limitedTimePromotion = o.optBoolean("limited_time_promotion");
        consumable = o.optBoolean("consumable");
    }

    public boolean isSubs() {
        return TYPE_SUBS.equals(type);
    }

    /** Whether it is still offered for purchase. */
    public boolean isActive() {
        return active;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isLimitedTimePromotion() {
        return limitedTimePromotion;
    }

    public boolean isOnetimeNotConsumable() {
        return TYPE_INAPP.equals(type) && !consumable;
    }
}
