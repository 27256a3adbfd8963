/*
 * Starts every activity the app declares under Robolectric, first as a guest and then after
 * logging in, and checks that none throws while opening. Each screen is reached either by an
 * explicit intent or by clicking through the screen that starts it, in which case the intent the
 * app fired is used. open records each class it starts in a sorted set, and the test ends by
 * comparing that set with the activity names read from the package manifest. A screen that is
 * declared but never opened here, or opened but not declared, therefore fails the final assertion.
 * Host.boot runs before the first screen, and the AppData statics are reset before each run.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** Every screen of the manifest opens without throwing, started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Runs use the Robolectric application, so the package manager and started-activity queue read
     * here are the ones the opened screens use.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A TreeSet so that the final comparison ignores the order of opening, and a screen opened
     * twice counts once.
     */
    final Set<String> opened = new TreeSet<>();

    @Before
    public void reset() {
        // AppData's fields are static, so values left by an earlier run would carry into this one;
        // these assignments give each run the same starting values.
        AppData.loginValid = true;
        AppData.zip = "";
        AppData.if_expired = "";
        AppData.sortvalue = 0;
        AppData.arrcat.clear();
        AppData.arrprice.clear();
    }

    /**
     * Only screens started through open count toward the manifest check; start alone is shared
     * with SearchTest and records nothing.
     */
    Activity open(Intent intent) throws Exception {
        opened.add(intent.getComponent().getClassName());
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        // The class is loaded by the component's name, and asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // layout and click handlers exist when this returns.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.settle();
        return activity;
    }

    static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The intent that the app started last for the given screen. */
    static Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(screen.getName(), Host.until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    RecyclerView.ViewHolder firstRow(Activity activity, int list) throws Exception {
        RecyclerView rows = activity.findViewById(list);
        // The list has a holder at position 0 only once its adapter has data and the row is laid
        // out; clicking earlier would find nothing.
        assertTrue(Host.until(() -> rows.findViewHolderForAdapterPosition(0) != null));
        return rows.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void everyScreenOpensAsItsCallersStartIt() throws Exception {
        Host.boot();
        // A guest browses.
        Activity home = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        open(to(ViewAllActivity.class).putExtra("CAT_ID", "h1"));
        open(to(ProductActivity.class).putExtra("itemname", "Fruits & Vegetables").putExtra("itemid", "t1"));
        open(to(TestProduct.class).putExtra("itemname", "Fruits & Vegetables").putExtra("itemid", "t1"));
        ((EditText) home.findViewById(R.id.etSearchProducts)).setText("apple");
        home.findViewById(R.id.btSearchProduct).performClick();
        // The results screen is opened from the intent home fired for the typed text, carrying
        // whatever extras home put on it.
        Activity results = open(started(SearchProductShowActivity.class));
        results.findViewById(R.id.btSort).performClick();
        open(started(SortActivity.class));
        results.findViewById(R.id.btFilter).performClick();
        open(started(FilterActivity.class));
        open(to(CartActivity.class));
        open(to(ContactUs.class));
        open(to(AppClosedActivity.class));
        open(to(SignUpActivity.class));
        open(to(ForgetPassword.class));
        AppData.mobile = "9000000009";
        open(to(OTPActivity.class));
        open(to(ServiceNotHere.class).putExtra("sendzip", "110001"));
        AppData.order_id = "ORD1001";
        open(to(Order_placed.class));

        // The user logs in and has an order.
        Host.server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("orders").add(JsonParser.parseString(
                "{order_id:'ORD77',created_at:'2026-01-02 10:00:00',status:'pending',total_amount:'180',delivery_charge:'30',"
                        + "payment_mode:'cod',payment_status:false,address:{street:'12 MG Road',city:'Bengaluru',zipcode:'560001',landmark:'Near Metro'},"
                        + "products:[{product_id:'p1',name:'Apple Shimla',main_image:'apple.png',quantity:'1',sale_price:'150'}]}"));
        // The order appended above to the first user's orders gives OrderList a row at position 0
        // for firstRow after login.
        Activity login = open(to(LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_input_number)).setText("9000000001");
        ((EditText) login.findViewById(R.id.login_input_password)).setText("asha123");
        login.findViewById(R.id.btn_login).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Login counts as done once a non-empty userId is in the default shared preferences. The
        // screens opened after this depend on that stored id.
        assertTrue(Host.until(() -> !prefs.getString("userId", "").isEmpty()));
        Host.settle();

        Activity orders = open(to(OrderList.class));
        firstRow(orders, R.id.lv1).itemView.performClick();
        open(started(OrderDetails.class));
        Activity addresses = open(to(Delivary_address.class));
        // The edit button sits inside the first address row, so the row must exist before the
        // click can start EditAddress.
        firstRow(addresses, R.id.recycler_delivary).itemView.findViewById(R.id.bt_edit_mod1).performClick();
        open(started(EditAddress.class));
        addresses.findViewById(R.id.btn_add_delivary).performClick();
        open(started(Add_address.class));
        open(to(AddressListEdit.class));
        open(to(CheckOutActivity.class));
        Activity profile = open(to(ProfileEdit.class));
        profile.findViewById(R.id.image_edit).performClick();
        open(started(UpdateProfile.class));
        open(to(ReferalActivity.class));

        Set<String> manifest = new TreeSet<>();
        // GET_ACTIVITIES fills activities with the declared screens, and each info.name is a fully
        // qualified class name, the same form getClassName gives above.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            manifest.add(info.name);
        }
        assertEquals(manifest, opened);
    }
}
