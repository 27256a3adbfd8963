/*
 * Shows one row per banner entry in a BannerClass, with the entry's category id as text and its
 * image loaded by Picasso. The image URL is the server URL, then the category image path for
 * Android, then the entry's image name. Clicks on the image or the row, and long presses, go to
 * the single registered listener with the row's layout position.
 */
package com.ralnovia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    BannerClass bannerClass;
    Context context;
    int pos;
    Configuration configuration;
    private OnItemClickListener mItemClickListener;
    private ArrayList<Integer> mListTop;

    public BannerAdapter(BannerClass bannerClass) {
        this.bannerClass = bannerClass;
    }

    /**
     * Stores the list, then rebinds every row; rows are still built from bannerClass.
     */
    public void updateList(ArrayList<Integer> mListTop) {
        this.mListTop = mListTop;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_row_items, parent, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        CellViewHolder cellViewHolder = (CellViewHolder) holder;
        cellViewHolder.txt_banner.setText(bannerClass.getJson_data()[position].getCategory_id());
        // For example, the server URL, then path "banners/", then image "a.png" gives one URL
        // joined with no separators added.
        String imgpath = configuration.server_url + bannerClass.getCategory_image_paths().getAndroid_path() + bannerClass.getJson_data()[position].image;
        System.out.print(imgpath);
        // The image is resized to 2500 by 1000 pixels, and the errorloading drawable is shown if
        // loading fails.
        Picasso.get().load(imgpath).resize(2500, 1000).error(R.drawable.errorloading).into(cellViewHolder.imgTop);
    }

    @Override
    public int getItemCount() {
        // A null bannerClass or an empty entry array gives zero rows.
        if ( bannerClass!=null && bannerClass.getJson_data().length!=0){
            return bannerClass.getJson_data().length;
        }else {
            return 0;
        }
    }

    private class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imgTop;
        TextView txt_banner;
        /**
         * Only tells lint that this constructor targets Lollipop; it does not check the running
         * version.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public CellViewHolder(View itemView) {
            super(itemView);
            imgTop = (ImageView) itemView.findViewById(R.id.imaget);
            txt_banner = itemView.findViewById(R.id.txt_banner);

            imgTop.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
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
