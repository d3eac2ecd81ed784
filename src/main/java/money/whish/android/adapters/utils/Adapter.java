/*
 * Generic RecyclerView adapter base that holds the item list and the attached RecyclerView and
 * routes row clicks. When it is a row's click listener, onClick turns the tapped view into its
 * adapter position through the captured RecyclerView and passes that item to OnClick. fillData
 * replaces the list and notifies by default.
 */
package money.whish.android.adapters.utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Adapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> implements View.OnClickListener {
    public Context context;
    public List<T> data = new ArrayList<>();

    public RecyclerView recyclerView;

    public Adapter(Context context) {
        this.context = context;
    }


    public abstract void OnClick(T selectedItem);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // getSelectedItem depends on this field, so mapping a click to an item works only after
        // the adapter is attached.
        this.recyclerView = recyclerView;

    }

    public final T getItemAt(int position) {
        return data.get(position);
    }


    @Override
    public final int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        T t = getSelectedItem(v);
        OnClick(t);
    }

    public final T getSelectedItem(View v) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view not bound to this adapter,
        // and data.get rejects that index.
        return getItemAt(recyclerView.getChildAdapterPosition(v));
    }

    // fill the adapter with data
    public final void fillData(List<T> data) {
        fillData(data, true);
    }

    public final void fillData(List<T> data, boolean notify) {
        // The list is kept by reference, not copied. Passing notify as false lets the caller batch
        // changes and notify itself.
        this.data = data;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public final void fillData(T[] tokens) {
        // The array is copied into an ArrayList, so clear and delete can change it later.
        fillData(new ArrayList<>(Arrays.asList(tokens)));
    }

    /**
     * No notification is sent here, so the caller must refresh the view itself.
     */
    public void clear() {
        data.clear();
    }


    public void delete(T item) {
        // Removes the first equal item, then redraws the whole list.
        data.remove(item);
        notifyDataSetChanged();
    }


}
