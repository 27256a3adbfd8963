/*
 * Shows the products of one category in a scrolling list and lets the user add any of them to a
 * per-user cart. When the activity is created or resumed online, refreshActivity binds the views
 * and calls jsonParse, which fetches the product list for the CAT_ID intent extra with Volley. The
 * response is stored through CategoryDB, read back as a CategoryDetailsModel, stripped of null
 * entries and handed to View_All_RecyclerAdapter. Taps on a row's add-to-cart button write to
 * CartDB, raise AppData.added_amount and refresh the cart counter from the stored quantities.
 */
package com.ralnovia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class ViewAllActivity extends BaseActivity{
    CategoryCatchValues categoryCatchValues;
    RecyclerView view_recycler;
    LinearLayout cardVisiable;
    String responseSend;
    ArrayList<CategoryJsonvalue> arrayList=new ArrayList<>();
    CategoryJsonvalue jsonValue=new CategoryJsonvalue();
    Configuration configuration=new Configuration();
    CategoryDB dbResponse=new CategoryDB(this);
    CategoryDetailsModel categoryDetailsModel;
    CartDB cartDB;
    /**
     * A single CartModel, created in refreshActivity, is reused for every tap; each tap overwrites
     * its fields before it is written to CartDB.
     */
    CartModel cartModel;
    ArrayList<CartModel> cartArray = new ArrayList<>();
    /**
     * User id read from the default SharedPreferences in onCreate; an empty string when none is
     * stored. It keys every cart read and write.
     */
    String user;
    String catId;
    Context contextNew;
    SaveSharedClass saveSharedClass=new SaveSharedClass();
    TextView countertext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout contentLinearlayout = (LinearLayout) findViewById(R.id.container_layout);
        getLayoutInflater().inflate(R.layout.activity_view_all, contentLinearlayout);
        if (ConnectionDetector.getInstance(this).isOnline()) {
            SharedPreferences mSharedPreference =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            user = mSharedPreference.getString("userId", "");
            // Users marked "logged" have their login checked first. If AppData.loginValid is
            // false they are sent to the login flow instead of loading the list. Users without the
            // flag load straight away.
            if(mSharedPreference.getString("logged", "").equals("logged"))
            {
                LoginCheck loginCheck = new LoginCheck(this);
                loginCheck.myLogin();
                if (AppData.loginValid) {
                    refreshActivity();
                }  else {
                    loginCheck.LoginCheckIntent();
                }

            }
            else
            {
                refreshActivity();
            }
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Android calls onResume after onCreate on every start, so the list is fetched again each time
     * the activity comes to the foreground, including right after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance(ViewAllActivity.this).isOnline()) {
            refreshActivity();
        } else {
            Toast.makeText(ViewAllActivity.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the views, sets up the vertical list and starts the fetch. It needs the
     * activity_view_all layout already inflated into container_layout, as done in onCreate.
     */
    private void refreshActivity() {
        view_recycler=findViewById(R.id.view_recycler);
        cardVisiable=findViewById(R.id.cardVisiable);
        countertext=findViewById(R.id.text_counter);
        LinearLayoutManager verticalManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        view_recycler.setLayoutManager(verticalManager);
        view_recycler.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator) view_recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // The category id arrives as the CAT_ID intent extra and is appended to the product-list
        // URL.
        catId = getIntent().getStringExtra("CAT_ID");
        cartDB = new CartDB(ViewAllActivity.this);
        cartModel = new CartModel();
        jsonParse(catId);
    }


    /**
     * Issues one GET for the category's products; all list building and click handling happens
     * later, inside the response callback on the main thread.
     */
    private void jsonParse(String catId) {
       String url_body = configuration.server_url + configuration.productList + catId;
        RequestQueue requestQueue = Volley.newRequestQueue(ViewAllActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_body,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The queue is no longer needed once this single request has answered.
                        requestQueue.stop();
                        responseSend=response;
                        jsonValue.setResponse(response);
                        // The raw body is stored through CategoryDB before the list is read back
                        // with allResponse.
                        dbResponse.updateFavs(jsonValue);
                        dbResponse.addResponse(jsonValue);
                        categoryCatchValues=new  CategoryCatchValues();
                        categoryCatchValues.values();
                        arrayList=dbResponse.allResponse();
                        System.out.print(arrayList);
                        // The model to display is taken from CategoryCatchValues after its
                        // values() call, not parsed here from the response string.
                        categoryDetailsModel=categoryCatchValues.categoryDetailsModel;
                        CategoryDetailsModel finalCategoryModel=new CategoryDetailsModel();
                        // keep only the non-null entries of the list
                        ArrayList<JsonDataCat> sublist=new ArrayList<>();
                        if(categoryDetailsModel==null) {
                            cardVisiable.setVisibility(View.VISIBLE);
                        }
                       else{

                            // For example, json_data [A, null, B] becomes sublist [A, B]; the
                            // adapter and the click handler both index this filtered list, so row
                            // positions match.
                            for(int i=0;i<categoryDetailsModel.getJson_data().size();i++){
                                if(categoryDetailsModel.getJson_data().get(i)!=null)
                                {
                                    sublist.add(categoryDetailsModel.getJson_data().get(i));
                                }
                                else
                                {
                                    System.out.print(sublist);
                                }
                            }
                        }
                        finalCategoryModel.setJson_data(sublist);
                        // From here on categoryDetailsModel is the fresh filtered model. When the
                        // server data was missing it holds an empty list, so the adapter is still
                        // set and shows zero rows beside the visible empty card.
                        categoryDetailsModel=finalCategoryModel;
                        view_recycler.setHasFixedSize(true);
                        if(categoryDetailsModel!=null){
                            View_All_RecyclerAdapter cat=new View_All_RecyclerAdapter(ViewAllActivity.this,categoryDetailsModel);
                            view_recycler.setAdapter(cat);
                            cat.SetOnItemClickListener(new View_All_RecyclerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    // Row clicks also reach this handler, since the whole item
                                    // view shares the click listener; only the add-to-cart button
                                    // acts.
                                    if (v.getId() == R.id.addcart_prod_btn) {

                                        String prodId = categoryDetailsModel.getJson_data().get(position).get_id();
                                        cartModel.setProd_status("ACTIVE");
                                        cartModel.setUserID(user);
                                        cartModel.setItems(categoryDetailsModel.getJson_data().get(position).getName());
                                        cartModel.setPrice(categoryDetailsModel.getJson_data().get(position).getPrice());
                                        cartModel.setSale_price(categoryDetailsModel.getJson_data().get(position).getSale_price());
                                        cartModel.setImagelink(configuration.server_url + configuration.order_image_path + categoryDetailsModel.getJson_data().get(position).getMain_image());
                                        cartModel.setProd_id(categoryDetailsModel.getJson_data().get(position).get_id());
                                        // The sale price counts in whole rupees, rounded. added_amount
                                        // grows on every tap, whether the product is new or
                                        // repeated.
                                        AppData.added_amount += (int) Math.round(Double.parseDouble(categoryDetailsModel.getJson_data().get(position).getSale_price()));
                                        // A product not yet in this user's cart is added with
                                        // quantity 1. Otherwise the stored quantity is read and
                                        // written back one higher, e.g. 2 becomes 3.
                                        if (!cartDB.checkProdId(prodId,user)) {
                                            cartModel.setQuantity(1);
                                            saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(categoryDetailsModel.getJson_data().get(position).getSale_price())),user);
                                            cartDB.addCart(cartModel,user);
                                            // The cart is reloaded from the database so the
                                            // counter below reflects stored quantities, not
                                            // in-memory ones.
                                            cartArray = cartDB.allCart(user);

                                        } else {
                                            int quant = cartDB.getQuant(prodId, cartModel);
                                            cartModel.setQuantity(cartModel.getQuantity() + 1);
                                            cartModel.getId();
                                            saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(categoryDetailsModel.getJson_data().get(position).getSale_price())),user);
                                            cartDB.updateQuantity(prodId, quant + 1, user,cartModel);
                                            cartModel.setQuantity(cartModel.getQuantity() + 1);
                                            cartArray = cartDB.allCart(user);

                                        }
                                        // The badge shows the total units over all cart rows, e.g.
                                        // rows with quantities 3 and 1 give "4".
                                        int totalQuantity = 0;
                                        for (int i = 0; i < cartArray.size(); i++) {
                                            totalQuantity = totalQuantity + cartArray.get(i).getQuantity();
                                        }
                                        countertext.setText(String.valueOf(totalQuantity));
                                        Toast.makeText(ViewAllActivity.this," Successfully Added ",Toast.LENGTH_SHORT).show();

                                        Button button = findViewById(R.id.addcart_prod_btn);

                                    }
                                }

                                @Override
                                public void onItemLongClick(View v, int position) {

                                }
                            });
                        }
                    }

                },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the queue is stopped as well and the error is only printed; the list
                // keeps whatever it showed before and the user gets no message.
                requestQueue.stop();
                System.out.print(error);
            }
        });
        // A new request queue is created for every call, and stopped once the answer is in.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(ViewAllActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
