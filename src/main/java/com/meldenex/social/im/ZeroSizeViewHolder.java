/*
 * Gives its view zero width and height, so a row bound to this holder takes no space in the list.
 */
package com.meldenex.social.im;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ZeroSizeViewHolder extends RecyclerView.ViewHolder {
    public ZeroSizeViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }
}
