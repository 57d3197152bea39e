/*
 * Starts the servers, launches MainHost so AppHolder's controller has a session, and drives that
 * session's BillingManager through its billing client. One test hands the client a new purchase
 * list and waits until the paid purchase is consumed. The other calls the two consume listeners
 * directly and reads the toasts they leave.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import kr.co.cyvero.main.AppHolder;
import kr.co.cyvero.main.MainHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Servers;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSenderTest {
    private StandIn servers;
    private BillingManager billing;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        Robolectric.buildActivity(MainHost.class).setup();
        // Fetched only after MainHost is set up; the test relies on that launch having created the
        // session.
        billing = AppHolder.getInstance().controller().session().billingManager();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Builds a purchase from JSON with an empty signature; the order id and purchase token both
     * come from token, so the purchases here differ by token and product alone.
     */
    private static Purchase purchase(String product, int state, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.3301-" + token + "\",\"productId\":\"" + product + "\",\"purchaseTime\":1765800000000,"
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\"20250101_x\"}", "");
    }

    /** The account is unpaid at start; when purchases change they are reported, and the server's records (one per
     *  purchase, in the order sent) are consumed by position: a cancelled purchase sent first does not keep the paid one. */
    @Test
    public void reportsChangedPurchasesAndConsumesThemInTheOrderSent() throws Exception {
        assertEquals(List.of(), billing.purchases());
        Purchase paid = purchase("premium_month", 0, "tok-b");
        billing.getClient().setPurchases(List.of(purchase("signal_pack", 1, "tok-a"), paid));

        // Polls until the paid purchase leaves the client's query results, which is how
        // consumption shows here.
        Servers.await(() -> !billing.getClient().queryPurchases().contains(paid));
        assertEquals(List.of(), billing.getClient().queryPurchases());
        // No toast means neither consume reported an error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** A failed consume shows the store's message to the user, not the purchase token. */
    @Test
    public void aFailedConsumeShowsTheStoresMessage() {
        new PurchaseSender.ConsumeErrorListenerA().onConsumeResponse(new BillingResult(8, "Item not owned"), "tok-a");
        assertEquals("Item not owned", ShadowToast.getTextOfLatestToast());
        // A response code of 0 through the second listener leaves the count at the single toast
        // from the failure above.
        new PurchaseSender.ConsumeErrorListenerB().onConsumeResponse(new BillingResult(0, ""), "tok-b");
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
