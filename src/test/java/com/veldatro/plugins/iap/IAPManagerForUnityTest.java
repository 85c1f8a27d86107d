/*
 * Exercises the Unity-facing billing bridge against the fake billing library. Each call is made on
 * the game activity, and its JSON answer is awaited as a Unity message addressed to
 * RGBillingClient plus the listener name. OwnedPurchases seeds what the store reports as owned and
 * records acknowledgements; it is emptied after every test, while setUp resets the plugin's static
 * singleton and caches by reflection. Tests that expect a purchase flow call querySkuDetails
 * first, because a purchase or plan change for a product not yet queried is answered with an error
 * code and no flow starts.
 */
package com.veldatro.plugins.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.OwnedPurchases;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerForUnityTest {

    private static final String BILLING = "RGBillingClient.";
    private Activity game;

    @Before
    public void setUp() {
        // the plug-in keeps one billing connection and its caches for the life of the process;
        // each test is a new one
        ReflectionHelpers.setStaticField(IAPManagerForUnity.class, "instance", null);
        // The SKU and product caches get fresh maps, but the owned-items Hashtable is cleared in
        // place, so any reference the plugin already holds sees it empty.
        ReflectionHelpers.setStaticField(IAPManagerForUnity.class, "skuDetailsMap", new HashMap<>());
        ReflectionHelpers.setStaticField(RGIAPManager.class, "productDetailsCache", new HashMap<>());
        ReflectionHelpers.<Hashtable<?, ?>>getStaticField(RGIAPManager.class, "alreadyOwnedItemsCache").clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
    }

    @After
    public void tearDown() {
        OwnedPurchases.clear();
    }

    /**
     * A null text, meaning no message arrived, gives null instead of a JSON parse error.
     */
    private static JSONObject reply(String method) throws Exception {
        String text = UnityMessages.await(BILLING + method);
        return text == null ? null : new JSONObject(text);
    }

    private void queryProducts() throws Exception {
        IAPManagerForUnity.querySkuDetails(game, "{\"gem_pack\":\"inapp\",\"vip_monthly\":\"subs\"}");
        // Waiting for the query's answer makes sure it has finished before the test goes on to
        // buy; the answer itself is not checked.
        reply("OnQuerySKUDetailsNativeCompleteListener");
    }

    @Test
    public void productDetailsComeBackForTheProductsAsked() throws Exception {
        // The types are given in mixed case. The loop expects gem_pack back as "inapp" and
        // vip_monthly, sent as "SUBS", back as "subs", with responseCode "0" and exactly two
        // products.
        IAPManagerForUnity.querySkuDetails(game, "{\"gem_pack\":\"inapp\",\"vip_monthly\":\"SUBS\"}");
        JSONObject answer = reply("OnQuerySKUDetailsNativeCompleteListener");
        assertEquals("0", answer.getString("responseCode"));
        JSONArray details = new JSONArray(answer.getString("skuDetails"));
        assertEquals(2, details.length());
        for (int i = 0; i < details.length(); i++) {
            JSONObject product = details.getJSONObject(i);
            assertEquals(product.getString("productId").equals("gem_pack") ? "inapp" : "subs", product.getString("type"));
        }
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        queryProducts();
        // With nothing owned, the flow ends as USER_CANCELED, but the listener still gets a
        // one-entry purchaseList naming gem_pack with isPurchased false.
        IAPManagerForUnity.purchaseItem(game, "gem_pack", "inapp");
        JSONObject answer = reply("OnPurchaseCompleteNativeListener");
        assertEquals("USER_CANCELED", answer.getString("responseCode"));
        JSONObject purchase = new JSONArray(answer.getString("purchaseList")).getJSONObject(0);
        assertEquals("gem_pack", purchase.getString("productId"));
        assertFalse(purchase.getBoolean("isPurchased"));
    }

    @Test
    public void productNotQueriedFirstIsRefusedWithoutAFlow() throws Exception {
        // Without an earlier query no flow starts, and the reply is SERVICE_UNAVAILABLE while
        // still carrying the product id asked for.
        IAPManagerForUnity.purchaseItem(game, "never_asked", "inapp");
        JSONObject answer = reply("OnPurchaseCompleteNativeListener");
        assertEquals("SERVICE_UNAVAILABLE", answer.getString("responseCode"));
        assertEquals("never_asked", new JSONArray(answer.getString("purchaseList")).getJSONObject(0).getString("productId"));
    }

    @Test
    public void ownedProductIsAcknowledgedAndReportedAsPurchased() throws Exception {
        // The purchase is seeded with its last flag false. After the flow, the test expects tok-1
        // to be reported as purchased and to be acknowledged in the fake store.
        OwnedPurchases.add("inapp", "gem_pack", "tok-1", false);
        queryProducts();
        IAPManagerForUnity.purchaseItem(game, "gem_pack", "inapp");
        JSONObject answer = reply("OnPurchaseCompleteNativeListener");
        JSONObject purchase = new JSONArray(answer.getString("purchaseList")).getJSONObject(0);
        assertTrue(purchase.getBoolean("isPurchased"));
        assertEquals("tok-1", purchase.getString("purchaseToken"));
        assertTrue(OwnedPurchases.isAcknowledged("tok-1"));
    }

    @Test
    public void severalPurchasesGoToUnityInOneMessage() throws Exception {
        Purchase first = OwnedPurchases.add("inapp", "gem_pack", "tok-1", true);
        Purchase second = OwnedPurchases.add("inapp", "coin_pack", "tok-2", true);
        // onPurchaseUpdated is called directly with two purchases, code 0 and gem_pack. Both must
        // arrive in one message, and the second await returning null shows that no second message
        // followed.
        IAPManagerForUnity.getInstance(game).onPurchaseUpdated(Arrays.asList(first, second), 0, "gem_pack");

        JSONObject answer = reply("OnPurchaseCompleteNativeListener");
        assertEquals(2, new JSONArray(answer.getString("purchaseList")).length());
        assertNull(UnityMessages.await(BILLING + "OnPurchaseCompleteNativeListener"));
    }

    @Test
    public void restoreAsTheFirstCallFindsOwnedItemsAndFillsTheOwnedList() throws Exception {
        OwnedPurchases.add("inapp", "gem_pack", "tok-1", true);
        OwnedPurchases.add("subs", "vip_monthly", "tok-2", true);
        // Restore runs before any product query, and itemCount is "1" although two purchases are
        // seeded, one in-app and one subscription.
        IAPManagerForUnity.restoreAlreadyPurchasedItems(game);
        assertEquals("1", reply("OnRestoreCompleteNativeListener").getString("itemCount"));

        queryProducts();
        // After the query, "INAPP" in capitals lists one owned item marked isRestored. vip_monthly
        // counts as purchased, while coin_pack, which was never seeded, does not.
        JSONArray owned = new JSONArray(IAPManagerForUnity.getAlreadyPurchasedItems(game, "INAPP"));
        assertEquals(1, owned.length());
        assertTrue(owned.getJSONObject(0).getBoolean("isRestored"));
        assertTrue(new JSONObject(IAPManagerForUnity.isItemAlreadyPurchased(game, "vip_monthly", "subs")).getBoolean("isPurchased"));
        assertFalse(new JSONObject(IAPManagerForUnity.isItemAlreadyPurchased(game, "coin_pack", "inapp")).getBoolean("isPurchased"));
    }

    @Test
    public void consumeUsesUpAnOwnedPurchaseOnce() throws Exception {
        OwnedPurchases.add("inapp", "gem_pack", "tok-1", true);
        // The first consume of tok-1 reports isConsumed "true" and the second reports "false", so
        // a token can be used up only once.
        IAPManagerForUnity.consumeProduct(game, "gem_pack", "tok-1");
        assertEquals("true", reply("OnConsumeCompleteNativeListener").getString("isConsumed"));
        IAPManagerForUnity.consumeProduct(game, "gem_pack", "tok-1");
        assertEquals("false", reply("OnConsumeCompleteNativeListener").getString("isConsumed"));
    }

    @Test
    public void subscriptionChangeNeedsTheOldPlanOwned() throws Exception {
        queryProducts();
        // Only vip_monthly has been queried, so changing to vip_yearly is answered with
        // BILLING_UNAVAILABLE.
        IAPManagerForUnity.upgradeOrDowngradeSubscription(game, "vip_yearly", "vip_monthly", "DEFERRED");
        assertEquals("BILLING_UNAVAILABLE", reply("OnPurchaseCompleteNativeListener").getString("responseCode"));

        // Once vip_yearly is queried too, the change is still refused, now with ITEM_NOT_OWNED,
        // because the old plan is not owned.
        IAPManagerForUnity.querySkuDetails(game, "{\"vip_yearly\":\"subs\"}");
        reply("OnQuerySKUDetailsNativeCompleteListener");
        IAPManagerForUnity.upgradeOrDowngradeSubscription(game, "vip_yearly", "vip_monthly", "DEFERRED");
        assertEquals("ITEM_NOT_OWNED", reply("OnPurchaseCompleteNativeListener").getString("responseCode"));

        // With vip_monthly owned under tok-3, a flow starts; it ends canceled and reports the new
        // plan, vip_yearly.
        OwnedPurchases.add("subs", "vip_monthly", "tok-3", true);
        IAPManagerForUnity.upgradeOrDowngradeSubscription(game, "vip_yearly", "vip_monthly", "DEFERRED");
        JSONObject answer = reply("OnPurchaseCompleteNativeListener");
        assertEquals("USER_CANCELED", answer.getString("responseCode"));
        assertEquals("vip_yearly", new JSONArray(answer.getString("purchaseList")).getJSONObject(0).getString("productId"));
    }

    @Test
    public void outOfAppPurchasesAreListedAndFinished() throws Exception {
        OwnedPurchases.add("subs", "vip_monthly", "tok-4", false);
        // The call returns true, and the purchases it found are posted separately to their own
        // listener, each with its billing type and token.
        assertTrue(IAPManagerForUnity.queryOutOfAppPurchases(game));
        JSONObject found = new JSONObject(UnityMessages.await(BILLING + "OnOutOfAppPurchasesNativeListener"));
        JSONObject purchase = found.getJSONArray("purchases").getJSONObject(0);
        assertEquals("subs", purchase.getString("billingType"));
        assertEquals("tok-4", purchase.getString("purchaseToken"));

        // Finishing the found purchase reports isSuccess "true" and leaves tok-4 acknowledged in
        // the fake store.
        IAPManagerForUnity.finishOutOfAppPurchase(game, "vip_monthly", "tok-4", false);
        JSONObject finished = new JSONObject(UnityMessages.await(BILLING + "OnOutOfAppPurchaseFinishedNativeListener"));
        assertEquals("true", finished.getString("isSuccess"));
        assertTrue(OwnedPurchases.isAcknowledged("tok-4"));
    }

    @Test
    public void retryDialogShowsItsTextsAndReportsTheButton() throws Exception {
        // The title must come from the plugin's string resource and the positive button must read
        // Retry. Pressing negative sends "negative" to Shop.OnRetryAnswer, the object and method
        // passed in.
        IAPVerificationRetryDialog.showDialog(game, "Shop", "OnRetryAnswer");
        // Idling lets the dialog be shown on the main thread before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(com.veldatro.plugins.util.R.string.rg_iap_verification_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("negative", UnityMessages.await("Shop.OnRetryAnswer"));
    }
}
