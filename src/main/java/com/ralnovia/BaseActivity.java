/*
 * Fetches store settings into AppData when the screen is created, then binds a shared toolbar,
 * navigation drawer, cart badge and product search panel. onCreate queues the settings request in
 * jsonDetails before refresh binds views, and the response later fills AppData and may open
 * AppClosedActivity. The drawer handler and click listeners move to other activities, many of them
 * finishing this one, and several read the login flag kept under "logged" in default
 * SharedPreferences. Submitting a search runs jsonParse, which stores the raw response through
 * DBResponseSerach, clears the AppData filter lists and opens the result screen. myLogin posts
 * stored credentials and rewrites the same login keys.
 */
package com.ralnovia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and listeners are bound only in refresh, so the view fields below stay null until onCreate
 * has run it.
 */
public class BaseActivity extends AppCompatActivity {

    Context contextNew;
    DrawerLayout drawerLayout;
    NavigationView nav_view;
    LinearLayout rlSearch;
    FrameLayout frameHideSearch1,fram;
    EditText etSearchProducts;
    Toolbar toolbar;

    Button cart,btSearch, btSearchClose,btSearchProduct;
    /**
     * Opened in refresh and read once there to compute the badge count.
     */
    CartDB cartDB;
    ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * User id from the default preferences key userId, or an empty string when none is stored; it
     * scopes the cart query.
     */
    String user;
    /**
     * Outcome of the latest completed login response; false until a successful response has been
     * handled.
     */
    boolean value;
    ArrayList<CartModel> cartArray = new ArrayList<>();
    Configuration configuration=new Configuration();

    /**
     * Built at field initialisation with this activity as its context, before onCreate runs.
     */
    DBResponseSerach dbResponse = new DBResponseSerach(BaseActivity.this);
    ArrayList<SearchJsonValue>arrayList = new ArrayList<SearchJsonValue>();
    /**
     * One instance is reused for every search, with its response overwritten before each database
     * call.
     */
    SearchJsonValue jsonValue = new SearchJsonValue();

    String responseSend;
    ImageView edit_deliveryaddress;
    TextView text_counter,changeText;

