/*
 * Binds a list of product entries to row views in a RecyclerView, one row per entry of
 * dataArrHomeList.getData(). Each row shows the name, the sale price, the list price struck
 * through, a product image loaded by Picasso and a rounded discount percentage. Clicks on the row
 * or its add-to-cart button, and long clicks on the row, go with the row's layout position to the
 * listener set through SetOnItemClickListener. Nothing is forwarded until that listener is set.
 */
package com.ralnovia;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONObject object;
    private JSONArray subarr;
    /**
     * Overwritten on every bind, so it holds the position bound most recently, not a selected or
     * visible row.
     */
    int pos;
    DataArrHomeList dataArrHomeList;
    ProductImageModel productImageModel;
    private OnItemClickListener mItemClickListener;
    private Configuration configuration=new Configuration();
    MainActivity mainActivity=new MainActivity();
    /**
     * Keeps both references as given. The data list is read again on each bind and count, so
     * changes to it appear once the adapter is notified.
     */
    public HorizontalRecyclerAdapter(DataArrHomeList dataArrHomeList, ProductImageModel productImageModel)
    {

        this.dataArrHomeList=dataArrHomeList;
        this.productImageModel=productImageModel;

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {

        // Every view type inflates the same row layout. attachToRoot is false because RecyclerView
        // adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_list_item_type_title, viewGroup, false);
        return new CellViewHolder(v);
    }


    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView text_hori_id;
        private TextView text_price,text_cross_price,text_percent;
        private ImageView imageHorizone;
        Button addcart_btn_horizontal;

        public CellViewHolder(View itemView) {
            super(itemView);
            text_hori_id = (TextView) itemView.findViewById(R.id.text_id);
            text_price = (TextView) itemView.findViewById(R.id.text_price_item);
            text_cross_price = (TextView) itemView.findViewById(R.id.text_cross_price_item);
            imageHorizone = (ImageView) itemView.findViewById(R.id.image_horizontal);
            addcart_btn_horizontal = (Button) itemView.findViewById(R.id.addcart_btn_horizontal);
            text_percent =  itemView.findViewById(R.id.text_percent_item);

            // Strike-through is added once per holder, so every row later bound to it shows the
            // list price crossed out.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The button and the whole row share this onClick, so the listener can only tell them
            // apart by the view it receives.
            addcart_btn_horizontal.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
                // Returning true consumes the long press only when a listener took it. Otherwise
                // the event is reported as unhandled.
                return true;
            }
            return false;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,  int position) {

        pos= position;
        viewHolder.getItemViewType();
        CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
            cellViewHolder.text_hori_id.setText("" + dataArrHomeList.getData().get(position).getName());

            cellViewHolder.text_cross_price.setText("\u20B9"+dataArrHomeList.getData().get(position).getPrice());
            cellViewHolder.text_price.setText("\u20B9"+dataArrHomeList.getData().get(position).getSale_price());

        // The three parts are joined with no separator added, so any slashes must already be in
        // the server URL, the size path or the image name.
        String imgpath=configuration.server_url + productImageModel.getMedium_size()+dataArrHomeList.getData().get(position).getMain_image();

            Picasso.get().load(imgpath).error(R.drawable.errorloading).into(cellViewHolder.imageHorizone);
        //image percent
        double dis=0.00,cost,sellingcost;
        // Worked example: price "500" and sale price "400" give (500 - 400) / 500 * 100 = 20.0,
        // shown as "20%off". A value that is not a number makes Double.valueOf throw
        // NumberFormatException.
        cost=Double.valueOf(dataArrHomeList.getData().get(position).getPrice());
        sellingcost=Double.valueOf(dataArrHomeList.getData().get(position).getSale_price());
        dis=(cost- sellingcost)/cost*100;
        long round = Math.round(dis);
        cellViewHolder.text_percent.setText(String.valueOf(round)+"%off");


    }

    @Override
    public int getItemCount() {
        // A null dataArrHomeList yields zero rows. Otherwise the count is the size of getData(),
        // which must not return null.
        if (dataArrHomeList != null && dataArrHomeList.getData().size() != 0) {
            return dataArrHomeList.getData().size();
        }
        return 0;
    }
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);}
}
