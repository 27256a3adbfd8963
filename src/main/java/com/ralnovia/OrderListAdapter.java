/*
 * Binds each entry of an OrderModel to an order_list_row showing the order id, rupee total, status
 * and a date line. For the "delivered" status, the date line shows the created date labelled as
 * the delivery date. Every other status shows the created date plus one day as the expected
 * delivery. Taps and long presses on a row are forwarded to the listener set through
 * SetOnItemClickListener, together with the row's layout position.
 */
package com.ralnovia;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Integer> mList;
    private OnItemClickListener mItemClickListener;
    Context context;
    OrderModel orderModel;
    int pos;
    public void updateList(ArrayList<Integer> list) {
        mList = list;
        notifyDataSetChanged();
    }
    public OrderListAdapter(OrderModel orderModel) {
        this.orderModel = orderModel;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent with attachToRoot false, because RecyclerView
        // attaches the view itself.
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_list_row, viewGroup, false);
        return new CellViewHolder(v1);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
        String _date = orderModel.getData().get(position).getCreated_at();
        String status = orderModel.getData().get(position).getStatus();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date ;
        Date date2;
        Calendar c = Calendar.getInstance();
        // Only the exact, case-sensitive status "delivered" takes this branch; any other value,
        // including a differently cased one, gets the expected-delivery label.
        if(status.equals("delivered")) {
            try {
                date = fmt.parse(_date);
                SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
                cellViewHolder.on.setText("Delivered on: ");
                cellViewHolder.txtDelivaryOn.setText(fmtOut.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            try {
                date2 = fmt.parse(_date);
                SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
                c.setTime(date2);
                // Calendar handles month and year rollover, so an order created on the 31st of a
                // 31-day month shows the 1st of the next month.
                c.add(Calendar.DATE, 1);
                String newDate = fmtOut.format(c.getTime());
                cellViewHolder.on.setText("Expected Delivery on: ");
                cellViewHolder.txtDelivaryOn.setText(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        cellViewHolder.txtOrderId.setText(""+orderModel.getData().get(position).getOrder_id());
        cellViewHolder.txtTotal.setText("₹" +orderModel.getData().get(position).getTotal_amount());
        cellViewHolder.txtDelivary.setText(""+orderModel.getData().get(position).getStatus());

    }
    @Override
    public int getItemCount() {

        // A null model gives zero rows; otherwise the row count equals the size of getData().
        return orderModel != null && orderModel.getData().size() != 0 ? orderModel.getData().size() : 0;
    }
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener{
        private ImageView imageGrid;
        private Button addcart_btn_grid;
        private TextView txtOrderId,  txtTotal, txtDelivary, txtDelivaryOn, on;

        public CellViewHolder(View itemView) {
            super(itemView);

            txtOrderId = (TextView) itemView.findViewById(R.id.txtOrderId_list);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtDelivary = (TextView) itemView.findViewById(R.id.txtDelivary);
            txtDelivaryOn = (TextView) itemView.findViewById(R.id.txtDelivaryOn);
            on = (TextView) itemView.findViewById(R.id.on);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view){
            if (mItemClickListener != null) {
                // getLayoutPosition gives the position as currently laid out. That is the index
                // OrderList forwards to OrderDetails.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
                return true;
            }
            return false;
        }
    }
}
