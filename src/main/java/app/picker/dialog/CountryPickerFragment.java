/*
 * Shows a full-screen dialog that lists countries passed in as a serialized list, lets the user
 * narrow the list by typing, and reports the tapped country to a listener. newInstance stores the
 * raw list in the arguments, onAttach binds the listener from the parent fragment or else the host
 * context, onCreate reads the list back, and onViewCreated builds the adapter and the search
 * watcher. The raw list holds either String entries or ServerInfoFullResponse entries. The class
 * of its first element decides which RequestFactory conversion turns it into Country objects, both
 * for the first display and for every search.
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

import app.util.RequestFactory;

import money.whish.android.R;
import money.whish.android.response.ServerInfoFullResponse;

import country.picker.Country;
import country.picker.CountryAdapter;

/**
 * T only types the stored list; newInstance creates the fragment as a raw type, so the element
 * type is checked at runtime instead.
 */
public class CountryPickerFragment<T> extends DialogFragment {

    /**
     * Set in onAttach and cleared in onDetach, so the selection handler checks it for null before
     * calling it.
     */
    public CountrySelectListener callback;
    /**
     * Raw list read from the arguments; it stays null if the fragment was created without
     * arguments.
     */
    public ArrayList<T> countries;

    public CountryPickerFragment() {
        // Required empty public constructor
    }

    /**
     * The list travels in the argument Bundle rather than through a constructor, so the framework
     * can recreate the fragment with the same data; the list and its elements must be serializable
     * for the arguments to be saved.
     */
    public static CountryPickerFragment newInstance(ArrayList countries) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("countries", countries);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is preferred over the host context, so a picker opened from a nested
        // fragment reports to that fragment; if neither implements the interface, attaching fails
        // with a RuntimeException.
        if (getParentFragment() instanceof CountrySelectListener) {
            callback = (CountrySelectListener) getParentFragment();
        } else if (context instanceof CountrySelectListener) {
            callback = (CountrySelectListener) context;
        } else
            throw new RuntimeException(context + " must implement CountryDialogFragmentCallBack");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            countries = (ArrayList<T>) getArguments().getSerializable("countries");
        }
        // Full-screen theme with no title bar; onResume also stretches the window, since the theme
        // alone does not set its size.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country_picker, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Fill the whole screen and use a background that matches the current theme.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Runs on every resume, so the window size and background are reapplied whenever the
            // dialog comes back to the front.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (getContext() != null) {
                if (UiUtils.isDarkModeActive(getContext())) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                } else {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                }
            } else {
                // With no context to check the theme, the background falls back to white.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.recycler);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        EditText searchKey = view.findViewById(R.id.data);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboardForView(searchKey.getContext(), searchKey);
                dismiss();
            }
        });
        ArrayList<Country> countryList = new ArrayList<>();
        // Only the first element is inspected: a list such as ["LB", "FR"] goes through
        // countriesFromStrings, and anything else goes through countriesFromServerInfo. A null or
        // empty list leaves countryList empty.
        if (countries != null && !countries.isEmpty() && countries.get(0) instanceof String)
            countryList = RequestFactory.countriesFromStrings(getActivity(), (List<String>) countries);
        else if (countries != null && !countries.isEmpty())
            countryList = RequestFactory.countriesFromServerInfo(getActivity(), (List<ServerInfoFullResponse>) countries);

        // On a tap the country is forwarded if a listener is attached, and then the keyboard is
        // hidden and the dialog closed either way.
        final CountryAdapter adapter = new CountryAdapter(countryList, new CountryAdapter.CountrySelectListener() {
            @Override
            public void onCountrySelected(Country country) {
                if (callback != null)
                    callback.onCountrySelected(country);
                UiUtils.hideKeyboardForView(searchKey.getContext(), searchKey);
                dismiss();
            }
        });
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
                // Each keystroke rebuilds the full Country list from countries and filters it by a
                // case-insensitive substring match on name or code; for example "fr" keeps any
                // country whose name or code contains "fr" in any case.
                if (countries != null && !countries.isEmpty() && countries.get(0) instanceof String) {
                    String newFilter = s.toString();
                    ArrayList<Country> filtered = new ArrayList<>();
                    if (countries != null) {
                        ArrayList<Country> allCountries = RequestFactory.countriesFromStrings(getContext(), (List<String>) countries);
                        for (Country item : allCountries) {
                            // This check sits inside the loop, so on the first item an empty
                            // filter restores the whole list and returns; with no converted
                            // countries the loop never runs and an empty list is shown.
                            if (newFilter.isEmpty()) {
                                adapter.countries = allCountries;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            if (item.name.toLowerCase().contains(newFilter.toLowerCase()) || item.code.toLowerCase().contains(newFilter.toLowerCase())) {
                                filtered.add(item);
                            }
                        }
                    }
                    // The adapter's list field is replaced directly, so a full data-set refresh is
                    // needed to redraw.
                    adapter.countries = filtered;
                    adapter.notifyDataSetChanged();
                } else {
                    // This branch also runs when countries is null or empty; in that case filtered
                    // stays empty and the adapter shows nothing.
                    String newFilter = s.toString();
                    ArrayList<Country> filtered = new ArrayList<>();
                    if (countries != null) {
                        ArrayList<Country> allCountries = RequestFactory.countriesFromServerInfo(getContext(), (List<ServerInfoFullResponse>) countries);
                        // Here the empty-filter check runs before the loop, so clearing the search
                        // always restores the full converted list.
                        if (newFilter.isEmpty()) {
                            adapter.countries = allCountries;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        for (Country item : allCountries) {
                            if (item.name.toLowerCase().contains(newFilter.toLowerCase()) || item.code.toLowerCase().contains(newFilter.toLowerCase())) {
                                filtered.add(item);
                            }
                        }
                    }
                    adapter.countries = filtered;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Implemented by the parent fragment or the host context, as resolved in onAttach.
     */
    public interface CountrySelectListener {

        void onCountrySelected(Country country);
    }
}
