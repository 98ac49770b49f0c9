/*
 * Gives every screen shared setup: theming and preferences at creation, Play Billing for one-time
 * donation products, Play in-app updates and review prompts, and small helpers for links, email
 * and snackbars. onCreate starts the billing connection. Once setup succeeds,
 * onBillingSetupFinished loads SKU details into skuDetailsMap, which startBillingFlow later reads,
 * and consumes owned purchases. New purchases arrive through onPurchasesUpdated, and
 * handlePurchase reports them to RemoteRepository, consuming them when the server's result is not
 * "0". onStart and onStop add up foreground time in preferences until it reaches a configured
 * threshold, after which onCreate asks for a review.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.crash.CrashReporter
import app.util.AppPreferences
import app.util.ThemeHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lornetro.vibion.R
import com.lornetro.vibion.ThemeApp
import com.lornetro.vibion.data.DatabaseObserver
import com.lornetro.vibion.data.RemoteRepository
import com.lornetro.vibion.data.ServerResponseItem
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The class is abstract, so only concrete subclasses can be declared and launched.
 */
@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity(), PurchasesUpdatedListener,
    BillingClientStateListener, SkuDetailsResponseListener {


    private val TAG = "BaseActivity"

    /**
     * Created in onCreate; the !! uses below assume onCreate has already run.
     */
    private var billingClient: BillingClient? = null
    private var appUpdateManager: AppUpdateManager? = null

    lateinit var prefs: AppPreferences

    /**
     * Request code for both the first and the resumed immediate update flow.
     */
    private val updateRequestCode = 3005
    /**
     * Filled by onSkuDetailsResponse and keyed by SKU id. startBillingFlow needs an entry for its
     * sku, so a purchase can only start after the details query has answered.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    /**
     * Holds the server calls made by handlePurchase so onDestroy can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    /** The app's preferences, for Java callers. */
    fun getPreferences(): AppPreferences = prefs

    /** Lets a subclass add lines to a build report; nothing by default. */
    open fun onBuildInfo(sb: StringBuilder) {
    }

    /** Called when the user turns down an in-app update; nothing by default. */
    open fun onAppUpdateDismissed() {
    }

    /**
     * Only an OK response is acted on; cancellations and errors fall through the when with no
     * effect. Each purchase in the list goes to handlePurchase in order.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    handlePurchase(null)
                } else {
                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
                }
            }
        }
    }

    /**
     * Queries the SKU details and the owned purchases once the billing client is connected.
     *
     * @param billingResult The [BillingResult] of the setup process
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkus()
            // Purchases are read in a coroutine, off the main thread. Each owned in-app purchase
            // found is consumed, so the same product can be bought again.
            GlobalScope.launch {
                val purchasesList = queryPurchases()
                for (purchase in purchasesList) {
                    Log.i(TAG, "queryPurchases: " + purchase.skus)
                    consumePurchase(purchase)
                }
            }
        }
    }

    /**
     * Requests the Play review flow and launches it when the review info is available.
     */
    fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result
                // The review flow can only be launched with a ReviewInfo; without one, nothing is
                // shown.
                if (reviewInfo != null) {
                    val flow = manager.launchReviewFlow(this, reviewInfo)
                    flow?.addOnCompleteListener { task: Task<Void> ->
                        // Nothing is done once the review flow has finished.
                    }
                }
            }
        }
    }

    /**
     * Stores each returned SKU's details by id. Failures are only logged, with no retry: the
     * owned/not-owned codes and unknown codes are logged at wtf level, and the rest at info level.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                if (list == null) {
                    return
                } else for (skuDetails in list) {
                    skuDetailsMap[skuDetails.sku] = skuDetails
                }
                Log.i(TAG, "onSkuDetailsResponse: count " + list.size)
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, BillingClient.BillingResponseCode.DEVELOPER_ERROR, BillingClient.BillingResponseCode.ERROR -> Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            else -> Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
        }
    }

    /**
     * Consuming needs only the purchase token. The answer comes back through
     * onConsumePurchaseResponse, which shows a snackbar on success.
     */
    private fun consumePurchase(purchase: Purchase) {
        Log.i(TAG, "consumePurchase: " + purchase.products)
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val consumeResponseListener = ConsumeResponseListener { billingResult, purchaseToken -> onConsumePurchaseResponse(this@BaseActivity,billingResult, purchaseToken) }
        billingClient!!.consumeAsync(consumeParams, consumeResponseListener)
    }

    /**
     * No reconnection happens here; startBillingFlow reconnects when it finds the client not
     * ready.
     */
    override fun onBillingServiceDisconnected() {
    }

    /**
     * Only purchases in the PURCHASED state are reported. The first product id picks the donation
     * type, ignoring letter case: for example, the third listed id gives "3", and any id other
     * than the four listed gives "5".
     */
    fun handlePurchase(purchase: Purchase?) {
        Log.i(TAG, "handlePurchase: " + purchase?.products)
        if (purchase!!.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val donationType = when {
                purchase.products[0].equals("vibion_1", ignoreCase = true) -> {
                    "1"
                }
                purchase.products[0].equals("vibion_2", ignoreCase = true) -> {
                    "2"
                }
                purchase.products[0].equals("vibion_3", ignoreCase = true) -> {
                    "3"
                }
                purchase.products[0].equals("vibion_4", ignoreCase = true) -> {
                    "4"
                }
                else -> {
                    "5"
                }
            }

            // A server result of "0" is only logged as acquired. Any other result consumes the
            // purchase, and errors go to the shared error subscriber.
            disposables.add(RemoteRepository
                .addPurchase(purchase.orderId, prefs.getUserId(), getString(R.string.app_name), donationType)
                .subscribe(
                    { serverResponseItem: ServerResponseItem ->
                        if (serverResponseItem.result.equals("0", ignoreCase = true)) {
                            Log.i(TAG, "onNext: Purchase acquired")
                        } else {
                            Log.e(TAG, "handlePurchase: Purchase not acquired! Try consuming")
                            consumePurchase(purchase)
                        }
                    },
                    DatabaseObserver.getErrorSubscriber()
                ))
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW, and shows a toast instead when no app
     * can.
     */
    fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this@BaseActivity, this@BaseActivity.getString(R.string.snackbar_browser_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The theme is set before super.onCreate so it applies when the window and views are created.
     * A themetype resource of 0 gives theme type 0, and any other value gives 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeHelper.setThemeType(this, if (resources.getInteger(R.integer.themetype) == 0) 0 else 1)
        prefs = ThemeApp.getInstance().getPreferences()
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        // Once the stored foreground time reaches the threshold, every creation asks for a review.
        // Otherwise the current time is stamped so that onStop can add the elapsed time.
        if (prefs.getReviewTimer() >= resources.getInteger(R.integer.review_timer_milliseconds)) {
            requestReview()
        } else {
            prefs.setReviewTimerTrack(System.currentTimeMillis())
        }
        // Pending purchases are enabled, as the billing library requires. This activity receives
        // purchase updates, and after startConnection it also receives the setup callbacks.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billingClient!!.startConnection(this)
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // The update check runs once per creation, and only an available update that allows the
        // immediate type is started.
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo -> startUpdateIfAvailable(this,appUpdateInfo) }
    }

    override fun onDestroy() {
        // Only a client that reports itself ready is disconnected.
        if (billingClient!!.isReady) {
            billingClient!!.endConnection()
        }
        disposables.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reopens an immediate update that is still in progress, for example after the user
        // switched away during it.
        appUpdateManager?.let {
            it.appUpdateInfo?.let { appUpdateInfoTask ->
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo -> resumeUpdateInProgress(this,appUpdateInfo) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each stop adds only the time since this start.
        if (prefs.getReviewTimer() < resources.getInteger(R.integer.review_timer_milliseconds)) {
            prefs.setReviewTimerTrack(System.currentTimeMillis())
        }
    }

    /**
     * Adds the time since the last stamp while the total is under the threshold. Example: with a
     * total of 500000, a threshold of 600000 and 120000 ms since the stamp, the total becomes
     * 620000. After that no more time is added, and the next onCreate requests a review.
     */
    override fun onStop() {
        if (prefs.getReviewTimer() < resources.getInteger(R.integer.review_timer_milliseconds)) {
            prefs.setReviewTimer(prefs.getReviewTimer() + (System.currentTimeMillis() - prefs.getReviewTimerTrack()))
        }
        super.onStop()
    }

    /**
     * Runs on the IO dispatcher and asks only for in-app purchases, not subscriptions.
     */
    private suspend fun queryPurchases(): ArrayList<Purchase> {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
        return withContext(Dispatchers.IO) {
            var purchasesList: ArrayList<Purchase> = ArrayList()
            if (billingClient != null) {
                billingClient!!.queryPurchasesAsync(params.build()){ billingResult, list ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        purchasesList = list as ArrayList<Purchase>
                    }
                }
            }
            purchasesList
        }
    }

    /**
     * Requests details for five fixed product ids. The answer comes to onSkuDetailsResponse, which
     * fills skuDetailsMap.
     */
    private fun querySkus() {
        val skuStringList: MutableList<String> = ArrayList()
        skuStringList.add("vibion_1")
        skuStringList.add("vibion_2")
        skuStringList.add("vibion_3")
        skuStringList.add("vibion_4")
        skuStringList.add("vibion_5")
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setType(BillingClient.ProductType.INAPP)
            .setSkusList(skuStringList)
            .build()
        billingClient!!.querySkuDetailsAsync(skuDetailsParams, this)
    }

    /**
     * Any runtime failure, such as no app handling ACTION_SEND, shows a toast instead.
     */
    fun sendEmail(email: String, subject: String?) {
        try {
            val i = Intent(Intent.ACTION_SEND)
            i.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            i.putExtra(Intent.EXTRA_SUBJECT, subject)
            i.type = "plain/text"
            startActivity(i)
        } catch (e: RuntimeException) {
            Toast.makeText(this@BaseActivity, this@BaseActivity.getString(R.string.snackbar_email_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a long snackbar whose action button only dismisses it; view and message must not be
     * null.
     */
    fun showSnackbar(view: View?, message: String?) {
        val snackbar = Snackbar.make(view!!, message!!, Snackbar.LENGTH_LONG)
        snackbar.setAction("dismiss") { v: View? -> dismissSnackbar(snackbar, v) }
        snackbar.show()
    }

    /**
     * When the client is not ready, this only starts a reconnection and returns, so the caller has
     * to call again after setup. The sku must already have an entry in skuDetailsMap.
     */
    fun startBillingFlow(sku: String) {
        Log.i(TAG, "startBillingFlow for sku: $sku")
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(this)
            return
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetailsMap[sku]!!)
            .build()
        billingClient!!.launchBillingFlow(this, billingFlowParams)
    }

    /**
     * Callback helpers that take the activity explicitly rather than capturing it.
     */
    companion object {
        /**
         * A successful consume shows a snackbar on the activity's content view; a failure only
         * logs its response code.
         */
        private fun onConsumePurchaseResponse(activity: BaseActivity, billingResult: BillingResult, purchaseToken: String) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                activity.showSnackbar(activity.findViewById<View>(android.R.id.content), activity.getString(R.string.icon_premium_request_purchase_snackbar))
            } else Log.e(activity.TAG, "onConsumePurchaseResponse: " + billingResult.responseCode)
        }

        /**
         * Starts the flow only when an update is available and the immediate type is allowed. A
         * failure to send the intent is reported and printed, and the activity carries on.
         */
        private fun startUpdateIfAvailable(activity: BaseActivity, appUpdateInfo: AppUpdateInfo) {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        activity.appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, activity.updateRequestCode)
                    } catch (e: IntentSender.SendIntentException) {
                        CrashReporter.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Reopens the immediate flow only when the update state shows one already started by the
         * app; send failures are handled as in startUpdateIfAvailable.
         */
        private fun resumeUpdateInProgress(activity: BaseActivity, appUpdateInfo: AppUpdateInfo) {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    activity.appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, activity.updateRequestCode)
                } catch (e: IntentSender.SendIntentException) {
                    CrashReporter.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }

        /**
         * Action handler for showSnackbar; the clicked view is not used.
         */
        private fun dismissSnackbar(snackbar: Snackbar, v: View?) {
            snackbar.dismiss()
        }
    }
}
