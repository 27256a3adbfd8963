/*
 * Drives the launcher's navigation drawer under Robolectric against a fresh stub shop server, and
 * checks which activity each drawer item or toolbar button starts. setUp boots the host and blanks
 * the static AppData fields the screens read, so each test starts with no contact details, no
 * expiry marker and a valid login. home starts the launcher through the package's launch intent,
 * and pick clears the record of started activities before each item so the check sees only that
 * item's start. The cart test seeds the local cart database before home, so the toolbar counter
 * reads it when the screen is created.
 */
package com.ralnovia;

import static com.ralnovia.ScreensTest.start;
import static com.ralnovia.ScreensTest.started;
import static com.ralnovia.ScreensTest.to;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact us, the navigation drawer and the closed screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Robolectric's application for the current run; the tests write login keys into its default
     * preferences before home and read them back after logout.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        // Host.boot stops any previous stub server and starts a new one, so shop data edited by
        // one test does not reach the next.
        Host.boot();
        AppData.admin_phone = "";
        AppData.admin_email = "";
        // Cleared here because the guest test reads if_expired back as the marker a drawer
        // redirect to login leaves.
        AppData.if_expired = "";
        AppData.loginValid = true;
    }

    /**
     * Uses the package's launch intent, so this starts whatever activity the manifest declares as
     * launcher rather than a named class.
     */
    Activity home() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Menu of the drawer's NavigationView; performIdentifierAction on it acts as if the item with
     * that id were chosen.
     */
    static Menu drawer(Activity screen) {
        return ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
    }

    /** Picks a drawer item and checks the screen it starts. */
    void pick(Activity screen, int item, Class<?> opens) throws Exception {
        // Without this, an intent left from home's own start or from an earlier pick could be the
        // one read next instead of this item's.
        shadowOf(app).clearNextStartedActivities();
        drawer(screen).performIdentifierAction(item, 0);
        started(opens);
    }

    @Test
    public void contactUsShowsTheShopsPhoneAndEmailFromTheServer() throws Exception {
        // The shop object of the stub's data is edited before home starts, so the contact screen
        // loads these values.
        JsonObject shop = Host.server.data.getAsJsonObject("shop");
        shop.addProperty("phone", "044-5550-1999");
        shop.addProperty("email", "help@zeta.test");
        Activity home = home();
        drawer(home).performIdentifierAction(R.id.contact_us, 0);
        // started hands back the intent ContactUs was asked to open with, and start runs it so its
        // visible texts can be read.
        Activity contact = start(started(ContactUs.class));
        assertTrue(Host.texts(contact).contains("Phone: 044-5550-1999"));
        assertTrue(Host.texts(contact).contains("Email: help@zeta.test"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheToolbarShowsTheCart() throws Exception {
        // commit writes synchronously, so the login keys are stored before home starts and reads
        // them.
        prefs.edit().putString("logged", "logged").putString("phone_no", "9000000001").putString("password", "asha123")
                .putString("userId", "u1").commit();
        CartDB cart = new CartDB(app);
        // Two cart lines with quantities 2 and 1; the counter checked below must read 3, the sum
        // of quantities, not 2, the number of lines.
        for (String[] line : new String[][]{{"p1", "2"}, {"p4", "1"}}) {
            CartModel item = new CartModel();
            item.setUserID("u1");
            item.setProd_id(line[0]);
            item.setItems(line[0]);
            item.setPrice("100");
            item.setSale_price("90");
            item.setProd_status("Active");
            item.setQuantity(Integer.parseInt(line[1]));
            cart.addCart(item, "u1");
        }
        Activity home = home();
        assertEquals("3", ((TextView) home.findViewById(R.id.text_counter)).getText().toString());
        home.findViewById(R.id.cart_btn).performClick();
        started(CartActivity.class);

        // items and screens are parallel arrays: item i must open screens[i], so reordering one
        // array without the other breaks the test.
        int[] items = {R.id.card, R.id.orders, R.id.address, R.id.profile, R.id.contact_us, R.id.wallet, R.id.home};
        Class<?>[] screens = {CartActivity.class, OrderList.class, Delivary_address.class, ProfileEdit.class, ContactUs.class,
                ReferalActivity.class, MainActivity.class};
        for (int i = 0; i < items.length; i++) {
            pick(home, items[i], screens[i]);
        }
        // With the logged key set the login item reads Logout; picking it opens login, removes
        // logged from prefs and relabels the item Login.
        assertEquals("Logout", drawer(home).findItem(R.id.login).getTitle());
        pick(home, R.id.login, LoginActivity.class);
        assertFalse(prefs.contains("logged"));
        assertEquals("Login", drawer(home).findItem(R.id.login).getTitle());
    }

    @Test
    public void drawerSendsAGuestToLogin() throws Exception {
        // No login keys are written, so home starts as a guest and the login item reads Login.
        Activity home = home();
        assertEquals("Login", drawer(home).findItem(R.id.login).getTitle());
        for (int item : new int[]{R.id.orders, R.id.address, R.id.profile, R.id.login}) {
            // Reset each round so the assertion proves that this item, not an earlier one, left
            // the NavDrawer marker.
            AppData.if_expired = "";
            pick(home, item, LoginActivity.class);
            assertEquals("NavDrawer", AppData.if_expired);
        }
    }

    @Test
    public void closedScreenShowsWhenStarted() throws Exception {
        // The closed screen is started directly, without marking the shop closed, and only has to
        // show some visible text containing closed.
        Activity closed = start(to(AppClosedActivity.class));
        assertTrue(Host.texts(closed).stream().anyMatch(t -> t.contains("closed")));
    }
}
