/*
 * Shows dial pad suggestions for the typed text. updateQuery stores the text, bumps a serial and
 * runs findSuggestions on a background thread; that method fills a map keyed by number, first from
 * the contacts provider's phone filter and then from recent calls. The result is posted back to
 * the main thread and shown only if no newer query started and the view still exists.
 * showSuggestions fills the adapter, toggles the empty text and hands name-only entries to a
 * DialPadActivity host; tapping a row sends its number back to that host.
 */
package suggestion;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.callplus.contactlog.CallEntry;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.contactlog.ContactSectionBuilder;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.ui.dialpad.DialPadActivity;
import com.peltaria.dialer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.databinding.FragmentSuggestionContactsBinding;
import permissions.PermissionChecker;

/**
 * The dial pad's suggestions: contacts and recent calls whose number (or contact name) matches
 * what is typed. A tap puts the suggestion's number in the dial pad.
 */
public class SuggestionContactFragment extends Fragment {

    /**
     * Cap on rows, checked before each insert from either source, so contacts alone can fill all
     * 30 and leave no room for recent calls.
     */
    private static final int MAX_SUGGESTIONS = 30;

    /**
     * One worker thread, so lookups run one at a time in the order asked.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SuggestionAdapter adapter = new SuggestionAdapter();
    private FragmentSuggestionContactsBinding binding;
    // Only the answer to the latest query is shown.
    private int querySerial = 0;
    /**
     * Last text given; onCreateView reruns it when the view is rebuilt, and showSuggestions reads
     * it to decide on the empty text.
     */
    private String query = "";

    public static SuggestionContactFragment newInstance() {
        return new SuggestionContactFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentSuggestionContactsBinding.inflate(inflater, container, false);
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(adapter);
        binding.itemsEmptyText.setText(R.string.no_suggestions);
        // A recreated view shows the same suggestions; the initial empty query just clears the
        // list.
        updateQuery(query);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running lookup and drops queued ones.
        executor.shutdownNow();
    }

    /** Looks the typed text up; an empty text clears the suggestions. */
    public void updateQuery(String query) {
        this.query = query;
        // The serial is bumped before any early return, so even an empty query makes older pending
        // results stale. Example: typing 5 then 55 gives serials 1 and 2; if the lookup for 5
        // finishes last, 1 no longer equals 2 and its result is dropped.
        int serial = ++querySerial;
        if (query.isEmpty() || getContext() == null) {
            showSuggestions(new ArrayList<>());
            return;
        }
        // The application context outlives the fragment, so the background lookup keeps no
        // reference to the activity.
        Context context = requireContext().getApplicationContext();
        // Made here, on the main thread, where its handler belongs.
        RecentManager recentManager = RecentManager.getInstance(context);
        executor.execute(() -> {
            List<Suggestion> found = findSuggestions(context, recentManager, query);
            mainHandler.post(() -> {
                // binding is null after onDestroyView, so a late result is dropped instead of
                // touching released views.
                if (serial == querySerial && binding != null) {
                    showSuggestions(found);
                }
            });
        });
    }

    private void showSuggestions(List<Suggestion> suggestions) {
        if (binding == null) {
            return;
        }
        adapter.setItems(suggestions);
        // The message shows only for a real query with no match; an empty query hides it.
        binding.itemsEmptyText.setVisibility(suggestions.isEmpty() && !query.isEmpty() ? View.VISIBLE : View.GONE);
        // The dial pad shows its SMS / add-contact panel when nothing matches.
        ContactManager.ContactEntry[] entries = new ContactManager.ContactEntry[suggestions.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new ContactManager.ContactEntry(0, null, suggestions.get(i).name, null, false);
        }
        if (getActivity() instanceof DialPadActivity) {
            ((DialPadActivity) getActivity()).updateSuggestionVisibility(new ContactSectionBuilder(entries));
        }
    }

    /** Contacts first, then recent calls to numbers no contact matched; one row per number. */
    private static List<Suggestion> findSuggestions(Context context, RecentManager recentManager, String query) {
        // Keyed by normalised number, so one number written with different separators gives one
        // row; insertion order keeps contacts ahead of recent calls.
        Map<String, Suggestion> byNumber = new LinkedHashMap<>();
        if (PermissionChecker.hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS})) {
            // The filter URI has the provider match the encoded query against contact names and
            // numbers.
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(query));
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // A null cursor yields no contacts; the loop stops at the cap.
                while (cursor != null && cursor.moveToNext() && byNumber.size() < MAX_SUGGESTIONS) {
                    String number = cursor.getString(1);
                    if (number != null) {
                        // Column 0 is DISPLAY_NAME and 1 is NUMBER, by the projection order;
                        // putIfAbsent keeps the first name returned for a shared number.
                        byNumber.putIfAbsent(PhoneNumberUtils.normalizeNumber(number), new Suggestion(cursor.getString(0), number));
                    }
                }
            }
        }
        for (CallEntry entry : recentManager.searchEntries(query)) {
            if (byNumber.size() >= MAX_SUGGESTIONS) {
                break;
            }
            // A recent call to a number some contact already matched is skipped, keeping the
            // contact's row.
            byNumber.putIfAbsent(PhoneNumberUtils.normalizeNumber(entry.getNumber()),
                    new Suggestion(entry.getName(), entry.getNumber()));
        }
        return new ArrayList<>(byNumber.values());
    }

    private void onSuggestionClick(Suggestion suggestion) {
        if (getActivity() instanceof DialPadActivity) {
            ((DialPadActivity) getActivity()).setNumberText(suggestion.number);
        }
    }

    /**
     * name may be null or empty; number is kept as found, not normalised.
     */
    private static class Suggestion {
        final String name;
        final String number;

        Suggestion(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    private class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
        private List<Suggestion> items = new ArrayList<>();

        void setItems(List<Suggestion> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_item, parent, false);
            return new SuggestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
            Suggestion suggestion = items.get(position);
            // A row without a name shows the number as its title and hides the second line, so the
            // number isn't shown twice.
            boolean hasName = suggestion.name != null && !suggestion.name.isEmpty();
            holder.name.setText(hasName ? suggestion.name : suggestion.number);
            holder.number.setText(suggestion.number);
            holder.number.setVisibility(hasName ? View.VISIBLE : View.GONE);
            // Set on every bind so a recycled row taps through to its current suggestion.
            holder.itemView.setOnClickListener(v -> onSuggestionClick(suggestion));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.suggestionName);
            number = itemView.findViewById(R.id.suggestionNumber);
        }
    }
}
