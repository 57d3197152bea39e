/*
 * Builds a fixed-width purchase report from the purchases held by the session's billing manager
 * and sends it through a wizard packet. It also parses a byte reply and consumes purchases based
 * on that reply. sendPurchaseList and loadPurchases fill the shared purchases list, and
 * parseAndConsume reads that list by index, so one of them must run before a reply is parsed.
 * Parsed reply records build up in records across calls. Consume results arrive later at the two
 * nested listeners, which show the billing error text when a consume fails.
 */
package app.billing

import axis.core.define.piAxisWizard
import axis.form.util.ObjectUtils
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import util.LogHolder
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import kr.co.cyvero.main.AppHolder
import org.json.JSONException
import org.json.JSONObject

class PurchaseSender {
    private val host = AppHolder.instance.controller()
    /**
     * Filled by loadPurchases or sendPurchaseList. parseAndConsume pairs each reply record with
     * the purchase at the same index in this list.
     */
    private var purchases:List<Purchase>? = null

    /**
     * Holds one entry per 26-byte reply record. Each parse appends to this list and nothing here
     * removes entries; only the list's size is used, to decide how many purchases to consume.
     */
    private val records = ArrayList<String>()

    /**
     * Copies length bytes starting at start and decodes them as MS949. It returns an empty string
     * when length is below 1 or the range runs past the array; for example, a size of 90 with
     * start 81 and length 10 gives "".
     */
    private fun readString(bs:ByteArray, start:Int, length:Int):String {
        var len = length
        if (bs.size < start+len || len < 1)
            return ""
        val tmp = ByteArray(len)
        for (ix in start until start+len) {
            tmp[ix-start] = bs[ix]
        }
        try {
            val cs = Charset.forName("MS949")
            return String(tmp, cs)
        } catch (e:UnsupportedEncodingException) {
            e.printStackTrace()
            return ""
        }
    }
    /**
     * Reads a record count as 4 characters at byte offset 81, then that many 26-byte records
     * starting at offset 85; a count of "0002" takes bytes 85–110 and 111–136. A positive count
     * consumes one purchase per entry in records, by matching index, using listener A. A count of
     * zero consumes every loaded purchase using listener B. A blank count field decodes to "" and
     * toInt then throws, which the catch swallows, so nothing is consumed.
     */
    fun parseAndConsume(bs:ByteArray?) {
        if (bs == null || bs.isEmpty())
            return
        try {
            var now = 81
            val numCount = readString(bs, now, 4).toInt()
            now += 4
            if (numCount > 0) {
                for (ix in 0 until numCount) {
                    val recData = readString(bs, now, 26)
                    records.add(recData)
                    now += 26
                }
                for (rIx in records.indices) {
                    host?.session()?.billingManager()?.consume(purchases!![rIx], ConsumeErrorListenerA())
                }
            } else {
                if (purchases!!.size > 0) {
                    for (ix in purchases!!.indices) {
                        host?.session()?.billingManager()?.consume(purchases!![ix], ConsumeErrorListenerB())
                    }
                }
            }
        } catch (ey:Exception) {
            ey.printStackTrace()
        }
    }

    fun loadPurchases() {
        purchases = host?.session()?.billingManager()?.purchases()
    }

