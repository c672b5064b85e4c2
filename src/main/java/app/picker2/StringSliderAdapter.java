/*
 * RecyclerView adapter that shows a fixed String array, one item_slider row per element, with the
 * string placed in that row's item_text view.
 */
package app.picker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;

public class StringSliderAdapter extends RecyclerView.Adapter<StringSliderAdapter.TextViewHolder> {
    /**
     * Stored by reference, not copied. The item count is the array's length, and edits to elements
     * appear only when rows are bound again.
     */
    public final String[] items;

    public StringSliderAdapter(String[] items) {
        this.items = items;
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_slider, parent, false);
        return new TextViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        holder.textView.setText(items[position]);
    }
    
    @Override
    public int getItemCount() {
        return items.length;
    }
    
    /**
     * Finds item_text once per inflated row, so binding only has to set the text.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
        }
    }
}
