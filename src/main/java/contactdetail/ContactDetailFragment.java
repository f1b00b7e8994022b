/*
 * Shows every call-log entry for the phone number passed in its arguments. It observes
 * RecentManager's call LiveData, but uses each emission only as a trigger: it asks searchEntries
 * for the number, groups the matches into day sections with CallEntryGrouper, and swaps the result
 * into the bundle field the adapter reads. The adapter shows all sections as one flat list, where
 * a section's first row carries the header text.
 */
package contactdetail;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.data.HeaderListBundle;
import com.peltaria.callplus.contactlog.CallEntry;
import com.peltaria.callplus.contactlog.CallEntryGrouper;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.dialer.R;

import app.databinding.HistoryRecentsBinding;
import app.format.DateFormatUtils;

/**
 * The call history of one number: its calls in the call log, newest first, under day headers,
 * each with its type icon, time and duration.
 */
public class ContactDetailFragment extends Fragment {

    /**
     * The argument key shared by newInstance and onViewCreated.
     */
    private static final String ARG_PHONE_NUMBER = "phone_number";

    private HistoryRecentsBinding binding;
    /**
     * Starts empty, so the adapter reports zero rows before the first load. Each load replaces the
     * whole bundle rather than editing it.
     */
    private HeaderListBundle<CallEntry> bundle = new HeaderListBundle<>(new CallEntry[0], null, null);

    public static ContactDetailFragment newInstance(String phoneNumber) {
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = HistoryRecentsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument becomes an empty number rather than null.
        String number = requireArguments().getString(ARG_PHONE_NUMBER, "");
        HistoryAdapter adapter = new HistoryAdapter();
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(adapter);
        binding.itemsEmptyText.setText(R.string.error_list_empty);

        RecentManager recentManager = RecentManager.getInstance(requireContext());
        // Each load of the call log is searched again, unfiltered by the Recents tab's query.
        recentManager.getCallsLiveData().observe(getViewLifecycleOwner(), calls -> {
            // The list carried by the emission goes unused; only the matches for this number are
            // kept.
            CallEntry[] entries = recentManager.searchEntries(number).toArray(new CallEntry[0]);
            bundle = new CallEntryGrouper(entries).buildSections();
            // The empty text follows the match count, so it hides again once a call to this number
            // appears.
            binding.itemsEmptyText.setVisibility(entries.length == 0 ? View.VISIBLE : View.GONE);
            // The whole list is redrawn, since a new call can shift every section's start
            // position.
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is registered with the view's lifecycle owner, which stops deliveries once
        // the view is destroyed, so dropping the binding here does not leave a callback writing to
        // null.
        binding = null;
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView headerView;
        final TextView titleView;
        final TextView captionView;
        final ImageView typeView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.txtHeader);
            titleView = itemView.findViewById(R.id.txtTitle);
            captionView = itemView.findViewById(R.id.txtCaption);
            typeView = itemView.findViewById(R.id.imgCallType);
        }
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        /** The day of the row when it starts a day's section, else null. */
        private String getHeaderForPosition(int position) {
            // Sums the section counts to find each section's first flat position. Example: counts
            // 3 and 2 start sections at 0 and 3, so position 3 gets the second header and position
            // 4 gets null. The walk is linear in the number of sections on every bind.
            int offset = 0;
            for (int i = 0; i < bundle.getHeadersCounts().length; i++) {
                if (position == offset) return bundle.getHeaders()[i];
                offset += bundle.getHeadersCounts()[i];
            }
            return null;
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryViewHolder(getLayoutInflater().inflate(R.layout.history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            // The items array holds all sections' entries back to back, so the adapter position
            // indexes it directly.
            CallEntry entry = bundle.getItems()[position];
            String header = getHeaderForPosition(position);
            holder.headerView.setText(header);
            // Recycled holders must hide the header explicitly; otherwise a reused row would still
            // show the day of the row it last held.
            holder.headerView.setVisibility(header == null ? View.GONE : View.VISIBLE);
            // Shows only the time of day, following the device's 12- or 24-hour setting; the day
            // comes from the header.
            holder.titleView.setText(DateFormat.getTimeFormat(requireContext()).format(entry.getDate()));
            holder.captionView.setText(DateFormatUtils.formatDuration(requireContext(), entry.getDuration()));
            holder.typeView.setImageResource(RecentManager.getCallIcon(entry.getType()));
        }

        @Override
        public int getItemCount() {
            return bundle.getItems().length;
        }
    }
}
