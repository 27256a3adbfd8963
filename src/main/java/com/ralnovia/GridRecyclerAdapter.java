/*
 * Feeds product entries from a DataArrHomeList into grid cells. Each cell shows the name, the
 * original price struck through, the sale price, an image loaded by Picasso from the server, and
 * the rounded discount. Taps and long presses on a cell, and taps on its cart button, go to a
 * listener registered with SetOnItemClickListener, along with the cell's position.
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

public class GridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by updateList; the item count and the bound cells come from dataArrHomeList.
     */
    private ArrayList<Integer> mList;
    private OnItemClickListener mItemClickListener;
    Context context;
    private Configuration configuration = new Configuration();

    DataArrHomeList dataArrHomeList;
    ProductImageModel productImageModel;
    int pos;

    /**
     * Both models come from the caller. productImageModel provides the medium-size image path used
     * in every cell's URL.
     */
    public GridRecyclerAdapter( DataArrHomeList dataArrHomeList, ProductImageModel productImageModel) {
         this.dataArrHomeList = dataArrHomeList;
        this.productImageModel = productImageModel;
    }
        /**
         * Replaces mList and redraws every bound cell, which still reads its content from
         * dataArrHomeList.
         */
        public void updateList(ArrayList<Integer> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_recycle_layout, viewGroup, false);
        return new CellViewHolder(v1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final int type = viewHolder.getItemViewType();
        int percent=0;
        CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;

        double offPercent = 1 - (Double.parseDouble(dataArrHomeList.getData().get(position).getSale_price()) / Double.parseDouble(dataArrHomeList.getData().get(position).getPrice()));
        percent = (int) offPercent * 100;

        cellViewHolder.text_grid_id.setText("" + dataArrHomeList.getData().get(position).getName());
        cellViewHolder.text_cross_price.setText("\u20B9"+dataArrHomeList.getData().get(position).getPrice());
        cellViewHolder.text_price.setText("\u20B9"+dataArrHomeList.getData().get(position).getSale_price());

        // The image URL is the server base, then the medium-size path, then the product's main
        // image name. A failed load shows the errorloading drawable.
        String imgpath = configuration.server_url + productImageModel.getMedium_size() + dataArrHomeList.getData().get(position).getMain_image();
        Picasso.get().load(imgpath).error(R.drawable.errorloading).into(cellViewHolder.imageGrid);


        // Price strings must parse as numbers. The discount is (price − sale) / price × 100,
        // rounded. For example, a price of 500 and a sale price of 350 give 30, shown as "30%off".
        double cost=Double.valueOf(dataArrHomeList.getData().get(position).getPrice());
        double price=Double.valueOf(dataArrHomeList.getData().get(position).getSale_price());
        double discount=((cost-price)/cost)*100;
        int round= (int) Math.round(discount);
        cellViewHolder.text_percent.setText(String.valueOf(round) + "%off");

    }

    @Override
    public int getItemCount() {

        int val;
        // A null model or an empty data list both give zero cells.
        if (dataArrHomeList == null || dataArrHomeList.getData().size() == 0) {
            val=0;
        }else {
            val = dataArrHomeList.getData().size();
        }
        return val;
    }

    public void SetOnItemClickListener(final GridRecyclerAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The cart button and the whole cell share one onClick, so the listener can tell them apart by
     * the View passed in.
     */
    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView text_grid_id,text_price,text_cross_price,text_percent;
        private ImageView imageGrid;
        private Button addcart_btn_grid;
        public CellViewHolder(View itemView) {
            super(itemView);

            text_grid_id = itemView.findViewById(R.id.text_grid_id);
            text_price = itemView.findViewById(R.id.text_price_grid);
            text_cross_price = itemView.findViewById(R.id.text_cross_price_grid);
            imageGrid = itemView.findViewById(R.id.image_grid);
            addcart_btn_grid = itemView.findViewById(R.id.addcart_btn_grid);
            text_percent = itemView.findViewById(R.id.text_percent_grid);

            // OR-ing the flag keeps the existing paint flags and adds strike-through for the
            // original price.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            addcart_btn_grid.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Passes the position as currently laid out; nothing is sent when no listener is
                // set.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed only when a listener exists; otherwise false lets the
            // system handle it.
            if ( mItemClickListener != null ) {
                mItemClickListener.onItemLongClick(v,getLayoutPosition());
                return true;
            }

            return false;
        }
    }


    /**
     * Implemented by the caller to receive the clicked View and its position for taps and long
     * presses.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
