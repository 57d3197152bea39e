/*
 * Keeps the account's current purchases and, on each successful update, hands them to a new
 * PurchaseSender; reply packets then reach only the latest sender.
 */
package app.billing

import axis.core.define.piAxisWizard
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * The app's Play Billing manager: holds the purchases the account owns, reports them to the server (TR PIBOGPAY,
 * through PurchaseSender) whenever they change, and hands the server's reply back to that sender to consume.
 */
class BillingManager : PurchasesUpdatedListener, piAxisWizard {
    val client = BillingClient(this)
    /**
     * Declared after client because Kotlin runs property initializers in declaration order, and
     * this query needs client to exist already.
     */
    private var purchases: List<Purchase> = client.queryPurchases()
    private var sender: PurchaseSender? = null

    fun purchases(): List<Purchase>? = purchases

    /** The payload the store keeps with the latest purchase (order number, "_", the rest). */
    fun developerPayload(): String? = purchases.lastOrNull()?.developerPayload

    fun consume(purchase: Purchase, listener: ConsumeResponseListener) = client.consumeAsync(purchase.purchaseToken, listener)

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A failed update changes nothing: the previous purchases and sender stay in place.
        if (billingResult.responseCode != BillingResponseCode.OK) return
        // An OK result that carries no list counts as owning nothing.
        this.purchases = purchases ?: emptyList()
        sender = PurchaseSender().also { it.sendPurchaseList(this) }
    }

    override fun onRecvPacket(trCode: String, trKey: Int, stat: Int, data: ByteArray) {
        // Other codes and a nonzero stat are ignored; before the first successful update sender is
        // null and the reply is dropped.
        if (trCode == "PIBOGPAY" && stat == 0) sender?.parseAndConsume(data)
    }
}
