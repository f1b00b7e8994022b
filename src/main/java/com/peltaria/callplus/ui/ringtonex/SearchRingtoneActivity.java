/*
 * Lists ringtones whose titles match the text in the search bar. Each edit sends the whole current
 * text to the shared NbbRingtoneRepository, and this activity observes that repository's
 * search-results LiveData. For each result, onResults drops ringtones whose categoryId is not in
 * NbbRingtoneRepository.categoryIds and hands the rest to the adapter. The repository's lifecycle
 * observer is attached before any query is sent.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.dialer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ringtones.Ringtone;

/**
 * Searches the ringtone titles as the user types; a row tap opens the ringtone pager at that
 * ringtone. Only ringtones of the shown categories are listed, since the pager pages a category.
 */
public class SearchRingtoneActivity extends AppCompatActivity {

    private RingtoneListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ringtone);

        NbbRingtoneRepository repository = NbbRingtoneRepository.getInstance(this);
        // The observer is added during onCreate, before the first query, so the repository sees
        // this activity's lifecycle events from creation on.
        getLifecycle().addObserver(repository.lifecycleObserver);

        adapter = new RingtoneListAdapter(this);
        RecyclerView list = findViewById(R.id.recyclerViewRingtones);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.imgBackToPrevious).setOnClickListener(view -> finish());

        EditText searchBar = findViewById(R.id.items_search_bar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged passes the full current text on every edit, not just the changed
                // span; clearing the bar sends an empty query.
                repository.setSearchQuery(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // With this activity as owner, results are delivered only while it is started, and the
        // observer is dropped when the activity is destroyed.
        repository.getSearchResults().observe(this, this::onResults);
    }

    private void onResults(List<Ringtone> results) {
        // The row list is rebuilt from scratch for every result, keeping the repository's order. A
        // matching ringtone whose category is not in categoryIds is hidden.
        List<String> shownCategories = Arrays.asList(NbbRingtoneRepository.categoryIds);
        List<Ringtone> rows = new ArrayList<>();
        for (Ringtone ringtone : results) {
            if (shownCategories.contains(ringtone.categoryId)) {
                rows.add(ringtone);
            }
        }
        adapter.setRingtones(rows.toArray(new Ringtone[0]));
    }
}
