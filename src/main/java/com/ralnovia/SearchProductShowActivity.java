/*
 * Shows search results in a one-column RecyclerView after an online check and, when the stored
 * "logged" flag is set, a login check. refreshActivity takes the result model from
 * CatchValueSearch and may reorder its items by sale price according to AppData.sortvalue. filter
 * then narrows the items by the category and price-bucket choices held in AppData.arrcat and
 * AppData.arrprice, and adpaterSet binds what is left to a SearchResultAdapter. Add-to-cart clicks
 * write to CartDB, add the rounded sale price to AppData.added_amount and to a shared-preferences
 * total, and show the summed cart quantity. onResume reruns refreshActivity, so choices made in
 * FilterActivity or SortActivity apply on return.
 */
package com.ralnovia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

public class SearchProductShowActivity extends BaseActivity {
    Button btSort, btFilter;
    Context contextNew;
    RecyclerView gridview;
    /**
     * Fields below are shared between refreshActivity, filter and the add-to-cart handler, and are
     * reassigned on every refresh.
     */
    SearchJsonValue jsonValue = new SearchJsonValue();
    /**
     * One CartModel instance is reused for every add-to-cart click, so each click overwrites the
     * fields set by the one before.
     */
    CartModel cartModel;
    int sortValue;
    CatchValueSearch catchValueSearch;
    SearchModel searchModel;
    CartDB cartDB;
    Configuration configuration = new Configuration();
    ArrayList<CartModel> cartArray = new ArrayList<>();
    String user;
    DBResponseSerach dbResponse = new DBResponseSerach(this);
    ArrayList<SearchJsonValue> arrayList = new ArrayList<>();
    String itemName, responseSend;
    LinearLayout hide, cardVisiable;
    TextView countertext;
    ArrayList<String> filterOptions;
    SaveSharedClass saveSharedClass = new SaveSharedClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LinearLayout contentLinearlayout = (LinearLayout) findViewById(R.id.container_layout);
        getLayoutInflater().inflate(R.layout.activity_search_product_show, contentLinearlayout);

