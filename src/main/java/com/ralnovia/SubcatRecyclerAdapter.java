/*
 * Shows each sub-category name from a SubCatModel as one row and marks a single selected row by
 * making its linear_tab visible. The selected index comes from the constructor's pos and changes
 * only through notifyDataSetChanged(int), which stores it and rebinds every row. Taps and long
 * presses on a row go to the listener set by SetOnItemClickListener, with the row's layout
 * position; with no listener set they are ignored.
 */
package com.ralnovia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

class SubcatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JSONObject jsonObject;
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private JSONArray mListTop;
    /**
     * Source of every row; binding and the row count both read its json_data array.
     */
    SubCatModel subCatModel;
     /**
      * Index of the row whose tab is shown; a value outside the row range, such as -1, leaves
      * every tab hidden.
      */
     int pos;


    private String imagepath;




    public SubcatRecyclerAdapter(SubCatModel subCatModel,int pos) {


        this.subCatModel=subCatModel;
        this.pos=pos;


    }



    public void updateList(JSONArray list) {
        mListTop = list;
        notifyDataSetChanged();
    }

    /**
     * pos is stored before the full rebind so that each visible row compares against the new
     * index. The old row's tab hides and the new one's shows in the same pass.
     */
    public void notifyDataSetChanged(int p){
        pos=p;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is taken from the parent RecyclerView, so it is only set once the first row
        // has been created.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subcat_top_row_items, viewGroup, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = viewHolder.getItemViewType();
        final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
        // Concatenating with "" turns the name into a String; a null name is shown as the text
        // null.
        cellViewHolder.textView.setText(""+this.subCatModel.getJson_data()[position].getName());
        // Both branches are needed because rows are recycled: without the GONE branch, a row
        // reused from the old selected position would keep its tab visible.
        if (position==pos){
            cellViewHolder.linear_tab.setVisibility(View.VISIBLE);
        }
        else {
            cellViewHolder.linear_tab.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the model is null or its array is empty, otherwise the array length.
        return (subCatModel != null && subCatModel.getJson_data().length != 0) ? subCatModel.getJson_data().length : 0;
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view , int position);
        void onItemLongClick(View view , int position);
    }

    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        RelativeLayout subcat_layout;
        LinearLayout linear_tab;
        private TextView textView;


        public CellViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_subcatop_recycle_id);
            subcat_layout=(RelativeLayout)view.findViewById(R.id.subcat_layout);
            linear_tab=(LinearLayout) view.findViewById(R.id.linear_tab);

            // The text view and the whole row both get this listener, so the view passed on is the
            // TextView when the text is tapped and the row otherwise.
            textView.setOnClickListener(this);
            view.setOnClickListener(this);
            // Only the row view gets a long-press listener.
            view.setOnLongClickListener(this);




        }







        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row's index as of the last layout pass, which the
                // activity uses to index json_data.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
                // Returning true consumes the long press; with no listener, false lets the system
                // handle it.
                return true;
            }
            return false;
        }
    }
}
