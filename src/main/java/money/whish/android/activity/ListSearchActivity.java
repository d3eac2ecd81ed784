/*
 * Shows the "strings" intent array under a text input and rebuilds the filtered list after every
 * edit. The query is lowercased, trimmed and split on spaces, and an option stays only if its
 * lowercased text contains every word. Tapping an option returns RESULT_OK with the caller's
 * "identifier" echoed back and the chosen value under "result_id". When every option is made only
 * of digits, the input switches to a numeric keyboard.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import money.whish.android.R;
import money.whish.android.adapters.utils.RecycleViewArrayAdapter;
import money.whish.android.response.ResponseState;
import money.whish.android.widget.CustomRecylerView;

import app.location.LocationActivity;

/**
 * Lets the user filter a list of strings and pick one.
 */
public class ListSearchActivity extends LocationActivity {
    public EditText inputView;
    public String query;
    public CustomRecylerView recyclerView;
    public RecycleViewArrayAdapter adapter;
    /**
     * Maps an option's index in "strings" to its row in the current filtered list; it is rebuilt
     * on every filter pass.
     */
    public Map<Integer, Integer> positionMap;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_search_list;
    }

    public void applyFilter() {
        query = inputView.getText().toString().toLowerCase().trim();
        // A fresh adapter is made on each call and replaces the previous one on the list.
        adapter = new RecycleViewArrayAdapter<>(this, new RecycleViewArrayAdapter.RecycleViewArrayAdapterListener() {
            @Override
            public void onItemClick(Object data) {
                Intent output = new Intent();
                output.putExtra("identifier", getIntent().getStringExtra("identifier"));
                // A ResponseState returns its id as text, a String returns itself, and any other
                // data returns no "result_id".
                if (data instanceof ResponseState) {
                    output.putExtra("result_id", String.valueOf(((ResponseState) data).getId()));
                } else if (data instanceof String) {
                    output.putExtra("result_id", (String) data);
                }
                setResult(RESULT_OK, output);
                finish();
            }
        });
        positionMap = new HashMap<>();
        String[] strings = getIntent().getStringArrayExtra("strings");
        List<String> filtered = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            // E.g. the query "new york" gives the words "new" and "york", so "New York City" stays
            // and "York" is dropped; an empty query gives one empty word, which every option
            // contains, so all are shown.
            String[] cropName = query.split(" ");
            boolean matches = true;
            for (int counter = 0; counter < cropName.length; counter++) {
                if (!strings[i].toLowerCase().contains(cropName[counter])) {
                    matches = false;
                }
            }
            if (matches) {
                // E.g. strings {"a","b","ab"} with the query "b" keep "b" and "ab", giving the map
                // 1→0 and 2→1.
                positionMap.put(i, filtered.size());
                filtered.add(strings[i]);
            }
        }
        adapter.fillData(filtered);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputView = findViewById(R.id.input);
        inputView.setVisibility(View.VISIBLE);
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                applyFilter();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.useLinearLayoutManager();
        // Runs once before any typing, so the empty input shows the full list.
        applyFilter();

        String[] options = getIntent().getStringArrayExtra("strings");
        boolean recogniseAsNumber = true;
        for (String thisOne : options) {
            // One option that is not made of digits only is enough to keep the normal keyboard; an
            // empty array keeps the numeric one.
            if (!thisOne.matches("[0-9]+")) {
                recogniseAsNumber = false;
                break;
            }
        }
        if (recogniseAsNumber) {
            // 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric keyboard.
            inputView.setInputType(2);
        }
    }
}
