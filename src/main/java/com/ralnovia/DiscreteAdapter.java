/*
 * Shows a list of discounted products, each with its name, the list price struck through, the sale
 * price, a rounded discount percentage and an image fetched with Picasso. Rows are built from
 * dataArrHomeList, whose item at each position supplies every value shown. The image URL joins the
 * server URL, the medium-size path from productImageModel and the item's main image. Taps on a row
 * or on its add-to-cart button are passed with the layout position to an optional
 * OnItemClickListener.
 */
package com.ralnovia;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class DiscreteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private ArrayList<Integer> mListTop;
    DataArrHomeList dataArrHomeList;
    private Configuration configuration = new  Configuration();
    ProductImageModel productImageModel;
    public DiscreteAdapter(DataArrHomeList dataArrHomeList, ProductImageModel productImageModel) {
        this.dataArrHomeList = dataArrHomeList;
        this.productImageModel = productImageModel;
    }

    /**
     * Replaces mListTop and calls notifyDataSetChanged, which makes every visible row rebind from
     * dataArrHomeList.
     */
    public void updateList(ArrayList<Integer> list) {
        mListTop = list;
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discrete_row_items, viewGroup, false);
        return new CellViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        viewHolder.getItemViewType();

            // A null item leaves the holder untouched, so a recycled row keeps whatever it showed
            // before.
            if(dataArrHomeList.getData().get(i)!=null) {

                // Both prices are turned into doubles for the percentage below, which divides by
                // the list price and so needs it to be nonzero.
                double cost = Double.valueOf(dataArrHomeList.getData().get(i).getPrice());
                double price = Double.valueOf(dataArrHomeList.getData().get(i).getSale_price());
                // discount percentage of the sale price against the list price
                double discount = (cost - price) / cost * 100;

                // Math.round returns a long, which is cast here to int. A list price of 499 with a
                // sale price of 399 gives 20.04, shown as 20; 3 with 2 gives 33.33, shown as 33.
                int percent = (int) Math.round(discount);

                CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
                // Concatenating with an empty string turns the name into text whatever its type.
                cellViewHolder.text_dis_id.setText(""+dataArrHomeList.getData().get(i).getName());
                cellViewHolder.text_cross_price.setText("₹"+dataArrHomeList.getData().get(i).getPrice());
                cellViewHolder.text_price.setText("₹"+dataArrHomeList.getData().get(i).getSale_price());

                String imgpath = configuration.server_url+productImageModel.getMedium_size()+dataArrHomeList.getData().get(i).getMain_image();
                // If loading fails, Picasso puts the errorloading drawable into the image view
                // instead.
                Picasso.get().load(imgpath).error(R.drawable.errorloading)
                        .into(cellViewHolder.imgdisc);
                // A 20 percent discount is shown as "20%off", with no space.
                cellViewHolder.text_percent.setText(String.valueOf(percent)+"%off");
            }





    }

    @Override
    public int getItemCount() {
       // Returns 0 when the model is null or its list is empty; otherwise it returns the list
       // size.
       return  (dataArrHomeList != null && dataArrHomeList.getData().size() != 0) ? dataArrHomeList.getData().size() : 0;
    }

    private class CellViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        private TextView text_dis_id, text_percent, text_price,text_cross_price;
        private ImageView imgdisc;
        private Button addcart_btn_discrete;



        @TargetApi(Build.VERSION_CODES.LOLLIPOP)


        public CellViewHolder(View itemView) {
            super(itemView);


            text_dis_id = (TextView) itemView.findViewById(R.id.text_discrete_id);
            text_price=(TextView)itemView.findViewById(R.id.text_price_discrete);
            text_cross_price = (TextView) itemView.findViewById(R.id.text_cross_price_discrete);
            addcart_btn_discrete = (Button) itemView.findViewById(R.id.addcart_btn_discrete);
            // The strike-through flag is ORed into the existing paint flags so the others are
            // kept. Doing this in the constructor sets it once per holder rather than on every
            // bind.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            text_percent =  itemView.findViewById(R.id.text_percent_discrete);
            imgdisc =itemView.findViewById(R.id.image_discrete);

            addcart_btn_discrete.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);



        }



        @Override
        public void onClick(View v) {
            // mItemClickListener is read at tap time, so a listener set after the holders exist
            // still receives taps.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so no click follows; false passes it on when
            // no listener is set.
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, getLayoutPosition());
                return true;
            }
            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private DiscreteAdapter.OnItemClickListener mItemClickListener;

    public void SetOnItemClickListener(final DiscreteAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
