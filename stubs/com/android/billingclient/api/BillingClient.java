// Stand-in: Google Play Billing client (com.android.billingclient:billing). There is no store here: the account owns
// nothing (unpaid) until a test's own call to setPurchases gives it purchases; consuming a purchase removes it.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The constructor is public here, while the library's BillingClient is abstract and made
     * through newBuilder.
     */
    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The purchases the account owns now. */
    public List<Purchase> queryPurchases() {
        // Returns a plain list. The library's queryPurchases takes a SKU type and returns a
        // PurchasesResult.
        return new ArrayList<>(owned);
    }

    /** The account's purchases change (a test's own call): the listener hears of it, as from the store. */
    public void setPurchases(List<Purchase> purchases) {
        owned.clear();
        owned.addAll(purchases);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), queryPurchases());
    }

    /** Consumes the owned purchase with this token; the answer comes on the main thread. */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumed) {
        boolean found = owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        BillingResult result = found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> consumed.onConsumeResponse(result, purchaseToken));
    }
}