        if (ConnectionDetector.getInstance(this).isOnline()) {
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            user = mSharedPreference.getString("userId", "");
            String logged = mSharedPreference.getString("logged", "");
            // Users flagged as logged in see results only when AppData.loginValid is true after
            // myLogin runs; everyone else goes straight to the results.
            if (logged.equals("logged")) {
                LoginCheck loginCheck = new LoginCheck(this);
                loginCheck.myLogin();

                //refresh oncreate
                if (AppData.loginValid == true) {
                    refreshActivity();
                } else {
                    loginCheck.LoginCheckIntent();
                }


            } else {
                refreshActivity();
            }


        } else {

            // When offline the views are never wired up, so the buttons do nothing until a later
            // resume finds a connection.
            Toast.makeText(SearchProductShowActivity.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs from onCreate and again from every onResume, including the one that follows onCreate,
     * so the grid is rebuilt from current AppData state each time the screen comes back.
     */
    private void refreshActivity() {
        btSort = (Button) findViewById(R.id.btSort);
        btFilter = (Button) findViewById(R.id.btFilter);
        countertext = (TextView) findViewById(R.id.text_counter);
        cardVisiable = (LinearLayout) findViewById(R.id.cardVisiable);
        contextNew = getApplicationContext();
        gridview = (RecyclerView) findViewById(R.id.gridview);
        hide = (LinearLayout) findViewById(R.id.hide);
        sortValue = 0;
        catchValueSearch = new CatchValueSearch();
        catchValueSearch.values();
        cartModel = new CartModel();

        sortValue = getIntent().getIntExtra("SORT_VALUE", 0);
        itemName = AppData.s_keyname;
        cartDB = new CartDB(SearchProductShowActivity.this);
        filterOptions = new ArrayList<String>();
        filterOptions = getIntent().getStringArrayListExtra("Filter_Option");

        btFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands FilterActivity the category list of the current results, or an empty list
                // when there are none yet, before it starts.
                AppData.filter_cat = catchValueSearch.searchModel == null ? new ArrayList<String>() : catchValueSearch.searchModel.getCategories();
                Intent intent = new Intent(SearchProductShowActivity.this, FilterActivity.class);
                startActivity(intent);

            }

        });
        btSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchProductShowActivity.this, SortActivity.class);
                startActivity(intent);
            }
        });

        // AppData.sortvalue 0 keeps the received order, 1 sorts with priceCompare and 2 with
        // priceCompareDescending. Any other value leaves the grid without a new adapter from this pass.
        if (AppData.sortvalue == 0) {
            // Order 0 leaves the list exactly as CatchValueSearch holds it.
            searchModel = catchValueSearch.searchModel;
            filter(searchModel);
        }
        if (AppData.sortvalue == 1) {

            // searchModel is the same object as catchValueSearch.searchModel, so setJsonData below
            // replaces the list held there with the sorted copy.
            searchModel = catchValueSearch.searchModel;
            ArrayList<JsonDatum> sortedList = new ArrayList<>();
            JsonDatum jsonDatum = catchValueSearch.jsonDatum;
            if (searchModel != null && searchModel.getJsonData() != null) {
                for (int i = 0; i < searchModel.getJsonData().size(); i++) {
                    sortedList.add(catchValueSearch.searchModel.getJsonData().get(i));
                }
                // With priceCompare, items priced 300, 50 and 120 come out as 50, 120, 300.
                Collections.sort(sortedList, JsonDatum.priceCompare);
                searchModel.setJsonData(sortedList);
            }
            // A null model or null list skips sorting but still goes through filter to adpaterSet,
            // which then shows the empty card.
            filter(searchModel);
        }
        if (AppData.sortvalue == 2) {
            searchModel = catchValueSearch.searchModel;
            ArrayList<JsonDatum> sortedList = new ArrayList<>();
            JsonDatum jsonDatum = catchValueSearch.jsonDatum;
            if (searchModel != null && searchModel.getJsonData() != null) {
                for (int i = 0; i < searchModel.getJsonData().size(); i++) {
                    sortedList.add(catchValueSearch.searchModel.getJsonData().get(i));
                }
                // With priceCompareDescending, items priced 300, 50 and 120 come out as 300, 120,
                // 50.
                Collections.sort(sortedList, JsonDatum.priceCompareDescending);
                searchModel.setJsonData(sortedList);
            }
            filter(searchModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same online guard as onCreate, so returning from the sort or filter screen without a
        // connection only shows the toast.
        if (ConnectionDetector.getInstance(this).isOnline()) {

            refreshActivity();

        } else {

            Toast.makeText(SearchProductShowActivity.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Results are grouped by the order of choices. Category matches come in the order of
     * AppData.arrcat, then price matches in the order of AppData.arrprice, unless the descending
     * sort is applied again.
     */
    private void filter(SearchModel searchModel) {

        // With no item data, or no category and no price choice, the list passes through unchanged.
        if(searchModel != null && searchModel.getJsonData() != null && ((AppData.arrcat.size()!=0)||(AppData.arrprice.size()!=0))) {
            ArrayList<JsonDatum> categoryArrayList = new ArrayList<>();
            ArrayList<String> filter_id = new ArrayList<>();
            // Indices k refer to catchValueSearch.searchModel's list, which is the same model
            // passed in from refreshActivity.
            for (int i = 0; i < AppData.arrcat.size(); i++) {

                if (searchModel.getJsonData() != null) {
                    ArrayList<String> split_arr = null;

                    /**
                     * looking for category match
                     */
                    for (int k = 0; k < searchModel.getJsonData().size(); k++) {
                        split_arr = new ArrayList<>();
                        // A category string such as "Shoes,Bags" splits into the tokens "Shoes"
                        // and "Bags", and a chosen category must equal one token exactly, so "
                        // Bags" with a space would not match.
                        StringTokenizer tokenizer = new StringTokenizer(catchValueSearch.searchModel.getJsonData().get(k).getCategoryName(), ",");
                        while (tokenizer.hasMoreTokens()) {
                            split_arr.add(tokenizer.nextToken());
                        }
                        //if array contain the same item
                        String s = AppData.arrcat.get(i);
                        String s1 = catchValueSearch.searchModel.getJsonData().get(k).getCategoryName();
                        if ((split_arr.contains(AppData.arrcat.get(i)))) {
                            // filter_id keeps an item that matches several chosen categories from
                            // being added more than once.
                            if (!(filter_id.contains(catchValueSearch.searchModel.getJsonData().get(k).getId()))) {
                                filter_id.add(catchValueSearch.searchModel.getJsonData().get(k).getId());
                                categoryArrayList.add(catchValueSearch.searchModel.getJsonData().get(k));
                            }
                        }
                    }
                } else {
                    cardVisiable.setVisibility(View.VISIBLE);

                }
            }
            /**
             * filtering the price category
             */

            if (AppData.arrprice.size() != 0) {
                // With no category choice the price filter runs on the whole list.
                if (AppData.arrcat.size() == 0) {
                    // This assigns the model's own list rather than a copy, so the price pass
                    // reads the full item list.
                    categoryArrayList = searchModel.getJsonData();

                }
                ArrayList<JsonDatum> priceFilteredList = new ArrayList<>();
                // Buckets are disjoint, so an item lands at most once. For choices [2, 0], items
                // from 200 to 500 come before items up to 100.
                for (int i = 0; i < AppData.arrprice.size(); i++) {
                    for (int j = 0; j < categoryArrayList.size(); j++) {
                        // Buckets: 0 is up to 100, 1 is over 100 up to 200, 2 is over 200 up to
                        // 500, 3 is over 500 up to 1000, 4 is over 1000. A sale price of 250 lands
                        // only in bucket 2.
                        int k = AppData.arrprice.get(i);
                        // A sale price that does not parse as a number throws
                        // NumberFormatException here.
                        double p = Double.parseDouble(categoryArrayList.get(j).getSalePrice());
                        if ((k == 0) && (p <= 100)) {
                            priceFilteredList.add(categoryArrayList.get(j));
                        }
                        if ((k == 1) && ((100 < p) && (p <= 200))) {
                            priceFilteredList.add(categoryArrayList.get(j));
                        }
                        if ((k == 2) && ((200 < p) && (p <= 500))) {
                            priceFilteredList.add(categoryArrayList.get(j));
                        }
                        if ((k == 3) && ((500 < p) && (p <= 1000))) {
                            priceFilteredList.add(categoryArrayList.get(j));
                        }
                        if ((k == 4) && (p > 1000)) {
                            priceFilteredList.add(categoryArrayList.get(j));
                        }
                        // Only the descending order is restored after bucketing. An ascending sort
                        // from refreshActivity survives only within each bucket.
                        if (AppData.sortvalue == 2) {
                            Collections.sort(priceFilteredList, JsonDatum.priceCompareDescending);
                        }
                    }
                }
                searchModel.setJsonData(priceFilteredList);

            } else {
                // Category choices that match nothing leave an empty list, which still gets an
                // adapter with no rows rather than the empty card.
                searchModel.setJsonData(categoryArrayList);
            }
        }
        adpaterSet(searchModel);
    }




    private void adpaterSet(SearchModel searchModel) {

        // A span count of 1 lays the grid out as a single column; a new layout manager is set on
        // every refresh.
        gridview.setLayoutManager(new GridLayoutManager(contextNew, 1));
        // The empty card is shown and the results layout hidden only when there is no model or no
        // item list.
        if (searchModel == null) {

            cardVisiable.setVisibility(View.VISIBLE);
            hide.setVisibility(View.GONE);
        }
        if (searchModel != null) {
            if (searchModel.getJsonData() == null) {
                cardVisiable.setVisibility(View.VISIBLE);
                hide.setVisibility(View.GONE);

            } else {
                final SearchResultAdapter searchResultAdapter = new SearchResultAdapter(searchModel);

                gridview.setAdapter(searchResultAdapter);
                //if Item Clicked
                final SearchModel finalSearchModel = searchModel;
                searchResultAdapter.SetOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Row clicks also reach this listener but pass the row view, so only the
                        // add-to-cart button's id triggers an add.
                        if (view.getId() == R.id.addcart_btn_grid1) {
                            String prodId = catchValueSearch.searchModel.getJsonData().get(position).getId();
                            cartModel.setUserID(user);
                            cartModel.setProd_status("Active");
                            cartModel.setItems(finalSearchModel.getJsonData().get(position).getName());
                            cartModel.setPrice(finalSearchModel.getJsonData().get(position).getPrice());
                            cartModel.setSale_price(finalSearchModel.getJsonData().get(position).getSalePrice());
                            cartModel.setImagelink(Configuration.server_url + Configuration.order_image_path + finalSearchModel.getJsonData().get(position).getMainImage());
                            cartModel.setQuantity(1);
                            cartModel.setProd_id(prodId);
                            // The sale price is rounded to a whole number, so "249.5" adds 250 to
                            // the running amount on every click, whether the product is new to the
                            // cart or not.
                            AppData.added_amount = AppData.added_amount + (int) Math.round(Double.parseDouble(finalSearchModel.getJsonData().get(position).getSalePrice()));

                            //save the price along with userId
                            if (!cartDB.checkProdId(prodId, user))
                            {
                                cartModel.setQuantity(1);
                                saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalSearchModel.getJsonData().get(position).getSalePrice())), user);
                                cartDB.addCart(cartModel, user);
                                cartArray = cartDB.allCart(user);

                            } else {
                                // getQuant returns the stored quantity, and the update writes that
                                // value plus one, so a stored 2 becomes 3.
                                int quant = cartDB.getQuant(prodId, cartModel);

                                cartModel.setQuantity(cartModel.getQuantity() + 1);
                                String id1 = cartModel.getId();
                                saveSharedClass.save(getBaseContext(), (int) Math.round(Double.parseDouble(finalSearchModel.getJsonData().get(position).getSalePrice())), user);
                                int rowNumber = cartDB.updateQuantity(prodId, quant + 1, user, cartModel);
                                cartModel.setQuantity(cartModel.getQuantity() + 1);
                                cartArray = cartDB.allCart(user);
                            }
                            //code to set cart no.
                            int count = 0;
                            // The badge shows the total quantity over all of the user's cart rows,
                            // so rows with quantities 2 and 1 show 3.
                            for (int i = 0; i < cartArray.size(); i++) {
                                count = count + cartArray.get(i).getQuantity();

                            }
                            countertext.setText(String.valueOf(count));

                            Toast.makeText(SearchProductShowActivity.this, " Successfully Added ", Toast.LENGTH_SHORT).show();
                            Button button = (Button) findViewById(R.id.addcart_btn_grid1);

                        }

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }


                });
            }

        }


    }

    @Override
    public void onBackPressed() {
        {
            // Clearing the chosen categories and prices makes the next search start unfiltered;
            // AppData.sortvalue is left as it is.
            AppData.arrcat.clear();
            AppData.arrprice.clear();
            Intent i = new Intent(SearchProductShowActivity.this, MainActivity.class);
            startActivity(i);

            finish();
            return;
        }
    }
}
