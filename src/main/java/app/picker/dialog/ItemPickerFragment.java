/*
 * Shows a full-screen, titled dialog that lists arbitrary items with a search field, in either
 * single-choice or multi-choice mode, and returns the choice as a list together with an id and a
 * position supplied by the caller. newInstance packs the items, title, id, position and mode flag
 * into the arguments, and onCreate restores them into fields. onViewCreated then builds either a
 * SelectionAdapter with Done, select-all and deselect-all controls, or a SpinnerAdapter3 that
 * picks on a single tap. Search filters the stored items by the lower-cased text of each item's
 * toString and swaps the result into whichever adapter is active.
 */
package app.picker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.payment.UiUtils;

import money.whish.android.R;

import app.adapters.SpinnerAdapter3;
import app.adapters.SelectionAdapter;

/**
 * T only types the stored items; newInstance creates the fragment as a raw type.
 */
public class ItemPickerFragment<T> extends DialogFragment {

    /**
     * Stays null when neither the parent fragment nor the context implements the interface; every
     * place that reports a choice checks for null first.
     */
    public ItemSelectListener listener;
    public ArrayList<T> items;
    public String title;
    /**
     * Holds a SelectionAdapter when multiple is true and a SpinnerAdapter3 otherwise; the button
     * handlers and the search watcher cast it based on that.
     */
    public RecyclerView.Adapter adapter;
    /**
     * Not shown on screen; itemId and position are handed back unchanged with every
     * onItemsSelected call, so the receiver can tell which request the picker answered.
     */
    public String itemId;
    public int position;
    public boolean multiple;

    public ItemPickerFragment() {
        // Required empty public constructor
    }

    public static ItemPickerFragment newInstance(ArrayList items, String title, String itemId, int position, boolean multiple) {
        ItemPickerFragment fragment = new ItemPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", items);
        args.putString("title", title);
        args.putString("id", itemId);
        args.putBoolean("multiple", multiple);
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the country picker, no exception is thrown when no listener is found; choices are
        // then discarded.
        if (getParentFragment() instanceof ItemSelectListener) {
            listener = (ItemSelectListener) getParentFragment();
        } else if (context instanceof ItemSelectListener) {
            listener = (ItemSelectListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            items = (ArrayList<T>) getArguments().getSerializable("data");
            title = getArguments().getString("title");
            itemId = getArguments().getString("id");
            position = getArguments().getInt("pos");
            multiple = getArguments().getBoolean("multiple");
        }
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the country picker layout, which must therefore also hold the title, done,
        // select, deselect and selectionrl views looked up below.
        return inflater.inflate(R.layout.fragment_country_picker, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fill the whole screen and use a background that matches the current theme.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (getContext() != null) {
                if (UiUtils.isDarkModeActive(getContext())) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                } else {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                }
            } else {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.recycler);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView titleTxt = view.findViewById(R.id.title);
        titleTxt.setText(title);
        EditText searchKey = view.findViewById(R.id.data);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView done = view.findViewById(R.id.done);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboardForView(searchKey.getContext(), searchKey);
                dismiss();
            }
        });

        // items must be non-null here. The select-all and deselect-all row appears only when there
        // are two or more items; with a single item it is hidden.
        if (multiple) {
            if (items.size() > 1) {
                view.findViewById(R.id.selectionrl).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.selectionrl).setVisibility(View.GONE);
            }
            TextView select = view.findViewById(R.id.select);
            TextView deselect = view.findViewById(R.id.deselect);
            done.setVisibility(View.VISIBLE);
            // The items are passed as a raw List; the Done handler casts each one to
            // SelectionAdapter.SelectableItem, so in this mode they must be of that type. Tapping
            // a single row closes the dialog and reports only that item.
            adapter = new SelectionAdapter((List) items, false, new SelectionAdapter.SelectionListener() {
                @Override
                public void onItemSelected(SelectionAdapter.SelectableItem item) {
                    UiUtils.hideKeyboardForView(getContext(), searchKey);
                    dismiss();
                    if(listener != null) {
                        ArrayList<Object> selected = new ArrayList<>();
                        selected.add(item);
                        listener.onItemsSelected(selected, itemId, position);
                    }
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Object> selected = new ArrayList<>();
                    // Reads the adapter's current list, which after a search is the filtered copy,
                    // so checked items hidden by the filter are not returned. If nothing is
                    // checked, an empty list is still reported.
                    ArrayList selectedItems = (ArrayList) ((SelectionAdapter) adapter).items;
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (((SelectionAdapter.SelectableItem) selectedItems.get(i)).checked) {
                            selected.add(selectedItems.get(i));
                        }
                    }
                    if (listener != null) {
                        listener.onItemsSelected(selected, itemId, position);
                    }
                    dismiss();
                }
            });
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the rows in the adapter's current list, which may be narrowed by
                    // a search.
                    SelectionAdapter adapt = (SelectionAdapter) adapter;
                    for (int i = 0; i < adapt.items.size(); i++) {
                        adapt.items.get(i).checked = true;
                    }
                    adapt.notifyDataSetChanged();
                }
            });
            deselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionAdapter adapt = (SelectionAdapter) adapter;
                    for (int i = 0; i < adapt.items.size(); i++) {
                        adapt.items.get(i).checked = false;
                    }
                    adapt.notifyDataSetChanged();
                }
            });
        } else {
            view.findViewById(R.id.selectionrl).setVisibility(View.GONE);
            done.setVisibility(View.GONE);
            // Single mode: one tap closes the dialog and reports the tapped item wrapped in a
            // one-element list; the index is not used.
            adapter = new SpinnerAdapter3<T>(items, false, new SpinnerAdapter3.ItemClickListener() {
                @Override
                public void onItemClick(Object item, int index) {
                    UiUtils.hideKeyboardForView(getContext(), searchKey);
                    dismiss();
                    ArrayList<Object> selected = new ArrayList<>();
                    if(listener != null) {
                        selected.add(item);
                        listener.onItemsSelected(selected, itemId, position);
                    }
                }
            });
        }
        rv.setAdapter(adapter);

        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a query made only of spaces counts as empty and restores every item.
                String newFilter = s.toString().trim();
                ArrayList filtered = new ArrayList<>();
                if (newFilter.isEmpty()) {
                    // Reset filtered list if search key is empty
                    filtered = new ArrayList<>(items);
                } else if (items != null && !items.isEmpty()) {
                    for (T item : items) {
                        // Matching is a case-insensitive substring of toString; for example the
                        // query "Ab" keeps an item whose text is "Label".
                        if (item.toString().toLowerCase().contains(newFilter.toLowerCase())) {
                            // The item contains the filter data entry
                            filtered.add(item);
                        }
                    }
                }

                // SpinnerAdapter3 receives the filtered list itself, while SelectionAdapter gets a
                // fresh copy of it; both then redraw fully.
                if (adapter instanceof SpinnerAdapter3) {
                    ((SpinnerAdapter3) adapter).items = filtered;
                    adapter.notifyDataSetChanged();
                } else {
                    ((SelectionAdapter) adapter).items = new ArrayList<>(filtered);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Implemented by the parent fragment or the host context; items holds the chosen entries, and
     * id and position echo the values given to newInstance.
     */
    public interface ItemSelectListener {

        void onItemsSelected(ArrayList<Object> items, String id, int position);
    }
}
