/*
 * Work starts in the constructor: it opens the Play Billing connection, and a successful setup
 * queries details for every BillingItem sku into skuDetailsMap. purchaseItem can only start a flow
 * for skus whose details have arrived, so a call made before the query finishes is logged and
 * dropped. Results of a flow come back through onPurchasesUpdated, which sends each completed
 * purchase to the backend. The reconnect delay is the one piece of mutable state shared by the
 * setup and disconnect callbacks.
 */
package sale.apps.cmb.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import sale.apps.cmb.InAppBillingCodeFiles.items.BillingItem
import sale.apps.cmb.backend.APIClient
import sale.apps.cmb.debugLog

// Initial reconnect delay
private const val RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L
// Maximum reconnect delay
private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L

/**
 * Connects to Play Billing, keeps the SkuDetails of the credit items, launches their purchase
 * and sends each purchased result to the server.
 */
class BillingDataSource(context: Context) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Registering this object as the listener routes every purchase result to onPurchasesUpdated;
     * pending purchases are allowed but are later skipped there.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    /**
     * Main-looper handler, used only to schedule delayed reconnects.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keyed by sku; filled only by the query below and read by purchaseItem.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()
    /**
     * Delay for the next reconnect; doubled on each disconnect and reset when setup succeeds.
     */
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS

    init {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup schedules no retry here and leaves any cached details in place.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            debugLog("Billing setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        // Reset so that a later disconnect again waits only one second.
        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(BillingItem.values().map { it.sku })
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(params) { result, skuDetailsList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                // Each sku's entry is overwritten by a new query; a failed query leaves the map as
                // it was.
                skuDetailsList.forEach { skuDetailsMap[it.sku] = it }
            else
                debugLog("SkuDetails query failed: ${result.responseCode} ${result.debugMessage}")
        }
    }

    /** Connects again after a delay that doubles on each try, up to the maximum. */
    override fun onBillingServiceDisconnected() {
        // Example: successive disconnects wait 1 s, 2 s, 4 s and so on up to 512 s, then 900 s
        // each time once the doubled value passes the cap.
        handler.postDelayed({ billingClient.startConnection(this) }, reconnectMilliseconds)
        reconnectMilliseconds = minOf(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
    }

    fun purchaseItem(activity: Activity, sku: String) {
        val skuDetails = skuDetailsMap[sku]
        // Without cached details no flow can be built, so the request ends here with only a log
        // line.
        if (skuDetails == null) {
            debugLog("No SkuDetails for $sku: purchase not started")
            return
        }
        val result = billingClient.launchBillingFlow(
            activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        )
        if (result.responseCode != BillingClient.BillingResponseCode.OK)
            debugLog("Billing flow for $sku failed: ${result.responseCode} ${result.debugMessage}")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Any non-OK code, such as a cancelled flow, is only logged; nothing is retried.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            debugLog("Purchase not completed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        // Pending purchases are skipped; for each purchased one, its original JSON and signature
        // are posted to the backend.
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            APIClient.api().submitPurchase(purchase.originalJson, purchase.signature)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        // Non-success HTTP codes also arrive here, and the body may be null.
                        debugLog("Purchase sent: ${response.code()} ${response.body()}")
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        debugLog("Purchase not sent: $t")
                    }
                })
        }
    }
}
