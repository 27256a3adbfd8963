/*
 * Exercises the cart screen against the test server: listing rows with prices and totals, raising,
 * lowering and removing items, applying server price and stock changes, and continuing to checkout
 * for a signed-in user or through login for a guest. Helpers build state the way the app does:
 * login posts to the server and stores the answers in the default preferences, and addToCart
 * writes a CartModel built from the server's product data straight into CartDB. The tests then
 * open CartActivity, wait on Host until the app's requests finish, and read rows, dialogs and
 * started intents. AppData's static fields carry over between tests, so setUp resets those the
 * cart and login read.
 */
package com.ralnovia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The cart and continuing from it. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
        AppData.loginValue = "";
        AppData.loginValid = true;
        AppData.dialogStatus = false;
        AppData.if_expired = "";
        AppData.t_amount = 0;
        AppData.zip_set = "";
        AppData.Address1 = "";
    }

    /** Logs in on the server and stores the answers the way LoginActivity does. */
    static void login(String phone, String password) throws Exception {
        // The login answer's "result" object supplies both the token and the "_id" stored as
        // userId; the profile is then fetched with that token and stored as "response".
        JSONObject result = new JSONObject(call("/api/login", "phone_no=" + phone + "&password=" + password, null)).getJSONObject("result");
        String token = result.getString("token");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("logged", "logged").putString("phone_no", phone).putString("password", password)
                .putString("token", token).putString("userId", result.getString("_id"))
                .putString("response", call("/api/user/profile", null, token)).commit();
    }

    private static String call(String path, String form, String token) throws Exception {
        // Requests go to Configuration.server_url, the same base the app uses, so they reach
        // Host's test server.
        HttpURLConnection c = (HttpURLConnection) new URL(Configuration.server_url + path).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            // Writing a body turns the request into a POST; without a form the call is a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** Puts a product in the user's cart as ProductActivity's add button does. */
    static void addToCart(String user, String productId, int quantity) {
        JsonObject p = null;
        // Takes the last product whose "_id" matches; the product id must exist in the server
        // data, since its fields are read below.
        for (JsonElement e : Host.server.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(productId)) {
                p = e.getAsJsonObject();
            }
        }
        CartModel m = new CartModel();
        m.setUserID(user);
        m.setProd_status("ACTIVE");
        m.setItems(p.get("name").getAsString());
        // The image link is built from the server URL, the order image path and the product's main
        // image name.
        m.setImagelink(Configuration.server_url + Configuration.order_image_path + p.get("main_image").getAsString());
        m.setSale_price(p.get("sale_price").getAsString());
        m.setProd_id(productId);
        m.setPrice(p.get("price").getAsString());
        m.setQuantity(quantity);
        // The user id is passed both in the model and to addCart; "" stands for a guest's cart.
        new CartDB(RuntimeEnvironment.getApplication()).addCart(m, user);
    }

    static ActivityController<CartActivity> openCart() throws Exception {
        // Settles after setup so the cart's requests to the server have finished before the tests
        // read it.
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class, new Intent()).setup();
        Host.settle();
        return cart;
    }

    static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.cart_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> dialogMessages() {
        // Keeps only dialogs that have a standard message view, in the order they were shown, so
        // callers read the newest one from the end.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null)
                .map(d -> ((TextView) d.findViewById(android.R.id.message)).getText().toString()).collect(Collectors.toList());
    }

    /** Waits for the app's requests until done holds, then lets the rest settle. */
    static void await(BooleanSupplier done) throws Exception {
        assertTrue(Host.until(done));
        Host.settle();
    }

    /**
     * Clicks the given button on the newest dialog, which must be a support AlertDialog, and then
     * settles.
     */
    static void confirm(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle();
    }

    @Test
    public void cartListsRaisesLowersAndRemoves() throws Exception {
        // p1 sells at 150 with a price of 180; p4 is added twice, and 214 − 150 = 64 gives 32 for
        // each p4.
        addToCart("", "p1", 1);
        addToCart("", "p4", 2);
        CartActivity cart = openCart().get();
        View apple = row(cart, 0);
        assertEquals("Apple Shimla", text(apple, R.id.text_cart_id));
        assertEquals("₹150", text(apple, R.id.text_price));
        assertEquals("₹180", text(apple, R.id.text_cross_price));
        assertEquals("2", text(row(cart, 1), R.id.cartCounter));
        assertEquals("₹214", text(cart.getWindow().getDecorView(), R.id.total_amount_text));

        apple.findViewById(R.id.cartPlus).performClick();
        assertEquals("2", text(apple, R.id.cartCounter));
        // A second apple adds 150: 300 + 64 = 364.
        assertEquals("₹364", text(cart.getWindow().getDecorView(), R.id.total_amount_text));
        apple.findViewById(R.id.cartMinus).performClick();
        // Two presses from 2 leave 1, so the counter stops at 1 and never reaches 0; the stored
        // row agrees.
        apple.findViewById(R.id.cartMinus).performClick();
        assertEquals("1", text(apple, R.id.cartCounter));
        assertEquals("₹214", text(cart.getWindow().getDecorView(), R.id.total_amount_text));
        assertEquals(1, new CartDB(cart).allCart("").get(0).getQuantity());

        // Notes Host's queue count before the delete, so the wait below lasts until the requests
        // the delete starts have drained.
        long queues = Host.queues();
        row(cart, 1).findViewById(R.id.remove).performClick();
        assertEquals("Do you want to delete this item?", dialogMessages().get(dialogMessages().size() - 1));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.until(() -> Host.queues() <= queues));
        // With p4's 64 gone, only the apple's 150 remains.
        assertEquals("₹150", text(cart.getWindow().getDecorView(), R.id.total_amount_text));
        assertEquals(1, new CartDB(cart).allCart("").size());

        row(cart, 0).findViewById(R.id.remove).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Removing the last row shows the empty-cart card and hides card5.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cardVisiable).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.card5).getVisibility());
    }

    @Test
    public void serverPricesAndStatusesUpdateTheCart() throws Exception {
        addToCart("", "p1", 1);
        addToCart("", "p4", 1);
        addToCart("", "p10", 1);
        for (JsonElement e : Host.server.data.getAsJsonArray("products")) {
            String id = e.getAsJsonObject().get("_id").getAsString();
            if (id.equals("p1") || id.equals("p4")) {
                // Lowers p1 to 130 and p4 to 30 on the server; p10's row is expected to come back
                // "Inactive".
                e.getAsJsonObject().addProperty("sale_price", id.equals("p1") ? "130" : "30");
            }
        }
        ActivityController<CartActivity> controller = openCart();
        CartDB db = new CartDB(RuntimeEnvironment.getApplication());
        // Waits until all three stored rows carry the server's answers.
        await(() -> db.allCart("").get(0).getPrice().equals("130") && db.allCart("").get(1).getPrice().equals("30")
                && db.allCart("").get(2).getProd_status().equals("Inactive"));
        // Two prices change, but the price dialog appears once.
        assertEquals(1, dialogMessages().stream().filter("Your cart is updated with new price"::equals).count());
        CartActivity shown = controller.get();
        assertEquals("₹130", text(row(shown, 0), R.id.text_price));
        // 395 − 130 − 30 leaves 235 for the third, out-of-stock row, which still counts in the
        // total.
        assertEquals("₹395", text(shown.getWindow().getDecorView(), R.id.total_amount_text));
        shown.findViewById(R.id.continue_btn).performClick();
        // Continue refuses while an out-of-stock row is in the cart.
        assertEquals("Please remove the out of stock item from the cart", dialogMessages().get(dialogMessages().size() - 1));

        // Pausing and resuming reloads the rows, which must keep the new prices and the
        // out-of-stock state.
        controller.pause().resume();
        Host.settle();
        CartActivity cart = controller.get();
        assertEquals("₹130", text(row(cart, 0), R.id.text_price));
        assertEquals("₹30", text(row(cart, 1), R.id.text_price));
        assertEquals(View.VISIBLE, row(cart, 2).findViewById(R.id.out_of_stock).getVisibility());
        assertEquals(View.GONE, row(cart, 2).findViewById(R.id.increment).getVisibility());

        cart.findViewById(R.id.continue_btn).performClick();
        Host.settle();
        assertEquals("Please remove the out of stock item from the cart", dialogMessages().get(dialogMessages().size() - 1));
        // Nothing is started after the refusal.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void answersForRowsDeletedMeanwhileChangeNoOtherRow() throws Exception {
        addToCart("", "p1", 1);
        addToCart("", "p4", 2);
        addToCart("", "p10", 3);
        CartDB db = new CartDB(RuntimeEnvironment.getApplication());
        // The server holds its answers until the first item is gone and the list reloaded.
        synchronized (Host.server) {
            // Setup runs while the lock is held, so the reload caused by the delete and the resume
            // happens before any of the first load's answers are written.
            ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class, new Intent()).setup();
            db.deleteCart(db.allCart("").get(0).getId());
            controller.pause().resume();
        }
        Host.settle();
        // After settling, the remaining rows keep their quantities 2 and 3: answers meant for the
        // deleted row must not change them.
        assertEquals(2, db.allCart("").get(0).getQuantity());
        assertEquals(3, db.allCart("").get(1).getQuantity());
    }

    @Test
    public void aRowOnceOutOfStockShowsTheQuantityControlsForAnItemInStock() throws Exception {
        CartModel out = new CartModel();
        out.setProd_status("Inactive");
        CartModel in = new CartModel();
        in.setProd_status("ACTIVE");
        // Binds one holder first to an out-of-stock row and then to an in-stock one, as recycling
        // does; the second bind must show the quantity controls again and hide the out-of-stock
        // label.
        CartRecycleAdapter adapter = new CartRecycleAdapter(new ArrayList<>(Arrays.asList(out, in)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.increment).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.out_of_stock).getVisibility());
    }

    @Test
    public void continueOpensCheckoutForAUser() throws Exception {
        login("9000000001", "asha123");
        addToCart("u1", "p1", 2);
        CartActivity cart = openCart().get();
        cart.findViewById(R.id.continue_btn).performClick();
        // Two apples at 150 give 300, handed to checkout through AppData.t_amount.
        assertEquals(300, AppData.t_amount);
        assertEquals(CheckOutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestContinuesThroughLoginToCheckout() throws Exception {
        // A guest's address, kept locally by Add_address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FULL_ADDRESS", "12 MG Road,Bengaluru Near Metro-560001").putString("address1", "12 MG Road")
                .putString("city", "Bengaluru").putString("landmark", "Near Metro").putString("pin", "560001").commit();
        // The guest cart is kept under the empty user id.
        addToCart("", "p1", 1);
        CartActivity cart = openCart().get();
        cart.findViewById(R.id.continue_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Continuing as a guest shows the login dialog and records CartActivity in if_expired.
        assertEquals("CartActivity", AppData.if_expired);
        dialog.findViewById(R.id.btn_dialog_login).performClick();
        Intent toLogin = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_input_number)).setText("9000000001");
        ((EditText) login.findViewById(R.id.login_input_password)).setText("asha123");
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity moves on 3 s after the server's answers.
        await(() -> {
            // Each poll advances the main looper by 3 s, so LoginActivity's delayed step runs once
            // the server has answered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        assertEquals(CheckOutActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After login, checkout's address comes from the "FULL_ADDRESS" stored above.
        assertEquals("12 MG Road,Bengaluru Near Metro-560001", AppData.Address1);
    }
}
