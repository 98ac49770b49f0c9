/*
 * Exercises MainActivity's billing path. The premium request screen must start a billing flow. A
 * completed purchase must be recorded on the local server and then consumed. Product ids must map
 * to amounts, and a review timer in AppPreferences must add up across stops. Purchases are passed
 * straight into onPurchasesUpdated. Results are read from BaseActivity log lines and from the
 * server's stored orders, using await to poll until they appear.
 */
package com.lornetro.vibion;

import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import app.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PurchaseTest extends AppHarness {

    /**
     * A success result reused for every purchase update in these tests.
     */
    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    static Purchase purchase(String order, String product) throws Exception {
        // Builds a Purchase from its JSON form; the token is derived from the order, so each order
        // id gets its own token, and every purchase uses purchaseState 0.
        return new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + product + "\",\"purchaseToken\":\"t-" + order
                + "\",\"purchaseState\":0}", "signature");
    }

    static long consumeAnswers() {
        // Counts consume responses logged under BaseActivity; each consumed purchase adds one.
        return ShadowLog.getLogsForTag("BaseActivity").stream().filter(log -> log.msg.startsWith("onConsumePurchaseResponse")).count();
    }

    @Test
    public void choosingATierStartsBillingWhichAnswersUnpaid() {
        MainActivity activity = launch();
        // Child 2 of the premium screen's root is the tier button whose flow logs vibion_3.
        tap(activity, 605);
        ((ViewGroup) content(activity).getView()).getChildAt(2).performClick();
        idle();
        // No consume answer is expected, since starting the flow alone must not consume anything.
        assertEquals(0, consumeAnswers());
        assertTrue(ShadowLog.getLogsForTag("BaseActivity").stream().anyMatch(log -> log.msg.equals("startBillingFlow for sku: vibion_3")));
    }

    @Test
    public void completedPurchaseIsRecordedOnceOnTheServerThenConsumed() throws Exception {
        ThemeApp.getInstance().getPreferences().setEmail("ann@mail.example");
        MainActivity activity = launch();
        activity.onPurchasesUpdated(OK, Collections.singletonList(purchase("GPA.1", "vibion_2")));
        await(() -> consumeAnswers() == 1);
        // The server stores the order as the email, the product name and the tier number.
        assertEquals("ann@mail.example Vibion 2", php.order("GPA.1"));
        activity.onPurchasesUpdated(OK, Collections.singletonList(purchase("GPA.1", "vibion_4")));
        // Sending the same order id with another product makes the server refuse it; the result is
        // recorded through the crash reporter, and no second consume happens.
        await(() -> recorded("purchase result 0"));
        assertEquals("a repeated order is refused", 1, consumeAnswers());
    }

    @Test
    public void tiersMapToAmountsOneToFive() throws Exception {
        MainActivity activity = launch();
        String[] products = {"vibion_1", "VIBION_3", "vibion_5", "other"};
        // Upper-case VIBION_3 still maps to 3, and an unknown product maps to 5.
        String[] amounts = {"1", "3", "5", "5"};
        for (int i = 0; i < products.length; i++) {
            // Order ids join the index and the product, so no two rows repeat an order that the
            // server would refuse.
            activity.onPurchasesUpdated(OK, Collections.singletonList(purchase("T" + i + products[i], products[i])));
            String order = "T" + i + products[i];
            await(() -> php.order(order) != null);
            assertTrue(php.order(order).endsWith(" " + amounts[i]));
        }
    }

    @Test
    public void reviewTimerAddsUpAcrossStopsUntilTheReviewIsAsked() {
        AppPreferences prefs = ThemeApp.getInstance().getPreferences();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Backdating the track start by 1 s makes the next stop add at least 1000 ms to the timer.
        prefs.setReviewTimerTrack(System.currentTimeMillis() - 1000);
        controller.pause().stop();
        long first = prefs.getReviewTimer();
        assertTrue(first >= 1000);
        controller.restart();
        // restart() then stop() adds a second span, so the total must grow by at least 2000 ms.
        prefs.setReviewTimerTrack(System.currentTimeMillis() - 2000);
        controller.stop();
        assertTrue(prefs.getReviewTimer() >= first + 2000);
        // With the timer already at 600000 ms, neither the track value 5 nor the timer may change
        // on the next activity's stop.
        prefs.setReviewTimer(600000);
        prefs.setReviewTimerTrack(5);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertEquals("past the limit the review is asked and the timer stops", 5, prefs.getReviewTimerTrack());
        assertEquals(600000, prefs.getReviewTimer());
    }
}
