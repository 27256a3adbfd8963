/*
 * Binds each product of a CategoryDetailsModel to a row showing name, image, struck-through list
 * price, sale price and discount percentage. Clicks on the row or its add-to-cart button are
 * forwarded with the row position to the single OnItemClickListener set through
 * SetOnItemClickListener; the listener tells them apart by view id.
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

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class View_All_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONObject object;
    private JSONArray subarr;
    private OnItemClickListener mItemClickListener;
    private Configuration configuration=new Configuration();
    CatImageModel catImageModel;
    Context context;
    int pos;
    ViewAllActivity viewAllActivity=new ViewAllActivity();
    ArrayList<HomeListModel> arrayList=new ArrayList<>();
    CategoryDetailsModel categoryDetailsModel;

    /**
     * Keeps a reference to the caller's model, so the rows reflect that same object.
     */
    public View_All_RecyclerAdapter(Context context, CategoryDetailsModel categoryDetailsModel)
    {
        this.context=context;
        this.categoryDetailsModel=categoryDetailsModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_all_model,viewGroup,false);
        return new MyViewHolder(v1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // pos ends up holding the position of the most recently bound row.
        pos=position;
        int what = viewHolder.getItemViewType();
        MyViewHolder cellViewHolder = (MyViewHolder) viewHolder;
        // Rows whose name is null are left without new text or image.
        if(categoryDetailsModel.getJson_data().get(position).getName()!=null)
        {  cellViewHolder.textView.setText(""+ categoryDetailsModel.getJson_data().get(position).getName());
            // The list price goes into text_price_viewall, drawn struck through by the holder, and
            // the sale price into text_cross_price_viewall.
            cellViewHolder.text_price_viewall.setText("\u20B9" +categoryDetailsModel.getJson_data().get(position).getPrice());
            cellViewHolder.text_cross_price_viewall.setText("\u20B9" +categoryDetailsModel.getJson_data().get(position).getSale_price());
            String imgpath=configuration.server_url + configuration.order_image_path + categoryDetailsModel.getJson_data().get(position).getMain_image();
            Glide.with(context).load(imgpath).error(R.drawable.errorloading).into(cellViewHolder.imageview);

            // discount of the sale price against the list price, in percent
            double cost=Double.valueOf(categoryDetailsModel.getJson_data().get(position).getPrice());
            // Both prices must parse as numbers, or Double.valueOf throws NumberFormatException
            // during binding.
            double price=Double.valueOf(categoryDetailsModel.getJson_data().get(position).getSale_price());
            double perValue=(cost-price)/cost;
            double percent=(perValue)*100;
            // For example, price 200 and sale price 150 give (200 - 150) / 200 = 0.25, so 25 is
            // shown as "25%off".
            int perc=(int)Math.round(percent);
            cellViewHolder.text_percent.setText(String.valueOf(perc)+"%off");

        }

    }

    @Override
    public int getItemCount() {
        // A missing model or an empty list both yield zero rows.
        if(categoryDetailsModel==null||categoryDetailsModel.getJson_data().size()==0)
        {
                return 0;
        }
        else {
            return categoryDetailsModel.getJson_data().size();
        }
    }

    /**
     * The holder registers itself for clicks on both the cart button and the whole item view, and
     * for long clicks on the item view.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        private TextView textView;
        private ImageView imageview;
        private WeakReference<OnItemClickListener> listenerRef;
        private Button cart;
        private TextView text_price_viewall;
        private TextView text_cross_price_viewall;
        private TextView text_percent;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.text_item_id);
            imageview=itemView.findViewById(R.id.image_product);
            cart=itemView.findViewById(R.id.addcart_prod_btn);
            text_price_viewall=itemView.findViewById(R.id.text_price_viewall);
            text_cross_price_viewall=itemView.findViewById(R.id.text_cross_price_viewall);
            text_percent=itemView.findViewById(R.id.text_percent2);
            text_price_viewall.setPaintFlags(text_price_viewall.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            cart.setOnClickListener(this);
            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(this);

        }


        @Override
        public void onClick(View v) {
            if(mItemClickListener != null){
                // The listener field is read at click time, so a listener set after the adapter is
                // attached still receives clicks.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(mItemClickListener != null){
                mItemClickListener.onItemLongClick(v, getLayoutPosition());
                // A long click counts as consumed only when a listener exists.
                return true;
            }
            return false;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view , int position);
        public void onItemLongClick(View view, int position);
    }
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;

    }

}
