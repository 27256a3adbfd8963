/*
 * Binds a list of CartModel entries to cart row views in a RecyclerView. Each bound row shows
 * name, two prices and an image loaded through Picasso. Rows whose status is "Inactive" swap the
 * quantity controls for an out-of-stock panel. Every click and long click on a row is forwarded,
 * with the view and its position, to the single listener set through SetOnItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CartRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from ProductActivity once, when the adapter is constructed.
     */
    Context context = ProductActivity.getContext();

    ArrayList<CartModel> cartArray;
    private OnItemClickListener mItemClickListener;
    /**
     * Each bound holder is appended here on every bind, so a recycled holder appears once for each
     * time it was bound and the list keeps growing while scrolling.
     */
    public ArrayList<CartRecycleAdapter.CellViewHolder> cellviews=null;
    /**
     * Holds the position of the most recent bind.
     */
    int pos;

    public CartRecycleAdapter(ArrayList<CartModel> cartArray)
    {
        // Keeps the caller's list itself, so later changes the caller makes to it appear after the
        // adapter is notified.
        this.cartArray=cartArray;
        cellviews=new ArrayList<CartRecycleAdapter.CellViewHolder>();

    }

    /**
     * Both callbacks receive the clicked view and the holder's layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_row_items, parent, false);

        return new CartRecycleAdapter.CellViewHolder(v1);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        pos=position;

        int viewType = holder.getItemViewType();



        // Only the default branch exists, so every view type is bound as a CellViewHolder, which
        // is the only holder onCreateViewHolder makes.
        switch (viewType) {

            default:

                CartRecycleAdapter.CellViewHolder Holder = (  CartRecycleAdapter.CellViewHolder)holder;

                // A null entry is skipped: the holder keeps whatever the previous row set and is
                // not added to cellviews.
                if (cartArray.get(position)!=null)
                {
                    // The comparison ignores case, so "inactive" also counts; getProd_status must
                    // not return null here.
                    if(cartArray.get(position).getProd_status().equalsIgnoreCase("Inactive"))
                    {
                        String item=cartArray.get(position).getItems();

                        Holder.textView.setText(""+item);

                        // The sale price goes into the struck-through view and the price into the
                        // plain one.
                        Holder.text_cross_price.setText("₹"+(cartArray.get(position).getSale_price()));
                        Holder.text_price.setText("₹"+(cartArray.get(position).getPrice()));
                        // In this branch the quantity controls are hidden and cartCounter is left
                        // unchanged.
                        Holder.increment.setVisibility(View.GONE);
                        Holder.out_of_stock.setVisibility(View.VISIBLE);
                        String imgpath= cartArray.get(position).getImagelink();
                        Picasso.get()
                                .load(imgpath)

                                .error(R.drawable.errorloading)
                                .into(Holder.imagecart);
                    }
                    else
                    {
                        String item=cartArray.get(position).getItems();
                      Holder.textView.setText(""+item);

                        Holder.text_cross_price.setText("₹"+(cartArray.get(position).getSale_price()));
                        Holder.text_price.setText("₹"+(cartArray.get(position).getPrice()));

                        // Only active rows show their quantity in cartCounter.
                        Holder.cartCounter.setText(String.valueOf(cartArray.get(position).getQuantity()));
                        Holder.increment.setVisibility(View.VISIBLE);
                        Holder.out_of_stock.setVisibility(View.GONE);
                        String imgpath= cartArray.get(position).getImagelink();
                       Picasso.get()
                                .load(imgpath)
                               .error(R.drawable.errorloading)
                                .into(Holder.imagecart);
                    }

                    cellviews.add(Holder);
                }
                break;

        }

    }

    @Override
    public int getItemCount() {


        // Returns 0 both for a null list and for an empty one.
        if (cartArray != null && cartArray.size() != 0) {
            return cartArray.size();
        }
        return 0;
    }

    /**
     * Finds the row's views once and routes taps on them back to the adapter's listener.
     */
    public class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        public TextView textView;
        public TextView text_price;
        public int counter = 1;
        public TextView text_cross_price;
        private ImageView imagecart;
        public TextView cartPlus,cartCounter,cartMinus;
        private ImageView remove;
        private Button del;

        private WeakReference<OnItemClickListener> listenerRef;
        LinearLayout  increment,out_of_stock;
        public CellViewHolder(View itemView) {
            super(itemView);
            this.increment=itemView.findViewById(R.id.increment);
            this.out_of_stock=itemView.findViewById(R.id.out_of_stock);
            this.textView = (TextView)itemView.findViewById(R.id.text_cart_id);
            this.text_price = (TextView) itemView.findViewById(R.id.text_price);
            this.text_cross_price = (TextView) itemView.findViewById(R.id.text_cross_price);
            this.imagecart= (ImageView) itemView.findViewById(R.id.image_cart);
            this.cartPlus= (TextView) itemView.findViewById(R.id.cartPlus);
            this.cartCounter=(TextView)itemView.findViewById(R.id.cartCounter);
            this.cartMinus=(TextView)itemView.findViewById(R.id.cartMinus);
            this.remove = (ImageView) itemView.findViewById(R.id.remove);
            // ORs in the strike-through flag so the paint flags already set on the view are kept.
            text_cross_price.setPaintFlags(text_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Remove, plus, minus and the whole row all share onClick, so the listener tells them
            // apart by the view it receives.
            this.remove.setOnClickListener(this);
            this.cartPlus.setOnClickListener(this);
            this.cartMinus.setOnClickListener(this);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The listener is read when the click happens, so one set after binding still applies;
            // with none set the click does nothing.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
        @Override
        public boolean onLongClick(View view) {

            // Returns true only when a listener handled the long click, so without one the event
            // is not consumed.
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
                return true;
            }
            return false;

        }

    }
    /**
     * Replaces any earlier listener; passing null stops all click forwarding.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
