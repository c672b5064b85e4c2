/*
 * An ArrayAdapter that shows each Named item's name in one layout row and marks at most one row as
 * selected through the view's selected state. The adapter and this class hold the same list
 * object.
 */
package app.location2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.Named;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter<T extends Named> extends ArrayAdapter<T> {
    public final Context context;
    public final List<T> items;
    /**
     * -1 means no row is selected, and positions are not range-checked.
     */
    public int selectedPosition = -1;

    public SelectableListAdapter(Context context, @Nullable List<T> objects) {
        // A null list becomes an empty one, so items is never null.
        this(objects != null ? objects : new ArrayList<>(), context);
    }

    // the adapter and this class share the same (never null) list
    private SelectableListAdapter(@NonNull List<T> objects, Context context) {
        super(context, R.layout.location_list_item, objects);
        this.context = context;
        items = objects;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            // Redraws only on a real change.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.location_list_item, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.name_tv);

        T item = items.get(position);
        tv.setText(item.getName());
        // The selected state is set true or false on every bind, so a recycled row never keeps an
        // old highlight.
        tv.setSelected(selectedPosition == position);
        return convertView;
    }

}
