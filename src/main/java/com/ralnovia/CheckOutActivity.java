/*
 * Runs the checkout screen. It reads the cart from CartDB and the profile, address and totals from
 * AppData and preferences, then shows the price with a delivery charge and an optional wallet
 * deduction. Pressing continue builds a JSON order body, checks the zipcode with the server and
 * posts the order only if that check answers success. For cash on delivery the cart is cleared and
 * Order_placed opens. For online payment the order reply supplies the gateway parameters, the
 * Paytm SDK runs the transaction and reports back to this activity, and a successful status is
 * forwarded to the server's callback endpoint.
 */
package com.ralnovia;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own payment listener: it passes itself to startPaymentTransaction, so the
 * transaction outcome arrives in the override methods near the end of the class.
 */
public class CheckOutActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    private static final String TAG ="CheckOut" ;
    /**
     * These four are filled from the order reply's paytm_data.data object, and only when the
     * payment mode is 2.
     */
    String Porder_id;
    String Ptotal_amount;
    String Pstatus;
    String Ptransaction_url;
    /**
     * Replaced in refreshActivity by the cart rows for the stored user id. Its size is shown on
     * screen, and each entry becomes one product in the order body.
     */
    ArrayList<CartModel> cartArray = new ArrayList<>();
    Configuration configuration = new Configuration();
    /**
     * Both are read from default preferences and are empty strings when absent. The token goes
     * into the bearer header of the profile, order and callback requests, and the user id selects
     * the cart rows.
     */
    String token, user;
    CartDB cartDB;
    CartModel cartModel;
    TextView address_show;
    TextView amount_text,afterpayment;
    ProgressDialog progressDialog;
    ProfileCatchValue profileCatchValue;
    UserDataModel userDataModel;
    TextView you_are_paying_for,viewInCart;
    TextView checkout_price, checkout_delivary_price, checkout_total;
    TextView txt_loc, txt_change;
    private CompositeDisposable disposable;
    /**
     * price copies AppData.t_amount, delivary holds the computed charge and total is their sum.
     * The click listeners set up in refreshActivity read and rewrite these fields later.
     */
    int price, delivary, total;
    TextView walletAmmount,walletreducceAmmount,walletBal,tv_delivaryNotification;
    CheckBox checkBoxwallet;
    RelativeLayout rlWallet,rlAvailable,rl_checkout;
    String chose = "";
    RadioGroup paymentRadioGroup;
    RadioButton cod_radio;
    RadioButton paytm_radio;
    /**
     * Payment mode: 1 means cash on delivery and is the default when no radio button is clicked, 2
     * means online payment. It is read both when the order body is built and again when the order
     * reply arrives.
     */
    int flag=1;
    /**
     * Gateway parameters, copied from the order reply's return_data.paramList and checkSum.
     * initializePaytmPayment reads them, so it can only run after OrderPost has set them.
     */
    private String orderId;
    private String callbackUrl;
    private String channelId;
    private String website;
    private String industryType;
    private String checksumHash;
    private String txnAmount;
    private String merchantId;
    private String customerId;



    /**
     * When offline, only a toast is shown and no views or listeners are set up. A stored "logged"
     * flag triggers LoginCheck.myLogin; then AppData.loginValid chooses between building the
     * screen with a profile refresh and handing off to LoginCheckIntent. Guests get the screen
     * without a profile refresh. Android calls onResume right after onCreate, so refreshActivity
     * runs again there.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        if (ConnectionDetector.getInstance(this).isOnline()) {
            // A missing key reads as an empty string, which fails the equals check, so the user is
            // treated as a guest.
            if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("logged", "").equals("logged")) {
                LoginCheck loginCheck = new LoginCheck(this);
                loginCheck.myLogin();
                if (AppData.loginValid) {
                    refreshActivity();
                    // The profile reply arrives later and updates only AppData and preferences.
                    // Views already drawn by refreshActivity keep their earlier wallet values
                    // until the screen is rebuilt.
                    callJson(this);

                } else {
                    loginCheck.LoginCheckIntent();

                }
            } else {
                refreshActivity();
            }
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the whole screen on each resume: views are rebound, the cart is reloaded, the admin
     * request is sent again and every listener is reinstalled.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (ConnectionDetector.getInstance(this).isOnline()) {
            refreshActivity();



        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * wTotal is the payable amount with the wallet applied, and wallet_deduction is the fixed
     * deduction. Both are shared with the wallet checkbox listener.
     */
    int wTotal = 0,wallet_deduction=0;

    /**
     * Binds the views, reloads the cart and profile, computes the delivery charge and totals, sets
     * up the wallet option and installs the click listeners. Views must be bound before
     * jsonDetails, whose reply writes tv_delivaryNotification, and before the profile block writes
     * walletAmmount.
     */
    private void refreshActivity() {

        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        token = mSharedPreference.getString("token", "");
        user = mSharedPreference.getString("userId", "");
        tv_delivaryNotification = findViewById(R.id.tv_delivaryNotification);
        walletAmmount = findViewById(R.id.walletAmmount);
        rlAvailable = findViewById(R.id.rlAvailable);
        txt_loc = findViewById(R.id.txt_loc);
        walletBal = findViewById(R.id.walletBal);
        rlWallet = findViewById(R.id.rlWallet);
        rl_checkout = findViewById(R.id.rl_checkout);
        walletreducceAmmount = findViewById(R.id.walletreducceAmmount);
        checkBoxwallet = findViewById(R.id.checkBoxwallet);
        txt_change = findViewById(R.id.txt_change);
        amount_text = findViewById(R.id.total_amount_checkout);
        afterpayment = findViewById(R.id.checkout_continue);
        viewInCart = findViewById(R.id.viewInCart);
        checkout_price = findViewById(R.id.checkout_price);
        checkout_delivary_price = findViewById(R.id.checkout_delivary_price);
        checkout_total = findViewById(R.id.checkout_total);
        address_show = findViewById(R.id.address_show);
        paymentRadioGroup =findViewById(R.id.paymentRadioGroup);
        cod_radio =findViewById(R.id.cod_radio);
        paytm_radio =findViewById(R.id.paytm_radio);
        chose = getIntent().getStringExtra("chose");
        cartDB = new CartDB(this);
        progressDialog = new ProgressDialog(this);
        cartModel = new CartModel();
        // A guest has no stored user id, so the lookup runs with an empty string.
        cartArray = cartDB.allCart(user);
        profileCatchValue = new ProfileCatchValue();
        profileCatchValue.values(getBaseContext());
        userDataModel = new UserDataModel();
        // The freshly built model is discarded in favour of the one ProfileCatchValue holds, which
        // may be null.
        userDataModel = profileCatchValue.userDataModel;
        jsonDetails();

        // Any failure while reading the profile, including a null model or null data, falls back
        // to the placeholder code and a zero wallet. The placeholder string is compared further
        // down to decide whether the wallet is offered at all.
        try {

            AppData.referalCode = userDataModel.getData().getReferral();
            AppData.wallet = userDataModel.getData().getReferral_balance();
            walletAmmount.setText(""+AppData.wallet);
        } catch (Exception e) {
            AppData.referalCode = "No Referal Code Found";
            AppData.wallet = 0;
            walletAmmount.setText(""+AppData.wallet);
        }




        you_are_paying_for = findViewById(R.id.you_are_paying_for);
        disposable = new CompositeDisposable();
        // This dialog replaces the one built above. It is the one the continue handler shows and
        // the request callbacks dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please_wait");
        progressDialog.setCancelable(false);
        wallet_deduction = Integer.valueOf(AppData.wallet_deduction);
        walletreducceAmmount.setText("₹"+AppData.wallet_deduction);


        SharedPreferences sharedPreferences = getSharedPreferences("user_details", MODE_PRIVATE);
        // Address text is chosen in this order: AppData.Address1 if set, then choose_address if
        // set, otherwise Full_Address1.
        if (!AppData.Address1.equalsIgnoreCase("")) {
            address_show.setText(AppData.Address1);
        } else {
            if (AppData.choose_address.equalsIgnoreCase("")) {

                if (sharedPreferences.getString("location", "").equals("")) {
                    address_show.setText(AppData.Full_Address1);
                } else {
                    address_show.setText(AppData.Full_Address1);
                }

            } else {

                address_show.setText(AppData.choose_address);
            }
        }

        // An empty address turns the link into "Add Address". The continue handler checks the same
        // empty text and refuses to place the order.
        if (address_show.getText().equals("")) {
            txt_loc.setText("You do not have any delivery Address!");
            txt_change.setText("Add Address");
        } else {
            txt_loc.setText("Do you want to change the location?");
            txt_change.setText("Change");
        }
        // The radio listeners only set flag. The group's checked state is never read, so flag
        // follows the last radio button clicked.
        cod_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 1;

            }
        });

        paytm_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               flag = 2;

            }
        });


        // The charge is 4% of the price, rounded and clamped to the range 10 to 20, and it is free
        // from 500 upward. A price of 300 gives 12.0, so 12; 200 gives 8, raised to 10; 499 gives
        // 19.96, rounded to 20; 600 gives 0.
        delivary = 0;
        price = AppData.t_amount;
        double c=price*4/100.0;
        // Math.round returns a long here, which is turned into an int by way of its decimal
        // string.
        int del_charges = Integer.valueOf(String.valueOf(Math.round(c)));

        // The branches are tested in order and the first match wins. Every branch except the last
        // needs an amount under 500.
        if(del_charges>=20 && AppData.t_amount < 500){
            delivary=20;
        }
        else if(del_charges<=10 && AppData.t_amount < 500){
            delivary=10;
        }
        else if(del_charges>10  && del_charges<20 && AppData.t_amount < 500){
            delivary=del_charges;
        }
        else{
            delivary=0;
        }

        // Total before any wallet deduction. The wallet branches below start from this sum.
        total = price+delivary;
        checkout_price.setText("₹" + price);
        // The wallet is offered only when a real referral code was loaded, not the placeholder set
        // by the fallback.
        if(!AppData.referalCode.equals( "No Referal Code Found")) {
            // Eligible case: the total is at least 300 and the wallet covers the deduction. The
            // checkbox is clickable, and the deduction row stays hidden until the box is checked.
            if (total >= 300 && AppData.wallet >= wallet_deduction) {

                checkBoxwallet.setClickable(true);
                rlWallet.setVisibility(View.GONE);

            int wallet = AppData.wallet;
            int walletLeft = wallet-wallet_deduction;
            walletAmmount.setText("₹"+AppData.wallet);
            walletBal.setText("- ₹"+wallet_deduction);
            // The shown total starts without the deduction, so an order placed without touching
            // the checkbox is charged the full amount.
            wTotal = price+delivary;
            checkout_total.setText("₹"+wTotal);
            amount_text.setText("₹" + String.valueOf(wTotal));

            // Checking the box subtracts the deduction from the payable total and from the shown
            // wallet balance. For example, price 400 with delivery 16 and deduction 50 gives 366,
            // and a wallet of 120 shows 70. Unchecking restores both. amount_text is what the
            // order sends as total_amount, so this toggle changes the amount charged.
            checkBoxwallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkBoxwallet.isChecked()) {
                        rlWallet.setVisibility(View.VISIBLE);
                        wTotal = price+delivary;
                        wTotal = wTotal-wallet_deduction;
                        int wallet = AppData.wallet;
                         wallet = wallet-wallet_deduction;
                        walletAmmount.setText("₹"+wallet);
                        checkout_total.setText("₹"+wTotal);
                        amount_text.setText("₹" + String.valueOf(wTotal));

                    } else {
                        total = price+delivary;
                        checkout_total.setText("₹"+total);
                        walletAmmount.setText("₹"+AppData.wallet);
                        rlWallet.setVisibility(View.GONE);
                        amount_text.setText("₹" + String.valueOf(total));

                    }
                }
            });

            }
            else if (total >= 300 && AppData.wallet < wallet_deduction){
                rlWallet.setVisibility(View.GONE);
                int wallet = AppData.wallet;
                int walletLeft = wallet-wallet_deduction;
                walletAmmount.setText("₹"+AppData.wallet);
                walletBal.setText("- ₹"+wallet_deduction);
                wTotal = price+delivary;
                checkout_total.setText("₹"+wTotal);
                amount_text.setText("₹" + String.valueOf(wTotal));

                checkBoxwallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBoxwallet.setChecked(false);
                        Snackbar snackbar =
                                Snackbar.make(rl_checkout,
                                        "You don't have sufficent wallet balance", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor (getResources ().getColor (R.color.red));
                        snackbar.show();
                    }
                });

            }

            else {
                // A total under 300 hides the wallet block and disables the checkbox. A total of
                // 250, for example, is charged in full.
                rlAvailable.setVisibility(View.GONE);
                checkBoxwallet.setChecked(false);
                checkBoxwallet.setClickable(false);
                total = price+delivary;
                checkout_total.setText("₹"+total);
                amount_text.setText("₹" + String.valueOf(total));
                rlWallet.setVisibility(View.GONE);
            }
        }else {
            // With no referral code the wallet is hidden and disabled, the same as for a small
            // total.
            rlAvailable.setVisibility(View.GONE);
            checkBoxwallet.setChecked(false);
            checkBoxwallet.setClickable(false);
            total = price+delivary;
            checkout_total.setText("₹"+total);
            amount_text.setText("₹" + String.valueOf(total));
            rlWallet.setVisibility(View.GONE);
        }
        // Uses the same 500 threshold as the charge calculation, so "Free" appears exactly when
        // delivary is 0 for that reason.
        if (AppData.t_amount >= 500) {
            checkout_delivary_price.setText("Free");
        } else {
            checkout_delivary_price.setText("₹" + delivary);
        }
        // Counts cart rows, not the sum of their quantities.
        you_are_paying_for.setText("You are paying for " + String.valueOf(cartArray.size()) + " item(s)");


        // Both links finish this activity, so coming back always builds a fresh checkout.
        viewInCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CheckOutActivity.this, CartActivity.class);
                startActivity(i);
                finish();

            }
        });


        txt_change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent i = new Intent(CheckOutActivity.this, AddressListEdit.class);
                startActivity(i);
                finish();


            }
        });

        // Shows the dialog, rejects an empty address, builds the order body and hands it to
        // checkLocation. The dialog stays up through the zipcode and order requests and is
        // dismissed on each failure path.
        afterpayment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog.setMessage("Loading..");
                progressDialog.show();

                if (address_show.getText().equals("")) {
                    progressDialog.dismiss();
                    Toast.makeText(CheckOutActivity.this, "Add Address", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        final JSONObject jsonBody = new JSONObject();
                        JSONObject jsonBodyAdd = new JSONObject();
                        // A saved address that was chosen sends only its id and zipcode. Otherwise
                        // the street, city, zipcode and landmark come from the Address1 fields
                        // when Address1_zip is set, or else from the current location fields.
                        if (!AppData.choose_address_id.equalsIgnoreCase("")) {
                            jsonBodyAdd.put("_id", AppData.choose_address_id);
                            jsonBodyAdd.put("zipcode", AppData.choose_zip_set);

                        } else {

                            if (!AppData.Address1_zip.equals("")) {
                                jsonBodyAdd.put("street", AppData.Address1_street);
                                jsonBodyAdd.put("city", AppData.Address1_city);
                                jsonBodyAdd.put("zipcode", AppData.Address1_zip);
                                jsonBodyAdd.put("landmark", AppData.Address1_landmark);
                            } else {
                                jsonBodyAdd.put("street", AppData.street);
                                jsonBodyAdd.put("city", AppData.city);
                                jsonBodyAdd.put("zipcode", AppData.zip_set);
                                jsonBodyAdd.put("landmark", AppData.landmark);
                            }
                       }
                            final JSONObject jsonBodyProd = new JSONObject();
                            JSONArray product = new JSONArray();
                            // One entry per cart row, holding the product id, quantity and sale
                            // price.
                            for (int i = 0; i < cartArray.size(); i++) {
                                JSONObject productDetails = new JSONObject();
                                productDetails.put("product_id", cartArray.get(i).getProd_id());
                                productDetails.put("quantity", cartArray.get(i).getQuantity());
                                productDetails.put("sale_price", cartArray.get(i).getPrice());
                                product.put(productDetails);
                            }

                            jsonBody.put("products", product);
                            jsonBody.put("address", jsonBodyAdd);
                            jsonBody.put("delivery_charge", String.valueOf(delivary));
                            // The total is read back from the on-screen label with the rupee sign
                            // removed, so it includes the deduction only if the box is checked at
                            // this moment. For example, "₹366" is sent as "366".
                            String amount = amount_text.getText().toString().replace("₹", "");
                            jsonBody.put("total_amount", amount);
                            // With the box unchecked, the deduction is sent as the string "0"
                            // together with wallet_use false.
                            if(checkBoxwallet.isChecked()){
                                jsonBody.put("wallet_use",true);
                                jsonBody.put("wallet_deduction", AppData.wallet_deduction);
                            }else {
                                jsonBody.put("wallet_use",false);
                                jsonBody.put("wallet_deduction","0");
                            }
                            // flag 1 sends cod and flag 2 sends paytm. payment_status is always
                            // false when the order is placed.
                            if(flag ==1){
                                jsonBody.put("payment_mode", "cod");
                            }
                            if(flag ==2){
                                jsonBody.put("payment_mode", "paytm");
                            }
                            jsonBody.put("payment_status", false);
                            // The zipcode check gates the order. If the zipcode value was null,
                            // put removed the key, getString throws, and the catch dismisses the
                            // dialog.
                            checkLocation(jsonBodyAdd.getString("zipcode"), jsonBody);
                        } catch(JSONException e){
                            progressDialog.dismiss();
                            e.printStackTrace();

                        }

                    }

            }
        });
    }



    /**
     * Sends a GET to the admin endpoint. On success it stores the admin phone and email in AppData
     * and writes the delivery notice according to is_store_open. A false success stores "Not
     * available" for both. Parse errors and network errors are only printed, and the notice is
     * left as it was.
     */
    private void jsonDetails() {
        String url_body = configuration.server_url + configuration.admin;
        final StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url_body,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String admin_phone = dataObject.getString("phone");
                                String admin_email = dataObject.getString("email");
                                boolean is_store_open = dataObject.getBoolean("is_store_open");

                                // An open store gets the short delivery note. A closed store gets
                                // the note string plus the service hours.
                                if(is_store_open){
                                    tv_delivaryNotification.setText("We usually delivery our orders within 4 hours");
                                }
                                else {
                                    String note = getString(R.string.note);
                                    tv_delivaryNotification.setText(note+"\n"+"----------------"+"\n"+"Store is closed now."+"\n"+"Service times are,"+"\n" +" 8am to 12pm" );

                                }
                                AppData.admin_phone=admin_phone;
                                AppData.admin_email=admin_email;
                            }else {
                                AppData.admin_phone="Not available";
                                AppData.admin_email="Not available";
                            }


                        } catch (JSONException jsonerror) {

                            jsonerror.printStackTrace();

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.print(error);
                    }
                });

        Volley.newRequestQueue(this).add(stringRequest);
    }


    //get location API
    private void checkLocation(final String textlocation, final JSONObject jsonBody) {

        String loc_url = configuration.server_url + configuration.zipValidate  ;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                loc_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.print(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final boolean resp = jsonObject.getBoolean("success");
                            final Boolean location = jsonObject.getBoolean("availability");

                            if (resp) {
                                OrderPost(jsonBody);

                            } else {
                                if (resp == false) {

                                    progressDialog.dismiss();
                                    Toast.makeText(CheckOutActivity.this, "yet not here to serve you ", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CheckOutActivity.this, "location error", Toast.LENGTH_SHORT).show();
                                }
                            }


                        } catch (JSONException jsonerror) {
                            progressDialog.dismiss();

                            jsonerror.printStackTrace();

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        System.out.print(error);
                    }
                }) {
            // The request body is form-encoded and carries only the zipcode.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("zipcode", textlocation);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //Paytm payment  Code from here.
    private void initializePaytmPayment() {
        PaytmPGService Service = PaytmPGService.getStagingService();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", merchantId);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", customerId);
        paramMap.put("CHANNEL_ID", channelId);
        paramMap.put("TXN_AMOUNT", txnAmount);
        paramMap.put("WEBSITE", website);
        paramMap.put("CALLBACK_URL", callbackUrl);
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", industryType);
        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);
        Service.startPaymentTransaction(this, true, true, this);
    }



    /**
     * Fetches the profile with the bearer token on a new queue. The raw reply is saved under
     * "response" in the context's default preferences, after which ProfileCatchValue is rebuilt,
     * the referral code and wallet in AppData are updated, and the user id is stored when data is
     * present.
     */
    public void callJson(final Context context) {

        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = "";

        url = configuration.server_url + configuration.get_profile;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue is created for this single request, so it is stopped once the reply or
                // an error comes back.
                requestQueue.stop();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("response", response);
                editor.apply();

                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                UserData userData = new UserData();

                // A profile answer without data (an expired token, an error body) leaves the model null.
                UserData userDataModel = profileCatchValue.userDataModel == null ? null : profileCatchValue.userDataModel.getData();
                // A null model throws here, and the catch sets the placeholder code and a zero
                // wallet.
                try {
                    AppData.referalCode = userDataModel.getReferral();
                    AppData.wallet = userDataModel.getReferral_balance();
                } catch (Exception e) {
                    AppData.referalCode = "No Referal Code Found";
                    AppData.wallet = 0;

                }

                if (userDataModel != null) {
                    editor.putString("userId", userDataModel.get_id());
                }
                // The first apply already saved the raw reply. This one adds the user id when it
                // was put.
                editor.apply();
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                requestQueue.stop();
            }
        };

        StringRequest postRequest = new StringRequest(Request.Method.GET, url, listener, errorlistener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        //Adding request to the queue
        requestQueue.add(postRequest);
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    public void showProgress() {
        progressDialog.show();
    }

    private void initViews() {

    }

    //Order API
    private void OrderPost(final JSONObject jsonBody) {

        String url = configuration.server_url + configuration.Order_post;
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.print(response);
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        AppData.order_id = response.getString("order_id");
                        // The dialog is dismissed before branching, so it does not cover the
                        // payment screen or the next activity.
                        progressDialog.dismiss();
                        // flag is read when the reply arrives, not when the body was built.
                        if(flag ==2) {
                            JSONObject paytmData = response.getJSONObject("paytm_data");
                            JSONObject paymentData = paytmData.getJSONObject("data");
                            Ptotal_amount = paymentData.getString("total_amount");
                            Porder_id = paymentData.getString("order_id");
                            Pstatus = paymentData.getString("status");
                            Ptransaction_url = paymentData.getString("transaction_url");


                            // Every listed key must be present in return_data and paramList,
                            // otherwise getString throws, the catch dismisses the dialog and the
                            // payment never starts.
                            JSONObject return_data = paytmData.getJSONObject("return_data");
                            checksumHash = return_data.getString("checkSum");
                            JSONObject paramList = return_data.getJSONObject("paramList");
                            merchantId = paramList.getString("MID");
                            customerId = paramList.getString("CUST_ID");
                            orderId = paramList.getString("ORDER_ID");
                            channelId = paramList.getString("CHANNEL_ID");
                            website = paramList.getString("WEBSITE");
                            txnAmount = paramList.getString("TXN_AMOUNT");
                            callbackUrl = paramList.getString("CALLBACK_URL");
                            industryType = paramList.getString("INDUSTRY_TYPE_ID");
                            initializePaytmPayment();

                        }
                        else {
                            // The local cart is cleared only after the server has accepted a cash
                            // order.
                            cartDB.deleteFullCart();


                            int total = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("save_total", 0);

                            SharedPreferences spreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor spreferencesEditor = spreferences.edit();
                            spreferencesEditor.remove("save_total");
                            spreferencesEditor.remove("FULL_ADDRESS");
                            // commit writes synchronously, so the removals are on disk before
                            // Order_placed starts.
                            spreferencesEditor.commit();

                            Toast.makeText(CheckOutActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(CheckOutActivity.this, Order_placed.class);
                                startActivity(intent);
                                finish();


                        }
                    } else {

                        progressDialog.dismiss();
                    }


                } catch (JSONException jsonerror) {
                    progressDialog.dismiss();
                    jsonerror.printStackTrace();

                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.print(error);


            }
        };

        // JsonObjectRequest sends jsonBody as the request body and hands the reply to the listener
        // as a JSONObject.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errorlistener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

        };

        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Back always goes to MainActivity and closes checkout, instead of returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(CheckOutActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Dismissing here closes a visible dialog whenever another screen, such as the payment screen,
     * comes to the front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.clear();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Copies each bundle entry into JSON. An entry that cannot be put is skipped, and
     * JSONObject.wrap yields null for values it cannot convert, which drops that key. A
     * TXN_SUCCESS status clears the cart and saved keys, sets AppData.payTM and forwards the data
     * to the callback endpoint. Any other status shows a failure dialog. A missing STATUS throws,
     * and the exception is only printed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onTransactionResponse(Bundle inResponse) {
        JSONObject json = new JSONObject();
        Set<String> keys = inResponse.keySet();
        for (String key : keys) {
            try {
                json.put(key, JSONObject.wrap(inResponse.get(key)));

            } catch (JSONException e) {
                // keys that cannot be put are skipped
            }
        }

        try {
            if(json.getString("STATUS").equals("TXN_SUCCESS")){
                // The cart is cleared here on the gateway's success status, before the server
                // callback has answered.
                cartDB.deleteFullCart();
                int total = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("save_total", 0);

                SharedPreferences spreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor spreferencesEditor = spreferences.edit();
                spreferencesEditor.remove("save_total");
                spreferencesEditor.remove("FULL_ADDRESS");
                spreferencesEditor.commit();
                AppData.payTM=1;
                // Parsing the string form produces an independent copy to send as the request
                // body.
                PaytmCallbackPost(new JSONObject(json.toString()));


            }else {
                PaymentDialog paymentDialog = new PaymentDialog();
                paymentDialog.showDialog(this,"Transaction Failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "json: "+json);
        Log.d(TAG, "onTransactionResponse: "+inResponse.toString());
    }

    /**
     * Each SDK failure callback logs its details and shows a PaymentDialog with the message it
     * received.
     */
    @Override
    public void networkNotAvailable() {
        Log.d(TAG, "networkNotAvailable: ");
        PaymentDialog paymentDialog = new PaymentDialog();
        paymentDialog.showDialog(this,"Network Not Available");
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
        Log.d(TAG, "clientAuthenticationFailed: "+inErrorMessage);
        PaymentDialog paymentDialog = new PaymentDialog();
        paymentDialog.showDialog(this,inErrorMessage);
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Log.d(TAG, "someUIErrorOccurred: "+inErrorMessage);
        PaymentDialog paymentDialog = new PaymentDialog();
        paymentDialog.showDialog(this,inErrorMessage);
    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
        Log.d(TAG, "onErrorLoadingWebPage: "+iniErrorCode);
        Log.d(TAG, "onErrorLoadingWebPage: "+inErrorMessage);
        Log.d(TAG, "onErrorLoadingWebPage: "+inFailingUrl);
        PaymentDialog paymentDialog = new PaymentDialog();
        // The code and message are joined with no separator, so code 404 with "Not found" shows
        // "404Not found".
        paymentDialog.showDialog(this,iniErrorCode+inErrorMessage);
    }

    /**
     * Cancelling with back during the transaction only logs, and no dialog is shown.
     */
    @Override
    public void onBackPressedCancelTransaction() {
        Log.d(TAG, "onBackPressedCancelTransaction: ");

    }

    /**
     * Shows the SDK's cancel message. The cart and preferences are left unchanged.
     */
    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        Log.d(TAG, "onTransactionCancel: "+inErrorMessage);
        Log.d(TAG, "onTransactionCancel: "+inResponse);

        PaymentDialog paymentDialog = new PaymentDialog();
        paymentDialog.showDialog(this,inErrorMessage);
    }

    //Order API
    private void PaytmCallbackPost(JSONObject jsonBody) {

        String url = configuration.server_url +"/api/paytm-callback";
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.print(response);
                Log.d("value", response.toString());
                try {


                    Boolean success = response.getBoolean("success");
                    String message = response.getString("message");
                    if(success){
                        Intent intent = new Intent(CheckOutActivity.this, Order_placed.class);
                        startActivity(intent);
                        finish();

                    }else {
                        PaymentDialog paymentDialog = new PaymentDialog();
                        paymentDialog.showDialog(CheckOutActivity.this,message);
                    }


                } catch (JSONException jsonerror) {
                    jsonerror.printStackTrace();

                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure dismisses the dialog and shows the error text in a long toast.
                progressDialog.dismiss();
                Log.d("error",error.toString());

                Toast.makeText(CheckOutActivity.this,""+error,Toast.LENGTH_LONG).show();
                System.out.print(error);


            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errorlistener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

        };

        Volley.newRequestQueue(this).add(request);

    }
}
