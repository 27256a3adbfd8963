/*
 * Tests the product search flow end to end. Before each test, eight products are appended to the
 * server data in Host. The helpers then drive the app by clicks: toolbar search on CartActivity,
 * then the sort screen, then the filter screen. Each of search, sort and apply clicks through and
 * returns the newly started results activity, found with ScreensTest.started. What a results
 * screen shows is read from its adapter's model, in model order. AppData's static sort and filter
 * state is cleared in setUp so choices from one test do not reach the next.
 */
package com.ralnovia;

import static com.ralnovia.ScreensTest.start;
import static com.ralnovia.ScreensTest.started;
import static com.ralnovia.ScreensTest.to;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search from the toolbar, sort and filter the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    // Server order; sale prices sit on the price bands' edges.
    static final String[] NAMES = {"Zeta Dal", "Zeta Rice", "Zeta Hamper", "Zeta Oil", "Zeta Nuts", "Zeta Grain", "Zeta Saffron", "Zeta Ghee"};
    /**
     * These are sale prices, and each product's list price is the sale price plus 20. 99 and 1001
     * sit just outside the outer bands, and 101/200, 201/500 and 501/1000 are the edges of the
     * three bands between.
     */
    static final int[] PRICES = {500, 99, 1001, 200, 501, 101, 1000, 201};
    /**
     * Comma-separated entries become one categories array, so "Rice,Grains" gives product z1 the
     * two categories Rice and Grains.
     */
    static final String[] CATS = {"Pulses", "Rice,Grains", "Gifts,Grains", "Oils", "Dry Fruits", "Grain", "Spices", "Oils"};

    @Before
    public void setUp() throws Exception {
        // Host is booted first so that Host.server.data exists when the products are appended to
        // it.
        Host.boot();
        AppData.sortvalue = 0;
        AppData.flag_value = 0;
        AppData.added_amount = 0;
        for (List<?> l : asList(AppData.arrcat, AppData.arrcatPositions, AppData.arrprice, AppData.bool, AppData.bool_cat)) l.clear();
        JsonArray products = Host.server.data.getAsJsonArray("products");
        for (int i = 0; i < NAMES.length; i++) {
            JsonObject p = new JsonObject();
            // Ids run z0 to z7 in NAMES order; the cart test expects z0 for Zeta Dal.
            p.addProperty("_id", "z" + i);
            p.addProperty("name", NAMES[i]);
            p.addProperty("price", String.valueOf(PRICES[i] + 20));
            p.addProperty("sale_price", String.valueOf(PRICES[i]));
            p.addProperty("main_image", "zeta.png");
            JsonArray cats = new JsonArray();
            for (String c : CATS[i].split(",")) cats.add(c);
            p.add("categories", cats);
            p.addProperty("status", 1);
            products.add(p);
        }
    }

    /** Types the text into the toolbar's search of a drawer screen and opens the results it leads to. */
    static Activity search(String text) throws Exception {
        Activity screen = start(to(CartActivity.class));
        // btSearch is clicked before typing, then btSearchProduct submits the text.
        screen.findViewById(R.id.btSearch).performClick();
        ((EditText) screen.findViewById(R.id.etSearchProducts)).setText(text);
        screen.findViewById(R.id.btSearchProduct).performClick();
        // start rather than ScreensTest.open, so nothing here is recorded toward the manifest
        // check.
        return start(started(SearchProductShowActivity.class));
    }

    static RecyclerView list(Activity results) {
        return results.findViewById(R.id.gridview);
    }

    static List<String> shown(Activity results) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's model, not from laid-out rows, so rows off screen are
        // included and order is model order.
        for (JsonDatum d : ((SearchResultAdapter) list(results).getAdapter()).searchModel.getJsonData()) names.add(d.getName());
        return names;
    }

    /**
     * Maps indexes to NAMES in the order given; for example names(1, 5) gives Zeta Rice, then Zeta
     * Grain.
     */
    static List<String> names(int... indexes) {
        List<String> names = new ArrayList<>();
        for (int i : indexes) names.add(NAMES[i]);
        return names;
    }

    /** Opens the sort screen from the results, takes a choice and applies it. */
    static Activity sort(Activity results, int choice) throws Exception {
        results.findViewById(R.id.btSort).performClick();
        Activity sort = start(started(SortActivity.class));
        sort.findViewById(choice).performClick();
        sort.findViewById(R.id.btn_apply).performClick();
        // Apply starts a new results activity; the one passed in stays as it was and can still be
        // used, as sortOrdersBySalePriceAndClearKeepsServerOrder does.
        return start(started(SearchProductShowActivity.class));
    }

    static Activity filter(Activity results) throws Exception {
        results.findViewById(R.id.btFilter).performClick();
        return start(started(FilterActivity.class));
    }

    static CheckBox box(Activity filter, int list, String name) {
        ListView rows = filter.findViewById(list);
        // Only rows currently attached to the ListView are scanned, matched by the checkbox label;
        // a missing label throws AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.cb_filter);
            if (box.getText().toString().equals(name)) return box;
        }
        throw new AssertionError("no row " + name);
    }

    static void clear(Activity filter) throws Exception {
        filter.findViewById(R.id.btn_clear1).performClick();
        Host.settle();
    }

    /** Ticks the given category and price rows and applies; returns the results shown. */
    static Activity apply(Activity filter, String... rows) throws Exception {
        for (String row : rows) {
            // Any digit marks a price band. For example, "101 to 200" is looked up in list_price,
            // while "Grains" is looked up in list_cat.
            CheckBox box = row.matches(".*\\d.*") ? box(filter, R.id.list_price, row) : box(filter, R.id.list_cat, row);
            // A click toggles the box, so naming a row that is already ticked unticks it;
            // filterRules relies on this.
            box.performClick();
        }
        filter.findViewById(R.id.btn_apply1).performClick();
        return start(started(SearchProductShowActivity.class));
    }

    @Test
    public void searchListsMatchesAddsToCartAndShowsEmptyCard() throws Exception {
        Activity results = search("zeta");
        // "zeta" matches all eight products, and they are listed in the order the server holds
        // them.
        assertEquals(asList(NAMES), shown(results));
        View row = list(results).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Zeta Dal", ((TextView) row.findViewById(R.id.text_grid_id1)).getText().toString());
        row.findViewById(R.id.addcart_btn_grid1).performClick();
        // Two clicks on the same row give one cart line with quantity 2, and the counter shows 2.
        row.findViewById(R.id.addcart_btn_grid1).performClick();
        assertEquals(" Successfully Added ", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) results.findViewById(R.id.text_counter)).getText().toString());
        List<CartModel> cart = new CartDB(results).allCart("");
        assertEquals(1, cart.size());
        assertEquals("z0", cart.get(0).getProd_id());
        assertEquals(2, cart.get(0).getQuantity());

        Activity none = search("qqq");
        // An empty result shows the cardVisiable view and hides the hide view.
        assertEquals(View.VISIBLE, none.findViewById(R.id.cardVisiable).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.hide).getVisibility());
        // Sorted, then filtered by price, the empty result keeps its card.
        none = sort(none, R.id.first);
        assertEquals(View.VISIBLE, none.findViewById(R.id.cardVisiable).getVisibility());
        none = apply(filter(none), "Less than 100");
        assertEquals(View.VISIBLE, none.findViewById(R.id.cardVisiable).getVisibility());
        assertEquals(names(1), shown(search("zeta rice")));
    }

    @Test
    public void sortOrdersBySalePriceAndClearKeepsServerOrder() throws Exception {
        Activity results = search("zeta");
        // The first choice orders by sale price ascending: 99, 101, 200, 201, 500, 501, 1000,
        // 1001, which are indexes 1, 5, 3, 7, 0, 4, 6, 2. The returned screen is not kept, so the
        // next sort starts from the original results.
        assertEquals(names(1, 5, 3, 7, 0, 4, 6, 2), shown(sort(results, R.id.first)));
        results = sort(results, R.id.second);
        // The second choice gives the reverse order, from 1001 down to 99.
        assertEquals(names(2, 6, 4, 0, 7, 3, 5, 1), shown(results));
        assertEquals(asList(NAMES), shown(sort(results, R.id.btn_clear)));
        // The first option, then Clear: Apply opens the results once, unsorted, and the choice is gone.
        results.findViewById(R.id.btSort).performClick();
        Activity sort = start(started(SortActivity.class));
        sort.findViewById(R.id.first).performClick();
        sort.findViewById(R.id.btn_clear).performClick();
        sort.findViewById(R.id.btn_apply).performClick();
        // started above drained the queue, so this is the one start that Apply made, with
        // SORT_VALUE 0; the null that follows proves there was no second start.
        Intent once = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, once.getIntExtra("SORT_VALUE", -1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A freshly opened sort screen has the first option unticked, so Clear removed the stored
        // choice.
        assertTrue(!((RadioButton) start(to(SortActivity.class)).findViewById(R.id.first)).isChecked());
    }

    @Test
    public void filterKeepsChosenCategoriesOfTheResults() throws Exception {
        Activity filter = filter(search("zeta"));
        // Categories are collected once each, in first-seen order. "Rice,Grains" adds Rice and
        // Grains, "Gifts,Grains" adds only Gifts, and the second "Oils" adds nothing.
        assertEquals(asList("Pulses", "Rice", "Grains", "Gifts", "Oils", "Dry Fruits", "Grain", "Spices"), AppData.filter_cat);
        // The price list folds at its own button.
        filter.findViewById(R.id.btn_expand_more1).performClick();
        assertEquals(View.GONE, filter.findViewById(R.id.list_price).getVisibility());
        // Grains is a category of z1 and z2 only, so the filter keeps Zeta Rice and Zeta Hamper.
        assertEquals(names(1, 2), shown(apply(filter, "Grains")));
    }

    @Test
    public void filterRules() throws Exception {
        Activity results = search("zeta");
        // Whole names in the comma list: "Grain" is not "Grains".
        assertEquals(names(5), shown(apply(filter(results), "Grain")));
        // The five bands, one at a time.
        String[] bands = {"Less than 100", "101 to 200", "201 to 500", "501 to 1000", "More than 1000"};
        // Each entry lists the indexes whose sale price falls in the matching band; for example,
        // 200 (z3) and 101 (z5) fall in "101 to 200".
        int[][] inBand = {{1}, {3, 5}, {0, 7}, {4, 6}, {2}};
        for (int b = 0; b < 5; b++) {
            Activity filter = filter(results);
            // Choices are ticked again when the filter reopens, so each pass clears first;
            // otherwise the earlier band would still apply.
            clear(filter);
            // The band's label is the assertion message, so a failure names the band.
            assertEquals(bands[b], names(inBand[b]), shown(apply(filter, bands[b])));
        }
        // A category with a band; the choices are ticked again on return, and untick as chosen.
        Activity filter = filter(results);
        clear(filter);
        // Grains keeps z1 (99) and z2 (1001), and of those only 1001 lies in either ticked band,
        // so the category and the bands must both match.
        results = apply(filter, "Grains", "501 to 1000", "More than 1000");
        assertEquals(names(2), shown(results));
        filter = filter(results);
        assertTrue(box(filter, R.id.list_cat, "Grains").isChecked());
        assertTrue(box(filter, R.id.list_price, "More than 1000").isChecked());
        assertTrue(!box(filter, R.id.list_price, "Less than 100").isChecked());
        // Clicking Grains again unticks it, leaving only the two bands, which hold 501 (z4), 1000
        // (z6) and 1001 (z2).
        results = apply(filter, "Grains");
        assertEquals(names(4, 6, 2), shown(results));
        // High to low stays sorted through the price filter; clear removes the choices.
        results = sort(results, R.id.second);
        // Descending sale price within the filtered rows gives 1001, 1000, 501.
        assertEquals(names(2, 6, 4), shown(results));
        filter = filter(results);
        clear(filter);
        assertTrue(!box(filter, R.id.list_cat, "Grains").isChecked());
        // Applying with no rows ticked shows every product, and the descending sort chosen before
        // still holds.
        filter.findViewById(R.id.btn_apply1).performClick();
        assertEquals(names(2, 6, 4, 0, 7, 3, 5, 1), shown(start(started(SearchProductShowActivity.class))));
    }

    @Test
    public void salePricesOfExactly100AndWithPaiseAreFilteredAndSorted() throws Exception {
        JsonArray products = Host.server.data.getAsJsonArray("products");
        // A sale price of exactly 100 and the z9 price of 49.50 both go through the "Less than
        // 100" band below.
        products.add(JsonParser.parseString("{_id:'z8',name:'Zeta Tea',price:'120',sale_price:'100',main_image:'zeta.png',categories:['Tea'],status:1}"));
        products.add(JsonParser.parseString("{_id:'z9',name:'Zeta Jam',price:'60',sale_price:'49.50',main_image:'zeta.png',categories:['Jams'],status:1}"));
        Activity results = apply(filter(search("zeta")), "Less than 100");
        // Both 100 (Zeta Tea) and 49.50 (Zeta Jam) land in "Less than 100" next to 99 (Zeta Rice),
        // while 101 stays out, in server order.
        assertEquals(asList("Zeta Rice", "Zeta Tea", "Zeta Jam"), shown(results));
        Activity sorted = sort(results, R.id.first);
        // Ascending by sale price: 49.50, 99, 100.
        assertEquals(asList("Zeta Jam", "Zeta Rice", "Zeta Tea"), shown(sorted));
        list(sorted).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addcart_btn_grid1).performClick();
        // Adding the 49.50 product to the cart leaves 50 stored under save_total, which is read as
        // an int.
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(sorted).getInt("save_total", 0));
    }
}
