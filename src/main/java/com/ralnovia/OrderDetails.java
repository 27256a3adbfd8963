/*
 * Shows one order's full details. onCreate first checks for a connection and a valid login, then
 * refershActivity reads the order at the POSITION index from the model held by OrderCatchValues.
 * It fills in the id, placed date, address, payment mode, amounts and product list. OrderList
 * supplies that index in the intent it starts on an item click. The back image returns to
 * OrderList, and tapping the admin phone number opens the dialer, asking for the call permission
 * first on Android M and later.
 */
package com.ralnovia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Date;

public class OrderDetails extends AppCompatActivity {
    Configuration configuration = new Configuration();
    TextView orderPlaceOn, OrderTotal, orderEmail, orderAddress1, orderAddress2,
            orderId, text_ph, orderMRP, orderCOD, txtPaymentMode;
    ImageView img_back;
    int position;
    OrderCatchValues orderCatchValues;
    OrderModel orderModel;
    RecyclerView recyclerview;
    Context contextNew;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Views are bound only when online and AppData.loginValid is true right after myLogin
        // returns. Otherwise only a toast or a login redirect happens, and every view field stays
        // null.
        if(ConnectionDetector.getInstance(this).isOnline()){
            LoginCheck loginCheck = new LoginCheck(OrderDetails.this);
            loginCheck.myLogin();
            if(AppData.loginValid == true){
                refershActivity();
            }else{loginCheck.LoginCheckIntent();}
        }else{
            Toast.makeText(OrderDetails.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Every view field is bound here, so nothing may touch a view before this method runs. The
     * order shown is chosen by the POSITION extra and taken from the model held by
     * OrderCatchValues.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void refershActivity() {
        orderPlaceOn = findViewById(R.id.orderPlaceOn);
        orderId = findViewById(R.id.orderId);
        img_back = findViewById(R.id.img_back);
        text_ph = findViewById(R.id.text_ph);
        orderMRP = findViewById(R.id.orderMRP);
        OrderTotal = findViewById(R.id.OrderTotal);
        orderEmail = findViewById(R.id.orderEmail);
        orderAddress1 = findViewById(R.id.orderAddress1);
        orderAddress2 = findViewById(R.id.orderAddress2);
        recyclerview = findViewById(R.id.recyclerview);
        orderCOD = findViewById(R.id.orderCOD);
        txtPaymentMode = findViewById(R.id.txtPaymentMode);

        // The phone number saved in default preferences appears in the orderEmail view; if it was
        // never saved, that view shows an empty string.
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String phone_no = mSharedPreference.getString("phone_no", "");
        contextNew = getApplicationContext();

        orderCatchValues = new OrderCatchValues();
        // The order data is read from orderCatchValues.orderModel only after values() has been
        // called on the new instance.
        orderCatchValues.values();
        text_ph.setText(AppData.admin_phone);
        Intent intent = getIntent();
        // OrderList passes the clicked row's adapter position here, and a missing extra falls back
        // to the first order. The index must be in range for getData(), or every get(position)
        // below throws.
        position = intent.getIntExtra("POSITION", 0);
        int size = orderCatchValues.orderModel.getData().get(0).getProducts().size();
        orderModel = orderCatchValues.orderModel;
        // Both amounts must be whole-number strings, because parseInt throws NumberFormatException
        // on text such as a decimal amount. The MRP shown is total minus delivery: a total of 550
        // with delivery 50 gives 500.
        int total = Integer.parseInt(orderModel.getData().get(position).getTotal_amount());
        int delivary = Integer.parseInt(orderModel.getData().get(position).getDelivery_charge());
        int mrp = total - delivary;

        orderId.setText(orderModel.getData().get(position).getOrder_id());
        String landmark;
        // A null landmark becomes a single space, so street "MG Road" prints as "MG Road , " and
        // never as "MG Road ,null".
        if (orderModel.getData().get(position).getAddress().getLandmark() == null) {
            landmark = " ";
        } else {
            landmark = orderModel.getData().get(position).getAddress().getLandmark();
        }
        // The street alone decides whether the address is shown. With a null street, both lines
        // are blank even when city and zipcode are present.
        if (orderModel.getData().get(position).getAddress().getStreet() == null) {
            orderAddress1.setText("");
            orderAddress2.setText("");
        } else {
            orderAddress2.setText(orderModel.getData().get(position).getAddress().getCity() + "-" +
                    orderModel.getData().get(position).getAddress().getZipcode());
            orderAddress1.setText(orderModel.getData().get(position).getAddress().getStreet() + " ," +
                    landmark);
        }
        // The match is exact and case-sensitive, so any mode other than "cod" or "paytm" leaves
        // the payment text as the layout set it.
        if(orderModel.getData().get(position).getPayment_mode().equals("cod")){
            txtPaymentMode.setText("Cash On delivery");
        }
        if(orderModel.getData().get(position).getPayment_mode().equals("paytm")){
            txtPaymentMode.setText("Paytm");
        }
        String _date = orderModel.getData().get(position).getCreated_at();
        // The created date is parsed as year-month-day and redisplayed as day-month-year. If
        // parsing fails, only the stack trace is printed and the placed-on view keeps its layout
        // text.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = fmt.parse(_date);
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
            orderPlaceOn.setText(fmtOut.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LinearLayoutManager verticalManager
                = new LinearLayoutManager(OrderDetails.this,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerview.setLayoutManager(verticalManager);
        // The adapter receives the whole model together with the selected index, instead of just
        // this order's products.
        OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(orderModel,
                position);
        recyclerview.setAdapter(orderDetailAdapter);


        // The back image starts a fresh OrderList and finishes this screen, so the list runs its
        // connection and login checks and fetches the orders again.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetails.this, OrderList.class);
                startActivity(intent);
                finish();
            }
        });
        orderMRP.setText("₹" + mrp);
        // A delivery charge of 0 shows as "Free"; any other value is prefixed with the rupee sign.
        if (delivary == 0) {
            orderCOD.setText("Free");
        } else {
            orderCOD.setText("₹" + delivary);
        }


        OrderTotal .setText("₹" + total);
        orderEmail.setText(phone_no);

        text_ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dashes are removed from the displayed admin number before it becomes the tel:
                // URI, so "98-765" dials as "98765".
                String phone_no = text_ph.getText().toString().replaceAll("-", "");


                // From Android M on, the call permission is checked at tap time. When it is not
                // granted, the tap only asks for it with REQUEST_PHONE_CALL and dials nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(OrderDetails.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(OrderDetails.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);

                    } else {
                        // Only the ACTION_DIAL intent is started, and it opens the dialer with the
                        // number filled in rather than placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone_no, null));
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse(phone_no));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone_no, null));
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(phone_no));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

    }



    /**
     * This is the request code passed to requestPermissions when the call permission is asked for.
     */
    private static final int REQUEST_PHONE_CALL = 1;

}
