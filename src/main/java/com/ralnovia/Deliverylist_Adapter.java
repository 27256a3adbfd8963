/*
 * Displays every address of one user profile as a RecyclerView row and forwards taps on the rows
 * to a caller-supplied listener. getItemCount sizes the list from the profile's address array, and
 * onBindViewHolder indexes that same array by position, so both must read the same UserDataModel.
 * Each row shows the profile name, the street and landmark joined by a comma, the zipcode and the
 * city. Clicks and long clicks from the row and its buttons go through the holder to the
 * OnItemClickListener, together with the row's layout position.
 */
package com.ralnovia;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Deliverylist_Adapter extends RecyclerView.Adapter<Deliverylist_Adapter.MyOwnAdapter>{
    ArrayList<ModelRegister> arrayList = new ArrayList<>();
    Context context;

    private int lastSelectedPosition = RecyclerView.NO_POSITION;
   /**
    * Null until SetOnItemClickListener is called; while it is null, taps are ignored and long
    * clicks are left unconsumed.
    */
   private Deliverylist_Adapter.OnItemClickListener mItemClickListener;

    UserDataModel userDataModel;
    /**
     * Holds only the holder created last; each call to onCreateViewHolder overwrites it.
     */
    Deliverylist_Adapter.MyOwnAdapter ownAdapter;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public void SetOnItemClickListener(final Deliverylist_Adapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The model is kept by reference and read again at every bind and count.
     */
    public Deliverylist_Adapter(UserDataModel userDataModel) {
        this.userDataModel = userDataModel;
    }

    @NonNull
    @Override
    public MyOwnAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_row_model1, viewGroup, false);
        ownAdapter = new Deliverylist_Adapter.MyOwnAdapter(view);

        return ownAdapter;

    }

    @Override
    public void onBindViewHolder(@NonNull MyOwnAdapter myOwnAdapter, int position) {
        // A null name is replaced by a space so that a recycled row does not keep the previous
        // row's name.
        if(userDataModel.getData().getName()==null){
            myOwnAdapter.tx_na.setText(" ");
        }else {
        myOwnAdapter.tx_na.setText(userDataModel.getData().getName());}
    // For street "12 Main St" and landmark "Near Park" the row reads "12 Main St,Near Park", with
    // no space after the comma.
    myOwnAdapter.tx_address.setText(userDataModel.getData().getAddresses()[position].getStreet()+","+userDataModel.getData().getAddresses()[position].getLandmark());
    myOwnAdapter.tx_pi.setText(userDataModel.getData().getAddresses()[position].getZipcode());
    myOwnAdapter.tx_id.setText(userDataModel.getData().getAddresses()[position].getCity());

    }

    @Override
    public int getItemCount() {
        // Yields 0 for a null or empty address array; for three addresses it yields 3, so
        // positions 0 to 2 stay inside the array read in onBindViewHolder.
        return  (userDataModel.getData().getAddresses() != null && userDataModel.getData().getAddresses().length != 0) ? userDataModel.getData().getAddresses().length: 0;
    }

    public class MyOwnAdapter extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        TextView tx_na;
        TextView tx_address;
        TextView tx_ph;
        TextView tx_pi;
        TextView delivery_address;
        TextView tx_id;
        Button bt_edit;
        Button bt_delete;
        LinearLayout invisible_item;
        Button bt_choose;
        LinearLayout ln_delivery;

        public MyOwnAdapter(View itemView) {
            super(itemView);
            tx_na = itemView.findViewById(R.id.tx_n);
            tx_address = (TextView) itemView.findViewById(R.id.tx_address);
            tx_ph = (TextView) itemView.findViewById(R.id.tx_ph);
            tx_pi = (TextView) itemView.findViewById(R.id.tx_pi);
            delivery_address= (TextView) itemView.findViewById(R.id.delivery_address);
            tx_id= (TextView) itemView.findViewById(R.id.tx_id);
            bt_edit= (Button) itemView.findViewById(R.id.bt_edit);
            bt_delete= (Button) itemView.findViewById(R.id.bt_delete);
            invisible_item =(LinearLayout)itemView.findViewById(R.id.invisible_item);
            bt_choose =itemView.findViewById(R.id.bt_choose);
            bt_choose.setOnClickListener(this);
            delivery_address.setOnClickListener(this);
            bt_delete.setOnClickListener(this);
            bt_edit.setOnClickListener(this);
            // The whole row, its three buttons and delivery_address share one listener. The callback
            // receives the tapped view, so the receiver tells them apart by that view.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives where the row sits in the current layout, which can
                // differ from its adapter position while an update is pending.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so the click listener does not also fire;
            // with no listener the method returns false and the press is passed on.
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, getLayoutPosition());
                return true;
            }
            return false;
        }

    }

}