    /**
     * Set on search submit and read again inside the jsonParse callback, so it holds the term of
     * the most recent submit.
     */
    String itemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Volley delivers responses on the main thread, which is busy until onCreate returns, so
        // refresh always binds the views before this callback can touch AppData.
        jsonDetails();
        refresh();
    }
    Double  p1 = null,p2 =null;

    private void jsonDetails() {

        String url_body = configuration.server_url + configuration.admin;
        // A new queue is created per call and stopped in both callbacks, so each queue serves just
        // this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url_body,
                response -> {
                    requestQueue.stop();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // When success is false, only phone and email get placeholder text; the
                        // wallet fields keep any earlier AppData values.
                        if (jsonObject.getBoolean("success")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String admin_phone = dataObject.getString("phone");
                            String admin_email = dataObject.getString("email");
                            String wallet_benefit = dataObject.getString("wallet_benefit");
                            String wallet_deduction = dataObject.getString("wallet_deduction");

                            // All four strings are read before any assignment, so a missing key
                            // leaves AppData untouched; is_store_open is read only after these are
                            // stored.
                            AppData.admin_phone = admin_phone;
                            AppData.admin_email = admin_email;
                            AppData.wallet_benefit = wallet_benefit;
                            AppData.wallet_deduction = wallet_deduction;
                            // A closed store opens AppClosedActivity on top of this screen without
                            // finishing it.
                            if (!dataObject.getBoolean("is_store_open")) {
                                startActivity(new Intent(BaseActivity.this, AppClosedActivity.class));
                            }
                        } else {
                            AppData.admin_phone = "Not available";
                            AppData.admin_email = "Not available";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    requestQueue.stop();
                    // Failures are only printed, so AppData keeps its previous or default values.
                    System.out.print(error);
                });

        requestQueue.add(stringRequest);
    }

    private void refresh() {

        nav_view = findViewById(R.id.nav_view);
        SharedPreferences user_details = getSharedPreferences(
                "user_details", MODE_PRIVATE);
        // Read from default preferences, while location below comes from the separate user_details
        // file.
        user = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("userId", "");

        SharedPreferences.Editor edit = user_details.edit();
        String location = user_details.getString("location", "");

        NavigationView navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        cart = findViewById(R.id.cart_btn);
        btSearch = findViewById(R.id.btSearch);
        btSearchClose = findViewById(R.id.btSearchClose);
        frameHideSearch1 = findViewById(R.id.frameHideSearch1);
        etSearchProducts = findViewById(R.id.etSearchProducts);
        changeText = findViewById(R.id.setlocation_tv_id);
        rlSearch = findViewById(R.id.rlSearch);
        fram = findViewById(R.id.fram);
        btSearchProduct = findViewById(R.id.btSearchProduct);
        edit_deliveryaddress = findViewById(R.id.edit_deliveryaddress);
        setSupportActionBar(toolbar);
        cart = findViewById(R.id.cart_btn);
        text_counter = findViewById(R.id.text_counter);

        cartDB = new CartDB(this);

        // Reloads the cart rows for the current user on every refresh.
        cartArray = cartDB.allCart(user);

        // The badge shows total quantity rather than row count: rows with quantities 2 and 3 give
        // 5, and an empty cart shows 0.
        int total = 0;
        for (int i = 0; i < cartArray.size(); i++) {
            total = total + cartArray.get(i).getQuantity();
        }
        text_counter.setText(String.valueOf(total));

        changeText.setText(AppData.zip);
        drawerLayout = findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(BaseActivity.this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close);
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.itemColor));
        // The toggle is registered as drawer listener and kept in a field because onPostCreate
        // calls syncState on it.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);


        final MenuItem nav_login = navigationView.getMenu().findItem(R.id.login);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The login item's title is chosen from the stored flag, and the login case below branches
        // on that title.
        if (preferences.getString("logged", "").contains("logged")) {
            nav_login.setTitle("Logout");
        } else {
            nav_login.setTitle("Login");
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                String package_name = getPackageName();
                switch (menuItem.getItemId()) {

                    // Cart, contact, wallet and home finish this screen after starting the target,
                    // so Back does not return here.
                    case R.id.card: {
                        Intent card = new Intent(BaseActivity.this, CartActivity.class);
                        drawerLayout.closeDrawers();
                        startActivity(card);
                        finish();
                        break;
                    }
                    case R.id.orders: {
                        // Orders and profile require the flag to equal "logged" exactly, while
                        // address accepts any value containing it.
                        if (preferences.getString("logged", "").equals("logged")) {
                            Intent orders = new Intent(BaseActivity.this, OrderList.class);
                            drawerLayout.closeDrawers();
                            startActivity(orders);
                        } else {
                            // Records the drawer as origin in AppData before the login screen
                            // opens; every login route from the drawer sets it.
                            AppData.if_expired = "NavDrawer";
                            Intent login = new Intent(BaseActivity.this, LoginActivity.class);
                            drawerLayout.closeDrawers();
                            startActivity(login);
                        }

                        break;
                    }
                    case R.id.address: {
                        if (preferences.getString("logged", "").contains("logged")) {
                            Intent address = new Intent(BaseActivity.this, Delivary_address.class);
                            startActivity(address);
                            drawerLayout.closeDrawers();
                        } else {
                            AppData.if_expired = "NavDrawer";
                            Intent login = new Intent(BaseActivity.this, LoginActivity.class);
                            drawerLayout.closeDrawers();
                            startActivity(login);
                        }

                        break;
                    }
                    case R.id.profile: {
                        if (preferences.getString("logged", "").equals("logged")) {
                            Intent profile = new Intent(BaseActivity.this, ProfileEdit.class);
                            drawerLayout.closeDrawers();
                            startActivity(profile);
                        } else {
                            AppData.if_expired = "NavDrawer";
                            Intent login = new Intent(BaseActivity.this, LoginActivity.class);
                            drawerLayout.closeDrawers();
                            startActivity(login);
                        }
                        break;
                    }
                    case R.id.login: {
                        AppData.if_expired = "NavDrawer";
                        // The branch follows the item's current title. Login opens LoginActivity
                        // and finishes; Logout first removes the logged key with commit, which
                        // writes synchronously, so the flag is gone before LoginActivity starts.
                        if (menuItem.getTitle().equals("Login")) {
                            menuItem.setTitle("Logout");
                                Intent login = new Intent(BaseActivity.this, LoginActivity.class);
                                startActivity(login);
                                finish();
                            drawerLayout.closeDrawers();
                        } else {
                            menuItem.setTitle("Login");
                            AppData.if_expired = "NavDrawer";
                            SharedPreferences spreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor spreferencesEditor = spreferences.edit();
                            spreferencesEditor.remove("logged");
                            spreferencesEditor.commit();

                                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            drawerLayout.closeDrawers();
                        }

                        break;
                    }
                    case R.id.contact_us: {
                        Intent contact = new Intent(BaseActivity.this, ContactUs.class);
                        drawerLayout.closeDrawers();
                        startActivity(contact);
                        finish();
                        break;
                    }

                    case R.id.wallet: {
                        Intent wallet = new Intent(BaseActivity.this, ReferalActivity.class);
                        drawerLayout.closeDrawers();
                        startActivity(wallet);
                        finish();
                        break;
                    }

                    case R.id.home: {
                        Intent home = new Intent(BaseActivity.this, MainActivity.class);
                        drawerLayout.closeDrawers();
                        startActivity(home);
                        finish();
                        break;
                    }

                }
                // Returning false means the tapped item is not shown as selected in the drawer.
                return false;
            }
        });

        // The cart button and the fram container both open CartActivity and finish this screen.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, CartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               rlSearch.setVisibility(View.VISIBLE);
                etSearchProducts.setVisibility(View.VISIBLE);
            }
        });
        btSearchProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured before the field is cleared and the panel hidden; an empty
                // field still sends a search with an empty term.
                itemName = etSearchProducts.getText().toString();
                etSearchProducts.setText("");
                rlSearch.setVisibility(View.GONE);
                jsonParse();
            }
        });
        btSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSearch.setVisibility(View.GONE);
            }
        });
        fram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, CartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        edit_deliveryaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both AppData markers are set to base before the address screen opens, and this
                // screen finishes.
                AppData.to_address = "base";
                AppData.from_edit_address = "base";
                Intent intent = new Intent(BaseActivity.this,Add_address.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void jsonParse() {

        // Uri.encode escapes the term for the URL, so "red apple" is sent as red%20apple.
        String url_body = configuration.server_url + configuration.getSerachApi_url + Uri.encode(itemName);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_body,
                response -> {
                    requestQueue.stop();
                    responseSend = response;
                    jsonValue.setResponse(responseSend);
                    // updateFavs runs before addResponse, both with the same object carrying the
                    // raw response body.
                    dbResponse.updateFavs(jsonValue);
                    dbResponse.addResponse(jsonValue);

                    arrayList = dbResponse.allResponse();
                    System.out.print(arrayList);

                    // The keyword is stored and all five filter lists in AppData are emptied
                    // before the result screen starts.
                    AppData.s_keyname = itemName;

                    AppData.bool_cat.clear();
                    AppData.bool.clear();
                    AppData.arrcatPositions.clear();
                    AppData.arrprice.clear();
                    AppData.arrcat.clear();


                    Intent intent = new Intent(BaseActivity.this, SearchProductShowActivity.class);
                    // Unlike most drawer targets, this screen is left running beneath the results.
                    startActivity(intent);
                }, error -> {
            // Errors are only printed; the panel is already hidden, so a failed search shows
            // nothing.
            requestQueue.stop();
            System.out.print(error);
        });


        requestQueue.add(stringRequest);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState aligns the drawer indicator with the restored open or closed state; it needs
        // the toggle created in refresh, so refresh must run during onCreate.
        actionBarDrawerToggle.syncState();
    }

    // The request runs asynchronously, so the returned value reflects the previous login attempt.
    public boolean myLogin() {

        // Stored credentials are read here; absent keys become empty strings and are posted as
        // they are.
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        final String phone_no = mSharedPreference.getString("phone_no", "");
        final String password = mSharedPreference.getString("password", "");

        String url = configuration.server_url + configuration.login;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    requestQueue.stop();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A response field equal to error in any letter case clears the login
                        // flag. Any other value counts as success and needs a result object with a
                        // token; otherwise a JSONException leaves value and the flag unchanged.
                        if (jsonObject.getString("response").equalsIgnoreCase("error")) {
                            Toast.makeText(this, "User id or password incorrect", Toast.LENGTH_SHORT).show();
                            SharedPreferences spreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                            SharedPreferences.Editor spreferencesEditor = spreferences.edit();
                            spreferencesEditor.remove("logged");
                            spreferencesEditor.commit();
                            value = false;
                        } else {
                            JSONObject result = jsonObject.getJSONObject("result");
                            String token = result.getString("token");
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                            SharedPreferences.Editor editor = settings.edit();
                            // Phone and password are written back with the new token; apply saves
                            // asynchronously, unlike commit in the error branch.
                            editor.putString("logged", "logged");
                            editor.putString("phone_no", phone_no);
                            editor.putString("password", password);
                            editor.putString("token", token);
                            editor.apply();
                            value = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    requestQueue.stop();
                    // A network error shows a toast and leaves both value and the stored flag
                    // unchanged.
                    Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone_no", phone_no);
                params.put("password", password);
                return params;
            }
        };

        requestQueue.add(stringRequest);

        return value;
    }
}
