/*
 * A RecyclerView view holder that keeps its item view under its own type V, so an adapter can
 * reach the row without casting.
 */
package com.elritor.powakaddy.list.course;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BoundViewHolder<V extends View> extends RecyclerView.ViewHolder {
    private V content;

    public BoundViewHolder(V itemView) {
        super(itemView);
        content = itemView;
    }

    public V getContent() {
        return content;
    }
}
