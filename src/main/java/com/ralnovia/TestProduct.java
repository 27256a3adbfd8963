/*
 * Shows the sub-categories of the top-menu item named in the starting intent as a horizontal tab
 * list, and below it the products of the chosen sub-category, both fetched from the server with
 * Volley. refreshActivity starts the chain: loadSubcatRecycle fetches the sub-categories,
 * setSubCatRecycle builds their adapter and requests the first one's products, and itemListSubcat
 * passes the parsed products to setProductView. Tapping a tab requests that sub-category's
 * products. Tapping a product's add-to-cart button writes to CartDB, adds the rounded sale price
 * to SaveSharedClass and AppData.added_amount, and refreshes the cart counter.
 */
package com.ralnovia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestProduct extends BaseActivity {
    TextView cat_name;
    RecyclerView subcat_recycle;
    RecyclerView product_recycle;
    LinearLayout cardVisiable;
    LinearLayout contentLinearlayout;
    Runnable timerRunnable;
    Handler timerHandler = new Handler();
    /**
     * Static so that getContext can hand out the activity without a reference to it; each new
     * instance overwrites it in onCreate.
     */
    private static Context procontext;

    Spinner spinner;
    Configuration configuration = new Configuration();
    /**
     * Both paths are appended to configuration.server_url and then followed by an id.
     */
    String subcat_url = "/api/get/sub-category/";
    String product_url = "/api/get/products/";
    String topmenu_id,user;
    TextView countertext,textView;
    CartDB cartDB=new CartDB(this);
    ArrayList<CartModel> cartArray=new ArrayList<>();
    /**
     * One model object serves every add-to-cart tap; each tap overwrites its fields before it is
     * written to CartDB.
     */
    CartModel cartModel=new CartModel();
    /**
     * Starts at 0, so the first tab is highlighted until a tab is tapped.
     */
    int selectedPosition = 0;
    SaveSharedClass saveSharedClass=new SaveSharedClass();



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        procontext = this;
        contentLinearlayout = (LinearLayout) findViewById(R.id.container_layout);
        // Passing the container as root attaches the inflated product layout to it, so the
        // findViewById calls in refreshActivity find its views.
        getLayoutInflater().inflate(R.layout.activity_product, contentLinearlayout);

        if (ConnectionDetector.getInstance(this).isOnline()) {
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The user id defaults to "" when none is stored; it keys every CartDB and
            // SaveSharedClass call below.
            user = mSharedPreference.getString("userId", "");
            // Only a stored "logged" flag triggers the login check. When AppData.loginValid is
            // false, the lists are not loaded and LoginCheckIntent runs instead.
            if (mSharedPreference.getString("logged", "").equals("logged")) {
                LoginCheck loginCheck = new LoginCheck(this);
                loginCheck.myLogin();
                if (AppData.loginValid) {
                    refreshActivity();
                } else {
                    loginCheck.LoginCheckIntent();
                }
            } else {
                refreshActivity();
            }
        } else {
            // Offline, nothing is loaded and the lists stay empty.
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance(this).isOnline()) {
            // Posts the current timerRunnable to run after 5000 ms; once it runs, it keeps
            // reposting itself until onPause.
            timerHandler.postDelayed(timerRunnable, 5000);
            refreshActivity();
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler, which ends the
        // five-second loop.
        timerHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Views and intent extras are looked up again on every call, so this can run from both
     * onCreate and onResume.
     */
    private void refreshActivity() {

        textView=(TextView)findViewById(R.id.setlocation_tv_id);
        countertext=(TextView)findViewById(R.id.text_counter);
        cardVisiable = (LinearLayout) findViewById(R.id.cardVisiable);
        subcat_recycle = (RecyclerView) findViewById(R.id.recycle_subcat_id);
        product_recycle = (RecyclerView) findViewById(R.id.product_recycle);
        cat_name = (TextView) findViewById(R.id.cat_name);
        final String itemhome = getIntent().getStringExtra("itemname");
        // The "itemid" extra becomes the last part of the sub-category URL.
        topmenu_id =  getIntent().getStringExtra("itemid");
        cat_name.setText(itemhome);
        loadSubcatRecycle();
        // The task assigns timerRunnable, which onResume schedules.
        new synchronize().execute();

    }

    private void setDropdown()
    {
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("one");
        spinnerArray.add("two");
        spinnerArray.add("three");
        spinnerArray.add("four");
        spinnerArray.add("five");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        // A tap on the location text is forwarded to the spinner to open its list and make it
        // visible.
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                spinner.performClick();
                spinner.setVisibility(View.VISIBLE);

            }
        });



    }


    public static Context getContext() {
        return procontext;
    }


    private void loadSubcatRecycle() {
        // For example, a topmenu_id of "7" gives server_url + "/api/get/sub-category/7".
        String url = configuration.server_url + subcat_url + topmenu_id;

        // Each call creates its own queue, and both response handlers stop it after the single
        // request is answered.
        RequestQueue queue = Volley.newRequestQueue(this); //instantiate the request queue
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject res = new JSONObject(response);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean; the catch below only prints it, so nothing is shown in that
                            // case.
                            boolean isArrived = res.getBoolean("success");
                            if (isArrived) {
                                SubCatModel subCatModel = GenericClass.genericFunction(response, new SubCatModel());
                                setSubCatRecycle(subCatModel);
                            } else {
                                // A false success shows the cardVisiable layout instead of the
                                // tabs.
                                cardVisiable.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });

        queue.add(stringRequest);

    }


    /**
     * A new adapter is built for every response, starting with the selection held in selectedPosition.
     */
    private void setSubCatRecycle(final SubCatModel subCatModel) {
        subcat_recycle.setHasFixedSize(false);
        // Horizontal orientation lays the sub-category tabs out in one scrolling row.
        LinearLayoutManager subcatlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subcat_recycle.setLayoutManager(subcatlayoutManager);
        final SubcatRecyclerAdapter subcatadapter = new SubcatRecyclerAdapter(subCatModel,selectedPosition);
        subcat_recycle.setAdapter(subcatadapter);

        // The first sub-category's products load first. With an empty array no product request is
        // made and the product list keeps whatever it showed before.
        if (subCatModel.getJson_data().length > 0) {
            String url = configuration.server_url + product_url + subCatModel.getJson_data()[0].get_id();
            itemListSubcat(url);
        }

        subcatadapter.SetOnItemClickListener(new SubcatRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // selectedPosition lives on the activity, so an adapter rebuilt later starts with this selection.
                selectedPosition = position;

                if (subCatModel.getJson_data().length>0){
                    // The tapped position indexes the same array the adapter binds from, so the
                    // URL carries that tab's id.
                    String url=configuration.server_url+product_url+ subCatModel.getJson_data()[position].get_id();
                    itemListSubcat(url);
                    // Moves the visible tab marker to the tapped row.
                    subcatadapter.notifyDataSetChanged(selectedPosition);
                }


            }

            @Override
            public void onItemLongClick(View view, int position) {


            }
        });

    }


    /**
     * Works like loadSubcatRecycle but parses products. A false success leaves the screen
     * unchanged, unlike the sub-category request, which shows cardVisiable.
     */
    private void itemListSubcat(String url) {


        System.out.print(url);
        RequestQueue queue = Volley.newRequestQueue(this); //instantiate the request queue
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject res = new JSONObject(response);
                            boolean isArrived = res.getBoolean("success");
                            if (isArrived) {
                                ProductModel productModel = GenericClass.genericFunction(response, new ProductModel());
                                // The response must also carry a "product_image_paths" object. If
                                // it is missing, getJSONObject throws, the catch prints it, and
                                // setProductView is not called.
                                JSONObject imageobject = res.getJSONObject("product_image_paths");
                                ProductImageModel productImageModel = GenericClass.genericFunction(imageobject.toString(), new ProductImageModel());
                                setProductView(productModel, productImageModel);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });

        queue.add(stringRequest);

    }


    private void setProductView(final ProductModel productModel, final ProductImageModel productImageModel) {

        product_recycle.setHasFixedSize(false);
        LinearLayoutManager productManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        product_recycle.setLayoutManager(productManager);
        // A separate model holds only the non-null entries, and both the adapter and the click
        // handler index it.
        final ProductModel finalProductModel = new ProductModel();
        ArrayList<DataArr> sublist = new ArrayList<DataArr>();

        if (productModel == null) {
            cardVisiable.setVisibility(View.VISIBLE);
        } else {

            // Null entries are dropped, so [A, null, B] becomes [A, B] and B's row position is 1,
            // not 2.
            for (int value = 0; value < productModel.getJson_data().size(); value++) {
                if (productModel.getJson_data().get(value) != null) {

                    sublist.add(productModel.getJson_data().get(value));

                } else {
                    System.out.print(sublist);

                }
            }
            finalProductModel.setJson_data(sublist);


            final ProductRecyclerAdapter productRecyclerAdapter = new ProductRecyclerAdapter(finalProductModel, productImageModel);
            product_recycle.setAdapter(productRecyclerAdapter);
            productRecyclerAdapter.SetOnItemClickListener(new ProductRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // The cart is reloaded before each tap is handled, so the counter total
                    // reflects the database.
                    cartArray = cartDB.allCart(user);


                    // Only taps on the add-to-cart button change the cart; taps elsewhere in the
                    // row do nothing.
                    if (view.getId() == R.id.addcart_prod_btn) {


                        final String prodId = finalProductModel.getJson_data().get(position).get_id();

                        // An entry with neither a name nor a main image shows cardVisiable and is
                        // not added.
                        if (finalProductModel.getJson_data().get(position).getName() == null && finalProductModel.getJson_data().get(position).getMain_image() == null) {

                            cardVisiable.setVisibility(View.VISIBLE);

                        } else {

                            cartModel.setUserID(user);
                            cartModel.setItems(finalProductModel.getJson_data().get(position).getName());
                            // The image link joins the server URL, the medium-size image path and
                            // the product's main image name.
                            cartModel.setImagelink(configuration.server_url + productImageModel.getMedium_size() + finalProductModel.getJson_data().get(position).getMain_image());
                            cartModel.setSale_price(finalProductModel.getJson_data().get(position).getSale_price());
                            cartModel.setProd_id(finalProductModel.getJson_data().get(position).get_id());
                            cartModel.setPrice(finalProductModel.getJson_data().get(position).getPrice());

                            // checkProdId decides between inserting a new row for this user and
                            // raising the quantity of the existing one.
                            if (!cartDB.checkProdId(prodId,user)) {
                                cartModel.setQuantity(1);
                                // The sale price counts in whole rupees, rounded: "12.50" adds 13.
                                saveSharedClass.save(getBaseContext(),(int) Math.round(Double.parseDouble(finalProductModel.getJson_data().get(position).getSale_price())),user);

                                // The new cart row starts with quantity 1.
                                cartDB.addCart(cartModel,user);
                                cartArray = cartDB.allCart(user);

                            } else {



                                int quant = cartDB.getQuant(prodId,cartModel);
                                cartModel.setQuantity(cartModel.getQuantity() + 1);
                                cartModel.getId();
                                saveSharedClass.save(getBaseContext(),(int) Math.round(Double.parseDouble(finalProductModel.getJson_data().get(position).getSale_price())),user);

                                // The stored value from getQuant plus one is written back, so a
                                // product stored with 2 becomes 3.
                                cartDB.updateQuantity(prodId, quant + 1,user,cartModel);
                                cartModel.setQuantity(cartModel.getQuantity() + 1);
                                cartArray = cartDB.allCart(user);


                            }

                            // Every add adds the rounded sale price to the shared running amount,
                            // whether the product was new or already in the cart.
                            AppData.added_amount = AppData.added_amount + (int) Math.round(Double.parseDouble(finalProductModel.getJson_data().get(position).getSale_price()));

                            Toast.makeText(TestProduct.this, "Successfully Added ", Toast.LENGTH_SHORT).show();
                            int total = 0;

                            // The counter shows the sum of quantities, not the number of distinct
                            // products: rows with quantities 2 and 1 show 3.
                            for (int i = 0; i < cartArray.size(); i++) {

                                total += cartArray.get(i).getQuantity();
                            }

                            countertext.setText(String.valueOf(total));



                        }


                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {


                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // Starting MainActivity and finishing this one removes this screen from the back stack
        // instead of returning to the previous one.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
    /**
     * Its only work is to create timerRunnable in doInBackground; the pre- and post-execute hooks
     * only call super.
     */
    private class synchronize extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
             // The runnable only reschedules itself on timerHandler. timerHandler was created
             // during field initialisation on the main thread, so the runnable runs on the main
             // thread.
             timerRunnable = new Runnable() {
                 @Override
                 public void run() {
                     // Reposting from inside run keeps a five-second cycle going until onPause
                     // clears the handler.
                     timerHandler.postDelayed(timerRunnable, 5000);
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
