/*
 * Binds one row per address in a UserDataModel, showing the user's name, street with landmark,
 * zipcode and city. It forwards clicks on the row and on its edit and delete buttons, as well as
 * long presses, to the single registered listener along with the row's layout position. The row
 * count and each bind both read the same address array, so rows stay in step with the model held
 * here.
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

class Addresslist_Adapter extends RecyclerView.Adapter<Addresslist_Adapter.MyOwnAdapter> {

    ArrayList<ModelRegister> arrayList = new ArrayList<>();
    private int lastSelectedPosition = RecyclerView.NO_POSITION;
    UserDataModel userDataModel;
    Context context;
    MyOwnAdapter ownAdapter;
    private OnItemClickListener mItemClickListener;

    /**
     * Keeps the model it is given; rows read from it each time they are bound.
     */
    public Addresslist_Adapter(UserDataModel userDataModel) {
        this.userDataModel = userDataModel;
    }

    @NonNull
    @Override
    public MyOwnAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_row_model, viewGroup, false);
        ownAdapter = new MyOwnAdapter(view);
        return ownAdapter;
    }

    @Override
    public void onBindViewHolder(@NonNull MyOwnAdapter holder, int i) {

        // A null name shows as a single space, so the field never keeps text from a recycled row.
        if (userDataModel.getData().getName() == null) {
            holder.tx_na.setText(" ");
        } else {
            holder.tx_na.setText(userDataModel.getData().getName());
        }
        // Address text is street + "," + landmark; for example "12 Hill Rd" and "Park" give "12
        // Hill Rd,Park".
        holder.tx_address.setText(userDataModel.getData().getAddresses()[i].getStreet() + ","+ userDataModel.getData().getAddresses()[i].getLandmark());
        holder.tx_pi.setText(userDataModel.getData().getAddresses()[i].getZipcode());
        holder.tx_id.setText(userDataModel.getData().getAddresses()[i].getCity());
    }

    @Override
    public int getItemCount() {
        // A null or empty address array gives zero rows.
        if (userDataModel.getData().getAddresses()!=null && userDataModel.getData().getAddresses().length != 0){
            return userDataModel.getData().getAddresses().length;
        }else {
            return 0;
        }
    }

    public class MyOwnAdapter extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        TextView tx_na,tx_address,tx_ph,tx_pi,tx_id;
        Button bt_edit, bt_delete_mod1;
        LinearLayout invisible_item;
        public MyOwnAdapter(final View itemView) {
            super(itemView);
            tx_na = itemView.findViewById(R.id.tx_n);
            tx_address = itemView.findViewById(R.id.tx_address);
            tx_ph = itemView.findViewById(R.id.tx_ph);
            tx_pi = itemView.findViewById(R.id.tx_pi);
            tx_id = itemView.findViewById(R.id.tx_id);
            bt_edit = itemView.findViewById(R.id.bt_edit_mod1);
            bt_delete_mod1 = itemView.findViewById(R.id.bt_delete_mod1);
            invisible_item = itemView.findViewById(R.id.invisible_item);

            bt_edit.setOnClickListener(this);
            bt_delete_mod1.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The layout position is the row's index as currently laid out, and it indexes the
                // model's address array.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, getLayoutPosition());
                return true;
            }
            return false;
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    //Interface to send callbacks...
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
