// Stand-in for Google Play Billing (not rebuilt here): a product's details as the store sends
// them, a JSON object. Only the members the app calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    /** The store's title, which ends in the app's name in parentheses. */
    public String getTitle() {
        return json.optString("title");
    }
}
