// Stand-in for InfiniteScrollAdapter of the discretescrollview library (no registry serves it):
// shows the wrapped adapter's items over and over, so the row has no end.
package com.yarolegovich.discretescrollview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, position % wrapped.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position % wrapped.getItemCount());
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
