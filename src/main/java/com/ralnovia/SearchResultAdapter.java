/*
 * Binds each item of a SearchModel to a row showing its name and sale price. Each row also shows
 * the list price struck through, an image loaded by Picasso, and the rounded discount percentage.
 * The model is set once in the constructor and read on every bind. Row clicks, long clicks and
 * add-to-cart button clicks go to one registered OnItemClickListener with the row's layout
 * position. Without a listener, clicks do nothing.
 */
package com.ralnovia;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SearchModel searchModel;
    JsonDatum jsonDatum;
    private Configuration configuration = new Configuration();
    Context context;
    private OnItemClickListener mItemClickListener;
    int pos;
    ProductImagePaths productImagePaths;



    public SearchResultAdapter(SearchModel searchModel) {
        this.searchModel = searchModel;
    }


    /**
     * Only asks the RecyclerView to rebind, which redraws rows from the model held by this
     * adapter.
     */
    public void updateList(ArrayList<Integer> filterChoice) {

        notifyDataSetChanged();
    }

    @Override
    // inflate the layout with ViewHolder Class
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemOne = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_grid_items, viewGroup, false);
        return new CellViewHolder(itemOne);

    }

    @Override
    // bind the viewholder with the onCreate ViewHolder  .
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = viewHolder.getItemViewType();
        CellViewHolder cellholder = (CellViewHolder) viewHolder;


        cellholder.text_grid_id.setText("" + searchModel.getJsonData().get(i).getName());
        cellholder.text_price.setText("₹" + searchModel.getJsonData().get(i).getSalePrice());
        cellholder.text_cross_price.setText("₹" + searchModel.getJsonData().get(i).getPrice());
        // The image URL joins the server URL, the model's medium-size path and the item's main
        // image name.
        String imgpath =configuration.server_url+this.searchModel.getProductImagePaths().getMediumSize()+this.searchModel.getJsonData().get(i).getMainImage();
        Picasso.get().load(imgpath).error(R.drawable.errorloading).into(cellholder.imageGrid);
        double price = Double.valueOf(searchModel.getJsonData().get(i).getPrice());

        double salePrice = Double.valueOf(searchModel.getJsonData().get(i).getSalePrice());

        // For a price of 500 and a sale price of 400, (100 / 500) * 100 gives 20, shown as
        // "20%off"; 300 and 199 give 33.67, rounded to 34.
        double percentage = ((price - salePrice) / price) * 100;
        int percentage_off = (int) Math.round(percentage);
        cellholder.text_percent1.setText(String.valueOf(percentage_off) +"%off");
    }

    @Override
    public int getItemCount() {
        if (searchModel != null) {
            // Without a model the list is empty; otherwise both branches of the conditional return
            // the list size.
            return (searchModel.getJsonData().size() == 0) ? 0 : searchModel.getJsonData().size();
        } else {
            return 0;
        }

    }


    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView text_grid_id, text_price, text_cross_price, text_percent1;
        private ImageView imageGrid;
        private Button addcart_btn_grid;

        public CellViewHolder(View itemOne) {
            super(itemOne);

            text_grid_id = (TextView) itemOne.findViewById(R.id.text_grid_id1);
            text_price = (TextView) itemOne.findViewById(R.id.text_price1);
            text_cross_price = (TextView) itemOne.findViewById(R.id.text_cross_price1);
            imageGrid = (ImageView) itemOne.findViewById(R.id.image_grid1);
            addcart_btn_grid = (Button) itemOne.findViewById(R.id.addcart_btn_grid1);
            text_percent1=(TextView)itemOne.findViewById(R.id.text_percent1);
            // OR-ing the flag keeps the text's other paint flags while striking through the list
            // price.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The button and the whole row share one click handler, so the listener tells them
            // apart by the clicked view's id.
            addcart_btn_grid.setOnClickListener(this);
            itemOne.setOnClickListener(this);
            itemOne.setOnLongClickListener(this);
        }

        //when views onClick
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long click is consumed only when a listener handles it; returning false lets
            // default handling go on.
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, getLayoutPosition());
                return true;
            }
            return false;
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        void onItemLongClick(View view, int getLayoutPosition);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
