/*
 * Shows each top-menu name from a TopMenuModel as one row. Taps and long presses on a row are
 * passed, with its layout position, to the listener set through SetOnItemClickListener. Rows hold
 * no selection state, and the model passed to the constructor is the only source of both names and
 * row count.
 */
package com.ralnovia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

 class TopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JSONObject jsonObject;
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private JSONArray mListTop;
    private Configuration configuration = new Configuration();
     private String imagepath;
     TopMenuModel topMenuModel;

    /**
     * The model is kept as given. The row count and bound names follow its json_data array
     * whenever the RecyclerView rebinds.
     */
    public TopRecyclerAdapter(TopMenuModel topMenuModel) {
        this.topMenuModel=topMenuModel;
    }

     public void updateList(JSONArray list) {
         mListTop = list;
         notifyDataSetChanged();
     }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is taken from the parent RecyclerView when the first row is created.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_top_row_layout, viewGroup, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = viewHolder.getItemViewType();
        final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
        // Concatenating with "" converts the name to a String; a null name is shown as the text
        // null.
        cellViewHolder.textView.setText(""+this.topMenuModel.getJson_data()[position].getName());

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the model is null or its array is empty, otherwise the array length.
        return (topMenuModel != null && topMenuModel.getJson_data().length != 0) ? topMenuModel.getJson_data().length : 0;
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        private TextView textView;



        public CellViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_top_recycle_id);
            // Only the row view gets listeners here, so the view passed to onItemClick is always
            // the whole row.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row's index as of the last layout pass.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
                // Returning true consumes the long press; with no listener set, false lets the
                // system handle it.
                return true;
            }
            return false;
        }
    }
}
