// Stand-in: Google Play Billing Purchase (com.android.billingclient:billing): the store's purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature is dropped here, while the library's Purchase keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }

    public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }
}
