/*
 * Shows the products of one order, chosen by index in orderModel's data list, as RecyclerView rows
 * with name, quantity, unit price, line total and an image loaded by Picasso. The adapter reads
 * the model directly at bind time and keeps no copy. Clicks and long clicks on a row are forwarded
 * with its layout position to the listener set through SetOnItemClickListener.
 */
package com.ralnovia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderDetailAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private Configuration configuration = new Configuration();
    ArrayList<HomeListModel> arrayList = new ArrayList<>();
    OrderModel orderModel;
    int pos;
    int index;

    private  OnItemClickListener mItemClickListener;


    /**
     * index selects the order within getData() and must be in range, or getItemCount throws. A
     * null model is accepted and shows no rows.
     */
    public OrderDetailAdapter(OrderModel orderModel, int index) {
        this.orderModel = orderModel;
        this.index = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_row, parent, false);
        return new OrderDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        pos = position;

        int type = holder.getItemViewType();

      OrderDetailAdapter.MyViewHolder cellViewHolder = (OrderDetailAdapter.MyViewHolder) holder;

        // Quantity and sale price are strings parsed as integers: "3" and "120" give 360. Text
        // such as "12.50" throws NumberFormatException during binding.
        int lineTotal = Integer.valueOf(orderModel.getData().get(index).getProducts().get(position).getQuantity()) * Integer.valueOf(orderModel.getData().get(index).getProducts().get(position).getSale_price());

            cellViewHolder.text_item_name.setText("" + orderModel.getData().get(index).getProducts().get(position).getName());

            cellViewHolder.quantity.setText("" + orderModel.getData().get(index).getProducts().get(position).getQuantity());

            cellViewHolder.text_price.setText("\u20B9 " + orderModel.getData().get(index).getProducts().get(position).getSale_price());
            cellViewHolder.total.setText("  \u20B9 " + (lineTotal));


            // The image URL joins server_url, order_image_path and the product's main image name;
            // a failed load shows the errorloading drawable.
            String imgpath = configuration.server_url + configuration.order_image_path + orderModel.getData().get(index).getProducts().get(position).getMain_image();

            Picasso.get().load(imgpath).error(R.drawable.errorloading).into(cellViewHolder.image_product);

    }



    @Override
    public int getItemCount() {

        // A null model yields an empty list, which is the case OrderCatchValues leaves when the
        // response has no "data".
        if (orderModel == null){
            return 0;
        }
        else
            if ((orderModel.getData().get(index).getProducts().size()) == 0){
           return 0;
        }
        else {
            return orderModel.getData().get(index).getProducts().size();
        }


    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        private TextView text_item_name, text_price, quantity,total;
        private ImageView image_product;
        private WeakReference<OnItemClickListener> listenerRef;



        public MyViewHolder(View itemView) {
            super(itemView);
            text_item_name = (TextView) itemView.findViewById(R.id.text_item_name);
            image_product = (ImageView) itemView.findViewById(R.id.image_order);
            text_price = (TextView) itemView.findViewById(R.id.text_price_order);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            total = (TextView) itemView.findViewById(R.id.total);



            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


    @Override
    public void onClick(View v) {
           // The listener is read on each click, so it can be set or replaced after rows already
           // exist.
           if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, getLayoutPosition());
           }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press; with no listener, false lets the view's default
        // handling continue.
        if (mItemClickListener != null) {
            mItemClickListener.onItemLongClick(v, getLayoutPosition());
            return true;
        }
        return false;
    }


}

    /**
     * The listener is held as a strong reference for the adapter's lifetime.
     */
    public void SetOnItemClickListener(OnItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);

    }
}
