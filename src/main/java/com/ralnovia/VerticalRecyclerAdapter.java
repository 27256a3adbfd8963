/*
 * Binds product entries from a DataArrHomeList to identical rows. Each row shows the name, the
 * list price struck through, the sale price, an image loaded with Picasso and a rounded discount
 * percentage. Clicks on a row, long presses on it and clicks on its add-to-cart button go to the
 * listener set through SetOnItemClickListener, along with the row's layout position.
 */
package com.ralnovia;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Adapter for the vertical product list. Every row uses one layout, and entries are
 * DataHomeSubList.
 */
public class VerticalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * server_url forms the start of every image URL built in onBindViewHolder.
     */
    private Configuration configuration=new Configuration();


    MainActivity mainActivity=new MainActivity();
    /**
     * Holds the position bound most recently.
     */
    int pos;
    private OnItemClickListener mItemClickListener;
    DataArrHomeList dataArrHomeList;
    ProductImageModel productImageModel;
    /**
     * The add-to-cart button and the row both report through onItemClick, so callers tell them
     * apart by the view passed in.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vertical_recycle_row_items, viewGroup, false);
        return new CellViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        pos=position;
        final int viewType = holder.getItemViewType();
        final CellViewHolder cellViewHolder = ((CellViewHolder)holder);
        // A null entry leaves a recycled row showing the content from its previous binding.
        if( dataArrHomeList.getData().get(pos)!=null) {
            cellViewHolder.text_vertical_id.setText("" + dataArrHomeList.getData().get(position).getName());
            cellViewHolder.text_cross_price.setText("" + "\u20B9" + dataArrHomeList.getData().get(position).getPrice());
            cellViewHolder.text_price.setText(""+ "\u20B9" + dataArrHomeList.getData().get(position).getSale_price());
            // The image URL is the server URL, then the medium-size path, then the product's main
            // image path.
            String
                    imgpath=configuration.server_url+productImageModel.getMedium_size()

                    +dataArrHomeList.getData().get(position).getMain_image();

            Picasso.get().load(imgpath).error(R.drawable.errorloading)
                    .into(cellViewHolder.imagevertical);
            // Example: price 500 and sale price 400 give (500-400)/500 = 0.2, then 20.0, which
            // rounds to 20 and shows "20%off".
            double cost=Double.valueOf(dataArrHomeList.getData().get(position).getPrice());
            double price=Double.valueOf(dataArrHomeList.getData().get(position).getSale_price());
            double discount=(cost-price)/cost;
            double percent=discount*100;
            int round=(int)Math.round(percent);
            cellViewHolder.text_percent.setText(""+String.valueOf(round)+"%off");

        }


    }

    @Override
    public int getItemCount() {
        // A null list or empty data gives zero rows.
        if(dataArrHomeList!=null&&dataArrHomeList.getData().size()!=0){
            return dataArrHomeList.getData().size();
        }else{
            return 0;
        }
    }
    /**
     * Both models are kept as given; onBindViewHolder reads them on every bind.
     */
    public VerticalRecyclerAdapter( DataArrHomeList dataArrHomeList, ProductImageModel productImageModel){
        super();

        this.dataArrHomeList = dataArrHomeList;
        this.productImageModel=productImageModel;
    }
    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private TextView text_vertical_id;
        private TextView  text_price;
        private TextView text_cross_price;
        private ImageView imagevertical;
        private Button addcart_btn_vertical;
        private TextView text_percent;
        RelativeLayout rl_vertical;
        public CellViewHolder(View itemView) {
            super(itemView);
            rl_vertical=itemView.findViewById(R.id.rl_vertical);
            text_vertical_id=itemView.findViewById(R.id.text_vertical_id);
            text_price=itemView.findViewById(R.id.text_price_vertical);
            text_cross_price=itemView.findViewById(R.id.text_cross_price_vertical);
            imagevertical=itemView.findViewById(R.id.image_vertical);
            addcart_btn_vertical=itemView.findViewById(R.id.addcart_btn);
            text_percent=itemView.findViewById(R.id.text_percent_vertical);
            // ORing in the strike-through flag keeps the text view's existing paint flags.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The button and the whole row share one onClick handler.
            addcart_btn_vertical.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the position as currently laid out, which may differ
                // from the value stored in pos.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        //Called when a view has been clicked and held.
        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
                // The long press is consumed only when a listener is set; otherwise false lets it
                // go on to other handlers.
                return true;
            }
            return false;
        }


    }
    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }






}
