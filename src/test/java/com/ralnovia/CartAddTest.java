/*
 * Drives the add-to-cart buttons on the home lists, the view-all screen, the two product screens
 * and the cart's plus button, then reads the results back from three places: the user's rows in
 * CartDB, the running total stored under "save_total" in the default preferences, and the counter
 * badge text. Each test first resets statics, boots the test server and stores "u1" as the
 * signed-in user. The product data comes from Host.server, so expected prices are looked up there
 * rather than fixed. The badge and quantity checks depend on the adds happening in the order the
 * test makes them.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Add to cart from the home sections, view all and the product screens. */
@RunWith(RobolectricTestRunner.class)
public class CartAddTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The badge count the current test expects, increased by 2 in each addTwice call; JUnit builds
     * a new instance per test method, so it starts at 0 each time.
     */
    int units;

    @Before
    public void reset() throws Exception {
        HomeTest.resetStatics();
        Host.boot();
        // commit() writes synchronously, so the activities built later in the test already see
        // "u1" as the user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "u1").commit();
    }

    /**
     * Reads the user's rows from CartDB and returns the quantity of the first row whose item name
     * matches, or 0 when the user has no such row.
     */
    int quantity(String user, String name) {
        for (CartModel row : new CartDB(app).allCart(user)) {
            if (row.getItems().equals(name)) {
                return row.getQuantity();
            }
        }
        return 0;
    }

    /**
     * 0 when no add has stored a total yet.
     */
    int total() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("save_total", 0);
    }

    static String badge(Activity a) {
        return ((TextView) a.findViewById(R.id.text_counter)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
     * only ask for rows already on screen.
     */
    static View row(Activity a, int list, int position) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addingFromAHomeSectionFillsCartBadgeAndStoredTotal() throws Exception {
        MainActivity home = HomeTest.filledHome();
        View apple = row(home, R.id.recycle_one, 0).findViewById(R.id.addcart_btn_grid);
        apple.performClick();
        assertEquals(1, quantity("u1", "Apple Shimla"));
        // Apple Shimla sells at 150, so one add puts 150 into the stored total.
        assertEquals(150, total());
        apple.performClick();
        row(home, R.id.recycle_one, 1).findViewById(R.id.addcart_btn_grid).performClick();
        assertEquals(2, quantity("u1", "Apple Shimla"));
        assertEquals(1, quantity("u1", "Onion"));
        // The badge counts units, not rows: 2 apples plus 1 onion shows "3".
        assertEquals("3", badge(home));
        // Two apples at 150 and one onion at 45 give 345.
        assertEquals(150 + 150 + 45, total());
    }

    /** Adds the first shown product of a list twice and checks the user's row, the total and the badge. */
    void addTwice(Activity a, int list, int nameId, int buttonId) {
        // getChildAt(0) is the first attached child, which is the first product the list shows.
        View row = ((RecyclerView) a.findViewById(list)).getChildAt(0);
        String name = ((TextView) row.findViewById(nameId)).getText().toString();
        int sale = 0;
        // Finds the product's sale price by name in the server data; if no name matches, sale
        // stays 0 and the total checks expect no change.
        for (JsonElement p : Host.server.data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("name").getAsString().equals(name)) {
                sale = p.getAsJsonObject().get("sale_price").getAsInt();
            }
        }
        int q0 = quantity("u1", name);
        int t0 = total();
        row.findViewById(buttonId).performClick();
        // Each assertion carries the product name as its message, so a failure shows which list's
        // product broke.
        assertEquals(name, q0 + 1, quantity("u1", name));
        assertEquals(name, t0 + sale, total());
        row.findViewById(buttonId).performClick();
        assertEquals(name, q0 + 2, quantity("u1", name));
        assertEquals(name, t0 + 2 * sale, total());
        units += 2;
        assertEquals(name, String.valueOf(units), badge(a));
    }

    @Test
    public void everyListAddsToTheUsersOwnCart() throws Exception {
        // A row owned by "u2" with quantity 5: the badge starting at "0" and the final check show
        // that "u1"'s adds neither count it nor change it.
        CartModel other = new CartModel();
        other.setUserID("u2");
        other.setProd_id("p2");
        other.setItems("Banana Robusta");
        other.setPrice("60");
        other.setSale_price("48");
        other.setQuantity(5);
        new CartDB(app).addCart(other, "u2");

        MainActivity home = HomeTest.filledHome();
        assertEquals("0", badge(home));
        addTwice(home, R.id.recycle_one, R.id.text_grid_id, R.id.addcart_btn_grid);
        addTwice(home, R.id.recycle_two, R.id.text_id, R.id.addcart_btn_horizontal);
        addTwice(home, R.id.discreteview, R.id.text_discrete_id, R.id.addcart_btn_discrete);
        addTwice(home, R.id.recycle_three, R.id.text_vertical_id, R.id.addcart_btn);

        home.findViewById(R.id.gridViewAll).performClick();
        // Builds the view-all screen from the intent that the home screen started, then settles so
        // its list is filled before rows are read.
        Activity viewAll = Robolectric.buildActivity(ViewAllActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        Host.settle();
        // The view-all badge must already count the 8 units added on the home lists.
        assertEquals(String.valueOf(units), badge(viewAll));
        addTwice(viewAll, R.id.view_recycler, R.id.text_item_id, R.id.addcart_prod_btn);

        // Both product screens are opened for the same category, so each adds its first product
        // twice more to the same running badge count.
        for (Class<? extends Activity> screen : Arrays.asList(ProductActivity.class, TestProduct.class)) {
            Activity products = BrowseTest.open(screen, "Dairy & Bakery", "t2");
            addTwice(products, R.id.product_recycle, R.id.text_product_id, R.id.addcart_prod_btn);
        }
        assertEquals(5, quantity("u2", "Banana Robusta"));
    }

    @Test
    public void aSalePriceWithPaiseAddsItsRupeesFromHomeAndViewAll() throws Exception {
        Host.server.data.getAsJsonArray("products").get(2).getAsJsonObject().addProperty("sale_price", "219.60");
        MainActivity home = HomeTest.filledHome();
        View row = ((RecyclerView) home.findViewById(R.id.recycle_three)).getChildAt(0);
        assertEquals("Green Apple", ((TextView) row.findViewById(R.id.text_vertical_id)).getText().toString());
        row.findViewById(R.id.addcart_btn).performClick();
        assertEquals(1, quantity("u1", "Green Apple"));
        // A sale price of "219.60" adds 220 to the stored total.
        assertEquals(220, total());

        home.findViewById(R.id.verticalViewAll).performClick();
        Activity viewAll = Robolectric.buildActivity(ViewAllActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        Host.settle();
        row = ((RecyclerView) viewAll.findViewById(R.id.view_recycler)).getChildAt(0);
        assertEquals("Green Apple", ((TextView) row.findViewById(R.id.text_item_id)).getText().toString());
        row.findViewById(R.id.addcart_prod_btn).performClick();
        assertEquals(2, quantity("u1", "Green Apple"));
        // The view-all add also counts 220, so two units give 440.
        assertEquals(440, total());

        CartActivity cart = CartTest.openCart().get();
        CartTest.row(cart, 0).findViewById(R.id.cartPlus).performClick();
        assertEquals(3, quantity("u1", "Green Apple"));
        // The cart's plus button adds the same 220 again: 3 × 220 = 660.
        assertEquals(660, total());
    }
}
