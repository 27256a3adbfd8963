/*
 * Tests the order list and details and the screens that add, edit, delete and deliver to
 * addresses, reading results both from the screens and from the stub's stored user. up boots a
 * fresh server and blanks the AppData statics that steer where the address screens return. login
 * writes the saved login keys and waits for LoginCheck to store a token, so later requests carry
 * it. open builds and settles an activity, next asserts which screen was started, and row lays the
 * window out by hand so that RecyclerView rows exist to read and click.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Orders, and the address screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAddressesTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void up() throws Exception {
        Host.boot();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppData.loginValid = true;
        AppData.from_edit_address = "";
        AppData.EDIT_VALUE = "";
        AppData.Address1 = "";
        AppData.Address1_zip = "";
        AppData.choose_address = "";
        AppData.choose_address_id = "";
        AppData.wallet_deduction = "20";
    }

    /** Logs Asha in the way the app keeps a login: prefs, then LoginCheck fetches the token. */
    void login() throws Exception {
        // apply writes to disk later but updates the in-memory prefs at once, so myLogin reads
        // these keys.
        prefs.edit().putString("logged", "logged").putString("phone_no", "9000000001")
                .putString("password", "asha123").putString("userId", "u1").apply();
        new LoginCheck(app).myLogin();
        // Runs the looper for up to ten seconds until a non-empty token is stored; the assertion
        // fails the test if none arrives.
        assertTrue(Host.until(() -> !prefs.getString("token", "").isEmpty()));
    }

    /**
     * The tests treat the first user in the stub's users array as the logged-in one, editing and
     * reading its orders and addresses directly.
     */
    JsonObject asha() {
        return Host.server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    void order(String json) {
        // Gson's parseString parses leniently, so the test JSON can use unquoted keys and single
        // quotes.
        asha().getAsJsonArray("orders").add(JsonParser.parseString(json));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // setup runs the lifecycle through visible; settle then lets the screen's requests answer
        // before the test reads it.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        Host.settle();
        return a;
    }

    static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks a new start;
        // if nothing was started, getComponent throws on the null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Lays the screen out (the paused looper draws no frames) and gives a list's row. */
    static View row(Activity a, int recyclerId, int pos) {
        // Measured and laid out at a fixed 1080 by 1920 so the list attaches children; getChildAt
        // sees only attached rows, so pos must fall within that screen.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ((RecyclerView) a.findViewById(recyclerId)).getChildAt(pos);
    }

    /**
     * All four fields are set on each call, so an empty string clears a field left over from an
     * earlier attempt.
     */
    static void fill(Activity a, String street, String city, String landmark, String pin) {
        ((EditText) a.findViewById(R.id.edt_address)).setText(street);
        ((EditText) a.findViewById(R.id.edt_city)).setText(city);
        ((EditText) a.findViewById(R.id.edt_landmark)).setText(landmark);
        ((EditText) a.findViewById(R.id.edt_pin)).setText(pin);
    }

    static void click(Activity a, int id) throws Exception {
        // Settles after the click so any request it sends has answered before the next assertion.
        a.findViewById(id).performClick();
        Host.settle();
    }

    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    int rows(Activity a, int recyclerId) {
        return ((RecyclerView) a.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersListAndDetails() throws Exception {
        login();
        // No delivery charge and cash on delivery; the row must show the total, the status, and an
        // expected delivery date one day after created_at, across the month's end.
        order("{order_id:'ORD7',created_at:'2026-01-31 09:30:00',status:'pending',total_amount:'300',delivery_charge:'0',"
                + "payment_mode:'cod',address:{street:'12 MG Road',city:'Bengaluru',zipcode:'560001',landmark:'Near Metro'},"
                + "products:[{product_id:'p1',name:'Apple Shimla',main_image:'a.png',quantity:'2',sale_price:'150'}]}");
        OrderList list = open(OrderList.class, new Intent(app, OrderList.class));
        View r = row(list, R.id.lv1, 0);
        assertEquals("ORD7", text(r, R.id.txtOrderId_list));
        assertEquals("₹300", text(r, R.id.txtTotal));
        assertEquals("pending", text(r, R.id.txtDelivary));
        assertEquals("Expected Delivery on: ", text(r, R.id.on));
        assertEquals("01-02-2026", text(r, R.id.txtDelivaryOn));

        r.performClick();
        OrderDetails d = open(OrderDetails.class, next(list, OrderDetails.class));
        // The details list is laid out first so that its product row's texts are included in
        // Host.texts.
        row(d, R.id.recyclerview, 0);
        List<String> t = Host.texts(d);
        // A delivery charge of 0 shows as Free, and the line total is quantity 2 at 150, that is
        // 300.
        assertTrue(t.toString(), t.containsAll(List.of("ORD7", "31-01-2026", "12 MG Road ,Near Metro", "Bengaluru-560001",
                "₹300", "Free", "Cash On delivery", "Apple Shimla", "2", "₹ 150", "  ₹ 300")));
    }

    @Test
    public void orderRowsFollowStatusChargeAndMode() throws Exception {
        // As a guest the list starts login and finishes itself.
        OrderList guest = open(OrderList.class, new Intent(app, OrderList.class));
        next(guest, LoginActivity.class);
        assertTrue(guest.isFinishing());

        login();
        order("{order_id:'ORD8',created_at:'2026-03-05 18:00:00',status:'delivered',total_amount:'540',delivery_charge:'20',"
                + "payment_mode:'paytm',address:{street:'12 MG Road',city:'Bengaluru',zipcode:'560001'},"
                + "products:[{product_id:'p9',name:'Basmati Rice 5kg',main_image:'r.png',quantity:'1',sale_price:'520'}]}");
        order("{order_id:'ORD9',created_at:'2026-03-06 08:00:00',status:'pending',total_amount:'48',delivery_charge:'10',"
                + "payment_mode:'cod',address:{},products:[]}");
        OrderList list = open(OrderList.class, new Intent(app, OrderList.class));
        // Row 1 is the second order added, the delivered one; its label reads Delivered on and its
        // date is the creation day itself.
        View r = row(list, R.id.lv1, 1);
        assertEquals("ORD8", text(r, R.id.txtOrderId_list));
        assertEquals("Delivered on: ", text(r, R.id.on));
        assertEquals("05-03-2026", text(r, R.id.txtDelivaryOn));
        r.performClick();
        OrderDetails d = open(OrderDetails.class, next(list, OrderDetails.class));
        List<String> t = Host.texts(d);
        // Product 520 plus charge 20 gives the 540 total; an address without a landmark still
        // shows the separator after the street.
        assertTrue(t.toString(), t.containsAll(List.of("ORD8", "₹520", "₹20", "₹540", "Paytm", "12 MG Road , ")));
    }

    @Test
    public void addAddressFromToolbarSavesOnServer() throws Exception {
        login();
        // base marks a start from the toolbar, after which a save is expected to return to
        // MainActivity.
        AppData.from_edit_address = "base";
        Add_address a = open(Add_address.class, new Intent(app, Add_address.class));
        fill(a, "7 Park Street", "Bengaluru", "Opp Mall", "560034");
        click(a, R.id.bt_sumbit);
        next(a, MainActivity.class);
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        JsonArray saved = asha().getAsJsonArray("addresses");
        // The stub user already holds one address, so the new one is the second, at index 1.
        assertEquals(2, saved.size());
        assertEquals("7 Park Street", saved.get(1).getAsJsonObject().get("street").getAsString());
        assertEquals("560034", saved.get(1).getAsJsonObject().get("zipcode").getAsString());
    }

    @Test
    public void addAddressNeedsStreetCityAndServedZipAndKeepsAGuestsLocally() throws Exception {
        login();
        AppData.from_edit_address = "delivary";
        Add_address a = open(Add_address.class, new Intent(app, Add_address.class));
        // Each failing submit shows a toast and saves nothing; the checks are met in order:
        // street, then city, then whether the zip is served.
        fill(a, "", "Bengaluru", "", "560001");
        click(a, R.id.bt_sumbit);
        assertEquals("Enter Address", ShadowToast.getTextOfLatestToast());
        fill(a, "7 Park Street", "", "", "560001");
        click(a, R.id.bt_sumbit);
        assertEquals("Enter city", ShadowToast.getTextOfLatestToast());
        fill(a, "7 Park Street", "Mysuru", "", "570001");
        click(a, R.id.bt_sumbit);
        assertEquals("yet not here", ShadowToast.getTextOfLatestToast());
        // An unserved zip keeps the screen open and adds nothing on the server.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, asha().getAsJsonArray("addresses").size());

        // With prefs cleared the user is a guest: the address is joined into FULL_ADDRESS locally
        // as street,city landmark-pin, and the server's count stays 1.
        prefs.edit().clear().apply();
        AppData.from_edit_address = "base";
        Add_address g = open(Add_address.class, new Intent(app, Add_address.class));
        fill(g, "1 A St", "X", "Y", "100");
        click(g, R.id.bt_sumbit);
        next(g, MainActivity.class);
        assertEquals("1 A St,X Y-100", prefs.getString("FULL_ADDRESS", ""));
        assertEquals(1, asha().getAsJsonArray("addresses").size());
    }

    @Test
    public void addressListChoiceShowsAtCheckout() throws Exception {
        login();
        AddressListEdit list = open(AddressListEdit.class, new Intent(app, AddressListEdit.class));
        View r = row(list, R.id.listViewedit, 0);
        assertEquals("Asha", text(r, R.id.tx_n));
        assertEquals("12 MG Road,Near Metro", text(r, R.id.tx_address));
        r.findViewById(R.id.bt_choose).performClick();
        // Choosing a row opens checkout, which shows that address and offers Change.
        CheckOutActivity c = open(CheckOutActivity.class, next(list, CheckOutActivity.class));
        assertEquals("12 MG Road,, Near Metro Bengaluru-560001", ((TextView) c.findViewById(R.id.address_show)).getText().toString());
        assertEquals("Change", ((TextView) c.findViewById(R.id.txt_change)).getText().toString());
    }

    @Test
    public void addressListEditsDeletesAddsAndDelivers() throws Exception {
        login();
        CartModel item = new CartModel();
        item.setUserID("u1");
        item.setProd_id("p2");
        item.setItems("Banana Robusta");
        item.setPrice("60");
        item.setSale_price("48");
        item.setQuantity(2);
        new CartDB(app).addCart(item, "u1");
        // t_amount is the total the order sends: 2 items at sale price 48 make 96, checked below
        // as total_amount.
        AppData.t_amount = 96;
        AddressListEdit list = open(AddressListEdit.class, new Intent(app, AddressListEdit.class));
        row(list, R.id.listViewedit, 0).findViewById(R.id.delivery_address).performClick();
        // Polls for up to ten seconds until the success toast shows.
        assertTrue(Host.until(() -> "Order placed successfully".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject placed = asha().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("96", placed.get("total_amount").getAsString());
        assertEquals("560001", placed.getAsJsonObject("address").get("zipcode").getAsString());
        assertEquals("48", placed.getAsJsonArray("products").get(0).getAsJsonObject().get("sale_price").getAsString());

        row(list, R.id.listViewedit, 0).findViewById(R.id.bt_edit).performClick();
        Intent edit = next(list, EditAddress.class);
        assertEquals(0, edit.getIntExtra("position", -1));
        assertEquals("2", edit.getStringExtra("EDIT_VALUE"));

        row(list, R.id.listViewedit, 0).findViewById(R.id.bt_delete).performClick();
        // Confirming deletes the address on the server and empties the list.
        confirm();
        assertEquals(0, asha().getAsJsonArray("addresses").size());
        assertEquals(0, rows(list, R.id.listViewedit));

        // With the list empty, adding opens Add_address, whose save returns to this list, which
        // reloads with the new address.
        click(list, R.id.btn_location);
        Add_address a = open(Add_address.class, next(list, Add_address.class));
        fill(a, "9 Lake Road", "Bengaluru", "", "560095");
        click(a, R.id.bt_sumbit);
        AddressListEdit back = open(AddressListEdit.class, next(a, AddressListEdit.class));
        assertEquals(1, rows(back, R.id.listViewedit));
    }

    @Test
    public void editAddressFromDeliveryAddressesSavesAndReturns() throws Exception {
        login();
        Delivary_address list = open(Delivary_address.class, new Intent(app, Delivary_address.class));
        row(list, R.id.recycler_delivary, 0).findViewById(R.id.bt_edit_mod1).performClick();
        EditAddress e = open(EditAddress.class, next(list, EditAddress.class));
        // Opened from the delivery list, the edit screen hides final delivery; opened from the
        // checkout list, as in the next test, it hides save changes instead.
        assertEquals(View.GONE, e.findViewById(R.id.bt_finalDelivary).getVisibility());
        assertEquals("12 MG Road", ((EditText) e.findViewById(R.id.edt_address_edit)).getText().toString());
        ((EditText) e.findViewById(R.id.edt_address_edit)).setText("14 MG Road");
        click(e, R.id.bt_saveChanges);
        next(e, Delivary_address.class);
        assertEquals("14 MG Road", asha().getAsJsonArray("addresses").get(0).getAsJsonObject().get("street").getAsString());
        // The stored response string in prefs is updated as well, so the saved addresses there
        // carry the new street.
        assertTrue(prefs.getString("response", "").contains("14 MG Road"));
    }

    @Test
    public void editAddressFromCheckoutListReturnsThereAndStaysOnAFailedSave() throws Exception {
        login();
        AddressListEdit list = open(AddressListEdit.class, new Intent(app, AddressListEdit.class));
        row(list, R.id.listViewedit, 0).findViewById(R.id.bt_edit).performClick();
        Intent i = next(list, EditAddress.class);
        EditAddress e = open(EditAddress.class, i);
        assertEquals(View.GONE, e.findViewById(R.id.bt_saveChanges).getVisibility());
        click(e, R.id.bt_finalDelivary);
        next(e, AddressListEdit.class);

        // With the address gone from the server, the same intent's final delivery fails and the
        // screen starts nothing.
        asha().getAsJsonArray("addresses").remove(0);
        EditAddress stale = open(EditAddress.class, i);
        click(stale, R.id.bt_finalDelivary);
        assertNull(shadowOf(stale).getNextStartedActivity());
    }

    @Test
    public void deliveryAddressesDeleteAndAdd() throws Exception {
        login();
        Delivary_address list = open(Delivary_address.class, new Intent(app, Delivary_address.class));
        View r = row(list, R.id.recycler_delivary, 0);
        assertEquals("12 MG Road,Near Metro", text(r, R.id.tx_address));
        assertEquals("560001", text(r, R.id.tx_pi));

        // An _id the stub does not know makes the delete fail with a toast; restoring a1 lets the
        // second try succeed.
        asha().getAsJsonArray("addresses").get(0).getAsJsonObject().addProperty("_id", "gone");
        r.findViewById(R.id.bt_delete_mod1).performClick();
        confirm();
        assertEquals("Delete not possible", ShadowToast.getTextOfLatestToast());
        asha().getAsJsonArray("addresses").get(0).getAsJsonObject().addProperty("_id", "a1");
        r.findViewById(R.id.bt_delete_mod1).performClick();
        confirm();
        assertEquals(0, asha().getAsJsonArray("addresses").size());
        assertEquals(0, rows(list, R.id.recycler_delivary));

        click(list, R.id.btn_add_delivary);
        Add_address a = open(Add_address.class, next(list, Add_address.class));
        // Adding from this list sets from_edit_address to delivary, so back returns to the
        // delivery list.
        assertEquals("delivary", AppData.from_edit_address);
        click(a, R.id.back_text);
        next(a, Delivary_address.class);
    }

    /** With a refused token the orders answer holds no data: the list is empty, not a crash. */
    @Test
    public void orderListWithARefusedToken() throws Exception {
        login();
        // A token the stub refuses; the list must load with no rows.
        prefs.edit().putString("token", "expired").apply();
        OrderList list = open(OrderList.class, new Intent(app, OrderList.class));
        // Called only for its layout pass; with no rows getChildAt gives null, which is ignored.
        row(list, R.id.lv1, 0);
        assertEquals(0, rows(list, R.id.lv1));
    }

    /** The order list's requests stop their queues once answered. */
    @Test
    public void orderListStopsItsQueue() throws Exception {
        login();
        // The snapshot is taken after login, so only queues the list opens are counted.
        long queues = Host.queues();
        open(OrderList.class, new Intent(app, OrderList.class));
        assertTrue(Host.until(() -> Host.queues() <= queues));
    }

    @Test
    public void editAddressFinalDeliveryPlacesTheCartsOrder() throws Exception {
        login();
        // Two of p1 go into the cart, with 300 as the total the order sends.
        CartTest.addToCart("u1", "p1", 2);
        AppData.t_amount = 300;
        AddressListEdit list = open(AddressListEdit.class, new Intent(app, AddressListEdit.class));
        row(list, R.id.listViewedit, 0).findViewById(R.id.bt_edit).performClick();
        EditAddress e = open(EditAddress.class, next(list, EditAddress.class));
        click(e, R.id.bt_finalDelivary);
        // Polls until the stub holds exactly one order.
        assertTrue(Host.until(() -> asha().getAsJsonArray("orders").size() == 1));
        JsonObject placed = asha().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("300", placed.get("total_amount").getAsString());
        assertEquals("2", placed.getAsJsonArray("products").get(0).getAsJsonObject().get("quantity").getAsString());
    }

    @Test
    public void addressListStopsItsQueuesClosesItsDialogsAndTellsOfFailures() throws Exception {
        login();
        // The controller is kept so the same activity can be paused and resumed.
        ActivityController<AddressListEdit> controller = Robolectric.buildActivity(AddressListEdit.class, new Intent(app, AddressListEdit.class)).setup();
        Host.settle();
        AddressListEdit list = controller.get();
        long queues = Host.queues();
        // Each resume reloads the list; the queue count must come back to the snapshot, so the
        // reload's queue was stopped.
        controller.pause().resume();
        assertTrue(Host.until(() -> Host.queues() <= queues));

        // With the server down the reload fails, yet its queue must still stop and its dialog
        // close.
        Host.server.stop();
        controller.pause().resume();
        assertTrue(Host.until(() -> Host.queues() <= queues));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Delivering and deleting then fail with their own toasts, after which the delete's dialog
        // must be closed too.
        row(list, R.id.listViewedit, 0).findViewById(R.id.delivery_address).performClick();
        assertTrue(Host.until(() -> "Order Failed".equals(ShadowToast.getTextOfLatestToast())));
        row(list, R.id.listViewedit, 0).findViewById(R.id.bt_delete).performClick();
        confirm();
        assertTrue(Host.until(() -> "Check Internet Connection".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed requests must stop their queues as well.
        assertTrue(Host.until(() -> Host.queues() <= queues));
    }
}
