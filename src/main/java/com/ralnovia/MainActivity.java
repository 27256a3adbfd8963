/*
 * Builds the app's home screen inside BaseActivity's container: a top menu list, a banner slider
 * and four product sections, each with add-to-cart buttons that write to CartDB and update the
 * cart badge. When the device is online, onCreate and onResume call refreshActivity. It starts the
 * top-menu and banner requests, whose answers arrive later on the main thread, and lays out the
 * sections at once from CatchValues and CatchValuesBanner. onResume then posts refreshRunnable,
 * which calls MyThread.run(context) and reposts itself every 30 seconds until onPause removes it.
 * Once location permission is granted, the first GPS reading is geocoded into AppData fields and
 * the "location" preference.
 */
package com.ralnovia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull-down refresh listener and its own LocationListener, so
 * requestLocationUpdates and both removeUpdates calls all pass this.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LocationListener {

    RecyclerView recyclerView1;
    RecyclerView recyclerView2;
    RecyclerView recyclerView3;
    RecyclerView topRecyclerView;
    LinearLayoutManager toplayoutManager;
    CatchValues catchValues;
    /**
     * Supplies server_url and the path parts that every request URL here is built from by plain
     * string concatenation.
     */
    Configuration configuration = new Configuration();
    /**
     * One JsonValue, made in the constructor and reused, so each banner answer overwrites its
     * response before DbBanner reads it.
     */
    JsonValue bannerJsonValue;
    String bannerResponse;
    DbBanner dbBanner;
    CatchValuesBanner catchValuesBanner;
    DiscreteScrollView discreteScrollView;
    SwipeRefreshLayout refresh;
    /**
     * Created along with the activity on the main thread, so refreshRunnable, which is posted to
     * it, also runs on the main thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Null until the first refreshActivity. After that, the same object is posted by onResume,
     * reposted by itself and removed by onPause.
     */
    Runnable refreshRunnable;
    // Runs the banner slide loop, so that a new loop or onPause can remove the one before.
    Handler bannerHandler = new Handler();
    /**
     * Rebuilt on every refreshActivity. The add-to-cart listeners read this field at click time,
     * so they always use the latest instance.
     */
    CartDB cartDB;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * Replaced with a fresh MyThread on each run of refreshRunnable.
     */
    MyThread myThread;
    Context contextNew;
    AlertDialog.Builder dialog;
    ArrayList<Integer> subList;
    ArrayList<ArrayList<Integer>> list;
    /**
     * The user id from the default preferences, read once in onCreate. It is "" when none is
     * stored, and that value then keys every cart read and write here.
     */
    String user;
    /**
     * The cart badge. Each add-to-cart rewrites it with the sum of all quantities in the user's
     * cart, not the number of rows.
     */
    TextView countertext;
    String toplist_url = "top-menu/list";
    ArrayList<CartModel> cartArray = new ArrayList<>();
    SaveSharedClass saveSharedClass = new SaveSharedClass();
    /**
     * One CartModel shared by all four sections. Each add sets its name, prices, product id and
     * image link afresh before the database call.
     */
    CartModel cartModel;
    GoogleApiClient gac;
    /**
     * Set from the first location reading only; both stay null until then.
     */
    Double latitude, longitude;
    /**
     * Copied from the first geocoded Address. state, country and knownName are kept only in these
     * fields, while the others also go to AppData.
     */
    String address, city, state, country, postalCode, knownName, landmark, street;
    Geocoder geocoder;
    /**
     * The geocoder's list for the last reading, holding at most one entry because getFromLocation
     * is asked for one.
     */
    List<Address> addresses;
    /**
     * The stored "total" from the default preferences, reloaded by every refreshActivity and 0
     * when absent.
     */
    int total_amount = 0;
    /**
     * Request code matched in onRequestPermissionsResult to tell this permission answer apart from
     * others.
     */
    static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    LocationRequest locationRequest;
    /**
     * Minimum time in milliseconds between GPS updates asked of LocationManager. Only the first
     * reading is used, because the listener removes itself.
     */
    private long UPDATE_INTERVAL = 1000;
    private long FASTEST_INTERVAL = 1000;
    final String TAG = "GPS";
    /**
     * True means the next back press only shows a warning; false means the next press leaves for
     * the launcher.
     */
    private boolean doubleBackToExitPressedOnce = true;

    /**
     * Done at construction so jsonParseBanner always has a JsonValue to fill, even for its first
     * answer.
     */
    public MainActivity() {
        bannerJsonValue = new JsonValue();
    }

    /**
     * The home layout is inflated into container_layout, which is looked up after super.onCreate.
     * Every later findViewById on section views depends on this inflate running first. The
     * "user_details" editor and the user id are set before refreshActivity and the location
     * request, which use them.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentLinearlayout = (LinearLayout) findViewById(R.id.container_layout);
        getLayoutInflater().inflate(R.layout.activity_main, contentLinearlayout);
        dialog = new AlertDialog.Builder(MainActivity.this);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        sharedPreferences = getSharedPreferences("user_details", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        user = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("userId", "");
        // When offline at creation, no section is built here; onResume checks the connection again
        // and can build them then.
        if (ConnectionDetector.getInstance(this).isOnline()) {
            refreshActivity();
        } else {
            // The long toast is all the user sees. The pull-down refresh calls refreshActivity
            // without checking the connection.
            Toast.makeText(MainActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
            Log.v("Home", "No internet Connection");
        }
        // The device's location, once the user allows it, gives the delivery zip and address.
        geocoder = new Geocoder(this, Locale.getDefault());
        // With permission already granted, updates start at once. Otherwise the system dialog
        // opens and onCreate carries on; the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Starts updates only for this request code when the first result is granted. A denial, or the
     * empty result of a cancelled dialog, leaves location unset, and nothing here asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    /**
     * Asks only the GPS provider, with UPDATE_INTERVAL as minimum time and distance 0, so any new
     * reading qualifies. Readings come on the main thread's looper. Both callers reach this only
     * after the permission is granted, which is what the lint suppression leans on.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, this);
    }

    /** The first fix is turned into an address; without one, or without a zip for it, nothing changes. */
    @Override
    public void onLocationChanged(Location location) {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        // Updates were removed before the geocoder call, so a reading that yields no address still
        // ends listening for this activity. getFromLocation is synchronous and holds the main
        // thread while it looks the address up.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            Log.v(TAG, "No address for the location", e);
            return;
        }
        if (addresses == null || addresses.isEmpty() || addresses.get(0).getPostalCode() == null) {
            return;
        }
        // Only the first Address is read. Apart from the postal code, nothing is checked for null,
        // so a part the geocoder lacks is stored as null.
        address = addresses.get(0).getAddressLine(0);
        city = addresses.get(0).getLocality();
        state = addresses.get(0).getAdminArea();
        country = addresses.get(0).getCountryName();
        postalCode = addresses.get(0).getPostalCode();
        knownName = addresses.get(0).getFeatureName();
        landmark = addresses.get(0).getSubLocality();
        street = addresses.get(0).getThoroughfare();
        // AppData is reached through the class name, so these static fields are visible to other
        // screens once this runs.
        AppData.zip_set = postalCode;
        AppData.street = street;
        AppData.city = city;
        AppData.landmark = landmark;
        AppData.Full_Address1 = address;
        // commit writes "location" synchronously on the main thread, replacing any earlier value.
        editor.putString("location", address).commit();
    }

    // Abstract in the framework before API 30: no provider changes matter here.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Stops both loops, the pending refreshRunnable and every banner slide message, so neither
     * runs while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(refreshRunnable);
        bannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A home screen that closes before the first fix stops asking for it; each new one asks again.
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * On first start, refreshActivity runs twice, once from onCreate and once here, so the
     * top-menu and banner requests go out twice. The 5-second delay sets the first refresh; after
     * that the runnable repeats itself every 30 seconds.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance(this).isOnline()) {
            refreshActivity();
            // refreshActivity just above has built refreshRunnable on this thread, once per
            // activity, so the runnable posted here is the one that onPause removes.
            uiHandler.postDelayed(refreshRunnable, 5000);
        } else {
            Toast.makeText(MainActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches banners from server_url + getBannerApi_url. The raw body is stored in bannerJsonValue and
     * handed to DbBanner, updateFavs before addResponse. On error the error is only printed.
     * Each call builds a new queue, stopped once the answer or the error is in.
     */
    private void jsonParseBanner() {
        String url_body = configuration.server_url + configuration.getBannerApi_url;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_body, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        dbBanner = new DbBanner(MainActivity.this);
                        bannerResponse = response;
                        bannerJsonValue.setResponse(response);
                        dbBanner.updateFavs(bannerJsonValue);
                        dbBanner.addResponse(bannerJsonValue);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        System.out.print(error);
                    }
                }
        );
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

    /**
     * Sets up the whole screen from what CatchValues and CatchValuesBanner hold now. Volley
     * delivers answers on the main thread, so the two requests started here cannot answer before
     * this method returns, and this call never sees its own answers. Each step that may throw is
     * wrapped on its own, so one failing section leaves the others in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void refreshActivity() {
        // Feeds myThread.run(context) in refreshRunnable, so it must be set before onResume posts
        // the runnable.
        context = getApplicationContext();
        // refreshRunnable is built once, here on the main thread, before onResume posts it.
        if (refreshRunnable == null) {
            new AsyncCaller().doInBackground();
        }
        // The badge view and the cart objects are set again on each refresh; the add-to-cart
        // listeners below read these fields when clicked.
        countertext = (TextView) findViewById(R.id.text_counter);
        cartDB = new CartDB(this);
        cartModel = new CartModel();
        contextNew = getApplicationContext();
        // Read with default 0, so a missing "total" gives 0 rather than failing.
        total_amount = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("total", 0);
        getIntent().getStringExtra("zipcode");

        // A non-empty AppData.zip clears the saved "location" in "user_details". AppData.zip has
        // to be non-null here, since equals is called on it.
        if (!AppData.zip.equals("")) {
            SharedPreferences sprefs = getSharedPreferences("user_details", MODE_PRIVATE);
            SharedPreferences.Editor spreferencesEditor = sprefs.edit();
            spreferencesEditor.putString("location", "");
            spreferencesEditor.commit();
        }

        // Only the network request starts here; values() below runs before any answer can arrive.
        // A NullPointerException from values() is swallowed, and bannerDiscreteScroll then works
        // from whatever values() left, inside its own try.
        jsonParseBanner();
        catchValuesBanner = new CatchValuesBanner();
        try {
            if (catchValuesBanner == null) {
                jsonParseBanner();
                catchValuesBanner.values();
            } else {
                catchValuesBanner.values();
            }
        } catch (NullPointerException e) {
        }
        // If CatchValues fails to load, the exception is swallowed and homeListModel may be unset.
        // Each setView method then throws on it, and that exception is caught below.
        try {
            catchValues = new CatchValues();
            if (catchValues != null)
                catchValues.values();
        } catch (Exception e) {
        }
        topItemResponse();
        recycleViewItems();
        try {
            bannerDiscreteScroll();
        } catch (Exception e) {
        }

        // These lookups have to come before setViewOne to setViewFour, which use the fields
        // without looking them up again.
        recyclerView1 = (RecyclerView) findViewById(R.id.recycle_one);
        recyclerView2 = (RecyclerView) findViewById(R.id.recycle_two);
        recyclerView3 = (RecyclerView) findViewById(R.id.recycle_three);
        discreteScrollView = (DiscreteScrollView) findViewById(R.id.discreteview);
        // Each section reads a fixed index of json_data, 0 to 3. With only three categories,
        // get(3) in setViewFour throws; that is caught, leaving the fourth section empty while the
        // other three show.
        try {
            setViewOne();
        } catch (Exception e) {
        }
        try {
            setViewTwo();
        } catch (Exception e) {
        }
        try {
            setViewThree();
        } catch (Exception e) {
        }
        try {
            setViewFour();
        } catch (Exception e) {
        }

    }

    /**
     * Shows section 0 of json_data as a two-column grid. Its view-all button, null filter and
     * add-to-cart steps are the pattern the next three sections repeat with indexes 1, 2 and 3.
     */
    private void setViewOne() {
        TextView textView1 = (TextView) findViewById(R.id.categoryname1);
        recyclerView1.setHasFixedSize(false);
        Button gridViewAll = (Button) findViewById(R.id.gridViewAll);
        gridViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category's data is read at click time. A non-null list opens ViewAllActivity
                // with the category id, and finish removes the home screen from the back stack.
                if (catchValues.homeListModel.getJson_data().get(0).getData() == null) {
                    Toast.makeText(MainActivity.this, "No product Available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ViewAllActivity.class);
                    String cat_id = catchValues.homeListModel.getJson_data().get(0).get_id();
                    intent.putExtra("CAT_ID", cat_id);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Two columns, filled row by row: items 0 and 1 form the first row, items 2 and 3 the
        // second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(contextNew, 2);
        recyclerView1.setLayoutManager(gridLayoutManager);
        DataArrHomeList dataArrHomeList;
        dataArrHomeList = catchValues.homeListModel.getJson_data().get(0);
        textView1.setText(catchValues.homeListModel.getJson_data().get(0).getName());
        final DataArrHomeList finalDataArrHomeList = new DataArrHomeList();
        ArrayList<DataHomeSubList> sublist = new ArrayList<>();
        // Null entries are dropped, which shifts positions: data [A, null, B]
        // gives sublist [A, B], and click position 1 then means B.
        for (int value = 0; value < dataArrHomeList.getData().size(); value++) {
            if (dataArrHomeList.getData().get(value) != null) {
                sublist.add(dataArrHomeList.getData().get(value));
            } else {
                System.out.print(sublist);
            }
        }
        finalDataArrHomeList.setData(sublist);

        // The adapter gets the filtered list, so the position it reports indexes
        // finalDataArrHomeList, not the raw data.
        GridRecyclerAdapter gridRecyclerAdapter = new GridRecyclerAdapter(finalDataArrHomeList, catchValues.productImageModel);
        recyclerView1.setAdapter(gridRecyclerAdapter);
        gridRecyclerAdapter.SetOnItemClickListener(new GridRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only taps on the add-to-cart button act; other taps on the item are ignored.
                if (view.getId() == R.id.addcart_btn_grid) {
                    cartModel.getProd_id();
                    String prod_id = finalDataArrHomeList.getData().get(position).get_id();

                    cartModel.setUserID(user);
                    cartModel.setProd_status("active");
                    cartModel.setItems(finalDataArrHomeList.getData().get(position).getName());
                    cartModel.setPrice(finalDataArrHomeList.getData().get(position).getPrice());
                    cartModel.setSale_price(finalDataArrHomeList.getData().get(position).getSale_price());
                    cartModel.setProd_id(finalDataArrHomeList.getData().get(position).get_id());
                    cartModel.setImagelink(configuration.server_url + catchValues.productImageModel.getMedium_size() + finalDataArrHomeList.getData().get(position).getMain_image());

                    // The first add of a product for this user stores one unit. A repeat add reads
                    // the stored quantity and writes it plus one, so 2 becomes 3. Either way, the
                    // rounded sale price goes to SaveSharedClass.save.
                    if (!cartDB.checkProdId(prod_id, user)) {
                        cartModel.setQuantity(1);
                        cartDB.addCart(cartModel, user);
                        // The sale price is rounded to whole rupees for the stored total.
                        saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);
                    } else {
                        // The new count comes from the database value plus one, not from
                        // cartModel's own quantity.
                        int quant = cartDB.getQuant(prod_id, cartModel);
                        cartModel.setQuantity(cartModel.getQuantity() + 1);
                        cartModel.getId();
                        cartDB.updateQuantity(finalDataArrHomeList.getData().get(position).get_id(), quant + 1, user, cartModel);
                        cartModel.setQuantity(cartModel.getQuantity() + 1);
                        // Math.round rounds half up: "49.5" gives 50 and "49.4" gives 49. A price
                        // that is not a number makes parseDouble throw NumberFormatException, and
                        // nothing in this listener catches it.
                        saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);
                    }
                    // The whole cart is read back after the write, so the badge matches the
                    // database. Rows with quantities 3 and 1 show 4.
                    cartArray = cartDB.allCart(user);
                    int val = 0;
                    for (int i = 0; i < cartArray.size(); i++) {
                        val += cartArray.get(i).getQuantity();
                    }
                    countertext.setText(String.valueOf(val));
                    // Only this section adds to AppData.added_amount. Adding items priced 49.5 and
                    // 20 raises it by 50 and then by 20.
                    AppData.added_amount = (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())) + AppData.added_amount;
                    Toast.makeText(MainActivity.this, "Successfully Added ", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    /**
     * Shows section 1 as a horizontal list, with the same filter and add-to-cart steps as section
     * 0. The badge uses the cart as it is re-read right after the write in either branch.
     */
    private void setViewTwo() {
        TextView textView2 = (TextView) findViewById(R.id.categoryname2);
        recyclerView2.setHasFixedSize(false);
        Button horizontalViewAll = (Button) findViewById(R.id.horizontalViewAll);
        horizontalViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catchValues.homeListModel.getJson_data().get(1).getData() == null) {
                    Toast.makeText(MainActivity.this, "No product Available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ViewAllActivity.class);
                    String cat_id = catchValues.homeListModel.getJson_data().get(1).get_id();
                    intent.putExtra("CAT_ID", cat_id);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Horizontal and not reversed, so item 0 sits at the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contextNew, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(linearLayoutManager);
        DataArrHomeList dataArrHomeList;
        dataArrHomeList = catchValues.homeListModel.getJson_data().get(1);
        textView2.setText(catchValues.homeListModel.getJson_data().get(1).getName());
        final DataArrHomeList finalDataArrHomeList = new DataArrHomeList();
        ArrayList<DataHomeSubList> sublist = new ArrayList<>();
        for (int value = 0; value < dataArrHomeList.getData().size(); value++) {
            if (dataArrHomeList.getData().get(value) != null) {
                sublist.add(dataArrHomeList.getData().get(value));
            } else {
                System.out.print(sublist);
            }
        }
        finalDataArrHomeList.setData(sublist);

        HorizontalRecyclerAdapter horizontalRecyclerAdapter = new HorizontalRecyclerAdapter(finalDataArrHomeList, catchValues.productImageModel);
        recyclerView2.setAdapter(horizontalRecyclerAdapter);
        horizontalRecyclerAdapter.SetOnItemClickListener(new HorizontalRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                cartArray = cartDB.allCart(user);
                if (view.getId() == R.id.addcart_btn_horizontal) {
                    cartModel.getProd_id();
                    String prod_id = finalDataArrHomeList.getData().get(position).get_id();

                    cartModel.setUserID(user);
                    cartModel.setProd_status("Active");
                    cartModel.setItems(finalDataArrHomeList.getData().get(position).getName());
                    cartModel.setPrice(finalDataArrHomeList.getData().get(position).getPrice());
                    cartModel.setSale_price(finalDataArrHomeList.getData().get(position).getSale_price());
                    cartModel.setProd_id(finalDataArrHomeList.getData().get(position).get_id());
                    cartModel.setImagelink(configuration.server_url + catchValues.productImageModel.getMedium_size() + finalDataArrHomeList.getData().get(position).getMain_image());
                    if (!cartDB.checkProdId(prod_id, user)) {
                        cartModel.setQuantity(1);
                        cartDB.addCart(cartModel, user);
                        cartArray = cartDB.allCart(user);
                        saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);

                    } else {
                        int quant = cartDB.getQuant(prod_id, cartModel);
                        cartModel.setQuantity(cartModel.getQuantity() + 1);
                        cartDB.updateQuantity(finalDataArrHomeList.getData().get(position).get_id(), quant + 1, user, cartModel);
                        cartArray = cartDB.allCart(user);
                        saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);

                    }

                    int val = 0;
                    for (int i = 0; i < cartArray.size(); i++) {
                        val += cartArray.get(i).getQuantity();
                    }
                    countertext.setText(String.valueOf(val));
                    Toast.makeText(MainActivity.this, "Successfully Added ", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Shows section 2 in the DiscreteScrollView found in refreshActivity, one centred item at a
     * time. Unlike the other sections, its view-all button checks only that json_data is non-null,
     * not the item's data.
     */
    private void setViewThree() {
        TextView textView3 = (TextView) findViewById(R.id.categoryname3);
        DataArrHomeList dataArrHomeList;
        dataArrHomeList = catchValues.homeListModel.getJson_data().get(2);
        textView3.setText(catchValues.homeListModel.getJson_data().get(2).getName());
        final DataArrHomeList finalDataArrHomeList = new DataArrHomeList();
        ArrayList<DataHomeSubList> sublist = new ArrayList<>();
        for (int value = 0; value < dataArrHomeList.getData().size(); value++) {
            if (dataArrHomeList.getData().get(value) != null) {
                sublist.add(dataArrHomeList.getData().get(value));
            } else {
                System.out.print(sublist);
            }
        }
        finalDataArrHomeList.setData(sublist);

        final DiscreteAdapter discreteAdapter = new DiscreteAdapter(finalDataArrHomeList, catchValues.productImageModel);
        Button discreteViewAll = (Button) findViewById(R.id.discreteViewAll);
        discreteViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catchValues.homeListModel.getJson_data() == null) {
                    Toast.makeText(MainActivity.this, "No product Available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ViewAllActivity.class);
                    String cat_id = catchValues.homeListModel.getJson_data().get(2).get_id();
                    intent.putExtra("CAT_ID", cat_id);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dataArrHomeList.getData().size();
        discreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
        discreteScrollView.setOffscreenItems(dataArrHomeList.getData().size());
        discreteScrollView.setOverScrollEnabled(true);
        discreteScrollView.scrollToPosition(dataArrHomeList.getData().size());
        discreteScrollView.smoothScrollToPosition(dataArrHomeList.getData().size());
        discreteScrollView.setItemTransitionTimeMillis(300);
        discreteScrollView.setItemTransformer(new DiscreteScrollItemTransformer() {
            @Override
            public void transformItem(View item, float position) {
            }
        });
        // With max and min scale both 1, centred and side items are drawn at the same size.
        discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1f)
                .setMinScale(1f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build());
        discreteScrollView.setSlideOnFling(true);
        discreteScrollView.setSlideOnFlingThreshold(2100);
        InfiniteScrollAdapter.wrap(discreteAdapter);
        discreteScrollView.setAdapter(discreteAdapter);
        DiscreteScrollView.ScrollStateChangeListener scrollStateChangeListener = new DiscreteScrollView.ScrollStateChangeListener() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentHolder, int adapterPosition) {
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentHolder, int adapterPosition) {
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
            }
        };
        discreteScrollView.addScrollStateChangeListener(scrollStateChangeListener);
        discreteScrollView.removeScrollStateChangeListener(scrollStateChangeListener);

        DiscreteScrollView.ScrollListener scrollListener = new DiscreteScrollView.ScrollListener() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {

            }
        };
        discreteScrollView.addScrollListener(scrollListener);
        discreteScrollView.removeScrollListener(scrollListener);
        DiscreteScrollView.OnItemChangedListener itemChangedListener = new DiscreteScrollView.OnItemChangedListener() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder currentHolder, int adapterPosition) {

            }
        };
        discreteScrollView.addOnItemChangedListener(itemChangedListener);
        discreteScrollView.removeItemChangedListener(itemChangedListener);
        // Same add-to-cart steps as section 0, reading the filtered list by the adapter's
        // position.
        discreteAdapter.SetOnItemClickListener(new DiscreteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                cartArray = cartDB.allCart(user);
                if (view.getId() == R.id.addcart_btn_discrete) {
                    String prod_id = finalDataArrHomeList.getData().get(position).get_id();

                    cartModel.setUserID(user);
                    cartModel.setProd_status("Active");
                    cartModel.setItems(finalDataArrHomeList.getData().get(position).getName());
                    cartModel.setPrice(finalDataArrHomeList.getData().get(position).getPrice());
                    cartModel.setSale_price(finalDataArrHomeList.getData().get(position).getSale_price());
                    cartModel.setProd_id(finalDataArrHomeList.getData().get(position).get_id());
                    cartModel.setImagelink(configuration.server_url + catchValues.productImageModel.getMedium_size() + finalDataArrHomeList.getData().get(position).getMain_image());

                    if (!cartDB.checkProdId(prod_id, user)) {
                        cartModel.setQuantity(1);
                        cartDB.addCart(cartModel, user);
                        cartArray = cartDB.allCart(user);
                        saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);

                    } else {
                        int quant = cartDB.getQuant(prod_id, cartModel);
                        cartModel.setQuantity(cartModel.getQuantity() + 1);
                        cartDB.updateQuantity(finalDataArrHomeList.getData().get(position).get_id(), quant + 1, user, cartModel);
                        cartArray = cartDB.allCart(user);
                        saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);
                    }
                    int val = 0;
                    for (int i = 0; i < cartArray.size(); i++) {
                        val += cartArray.get(i).getQuantity();
                    }
                    countertext.setText(String.valueOf(val));
                    Toast.makeText(MainActivity.this, "Successfully Added ", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    /**
     * Shows section 3 as a vertical list. Its add-to-cart handler also checks the clicked item for
     * null before reading it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setViewFour() {
        TextView textView4 = (TextView) findViewById(R.id.categoryname4);
        recyclerView3.setHasFixedSize(false);
        // Built with the activity as context, where the other sections use the application
        // context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        Button verticalViewAll = (Button) findViewById(R.id.verticalViewAll);
        verticalViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catchValues.homeListModel.getJson_data().get(3).getData() == null) {
                    Toast.makeText(MainActivity.this, "No product Available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ViewAllActivity.class);
                    String cat_id = catchValues.homeListModel.getJson_data().get(3).get_id();
                    intent.putExtra("CAT_ID", cat_id);
                    startActivity(intent);
                    finish();
                }

            }
        });
        recyclerView3.setLayoutManager(linearLayoutManager);
        DataArrHomeList dataArrHomeList;
        dataArrHomeList = catchValues.homeListModel.getJson_data().get(3);
        textView4.setText(catchValues.homeListModel.getJson_data().get(3).getName());
        final DataArrHomeList finalDataArrHomeList = new DataArrHomeList();
        ArrayList<DataHomeSubList> sublist = new ArrayList<>();
        for (int value = 0; value < dataArrHomeList.getData().size(); value++) {
            if (dataArrHomeList.getData().get(value) != null) {
                sublist.add(dataArrHomeList.getData().get(value));
            } else {
                System.out.print(sublist);
            }
        }
        finalDataArrHomeList.setData(sublist);

        final VerticalRecyclerAdapter verticalRecyclerAdapter = new VerticalRecyclerAdapter(finalDataArrHomeList, catchValues.productImageModel);
        recyclerView3.setAdapter(verticalRecyclerAdapter);
        verticalRecyclerAdapter.SetOnItemClickListener(new VerticalRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                cartArray = cartDB.allCart(user);
                if (view.getId() == R.id.addcart_btn) {
                    if (finalDataArrHomeList.getData().get(position) != null) {
                        String prod_id = finalDataArrHomeList.getData().get(position).get_id();

                        cartModel.setUserID(user);
                        cartModel.setProd_status("Active");
                        cartModel.setItems(finalDataArrHomeList.getData().get(position).getName());
                        cartModel.setPrice(finalDataArrHomeList.getData().get(position).getPrice());
                        cartModel.setSale_price(finalDataArrHomeList.getData().get(position).getSale_price());
                        cartModel.setProd_id(finalDataArrHomeList.getData().get(position).get_id());
                        cartModel.setImagelink(configuration.server_url + catchValues.productImageModel.getMedium_size() + finalDataArrHomeList.getData().get(position).getMain_image());

                        if (!cartDB.checkProdId(prod_id, user)) {
                            cartModel.setQuantity(1);
                            cartDB.addCart(cartModel, user);
                            cartArray = cartDB.allCart(user);
                            saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);

                        } else {
                            int quant = cartDB.getQuant(prod_id, cartModel);
                            cartModel.setQuantity(cartModel.getQuantity() + 1);
                            cartDB.updateQuantity(finalDataArrHomeList.getData().get(position).get_id(), quant + 1, user, cartModel);
                            cartArray = cartDB.allCart(user);
                            saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalDataArrHomeList.getData().get(position).getSale_price())), user);
                        }
                        int val = 0;
                        for (int i = 0; i < cartArray.size(); i++) {
                            val += cartArray.get(i).getQuantity();
                        }
                        countertext.setText(String.valueOf(val));
                        Toast.makeText(MainActivity.this, "Successfully Added ", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Sends a GET to server_url + getApi_url + "top-menu/list". A body whose "success" is true is
     * mapped to a TopMenuModel by GenericClass; a false one passes null to setTopRecyclerView. A
     * body that is not JSON, or that lacks a boolean "success", throws JSONException, which is
     * printed, and the top list is then left as it was.
     */
    private void topItemResponse() {
        String request_url = configuration.server_url + configuration.getApi_url + toplist_url;
        // As in jsonParseBanner, the queue is made per call and stopped in both listeners.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        System.out.print(response);
                        try {
                            // The raw body is printed, parsed here only for "success", then passed
                            // whole to GenericClass for the model.
                            JSONObject jsonObject = new JSONObject(response);
                            TopMenuModel valueTopForm = null;
                            boolean value = jsonObject.getBoolean("success");
                            if (value == true) {
                                valueTopForm = GenericClass.genericFunction(response, new TopMenuModel());
                            }
                            setTopRecyclerView(valueTopForm);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        System.out.print(error);
                    }
                }
        );
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new horizontal list and adapter on each answer, so each refresh replaces the old
     * adapter. A tap opens ProductActivity with the name and id at the same array index, then
     * closes the home screen.
     */
    private void setTopRecyclerView(final TopMenuModel topMenuModel) {
        topRecyclerView = (RecyclerView) findViewById(R.id.recycle_top_id);
        topRecyclerView.setHasFixedSize(false);
        toplayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        topRecyclerView.setLayoutManager(toplayoutManager);
        TopRecyclerAdapter topadapter = new TopRecyclerAdapter(topMenuModel);
        topRecyclerView.setAdapter(topadapter);
        topadapter.SetOnItemClickListener(new TopRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, ProductActivity.class);
                intent.putExtra("itemname", topMenuModel.getJson_data()[position].getName());
                intent.putExtra("itemid", topMenuModel.getJson_data()[position].get_id());
                startActivity(intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * list holds eight references to the same six-element list [0, 1, 2, 3, 4, 5], so a change to
     * subList shows in every row.
     */
    private void recycleViewItems() {
        subList = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            subList.add(i);
        }
        list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list.add(subList);
        }
    }

    /**
     * Works from what CatchValuesBanner.values() left. A missing or non-boolean "success" leaves
     * value_success true, so the banner still shows. A null bannerClass builds nothing, and a null
     * object throws NullPointerException, which reaches refreshActivity's catch.
     */
    private void bannerDiscreteScroll() {
        BannerClass bannerClass = catchValuesBanner.bannerClass;
        Boolean value_success = true;
        try {
            value_success = catchValuesBanner.object.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value_success == true) {
            BannerAdapter bannerAdapter = new BannerAdapter(bannerClass);
            // item_picker is a second DiscreteScrollView, separate from section 2's discreteview.
            final DiscreteScrollView scrollView = (DiscreteScrollView) findViewById(R.id.item_picker);
            if (bannerClass != null) {
                final BannerAdapter finalBannerAdapter = bannerAdapter;
                // The banner count is also used as the number of offscreen items, so with five
                // banners the view is told to keep five offscreen.
                int listsize = bannerClass.getJson_data().length;
                scrollView.setOffscreenItems(listsize);
                scrollView.setOverScrollEnabled(true);
                scrollView.setSlideOnFling(true);
                scrollView.setAdapter(bannerAdapter);
                // bannerHandler is shared across calls, so clearing it below stops a loop started
                // by an earlier refresh before this one begins.
                final Handler handler = bannerHandler;
                // Slides the banner back and forth every 10 seconds; one banner does not slide.
                Runnable runnable = new Runnable() {
                    // count is the position last scrolled to, and flag true means moving forward.
                    // With three banners, the positions go 1, 2, 1, 0, 1, 2 and so on, one step
                    // every 10 seconds.
                    int count = 0;
                    boolean flag = true;

                    @Override
                    public void run() {
                        // The item count is read on every run. Fewer than two items, or a count
                        // past the end, ends the loop without a repost.
                        if (count < finalBannerAdapter.getItemCount() && finalBannerAdapter.getItemCount() > 1) {
                            if (count == (finalBannerAdapter.getItemCount() - 1)) {
                                flag = false;
                            } else if (count == 0) {
                                flag = true;
                            }
                            if (flag) count++;
                            else count--;
                            scrollView.smoothScrollToPosition(count);
                            handler.postDelayed(this, 10000);
                        }
                    }
                };
                // Each call of this method replaces the loop before, and onPause removes it;
                // the resume's refreshActivity starts it again.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 10000);
                bannerAdapter.SetOnItemClickListener(new BannerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only taps on the image view act. An empty category id does nothing; any
                        // other opens ViewAllActivity for that category and closes this screen.
                        if (view.getId() == R.id.imaget) {
                            ImageView imaget = (ImageView) findViewById(R.id.imaget);
                            String category_id = catchValuesBanner.bannerClass.getJson_data()[position].getCategory_id();
                            if (!category_id.equals("")) {
                                Intent intent = new Intent(MainActivity.this, ViewAllActivity.class);
                                intent.putExtra("CAT_ID", category_id);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
                scrollView.scrollToPosition(listsize);
                scrollView.setItemTransitionTimeMillis(300);
                // With both scales at 1.05, every banner is drawn 5% larger around its centre,
                // whether centred or not.
                scrollView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMaxScale(1.05f)
                        .setMinScale(1.05f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.CENTER)
                        .build());
                scrollView.setSlideOnFlingThreshold(2100);

                DiscreteScrollView.ScrollStateChangeListener scrollStateChangeListener = new DiscreteScrollView.ScrollStateChangeListener() {
                    @Override
                    public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                    }

                    @Override
                    public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                    }

                    @Override
                    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
                    }
                };
                scrollView.addScrollStateChangeListener(scrollStateChangeListener);
                scrollView.removeScrollStateChangeListener(scrollStateChangeListener);

                DiscreteScrollView.ScrollListener scrollListener = new DiscreteScrollView.ScrollListener() {
                    @Override
                    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {

                    }
                };
                scrollView.addScrollListener(scrollListener);
                scrollView.removeScrollListener(scrollListener);


                DiscreteScrollView.OnItemChangedListener itemChangedListener = new DiscreteScrollView.OnItemChangedListener() {
                    @Override
                    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder currentHolder, int adapterPosition) {

                    }
                };
                scrollView.addOnItemChangedListener(itemChangedListener);
                scrollView.removeItemChangedListener(itemChangedListener);
            }
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * The spinner stops as soon as refreshActivity returns, before the requests it started have
     * answered.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onRefresh() {
        refresh.setRefreshing(true);
        refreshList();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void refreshList() {
        refreshActivity();
        refresh.setRefreshing(false);
    }

    /**
     * The first press only warns. The next press, at any later time, opens the launcher with a
     * home intent instead of finishing, so this activity is not finished, and the flag is reset
     * for the next pair of presses.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            doubleBackToExitPressedOnce = false;
            Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();
        } else {
            doubleBackToExitPressedOnce = true;
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
        }

    }

    /**
     * Used only to create refreshRunnable: refreshActivity calls doInBackground on the main thread;
     * onPreExecute and onPostExecute add nothing.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only builds this runnable and stores it in refreshRunnable; nothing is
            // posted here. onResume and onPause read the field later on the main thread.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new MyThread is made on each run, and a thread not yet started is
                        // never alive. So this branch always runs, and start cannot throw
                        // IllegalThreadStateException for being started twice.
                        myThread = new MyThread();
                        if (!myThread.isAlive()) {
                            myThread.start();
                            myThread.run();
                            myThread.run(context);
                            // MyThread has no run() of its own: the started thread ends at once,
                            // run() does nothing, and join returns without waiting. run(context)
                            // only queues the requests, whose answers come on the main thread.
                            myThread.join(30000, 2);
                        }
                    } catch (IllegalThreadStateException e) {
                        System.out.print(e);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reposts itself after each run, whatever happened above. The cycle is 5
                    // seconds after a resume, then every 30 seconds. Each resume posts it again,
                    // and removeCallbacks in onPause clears every pending post of it.
                    uiHandler.postDelayed(refreshRunnable, 30000);
                }
            };


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }


    }
}
