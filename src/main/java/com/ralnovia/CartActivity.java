/*
 * Shows the user's cart from the local CartDB, keeps the item count and rupee total on screen, and
 * lets the user change quantities, delete rows or go on to checkout. refreshActivity is the
 * central reload: it binds the views, reads the token, user and save_total preferences, builds the
 * list and sends one GET per cart row through callJson. Each reply rewrites the stored product,
 * rebuilds the list and re-reads the total. The plus, minus and delete handlers in setCartList
 * change the database row, the in-memory cartArray and the running total together. Checkout starts
 * only when no row is marked Inactive and the total is above zero.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between refreshActivity, the adapter callbacks and the Volley replies,
 * which Volley delivers on the main thread, so they are read and written from one thread.
 */
public class CartActivity extends BaseActivity {

    /**
     * This instance is replaced by a new CartDB on every refreshActivity call.
     */
    CartDB cartDB = new CartDB(this);
    String token;
    private static Context procontext;
    RecyclerView recycleCart;
    LinearLayout cardVisiable;
    TextView countertext,total_amount,continue_btn;
    AlertDialog.Builder builder;
    LinearLayout contentLinearlayout;
    CardView card5;
    /**
     * A single scratch model reused by CartDetails and passed to updateQuantity, so its fields
     * hold whatever the last write left in them.
     */
    CartModel  cartModel= new CartModel();
    /**
     * Adapter positions index into this list, which is why it is read again from the database
     * after each change of rows.
     */
    ArrayList<CartModel> cartArray = new ArrayList<>();
    int counterItem=1;
    /**
     * Counts price-change warnings shown. callJson shows the dialog only while this is zero and
     * never resets it, so at most one such warning appears per activity instance.
     */
    int counter=0;
    Configuration configuration= new Configuration();
    /**
     * Running cart total in whole rupees. It is seeded from the save_total preference and then
     * changed in step with the SaveSharedClass calls.
     */
    int sum = 0 ;
    Product product= new Product();
    ArrayList<Integer> itenCounter = new ArrayList<>();
    SaveSharedClass saveSharedClass=new SaveSharedClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        procontext =this;
        contentLinearlayout=(LinearLayout) findViewById(R.id.container_layout);
        // The cart layout is inflated into the base layout's container, so the cart views looked
        // up later exist only after this line.
        getLayoutInflater().inflate(R.layout.activity_cart, contentLinearlayout);

