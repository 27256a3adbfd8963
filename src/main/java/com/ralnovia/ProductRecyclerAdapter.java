/*
 * Binds each product of a ProductModel to a row showing its name, struck-through list price, sale
 * price and rounded discount percent. The row's image is loaded by Picasso from server_url, the
 * medium-size prefix and the product's main_image. Taps on the row or its add-to-cart button, and
 * long presses on the row, go with the row's layout position to the one OnItemClickListener set
 * through SetOnItemClickListener.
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

import java.lang.ref.WeakReference;

public class ProductRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Configuration configuration = new Configuration();
    ProductModel productModel;
    ProductImageModel productImageModel;
    Context context = ProductActivity.getContext();

    int pos;

    public ProductRecyclerAdapter(ProductModel productModel,ProductImageModel productImageModel) {
        this.productModel = productModel;
        this.productImageModel = productImageModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_recycle_row_items,viewGroup,false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        pos = i;
        final int  viewType = viewHolder.getItemViewType();
        CellViewHolder cellViewHolder = (CellViewHolder)viewHolder;
        if(productModel.getJson_data().get(i)!=null){
            cellViewHolder.textView.setText(""+productModel.getJson_data().get(i).getName());
            cellViewHolder.text_cross_price.setText("₹"+productModel.getJson_data().get(i).getPrice());
            cellViewHolder.text_price.setText("₹"+productModel.getJson_data().get(i).getSale_price());
            String imgpath = configuration.server_url+productImageModel.getMedium_size()+productModel.getJson_data().get(i).getMain_image();
            // A failed load shows the errorloading drawable.
            Picasso.get().load(imgpath).error(R.drawable.errorloading).into(cellViewHolder.imageproduct);
            // Double.valueOf throws NumberFormatException if either price is not numeric.
            double cost = Double.valueOf(productModel.getJson_data().get(i).getPrice());
            double  price = Double.valueOf(productModel.getJson_data().get(i).getSale_price());
            double per = ((cost - price )/ cost) *100;
            int percent = (int) Math.round(per);
            cellViewHolder.text_percent.setText(String.valueOf(percent)+"%off");
        }
    }

    @Override
    public int getItemCount() {
        // Gives zero rows when the model is null or its list is empty.
        return (productModel!=null && productModel.getJson_data().size() !=0? productModel.getJson_data().size():0);
    }

    /**
     * Null until SetOnItemClickListener runs; until then taps do nothing and long presses return
     * false, so they are not consumed.
     */
    private OnItemClickListener mItemClickListener;
    public interface OnItemClickListener{
        public void onItemClick(View view , int position);
        public void onItemLongClick(View view , int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private WeakReference<OnItemClickListener> listenerRef;
        private TextView textView;
        private ImageView imageproduct;
        private Button cart;
        private TextView text_price,text_cross_price,text_percent;

        public CellViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.text_product_id);
            imageproduct = (ImageView)itemView.findViewById(R.id.image_product);
            cart = (Button)itemView.findViewById(R.id.addcart_prod_btn);
            text_price = (TextView)itemView.findViewById(R.id.text_price);
            text_cross_price = (TextView)itemView.findViewById(R.id.text_cross_price);
            text_percent = (TextView)itemView.findViewById(R.id.text_percent);
            // The cart button and the whole row share this onClick, and the listener tells them
            // apart by view id.
            cart.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // OR-ing keeps the existing paint flags while adding the strike-through.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onClick(View view) {
            if(mItemClickListener != null){
                mItemClickListener.onItemClick(view ,getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(mItemClickListener != null){
                mItemClickListener.onItemLongClick(view ,getLayoutPosition());
                // Returning true consumes the long press.
                return true;
            }
            return false;
        }
    }
}
