/*
 * Builds a filter screen with two checkable lists: categories taken from AppData.filter_cat, and
 * five fixed price bands. Earlier choices are restored from static fields of AppData. Apply reads
 * each row's checked state, stores names, indices and per-row flags back into AppData, and opens
 * SearchProductShowActivity with the selected names as the "category" and "price" extras. Clear
 * rebuilds both lists unchecked and empties the stored state. The two expand icons toggle each
 * list's visibility.
 */
package com.ralnovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity {
    String itemName;
    TextView txt_back;
    Button btn_apply1, btn_clear1;
    ImageView btn_expand_more, btn_expand_more1;
    ListView list_cat, list_price;
    /**
     * flag1 and flag2 are flipped at the start of each expand click and set back to false inside
     * the first branch, so between clicks each stays false.
     */
    boolean flag1 = false, flag2 = false;
    /**
     * Filled in onCreate with five band labels; a band's index in this list is the number Apply
     * stores in AppData.arrprice.
     */
    ArrayList<String> priceList = new ArrayList<>();
    ArrayList<String> categoryList = new ArrayList<>();
    private CustomAdapter adapter;
    /**
     * Rows currently shown in the category list; Apply reads the checked state back from these
     * objects, so each rebuild must also give the adapter the new list.
     */
    ArrayList<CatData> modelArrayList_cat;
    ArrayList<CatData> modelArrayList_price;
    private CustomAdapterPrice adapterPrice;
    Configuration configuration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        txt_back = findViewById(R.id.txt_back);
        btn_expand_more = findViewById(R.id.btn_expand_more);
        btn_expand_more1 = findViewById(R.id.btn_expand_more1);
        list_cat = findViewById(R.id.list_cat);
        list_price = findViewById(R.id.list_price);
        btn_apply1 = findViewById(R.id.btn_apply1);
        btn_clear1 = findViewById(R.id.btn_clear1);

        // The assignment makes categoryList refer to the AppData list object itself, so its size
        // and order decide how many category rows appear.
        itemName = AppData.s_keyname;
        categoryList = AppData.filter_cat;
        // Labels go in at explicit indices 0 to 4 in order, so "201 to 500" is always index 2.
        priceList.add(0, "Less than 100");
        priceList.add(1, "101 to 200");
        priceList.add(2, "201 to 500");
        priceList.add(3, "501 to 1000");
        priceList.add(4, "More than 1000");


        modelArrayList_cat = getCategoryDataModel(false);
        adapter = new CustomAdapter(this, modelArrayList_cat);
        list_cat.setAdapter(adapter);


        // Saved positions mean an earlier Apply checked something, so rows are restored from
        // AppData.bool_cat by index; that list needs at least as many entries as categoryList.
        if (AppData.arrcatPositions.size() != 0) {
            modelArrayList_cat = getCategoryDataModel(true);
            adapter = new CustomAdapter(this, modelArrayList_cat);
            list_cat.setAdapter(adapter);
        } else {
            modelArrayList_cat = getCategoryDataModel(false);
            adapter = new CustomAdapter(this, modelArrayList_cat);
            list_cat.setAdapter(adapter);
        }

        // Same restore for price bands, read from AppData.bool by index, which needs at least five
        // entries.
        if (AppData.arrprice.size() != 0) {
            modelArrayList_price = getPriceDataModel(true);
            adapterPrice = new CustomAdapterPrice(this, modelArrayList_price);
            list_price.setAdapter(adapterPrice);
        } else {
            modelArrayList_price = getPriceDataModel(false);
            adapterPrice = new CustomAdapterPrice(this, modelArrayList_price);
            list_price.setAdapter(adapterPrice);
        }

        // Runs after the adapters are set, because setDynamicHeight returns without resizing when
        // a list has no adapter.
        setDynamicHeight(list_cat);
        setDynamicHeight(list_price);

        // The back link reopens the results screen and finishes this one, so it does not stay on
        // the back stack.
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilterActivity.this, SearchProductShowActivity.class);
                startActivity(intent);
                finish();

            }
        });


        // Because flag1 is false before each click, every click takes the first branch: the
        // category list switches between shown and gone, its icon follows the new state, and the
        // price list is shown with its icon reset to expand-more.
        btn_expand_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag1 = !flag1;
                if (flag1) {
                    if (list_cat.getVisibility() == View.VISIBLE) {
                        list_cat.setVisibility(View.GONE);

                    } else {
                        list_cat.setVisibility(View.VISIBLE);

                    }
                    // The icon is chosen from the visibility just set: expand-less when the list
                    // is now visible, expand-more when it is gone.
                    btn_expand_more.setImageResource(list_cat.getVisibility() == View.VISIBLE ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
                    list_price.setVisibility(View.VISIBLE);
                    btn_expand_more1.setImageResource(R.drawable.ic_expand_more_black_24dp);
                    flag1 = false;
                } else {
                    list_cat.setVisibility(View.GONE);
                    btn_expand_more.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
            }
        });

        btn_expand_more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the category handler: flag2 is false before each click, so the price
                // list toggles and the category list is shown with its icon reset.
                flag2 = !flag2;
                if (flag2) {
                    if (list_price.getVisibility() == View.VISIBLE) {
                        list_price.setVisibility(View.GONE);

                    } else {
                        list_price.setVisibility(View.VISIBLE);

                    }
                    btn_expand_more1.setImageResource(list_price.getVisibility() == View.VISIBLE ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
                    list_cat.setVisibility(View.VISIBLE);
                    btn_expand_more.setImageResource(R.drawable.ic_expand_more_black_24dp);

                    flag2 = false;
                } else {
                    list_price.setVisibility(View.GONE);
                    btn_expand_more1.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }

            }
        });

        btn_apply1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Names are joined with spaces after a leading space. For example, checking
                // "Shoes" and "Bags" gives " Shoes Bags ", and checking nothing leaves " ".
                String str_cat = " ";
                ArrayList<String> cat = new ArrayList<>();
                ArrayList<Integer> catPos = new ArrayList<>();
                // Stored selections are cleared first. They are replaced only when a row is
                // checked, so an unchecked list leaves its AppData list empty.
                AppData.arrcatPositions.clear();
                AppData.arrprice.clear();
                AppData.arrcat.clear();

                // Records every row's state in row order, whether checked or not, so a later
                // onCreate can restore by index. With no rows, AppData.bool_cat keeps its earlier
                // list.
                ArrayList<Boolean> bool_cat = new ArrayList<>();
                for (int i = 0; i < modelArrayList_cat.size(); i++) {

                    bool_cat.add(modelArrayList_cat.get(i).getSelected());
                    AppData.bool_cat = bool_cat;
                    if (modelArrayList_cat.get(i).isSelected()) {
                        str_cat = str_cat + modelArrayList_cat.get(i).getName() + " ";

                        cat.add(modelArrayList_cat.get(i).getName());
                        catPos.add(i);

                        // Each pass assigns the same two list objects, so after the loop AppData
                        // holds every checked name and its row index.
                        AppData.arrcat = cat;
                        AppData.arrcatPositions = catPos;
                    }
                }
                String str_price = " ";
                ArrayList<Integer> price = new ArrayList<>();
                ArrayList<Boolean> bool = new ArrayList<>();
                for (int j = 0; j < modelArrayList_price.size(); j++) {
                    bool.add(modelArrayList_price.get(j).getSelected());
                    AppData.bool = bool;
                    if (modelArrayList_price.get(j).isSelected()) {
                        str_price = str_price + modelArrayList_price.get(j).getName() + " ";
                        // Stores the band's index, not its label. For example, checking "501 to
                        // 1000" adds 3.
                        price.add(j);
                        AppData.arrprice = price;
                    }
                }
                // When nothing is checked in either list, all stored state is emptied so the next
                // onCreate takes the unchecked paths for both lists.
                if (AppData.arrprice.size() == 0 && AppData.arrcat.size() == 0) {
                    AppData.bool_cat.clear();
                    AppData.bool.clear();
                    AppData.arrcatPositions.clear();
                    AppData.arrprice.clear();
                    AppData.arrcat.clear();

                }
                // Both extras are sent even when only a single space, and this screen is finished
                // so back does not return to it.
                Intent intent = new Intent(FilterActivity.this, SearchProductShowActivity.class);
                intent.putExtra("category", str_cat);
                intent.putExtra("price", str_price);
                startActivity(intent);
                finish();

            }
        });

        btn_clear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clear only resets the screen and does not navigate. New unchecked models and
                // adapters replace the old ones, so Apply reads the reset rows.
                modelArrayList_cat = getCategoryDataModel(false);
                modelArrayList_price = getPriceDataModel(false);

                adapter = new CustomAdapter(FilterActivity.this, modelArrayList_cat);
                adapterPrice = new CustomAdapterPrice(FilterActivity.this, modelArrayList_price);
                list_cat.setAdapter(adapter);
                list_price.setAdapter(adapterPrice);

                // Stored state is wiped as well, so leaving without Apply still drops any saved
                // filter.
                AppData.bool_cat.clear();
                AppData.bool.clear();
                AppData.arrcatPositions.clear();
                AppData.arrprice.clear();
                AppData.arrcat.clear();
            }
        });

    }

    // Sizes the list to the total height of its items so it can sit inside a scrolling parent.
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // The width is only a hint under UNSPECIFIED. Before layout in onCreate, getWidth() is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh item view is built for each position (no recycled view) just to read its
            // measured height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of items. For example, five rows of 48 px with a 2 px
        // divider give 240 + 4 × 2 = 248 px.
        params.height = height + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Builds one new CatData per category name. With true, each row's checked state is copied from
     * AppData.bool_cat at the same index; with false, every row is unchecked.
     */
    private ArrayList<CatData> getCategoryDataModel(boolean isSelect) {
        ArrayList<CatData> list;
        if (isSelect) {
            list = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                CatData model = new CatData();
                model.setName(categoryList.get(i));
                model.setSelected(AppData.bool_cat.get(i));
                list.add(model);

            }
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                CatData model = new CatData();
                model.setSelected(isSelect);
                model.setName(categoryList.get(i));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Same as the category builder, but over the five price labels and AppData.bool.
     */
    private ArrayList<CatData> getPriceDataModel(boolean isSelect) {
        ArrayList<CatData> list;
        if (isSelect) {
            list = new ArrayList<>();
            for (int i = 0; i < priceList.size(); i++) {
                CatData model = new CatData();
                model.setName(priceList.get(i));
                model.setSelected(AppData.bool.get(i));
                list.add(model);

            }
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < priceList.size(); i++) {
                CatData model = new CatData();
                model.setSelected(isSelect);
                model.setName(priceList.get(i));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The system back key behaves like the back link: it reopens the results screen and finishes
     * this one.
     */
    @Override
    public void onBackPressed() {

            Intent inte = new Intent(this, SearchProductShowActivity.class);
            startActivity(inte);
            finish();


    }
}