    /**
     * Returns false when there are no purchases, on a JSON error, or when wizard is null, and
     * returns true once the packet has been handed to sendPacket. The payload starts with a
     * four-digit zero-padded count, so 3 purchases gives "0003". Each purchase then adds fields
     * passed to convertStringToNString with widths 1, 9, 16, 37, 12 and 1024.
     */
    fun sendPurchaseList(wizard:piAxisWizard?):Boolean {
        val strBuff = StringBuffer()
        try {
            loadPurchases()
            purchases = host?.session()?.billingManager()?.purchases()
            if (purchases!!.isEmpty()) {
                return false
            }
            val strValue = String.format("%04d", purchases!!.size)

            strBuff.append(strValue)

            for (ix in purchases!!.indices) {
                val obj = purchases!![ix]
                val pJSONObject = JSONObject(obj.originalJson)
                LogHolder.log("Billing","requestPurchaseDataList pJSONObject: $pJSONObject")

                // Store states 0, 1 and 2 become 1, 2 and 3; any other value passes through
                // unchanged.
                var strPurchaseState = pJSONObject.getString("purchaseState")
                // map the store's purchase state to the server's code
                if (strPurchaseState == "0") {
                    strPurchaseState = "1"
                } else if (strPurchaseState == "1") {
                    strPurchaseState = "2"
                } else if (strPurchaseState == "2") {
                    strPurchaseState = "3"
                }
                LogHolder.log("Billing", "requestPurchaseDataList strPurchaseState: $strPurchaseState")

                strPurchaseState = strPurchaseState.trim { it <= ' ' }
                if (strPurchaseState.isNotEmpty())
                    strBuff.append(ObjectUtils.convertStringToNString(strPurchaseState, 1, true))
                else
                    strBuff.append(ObjectUtils.convertStringToNString("", 1, true))
                // The payload comes from the billing manager, not from this purchase's JSON. When
                // there is no manager, an empty string is used instead.
                var strDeveloperPayLoad: String? = if (host?.session()?.billingManager() != null) {
                    host?.session()?.billingManager()!!.developerPayload()
                } else {
                    ""
                }
                LogHolder.log("Billing", "requestPurchaseDataList strDeveloperPayLoad: $strDeveloperPayLoad")
                if (strDeveloperPayLoad != null && strDeveloperPayLoad.trim { it <= ' ' }.isNotEmpty()) {
                    // Only the part before the first underscore is sent, so "12345_item" yields
                    // "12345". A blank first part produces an empty field of width 9.
                    val arWord = strDeveloperPayLoad.split("_").toTypedArray()

                    /* 주문번호 */if (arWord.isNotEmpty()) {
                        val strOrderNumber = arWord[0]
                        if (strOrderNumber != null && strOrderNumber.trim { it <= ' ' }.isNotEmpty()) {
                            strBuff.append(ObjectUtils.convertStringToNString(strOrderNumber.trim { it <= ' ' }, 9, true))
                        } else strBuff.append(ObjectUtils.convertStringToNString("", 9, true))
                        LogHolder.log("Billing", "requestPurchaseDataList strOrderNumber: $strOrderNumber")
                    } else strBuff.append(ObjectUtils.convertStringToNString("", 9, true))
                } else {
                    strBuff.append(ObjectUtils.convertStringToNString("", 9, true))
                }

                val strProductId = pJSONObject.getString("productId")
                if (strProductId != null && strProductId.trim { it <= ' ' }.isNotEmpty())
                    strBuff.append(ObjectUtils.convertStringToNString(strProductId.trim { it <= ' ' }, 16, true))
                else
                    strBuff.append(ObjectUtils.convertStringToNString("", 16, true))
                LogHolder.log("Billing", "requestPurchaseDataList strProductId: $strProductId")
                // orderId may be absent from the JSON, so a missing value falls back to an empty
                // field of width 37 instead of throwing.
                val strOrderId = if (pJSONObject.has("orderId")) {
                    pJSONObject.getString("orderId")
                } else {
                    null
                }
                if (strOrderId != null && strOrderId.trim { it <= ' ' }.isNotEmpty())
                    strBuff.append(ObjectUtils.convertStringToNString(strOrderId.trim { it <= ' ' }, 37, true))
                else strBuff.append(ObjectUtils.convertStringToNString("", 37, true))
                LogHolder.log("Billing", "requestPurchaseDataList strOrderId: $strOrderId")
                // Formats the millisecond purchaseTime in the device's default time zone as 12
                // digits, two each for year, month, day, hour, minute and second.
                val simpleDateFormat = SimpleDateFormat("yyMMddHHmmss")
                val strPurchaseTime = pJSONObject.getString("purchaseTime").toLong()
                val result = Date(strPurchaseTime)

                val strPurchaseTimeString = simpleDateFormat.format(result)
                if (strPurchaseTimeString != null && strPurchaseTimeString.trim { it <= ' ' }.isNotEmpty())
                    strBuff.append(ObjectUtils.convertStringToNString(strPurchaseTimeString.trim { it <= ' ' }, 12, true))
                else
                    strBuff.append(ObjectUtils.convertStringToNString("", 12, true))

                LogHolder.log("Billing", "requestPurchaseDataList strPurchaseTime: $strPurchaseTimeString")
                val strToken = pJSONObject.getString("purchaseToken")
                if (strToken != null && strToken.trim { it <= ' ' }.isNotEmpty())
                    strBuff.append(ObjectUtils.convertStringToNString(strToken.trim { it <= ' ' }, 1024, true))
                else
                    strBuff.append(ObjectUtils.convertStringToNString("", 1024, true))
                LogHolder.log("Billing", "requestPurchaseDataList strToken: $strToken")
            }

            // The whole report is encoded as UTF-8 before sending, while replies are decoded as
            // MS949 in readString.
            val encoded = strBuff.toString().toByteArray(Charsets.UTF_8)
            if (wizard != null) {
                wizard.sendPacket("PIBOGPAY", 0xA, encoded, encoded.size, 0, 0)
                return true
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Handles consumes triggered by reply records and shows the billing debug message whenever the
     * result code is not OK.
     */
    class ConsumeErrorListenerA : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, strMsg:String) {
            if (billingResult.responseCode != BillingResponseCode.OK) {
                AppHolder.instance.controller()?.session()?.showMessage(billingResult.debugMessage)
            }
        }
    }

    /**
     * Behaves the same as ConsumeErrorListenerA but is used when the reply count is zero and every
     * loaded purchase is consumed.
     */
    class ConsumeErrorListenerB : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, strMsg:String) {
            if (billingResult.responseCode != BillingResponseCode.OK) {
                AppHolder.instance.controller()?.session()?.showMessage(billingResult.debugMessage)
            }
        }
    }
}
