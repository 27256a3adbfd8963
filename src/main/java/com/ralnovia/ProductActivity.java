/*
 * Lists the sub-categories of a category named by the launching intent and the products of the
 * selected sub-category, and lets the user add products to a per-user cart kept in CartDB. Once
 * connectivity and, for logged users, login pass, refreshActivity binds the views and requests the
 * sub-categories with Volley. Their arrival loads the first sub-category's products, and each
 * sub-category tap loads that one's. Product rows come from ProductRecyclerAdapter, whose
 * add-to-cart taps update CartDB, the saved amount, AppData.added_amount and the quantity counter.
 * A self-reposting runnable, rebuilt on each refresh, is posted on resume and cleared on pause.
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

public class ProductActivity extends BaseActivity {

    TextView textView;
    Spinner spinner;
    /**
     * Static so ProductRecyclerAdapter can read it through getContext(); holds the last
     * ProductActivity that ran onCreate, and is null before any has.
     */
    private static Context procontext;
    LinearLayout contentLinearlayout;
    RecyclerView subcat_recycle;
    RecyclerView product_recycle;
    TextView cat_name;
    /**
     * Each request URL is configuration.server_url, then one of these paths, then an id; for id
     * "12" the sub-category URL ends in "/api/get/sub-category/12".
     */
    Configuration configuration = new Configuration();
    String subcat_url="/api/get/sub-category/";
    String product_url="/api/get/products/";
    /**
     * topmenu_id comes from the "itemid" extra on every refresh; user is the saved "userId", or an
     * empty string when none is saved, and keys every cart read and write.
     */
    String topmenu_id,user;
    CartDB cartDB = new CartDB(this);
    /**
     * Snapshot of this user's cart rows, reloaded at each add-to-cart tap and again after the
     * write, so the counter sums current quantities.
     */
    ArrayList<CartModel> cartArray = new ArrayList<>();
    /**
     * One instance serves every add-to-cart tap, so any field a tap does not set keeps its value
     * from the previous tap.
     */
    CartModel cartModel = new CartModel();
    TextView countertext;
    LinearLayout cardVisiable;
    /**
     * Index of the highlighted sub-category; starts at 0 and is passed to each new
     * SubcatRecyclerAdapter built after a sub-category response.
     */
    int selectedPosition = 0;
    Runnable timerRunnable;
    /**
     * Created with the activity on the main thread, so the runnables it posts run on the main
     * thread.
     */
    Handler timerHandler = new Handler();
    SaveSharedClass saveSharedClass = new SaveSharedClass();

    /**
     * The product layout is inflated into container_layout rather than set as the content view.
     * With no connection only a toast shows, and nothing is bound or loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any adapter is built, since ProductRecyclerAdapter reads it when constructed.
        procontext = this;
        contentLinearlayout = (LinearLayout) findViewById(R.id.container_layout);
        //... and then, inflate your xml file
        getLayoutInflater().inflate(R.layout.activity_product, contentLinearlayout);
        if(ConnectionDetector.getInstance(this).isOnline()){
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
            user = mSharedPreference.getString("userId","");
            // Only users saved as "logged" have their login checked again before loading; others
            // load straight away.
            if(mSharedPreference.getString("logged","").equals("logged")){
                LoginCheck loginCheck = new LoginCheck(this);
                loginCheck.myLogin();
                // The check's result is read from AppData.loginValid as soon as myLogin returns.
                if (AppData.loginValid) {
                    refreshActivity();
                }else{
                    // A failed check hands over to LoginCheckIntent and leaves the lists unloaded.
                    loginCheck.LoginCheckIntent();
                }
            }else{
                refreshActivity();
            }
        }else{
            Toast.makeText(this,"No internet Connection",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Also runs after onCreate, so refreshActivity and its requests repeat each time the screen
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(ConnectionDetector.getInstance(this).isOnline()){
            // Posts whatever runnable the latest synchronize task built, with the first run after
            // 5000 ms.
            timerHandler.postDelayed(timerRunnable, 5000);
            refreshActivity();
        }else{
            Toast.makeText(this,"No internet Connection",Toast.LENGTH_LONG).show();

        }

    }
    @Override
    protected void onPause() {
        super.onPause();
            // Passing null removes every pending post on timerHandler, which ends the runnable's
            // repost loop until the next resume.
            timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up the views again on each call and hides the empty-state card until a product
     * response shows no data. It then sets the title from the "itemname" extra, starts the
     * sub-category request and runs synchronize to build a new timerRunnable.
     */
    private void refreshActivity() {
        textView = (TextView)findViewById(R.id.setlocation_tv_id);
        countertext = (TextView) findViewById(R.id.text_counter);
        cardVisiable = (LinearLayout) findViewById(R.id.cardVisiable);
        cardVisiable.setVisibility(View.GONE);
        subcat_recycle = (RecyclerView) findViewById(R.id.recycle_subcat_id);
        product_recycle = (RecyclerView) findViewById(R.id.product_recycle) ;
        cat_name=(TextView) findViewById(R.id.cat_name);
        String itemhome =getIntent().getStringExtra("itemname");
        topmenu_id=getIntent().getStringExtra("itemid");
        cat_name.setText(itemhome);
        loadSubcatRecycle();
        new synchronize().execute();
    }
    private void setDropdown(){
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("one");
        spinnerArray.add("two");
        spinnerArray.add("three");
        spinnerArray.add("four");
        spinnerArray.add("five");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this
                , android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
                spinner.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Returns the static procontext, so callers get whichever ProductActivity ran onCreate last.
     */
    public static Context getContext() {
        return procontext;
    }
    /**
     * Requests the sub-categories of topmenu_id. When "success" is true, the whole response is
     * mapped into a SubCatModel by GenericClass and shown; otherwise the list is left as it was.
     */
    private void loadSubcatRecycle() {
        String url = configuration.server_url+subcat_url+topmenu_id;
        // A new queue is made per request; both listeners stop it so its threads end after this
        // single response.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // and the catch below only prints it.
                    if(object.getBoolean("success")){
                        SubCatModel subCatModel = GenericClass.genericFunction(response,new SubCatModel());
                        setSubCatRecycle(subCatModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
    }
    /**
     * Shows the sub-categories in a horizontal list with selectedPosition highlighted, then loads
     * products for the first entry and afterwards for each tapped entry.
     */
    private void setSubCatRecycle(final SubCatModel subCatModel){
        subcat_recycle.setHasFixedSize(false);
        LinearLayoutManager subcatlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subcat_recycle.setLayoutManager(subcatlayoutManager);
        final SubcatRecyclerAdapter subcatadapter = new SubcatRecyclerAdapter(subCatModel,selectedPosition);
        subcat_recycle.setAdapter(subcatadapter);

        //first value load Product list
        if(subCatModel.getJson_data().length > 0){
            String url = configuration.server_url+product_url+subCatModel.getJson_data()[0].get_id();
            itemListSubcat(url);
        }

        subcatadapter.SetOnItemClickListener(new SubcatRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // selectedPosition is updated before notifying so the adapter redraws with the new selection.
                selectedPosition = position;
                if(subCatModel.getJson_data().length > 0){
                    // position indexes the same json_data array the adapter was built from, so the
                    // tapped row's id forms the product URL.
                    String url = configuration.server_url+product_url+subCatModel.getJson_data()[position].get_id();
                    itemListSubcat(url);
                    subcatadapter.notifyDataSetChanged(selectedPosition);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }
    /**
     * Requests one sub-category's products. On "success" true it maps the response into a
     * ProductModel and its "product_image_paths" object into a ProductImageModel, then passes
     * both, or two nulls, to setProductView.
     */
    private void itemListSubcat(String url){
        System.out.print(url);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject object = new JSONObject(response);
                    ProductModel productModel = null;
                    ProductImageModel productImageModel = null;
                    if(object.getBoolean("success")){
                        productModel = GenericClass.genericFunction(response,new ProductModel());
                        // getJSONObject throws when "product_image_paths" is absent;
                        // setProductView is then skipped and the previous products stay on screen.
                        productImageModel = GenericClass.genericFunction(object.getJSONObject("product_image_paths").toString(),new ProductImageModel());
                    }
                    // Reached with both models null when "success" is false, which makes
                    // setProductView show the empty-state card.
                    setProductView(productModel,productImageModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds the vertical product list from a copy holding only the non-null products, and
     * handles add-to-cart taps against that copy.
     */
    private void setProductView(ProductModel productModel,final ProductImageModel productImageModel){
        product_recycle.setHasFixedSize(false);
        LinearLayoutManager productManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        product_recycle.setLayoutManager(productManager);

        // The click handler indexes this filtered copy, the same list the adapter shows, so
        // positions match after null entries are dropped. For example, [A, null, B] becomes [A,
        // B], and tapping row 1 picks B.
        final ProductModel finalProductModel = new ProductModel();
        ArrayList<DataArr> sublist = new ArrayList<>();

        // Both are null only when the response lacked "success": true; the card then shows and the
        // list is set empty.
        if(productImageModel == null && productModel==null ){
            cardVisiable.setVisibility(View.VISIBLE);
        }else{
            cardVisiable.setVisibility(View.GONE);
            for(int value = 0; value < productModel.getJson_data().size(); value++){
                if(productModel.getJson_data().get(value) != null){
                    sublist.add(productModel.getJson_data().get(value));
                }
                else{
                    System.out.print(sublist);
                }
            }
        }
        finalProductModel.setJson_data(sublist);
        ProductRecyclerAdapter productRecyclerAdapter = new ProductRecyclerAdapter(finalProductModel,productImageModel);
        product_recycle.setAdapter(productRecyclerAdapter);
        productRecyclerAdapter.SetOnItemClickListener(new ProductRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reloaded at each tap so the count below reflects writes made elsewhere.
                cartArray = cartDB.allCart(user);
                switch (view.getId()){
                    // Only the add-to-cart button is acted on; taps on the row itself fall
                    // through.
                    case R.id.addcart_prod_btn:

                        final String prodId = finalProductModel.getJson_data().get(position).get_id();
                        // A product with neither name nor main image shows the empty-state card
                        // instead of being added.
                        if(finalProductModel.getJson_data().get(position).getName()==null && finalProductModel.getJson_data().get(position).getMain_image()==null){
                            cardVisiable.setVisibility(View.VISIBLE);
                        }else{
                            cartModel.setUserID(user);
                            cartModel.setProd_status("ACTIVE");
                            cartModel.setItems(finalProductModel.getJson_data().get(position).getName());
                            // The image link is server_url, then the medium-size path prefix, then
                            // the product's main_image.
                            cartModel.setImagelink(configuration.server_url+productImageModel.getMedium_size()+finalProductModel.getJson_data().get(position).getMain_image());
                            cartModel.setSale_price(finalProductModel.getJson_data().get(position).getSale_price());
                            cartModel.setProd_id(finalProductModel.getJson_data().get(position).get_id());
                            cartModel.setPrice(finalProductModel.getJson_data().get(position).getPrice());
                            // When checkProdId returns false, a new row with quantity 1 is added;
                            // otherwise getQuant's value is written back one higher through
                            // updateQuantity.
                            if (!cartDB.checkProdId(prodId, user)) {
                                cartModel.setQuantity(1);
                                // The sale price counts in whole rupees, rounded: "99.50" adds 100.
                                saveSharedClass.save(getBaseContext(),(int) Math.round(Double.parseDouble(finalProductModel.getJson_data().get(position).getSale_price())), user);
                                cartDB.addCart(cartModel, user);
                                cartArray = cartDB.allCart(user);
                            }
                            else {
                                int  quant = cartDB.getQuant(prodId, cartModel);
                                cartModel.setQuantity(cartModel.getQuantity() + 1);
                                String id = cartModel.getId();
                                // Same rounded sale price as the new-row branch, so each tap adds
                                // one unit's price whichever branch runs.
                                saveSharedClass.save(getBaseContext(),(int) Math.round(Double.parseDouble(finalProductModel.getJson_data().get(position).getSale_price())), user);
                                cartDB.updateQuantity(prodId, quant + 1, user, cartModel);
                                cartModel.setQuantity(cartModel.getQuantity() + 1);
                                cartArray = cartDB.allCart(user);
                            }
                            // Grows by that rounded price once per successful tap;
                            // Double.parseDouble throws NumberFormatException if the sale price is
                            // not numeric.
                            AppData.added_amount = AppData.added_amount + (int) Math.round(Double.parseDouble(finalProductModel.getJson_data().get(position).getSale_price()));
                            Toast.makeText(ProductActivity.this, "Successfully Added ", Toast.LENGTH_SHORT).show();
                            // The counter shows total units, not rows: rows with quantities 2 and
                            // 1 display "3".
                            int total = 0;
                            for (int i = 0; i < cartArray.size(); i++){
                                total =total + cartArray.get(i).getQuantity();
                            }
                            countertext.setText(String.valueOf(total));
                        }
                        break;

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * Back always opens MainActivity and finishes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Creates timerRunnable off the main thread. When timerRunnable runs, it posts itself again every 5 seconds.
     */
    private class synchronize extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
             // The runnable is only built here; it runs later on timerHandler's thread, where each
             // run posts itself again 5000 ms on.
             timerRunnable = new Runnable() {
                @Override
                public void run() {
                    timerHandler.postDelayed(timerRunnable, 5000);

                }
            };
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