        // Offline, the cart is not loaded at all; only the toast is shown.
        if (ConnectionDetector.getInstance(CartActivity.this).isOnline()) {
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String logged = mSharedPreference.getString("logged", "");

            // Logged-in users are checked first; if AppData.loginValid is false the login flow
            // runs instead of loading the cart.
            if (logged.equals("logged")) {
                LoginCheck loginCheck= new LoginCheck(CartActivity.this);
                loginCheck.myLogin();
                if(AppData.loginValid){
                    refreshActivity();
                }
                else{
                    loginCheck.LoginCheckIntent();
                }
            }

            else {
                refreshActivity();
            }
        }
        else {
            Toast.makeText(CartActivity.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance(CartActivity.this).isOnline()) {
            refreshActivity();
        }
        else {
            Toast.makeText(CartActivity.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onCreate, onResume, onBackPressed and every delete. Each call rebinds the views,
     * builds a new adapter, replaces the checkout listener and queues a new price check per row.
     */
    private  void refreshActivity(){
        final ProgressDialog progressDialog =  new ProgressDialog(CartActivity.this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing token or user id reads as an empty string.
        token = mSharedPreference.getString("token", "");
        user = mSharedPreference.getString("userId", "");

        saveSharedClass.all(this, user);
        // save_total is read after saveSharedClass.all has run for this user, so the starting sum
        // is whatever that call left stored.
        sum = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("save_total", 0);

        builder = new AlertDialog.Builder(this);
        recycleCart=(RecyclerView)findViewById(R.id.cart_recycler);
        cardVisiable=(LinearLayout)findViewById(R.id.cardVisiable);
        countertext=(TextView)findViewById(R.id.text_counter);
        total_amount=(TextView)findViewById(R.id.total_amount_text);
        continue_btn=(TextView) findViewById(R.id.continue_btn);
        card5=(CardView)findViewById(R.id.card5);

        cartDB = new CartDB(CartActivity.this);
        cartArray = cartDB.allCart(user);
        Log.d("DATABASE", cartArray.toString());
        // The badge shows the sum of quantities, not the number of rows: two rows with quantities
        // 2 and 3 show 5.
        int tots = 0;
        for (int i = 0; i < cartArray.size(); i++) {
            tots = tots + cartArray.get(i).getQuantity();
        }
        countertext.setText(String.valueOf(tots));

        total_amount.setText("₹"+String.valueOf(sum));
        cartArray = cartDB.allCart(user);
        // Refresh price and status of every cart item from the server
        for (int i = 0; i < cartArray.size(); i++) {
            callJson(i,cartArray.get(i).getProd_id());
        }
        // The dialog closes as soon as the requests are queued, because callJson returns before
        // any server reply arrives.
        progressDialog.dismiss();
        if(counter>0){

        }
        cartArray = cartDB.allCart(user);
        saveSharedClass.all(this,user);
        setCartList();
        // An empty cart hides the card5 summary and shows the cardVisiable layout in its place.
        if(cartArray.size()==0){
            card5.setVisibility(View.GONE);
            cardVisiable.setVisibility(View.VISIBLE);
        }
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> inactive = new ArrayList<String>();
                // Collects the status of each row; Inactive is the value callJson stores when the
                // server status is not 1.
                for (int i = 0; i <cartArray.size(); i++) {
                    inactive.add(cartArray.get(i).getProd_status());
                }
                if(!inactive.contains("Inactive")){
                    // A total of zero or less does nothing, with no message.
                    if(sum>0){
                        // The total goes to checkout through AppData, and CartDetails writes the
                        // active rows back first.
                        AppData.t_amount=sum;
                        CartDetails();
                        if (ConnectionDetector.getInstance(CartActivity.this).isOnline()) {
                            // Logged-out users get the ViewDialog, with if_expired naming this
                            // activity as the place to come back to.
                            if (mSharedPreference.getString("logged", "").equals("logged")) {

                                Intent intent = new Intent(CartActivity.this, CheckOutActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                AppData.if_expired = "CartActivity";
                                ViewDialog viewDialog = new ViewDialog();
                                viewDialog.showDialog(CartActivity.this);
                            }
                        }

                        else {
                            Toast.makeText(CartActivity.this, "No internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    // The shared builder is reused, so its message and buttons are set again
                    // before each dialog.
                    builder.setMessage("Please remove the out of stock item from the cart")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    //Creating dialog box
                    final AlertDialog alert = builder.create();
                    alert.setTitle("Warning");
                    alert.show();
                }

            }
        });
        for(int i=0;i<cartArray.size();i++){
            // Adds one entry of 1 per current row, inserted at that row's index.
            itenCounter.add(i,1);
        }
    }

    /**
     * Copies the user, product id, price, quantity, name and image link of each row not marked
     * Inactive into the shared cartModel and writes it with updateCart, then reloads cartArray.
     * Inactive rows are left as they are.
     */
    private void CartDetails() {
        for(int i=0;i<cartArray.size();i++){
            if (!cartArray.get(i).getProd_status().equals("Inactive")) {
                cartModel.setUserID(user);
                cartModel.setProd_id(cartArray.get(i).getProd_id());
                cartModel.setPrice(cartArray.get(i).getPrice());
                cartModel.setQuantity(cartArray.get(i).getQuantity());
                cartModel.setItems(cartArray.get(i).getItems());
                cartModel.setImagelink(cartArray.get(i).getImagelink());

                cartDB.updateCart(cartModel,user);
            }
        }
        cartArray = cartDB.allCart(user);
    }

    /**
     * Builds a new vertical adapter over a fresh database read each time. callJson calls it after
     * each matching reply, so the list is rebuilt once per product reply.
     */
    private void setCartList() {
        recycleCart.setHasFixedSize(false);
        LinearLayoutManager cartManager = new LinearLayoutManager(CartActivity.this,LinearLayoutManager.VERTICAL,false);
        recycleCart.setLayoutManager(cartManager);
        cartArray=cartDB.allCart(user);
        final CartRecycleAdapter cartRecycleAdapter=new CartRecycleAdapter(cartArray);
        recycleCart.setAdapter(cartRecycleAdapter);

        cartRecycleAdapter.SetOnItemClickListener(new CartRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                final TextView view1 = (TextView) findViewById(R.id.cartCounter);
                // The holder is looked up in the adapter's cellviews by position, so it belongs to
                // the tapped row.
                final CartRecycleAdapter.CellViewHolder currentCell = cartRecycleAdapter.cellviews.get(position);
                if (view.getId() == R.id.remove) {
                    final int pos = position;
                    builder.setMessage("Do you want to delete this item?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The amount removed is quantity times the rounded unit price:
                                    // quantity 3 at "49.50" takes 3 × 50 = 150 off save_total.
                                    Integer price=0,mul = 0;

                                    // Prices count in whole rupees, rounded: "49.50" counts as 50.
                                    price = (int) Math.round(Double.parseDouble(cartArray.get(position).getPrice()));
                                    mul = cartArray.get(position).getQuantity() * price;
                                    saveSharedClass.remove(CartActivity.this.getBaseContext(),mul);
                                    int save = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("save_total", 0);
                                    // This text has no rupee sign. The refreshActivity inside
                                    // deleteCart sets it again with the sign and reloads sum from
                                    // save_total, because sum itself is not changed here.
                                    total_amount.setText(String.valueOf(save));
                                    deleteCart(pos,cartRecycleAdapter);
                                    // The count is taken from the cartArray that deleteCart and
                                    // its refresh have just replaced.
                                    int tots = 0;
                                    for (int i = 0; i < cartArray.size(); i++) {
                                        tots = tots + cartArray.get(i).getQuantity();
                                    }
                                    countertext.setText(String.valueOf(tots));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    //Creating dialog box
                    final AlertDialog alert = builder.create();
                    alert.setTitle("Warning");
                    alert.show();
                }
                else if (view.getId() == R.id.cartPlus) {
                    TextView view2 = (TextView) findViewById(R.id.cartPlus);
                    // The database gets the old quantity plus one before the in-memory entry is
                    // raised, so both end at the same number.
                    counterItem = (counterItem+1);
                    currentCell.counter = currentCell.counter + 1;
                    int q=cartArray.get(position).getQuantity();
                    cartDB.updateQuantity(cartArray.get(position).getProd_id(), cartArray.get(position).getQuantity()+1, user,cartModel);
                    cartArray.get(position).setQuantity(cartArray.get(position).getQuantity()+1);
                    currentCell.cartCounter.setText("" + cartArray.get(position).getQuantity());
                    // sum and save_total each grow by one rounded unit price, for example "99.4"
                    // adds 99.
                    sum = sum + (int) Math.round(Double.parseDouble(cartArray.get(position).getPrice()));
                    saveSharedClass.save(CartActivity.this.getBaseContext(),(int) Math.round(Double.parseDouble(cartArray.get(position).getPrice())),user);
                    total_amount.setText("₹"+ sum);
                    int tots = 0;
                    for (int i1 = 0; i1 < cartArray.size(); i1++) {
                        tots = tots + cartArray.get(i1).getQuantity();
                    }
                    countertext.setText(String.valueOf(tots));
                } else if (view.getId() == R.id.cartMinus) {
                    TextView view2 = (TextView) findViewById(R.id.cartMinus);
                    // Only quantities above 1 are lowered; at 1 the row stays and must be removed
                    // with delete. The count and label are refreshed either way, and the cell
                    // counter never drops below 1.
                    if (cartArray.get(position).getQuantity() > 1) {
                        cartDB.updateQuantity(cartArray.get(position).getProd_id(), cartArray.get(position).getQuantity()-1, user,cartModel);
                        cartArray.get(position).setQuantity(cartArray.get(position).getQuantity()-1);
                        // The price is rounded the same way as in the plus branch, so a plus
                        // followed by a minus brings sum back to its value.
                        sum = sum - (int) Math.round(Double.parseDouble(cartArray.get(position).getPrice()));
                        saveSharedClass.remove(CartActivity.this.getBaseContext(),(int) Math.round(Double.parseDouble(cartArray.get(position).getPrice())));
                        total_amount.setText("₹" + sum);
                    }
                    int tots = 0;
                    for (int i1 = 0; i1 < cartArray.size(); i1++) {
                        tots = tots + cartArray.get(i1).getQuantity();
                    }
                    countertext.setText(String.valueOf(tots));
                    currentCell.counter = currentCell.counter>1?currentCell.counter-1:1;
                    currentCell.cartCounter.setText(""+cartArray.get(position).getQuantity());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    /**
     * position must be a valid index of cartArray. The row is deleted by its database id, dropped
     * from the list, and then refreshActivity reloads the whole screen.
     */
    private void deleteCart(final int position,final CartRecycleAdapter cartRecycleAdapter) {
        cartDB.deleteCart(cartArray.get(position).getId());
        cartArray.remove(position);
        refreshActivity();
        // Hides the summary card once the last row is gone.
        if(cartArray.size()==0)
        {
            card5.setVisibility(View.GONE);
        }
        cartRecycleAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onBackPressed() {
        if(AppData.dialogStatus==true){
            refreshActivity();
        }
        else {
            Intent intent = new Intent(CartActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Fetches one product by id from server_url plus the product path on a queue made just for
     * this request, and stops that queue when a reply or an error arrives. i is the row index at
     * the time of sending, and replies arrive later and in any order.
     */
    private void callJson(final int i ,final String _id) {
        RequestQueue requestQueue= Volley.newRequestQueue(CartActivity.this);
        String url=Configuration.server_url+Configuration.product+_id;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success= jsonObject.getBoolean("success");
                    // A reply whose row has moved (the list was reloaded or an item deleted) is
                    // left to the request that reload sent.
                    if(success && i < cartArray.size() && cartArray.get(i).getProd_id().equals(_id)){
                        JSONObject productJson= jsonObject.getJSONObject("product");
                        ArrayList<CartModel> arr = new ArrayList<>();
                        CartModel cartModel=new CartModel();
                        // Server fields are crossed over: the local price gets sale_price and the
                        // local sale_price gets price. The value compared below and passed to
                        // updateProduct as the price is the server's sale_price.
                        cartModel.setId(productJson.getString("_id"));
                        cartModel.setItems(productJson.getString("name"));
                        cartModel.setPrice(productJson.getString("sale_price"));
                        cartModel.setSale_price(productJson.getString("price"));

                        // Status 1 becomes ACTIVE; any other value becomes Inactive, which blocks
                        // checkout.
                        if(productJson.getInt("status")==1){
                            cartModel.setProd_status("ACTIVE");
                        }
                        else{
                            cartModel.setProd_status("Inactive");
                        }
                        arr.add(cartModel);

                        // The prices are compared as strings, ignoring case, so "50" and "50.00"
                        // count as different.
                        if(!cartArray.get(i).getPrice().equalsIgnoreCase(productJson.getString("sale_price"))){
                            // Only the first price change per activity instance shows the warning.
                            // The updateProduct call inside writes the same data as the
                            // unconditional call below.
                            if(counter==0){
                                builder.setMessage("Your cart is updated with new price")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                //Creating dialog box
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Warning");
                                alert.show();
                                counter = counter+1;
                                cartDB.updateProduct(arr.get(0).getId(), cartArray.get(i).getQuantity(), user,cartModel,arr.get(0).getProd_status());
                            }
                        }
                        cartDB.updateProduct(arr.get(0).getId(), cartArray.get(i).getQuantity(), user,cartModel,arr.get(0).getProd_status());
                        // The list, the status that checkout reads and the total follow the reply.
                        setCartList();
                        saveSharedClass.all(CartActivity.this,user);
                        sum = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("save_total", 0);
                        total_amount.setText("₹"+String.valueOf(sum));

                    }
                }  catch (JSONException e) {
                    // On malformed JSON the row keeps its stored data and the screen is not
                    // rebuilt.
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing is shown to the user, and the row keeps its
                // stored price and status.
                error.printStackTrace();
                requestQueue.stop();
            }
        };

        // A plain GET whose string body is parsed in the listener above.
        StringRequest req= new StringRequest(Request.Method.GET,url,listener,errorListener);
        requestQueue.add(req);

    }

}
