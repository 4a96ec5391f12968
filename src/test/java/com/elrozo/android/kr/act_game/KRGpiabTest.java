/*
 * Tests the in-app billing service with id 2. PaidBilling.set switches whether purchases complete
 * or end cancelled. startIap starts the activity, initialises the service and polls until its
 * status reaches 1 before any request is made. Each request id is awaited for its final status,
 * and the cached JSON getters are then parsed to check products, purchases, history and DRM state.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.PaidBilling;
import com.elrozo.android.kr.service.KRRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KRGpiabTest {
    private static final int IAP = 2;

    private static KRGameActivity startIap() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(IAP));
        // Requests made before the status reaches 1 fail, as the sync test further down shows.
        assertTrue(KRTestGame.runUntil(() -> game.getServiceStatus(IAP) == 1));
        return game;
    }

    private static int await(KRGameActivity game, int requestId) {
        return KRTestGame.awaitRequest(game, requestId);
    }

    @Test
    public void unpaidSyncCachesTheKnownProductAndAPurchaseEndsCancelled() throws Exception {
        KRGameActivity game = startIap();
        // An unknown id is dropped silently: the sync still succeeds and only gems_small is
        // cached.
        assertEquals(0, await(game, game.createRequestSyncProducts(IAP, "gems_small,no_such_product")));
        JSONArray products = new JSONArray(game.getCachedProducts(IAP));
        assertEquals(1, products.length());
        JSONObject product = products.getJSONObject(0);
        assertEquals("gems_small", product.getString("id"));
        // The price is kept in micros, so 990000 is 0.99, and the price string matches
        // getFormattedCurrency for USD.
        assertEquals(990000, product.getLong("price_micros"));
        assertEquals(game.getFormattedCurrency(990000, "USD"), product.getString("price"));

        int purchase = game.createRequestPurchaseProduct(IAP, "gems_small");
        // Unpaid billing ends the purchase with the update error, with the store's response code
        // appended to the message.
        assertEquals(KRRequest.REQ_ERR_IAP_PURCHASES_UPDATE, await(game, purchase));
        // the store's code: user cancelled
        assertTrue(game.getRequestErrorMessage(purchase).endsWith(" 1"));
        // A product the sync did not cache cannot even launch a purchase.
        assertEquals(KRRequest.REQ_ERR_IAP_PURCHASE_LAUNCH,
                await(game, game.createRequestPurchaseProduct(IAP, "no_such_product")));
        assertEquals("[]", game.getCachedPurchases(IAP));
    }

    @Test
    public void paidPurchaseIsCachedAcknowledgedQueriedAndConsumed() throws Exception {
        // The flag is set through a static call, so it is reset in finally to keep it from leaking
        // into other tests.
        PaidBilling.set(true);
        try {
            KRGameActivity game = startIap();
            await(game, game.createRequestSyncProducts(IAP, "hero_pack"));
            assertEquals(0, await(game, game.createRequestPurchaseProduct(IAP, "hero_pack")));
            JSONObject bought = new JSONArray(game.getCachedPurchases(IAP)).getJSONObject(0);
            assertEquals("hero_pack", bought.getString("id"));
            // A fresh purchase starts unacknowledged.
            assertFalse(bought.getBoolean("acknowledged"));

            assertEquals(0, await(game, game.createRequestAcknowledgeProduct(IAP, "hero_pack")));
            assertEquals(0, await(game, game.createRequestQueryPurchases(IAP)));
            JSONArray owned = new JSONArray(game.queryPurchases(IAP));
            assertEquals(1, owned.length());
            assertTrue(owned.getJSONObject(0).getBoolean("acknowledged"));
            assertEquals(0, await(game, game.createRequestQueryPurchaseHistory(IAP)));
            // History entries name the token purchaseToken, while cached purchases call it token.
            assertEquals(bought.getString("token"), new JSONArray(game.getCachedPurchaseHistory(IAP))
                    .getJSONObject(0).getString("purchaseToken"));

            assertEquals(0, await(game, game.createRequestConsumeProduct(IAP, "hero_pack")));
            assertEquals("[]", game.getCachedPurchases(IAP));
            // Consuming removes the purchase, so consuming or acknowledging it again fails, each
            // with its own error code.
            assertEquals(KRRequest.REQ_ERR_IAP_CONSUME_SKU,
                    await(game, game.createRequestConsumeProduct(IAP, "hero_pack")));
            assertEquals(KRRequest.REQ_ERR_IAP_ACK_SKU,
                    await(game, game.createRequestAcknowledgeProduct(IAP, "hero_pack")));
        } finally {
            PaidBilling.set(false);
        }
    }

    @Test
    public void aSyncBeforeTheStoreIsConnectedEndsWithTheStoreError() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(IAP));
        assertEquals(KRRequest.REQ_ERR_IAP_QUERY_SKUS,
                await(game, game.createRequestSyncProducts(IAP, "gems_small")));
        // A failed sync leaves the product cache as an empty JSON array.
        assertEquals("[]", game.getCachedProducts(IAP));
    }

    @Test
    public void drmCheckFailsWhenTheStoreDidNotInstallTheApp() {
        KRGameActivity game = startIap();
        assertEquals("", game.getDRMStatus(IAP));
        // The status is empty before any check and becomes "failed" once the check fails.
        assertEquals(KRRequest.REQ_ERR_IAP_CHECK_DRM, await(game, game.createRequestCheckDRM(IAP)));
        assertEquals("failed", game.getDRMStatus(IAP));
    }

    @Test
    public void redeemOpensTheStorePageWithTheCodeOrFailsWhenNothingOpensIt() {
        KRGameActivity game = startIap();
        assertEquals(0, await(game, game.createRequestRedeemCode(IAP, "AB12")));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The code travels as the code query parameter of the opened page.
        assertEquals("AB12", view.getData().getQueryParameter("code"));

        // With activity checking on, an intent that nothing resolves fails instead of being
        // recorded, so the redeem dialog request ends with its error.
        shadowOf(game.getApplication()).checkActivities(true);
        assertEquals(KRRequest.REQ_ERR_IAP_REDEEM_CODE, await(game, game.createRequestShowRedeemDialog(IAP)));
    }
}
