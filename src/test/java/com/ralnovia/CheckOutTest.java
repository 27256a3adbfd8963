/*
 * Runs checkout for a signed-in user whose cart holds two units of p1 (300), covering cash and
 * online-payment orders, delivery charges, the wallet deduction, store hours and address handling.
 * The address, cart total and wallet deduction are set through AppData's static fields, as the
 * screens before checkout set them, and each open or pause-resume reloads them. Orders are checked
 * on the server side through the first user's "orders" array, and started screens through
 * Robolectric's recorded intents. tearDown settles Host so requests a test left running finish
 * within it.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Checkout and paying with Paytm. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
        AppData.loginValue = "";
        AppData.loginValid = true;
        // A wallet deduction of 20, applied when the wallet box is checked.
        AppData.wallet_deduction = "20";
        AppData.Address1 = AppData.Address1_street = AppData.Address1_city = AppData.Address1_zip = AppData.Address1_landmark = "";
        AppData.choose_address = AppData.choose_address_id = AppData.choose_zip_set = AppData.Full_Address1 = "";
        AppData.order_id = "";
        // Every test starts unpaid; paytmUnpaidFailsAndPaidCallsBack sets it to true.
        PaytmPGService.paid = false;
        CartTest.login("9000000001", "asha123");
        // Two units of p1 at 150 make the 300 total most tests pass to open.
        CartTest.addToCart("u1", "p1", 2);
    }

    /** Checkout's own requests answer before the next test's application is set up. */
    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** The address as Add_address keeps it for the session. */
    static void address(String zip) {
        AppData.Address1 = "12 MG Road,Bengaluru Near Metro-" + zip;
        AppData.Address1_street = "12 MG Road";
        AppData.Address1_city = "Bengaluru";
        AppData.Address1_landmark = "Near Metro";
        AppData.Address1_zip = zip;
    }

    /** Opened as CartActivity opens it, with the cart total in AppData.t_amount. */
    static ActivityController<CheckOutActivity> open(int amount) throws Exception {
        // Checkout reads the total from AppData.t_amount, so it has to be set before setup.
        AppData.t_amount = amount;
        ActivityController<CheckOutActivity> checkout = Robolectric.buildActivity(CheckOutActivity.class, new Intent()).setup();
        Host.settle();
        return checkout;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the orders the server recorded for its first user.
     */
    static JsonArray orders() {
        return Host.server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("orders");
    }

    static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call returns null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void placeOrder(Activity checkout, BooleanSupplier done) throws Exception {
        checkout.findViewById(R.id.checkout_continue).performClick();
        CartTest.await(done);
    }

    static BooleanSupplier started(Activity activity) {
        // Peeks without removing the intent, so next() can still read it after the wait.
        return () -> shadowOf(activity).peekNextStartedActivity() != null;
    }

    static BooleanSupplier toast(String text) {
        // Compares with equals, so the expected text must match exactly, trailing spaces included.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashOrderToAServedZipOpensOrderPlaced() throws Exception {
        address("560001");
        CheckOutActivity checkout = open(300).get();
        assertEquals("12 MG Road,Bengaluru Near Metro-560001", text(checkout, R.id.address_show));
        // Two units of one product count as 1 item.
        assertEquals("You are paying for 1 item(s)", text(checkout, R.id.you_are_paying_for));
        placeOrder(checkout, started(checkout));
        assertEquals(Order_placed.class.getName(), next(checkout));
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new CartDB(checkout).allCart("u1").isEmpty());
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(AppData.order_id, order.get("order_id").getAsString());
        assertEquals("cod", order.get("payment_mode").getAsString());
        // 4% of 300 is 12, so the order's total is 300 + 12 = 312.
        assertEquals("312", order.get("total_amount").getAsString());
        assertEquals("12", order.get("delivery_charge").getAsString());
        assertEquals("2", order.getAsJsonArray("products").get(0).getAsJsonObject().get("quantity").getAsString());
    }

    @Test
    public void deliveryChargeWalletAndStoreHours() throws Exception {
        address("560001");
        ActivityController<CheckOutActivity> controller = open(340);
        CheckOutActivity checkout = controller.get();
        CartTest.await(() -> text(checkout, R.id.tv_delivaryNotification).equals("We usually delivery our orders within 4 hours"));
        // 4% of 340 is 13.6: rounded to 14.
        assertEquals("₹14", text(checkout, R.id.checkout_delivary_price));
        assertEquals("₹354", text(checkout, R.id.checkout_total));
        CheckBox wallet = checkout.findViewById(R.id.checkBoxwallet);
        wallet.performClick();
        // Checking the wallet takes its deduction of 20 off 354.
        assertEquals("₹334", text(checkout, R.id.checkout_total));
        // The shown balance is 80: the balance of 100 less the deduction of 20.
        assertEquals("₹80", text(checkout, R.id.walletAmmount));
        assertTrue(checkout.findViewById(R.id.rlWallet).isShown());
        wallet.performClick();
        assertEquals("₹354", text(checkout, R.id.checkout_total));

        // 4% of 150 would be 6, yet the charge is 10; 4% of 490 is 19.6, shown as 20.
        int[][] charges = {{150, 10}, {490, 20}};
        for (int[] c : charges) {
            AppData.t_amount = c[0];
            controller.pause().resume();
            assertEquals("₹" + c[1], text(checkout, R.id.checkout_delivary_price));
            assertEquals("₹" + (c[0] + c[1]), text(checkout, R.id.checkout_total));
        }
        AppData.t_amount = 500;
        controller.pause().resume();
        // At 500 no delivery charge is added.
        assertEquals("Free", text(checkout, R.id.checkout_delivary_price));
        assertEquals("₹500", text(checkout, R.id.checkout_total));

        // The resumes' answers land before the store closes, so that none shows it open again after.
        Host.settle();
        // A balance of 100 against a deduction of 150 refuses the wallet.
        AppData.wallet_deduction = "150";
        Host.server.data.getAsJsonObject("shop").addProperty("is_store_open", false);
        controller.pause().resume();
        CartTest.await(() -> text(checkout, R.id.tv_delivaryNotification).endsWith("Store is closed now.\nService times are,\n 8am to 12pm"));
        wallet.performClick();
        Host.settle();
        // A deduction above the balance leaves the box unchecked and shows the warning.
        assertFalse(wallet.isChecked());
        assertTrue(Host.texts(checkout).contains("You don't have sufficent wallet balance"));

        // No referral code (no stored profile), or a total under 300: no wallet.
        AppData.wallet_deduction = "20";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(checkout);
        String profile = prefs.getString("response", "");
        // The stored profile is removed for one reload and restored afterwards, so later steps
        // still have it.
        prefs.edit().remove("response").commit();
        controller.pause().resume();
        assertFalse(checkout.findViewById(R.id.rlAvailable).isShown());
        assertFalse(wallet.isClickable());
        prefs.edit().putString("response", profile).commit();
        AppData.t_amount = 200;
        controller.pause().resume();
        assertFalse(wallet.isClickable());
        // 4% of 200 is 8, yet the charge is 10: 200 + 10 = 210.
        assertEquals("₹210", text(checkout, R.id.checkout_total));
    }

    @Test
    public void addressMissingUnservedOrChosen() throws Exception {
        ActivityController<CheckOutActivity> controller = open(300);
        CheckOutActivity checkout = controller.get();
        // With no address set, checkout asks for one.
        assertEquals("You do not have any delivery Address!", text(checkout, R.id.txt_loc));
        assertEquals("Add Address", text(checkout, R.id.txt_change));
        placeOrder(checkout, toast("Add Address"));

        address("999999");
        controller.pause().resume();
        assertEquals("Change", text(checkout, R.id.txt_change));
        // Zip 999999 is not served: the toast appears, and no screen opens and no order reaches
        // the server.
        placeOrder(checkout, toast("yet not here to serve you "));
        assertNull(next(checkout));
        assertEquals(0, orders().size());

        // Change -> the address list -> choose the saved address (zip 560001) -> place the order.
        checkout.findViewById(R.id.txt_change).performClick();
        Intent toList = shadowOf(checkout).getNextStartedActivity();
        AddressListEdit list = Robolectric.buildActivity(AddressListEdit.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.listViewedit);
        CartTest.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_choose).performClick();
        Intent back = shadowOf(list).getNextStartedActivity();
        CheckOutActivity chosen = Robolectric.buildActivity(CheckOutActivity.class, back).setup().get();
        Host.settle();
        // A chosen saved address is shown in a different layout from the session address.
        assertEquals("12 MG Road,, Near Metro Bengaluru-560001", text(chosen, R.id.address_show));
        placeOrder(chosen, started(chosen));
        assertEquals(Order_placed.class.getName(), next(chosen));
        // The order carries the chosen saved address's id.
        assertEquals("a1", orders().get(0).getAsJsonObject().getAsJsonObject("address").get("_id").getAsString());
    }

    @Test
    public void anExpiredTokenLeavesCheckoutOpen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "expired").commit();
        address("560001");
        CheckOutActivity checkout = open(300).get();
        // With an expired token, checkout stays open and the stored userId is kept.
        assertFalse(checkout.isFinishing());
        assertEquals("u1", PreferenceManager.getDefaultSharedPreferences(checkout).getString("userId", ""));
    }

    @Test
    public void paytmUnpaidFailsAndPaidCallsBack() throws Exception {
        address("560001");
        CheckOutActivity checkout = open(300).get();
        checkout.findViewById(R.id.paytm_radio).performClick();
        // Waits for the payment result dialog, the one with a payment message view.
        placeOrder(checkout, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_payment_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Transaction Failed", ((TextView) dialog.findViewById(R.id.txt_payment_message)).getText().toString());
        // The order reaches the server before payment is known, so a failed payment still leaves
        // an order behind.
        assertEquals("paytm", orders().get(0).getAsJsonObject().get("payment_mode").getAsString());
        assertNull(next(checkout));
        // A failed payment keeps the cart row.
        assertEquals(1, new CartDB(checkout).allCart("u1").size());
        dialog.findViewById(R.id.btn_payment_ok).performClick();

        PaytmPGService.paid = true;
        // The second attempt records a second order, which is why it is read at index 1 below.
        placeOrder(checkout, started(checkout));
        assertEquals(Order_placed.class.getName(), next(checkout));
        assertTrue(orders().get(1).getAsJsonObject().get("payment_status").getAsBoolean());
        assertTrue(new CartDB(checkout).allCart("u1").isEmpty());
    }
}
