/*
 * Shows the call log as a sectioned, searchable list of recent calls with per-row avatars, an
 * in-list rating prompt and a dial pad button. RecentManager's LiveData delivers call entries,
 * CallEntryGrouper turns them into a HeaderListBundle stored in recentBundle, and RecentsAdapter
 * reads that field for its item count, rows and section headers. Typing in the search bar pushes
 * the query to RecentManager, and the filtered results come back through the same observer. Each
 * resume starts a background thread that marks missed calls read and decides whether the rating
 * frame is shown. Tapping a row opens a bottom dialog keyed by a fresh event id.
 */
package com.peltaria.callplus.ui.recents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.galronor.RecentBottomDialog;

import utils.AvatarUtils;
import app.format.DateFormatUtils;
import util.HashUtils;
import util.SystemPermissions;

import toast.Toaster;

import callbacks.ThemeHostActivity;

import model.EmptyItem;

import app.databinding.RecentsBinding;

import com.peltaria.callplus.contactlog.CallEntry;
import com.peltaria.callplus.contactlog.CallEntryGrouper;
import com.peltaria.callplus.contactlog.CallLogUtils;
import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.remoteconfig.PolicyPaymentSupportConfig;
import com.peltaria.dialer.R;
import com.github.abdularis.civ.AvatarImageView;
import com.nbbcore.data.HeaderListBundle;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.preference.NbbRatingPref2;

import java.util.List;

public class RecentsFragment extends Fragment {
    private boolean pendingFlag = false;
    private RecentManager recentManager;
    private RecentsAdapter adapter;
    private RecentsBinding binding;
    private EmptyItem[] emptyItems = new EmptyItem[0];
    private TextWatcher searchWatcher;
    private boolean unusedFlag = false;
    /**
     * Starts as an empty bundle, so the adapter reports zero items until the first LiveData
     * delivery replaces it.
     */
    private HeaderListBundle<CallEntry> recentBundle = new HeaderListBundle<>(new CallEntry[0], null, null);
    private NbbRemoteConfigReader remoteConfigReader;
    /**
     * Stays true after the frame is dismissed with "maybe later", so the frame comes back on the
     * next resume. It is cleared only by the "no" and rate actions, which also set the
     * never-show-again preference.
     */
    private boolean showRatingDialog = false;
    private String eventId;
    /**
     * Written by the worker thread when it finishes and read on the thread that schedules runs,
     * hence volatile.
     */
    private volatile boolean markingMissedCalls = false;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment. The shown code uses it only for the delayed retry of scheduleMarkMissedCallsRead.
     */
    private final Handler handler = new Handler();

    public RecentsFragment() {
        // Required empty public constructor
        NbbLog.i("Default");
    }

    /**
     * Holds the header, title, caption and avatar views of one recent_item row. Each setter sets
     * both content and visibility, so a recycled holder does not keep the previous row's
     * visibility.
     */
    private static class RecentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by onBindViewHolder before setAvatarText runs, because setAvatarText reads it to
         * paint the avatar background.
         */
        private int avatarBackgroundColor;
        private AppCompatTextView headerText;
        private AppCompatTextView titleText;
        private AppCompatTextView captionText;
        private AvatarImageView avatarView;

        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txtHeader);
            titleText = itemView.findViewById(R.id.txtTitle);
            captionText = itemView.findViewById(R.id.txtCaption);
            avatarView = itemView.findViewById(R.id.imgItemIcon);
        }

        public void setCaption(String text) {
            // A null caption hides the view, but an empty string keeps it visible with no text.
            captionText.setText(text == null ? "" : text);
            captionText.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }

        public void setHeaderText(String text) {
            headerText.setText(text);
            // Unlike the caption, both null and empty header text hide the header.
            headerText.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
        }

        public void setIcon(Bitmap bitmap) {
            // A null bitmap leaves the avatar as it was, including any image from a recycled row.
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
                avatarView.setState(2);
            }
        }

        public void setAvatarText(String text) {
            avatarView.setAvatarBackgroundColor(this.avatarBackgroundColor);
            avatarView.setText(text);
            if (text != null) {
                avatarView.setState(1);
            }
        }

        public void setAvatarUri(Uri uri) {
            avatarView.setImageURI(uri);
            // The state follows the URI: 1 when it is null and 2 otherwise, the same value setIcon
            // uses after setting a bitmap.
            avatarView.setState(uri == null ? 1 : 2);
        }
    }

    /**
     * Inner, non-static class, because every method reads the enclosing fragment's recentBundle.
     * Replacing that field and calling notifyDataSetChanged is how the list is refreshed.
     */
    public class RecentsAdapter extends RecyclerView.Adapter<RecentViewHolder> {
        private final Context appContext;
        private String networkCountryIso;

        public RecentsAdapter(Context ctx) {
            // Keeps the application context, which outlives the fragment, for resources and
            // contact lookups done while binding.
            this.appContext = ctx.getApplicationContext();
            // The network country ISO is upper-cased, or empty when null. formatInternational
            // receives it when a call has no contact name.
            String appContextNetworkCountryIso = ((TelephonyManager) this.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            if (appContextNetworkCountryIso != null) {
                this.networkCountryIso = appContextNetworkCountryIso.toUpperCase();
            } else {
                this.networkCountryIso = "";
            }
        }

        /**
         * Produces "place • date", e.g. a geocoded place "Springfield" gives "Springfield • "
         * followed by the formatted call date. The entry's stored location is preferred, and a
         * lookup from the number is used only when it is empty. A null or empty place gives the
         * date alone.
         */
        private String buildSubtitle(CallEntry callEntry) {
            String callTime = DateFormatUtils.formatDate(callEntry.getDate());
            String place = !callEntry.getGeocodedLocation().isEmpty() ? callEntry.getGeocodedLocation() :
                    ContactUtils.getGeocodedLocation(this.appContext, callEntry.getNumber());
            if (place != null && !place.equals("")) {
                place += " \u2022 ";
            } else {
                place = "";
            }

            return place + callTime;
        }

        /**
         * Logs the value read from the event bundle: 0 is logged as RESULT_OK and any other value
         * as an illegal statement. A null bundle is ignored.
         */
        private static void onEventResult(Bundle bundle) {
            if (bundle == null) {
                return;
            }

            int event = NbbEvent2.getInt(bundle);
            if (event == 0) {
                NbbLog.i("RESULT_OK");
            } else {
                NbbLog.i("Illegal Statement");
            }
        }

        private void onItemClicked(CallEntry item, View view) {
            // A new event id per click is kept in eventId and observed with the view lifecycle
            // owner, so the observation ends when the view is destroyed. The same id goes to
            // RecentBottomDialog along with the call id.
            String currentEventId = NbbEvent2.newEventId();
            RecentsFragment.this.eventId = currentEventId;
            NbbEvent2.getInstance().getEvent(currentEventId).observe(RecentsFragment.this.getViewLifecycleOwner(), RecentsAdapter::onEventResult);
            RecentBottomDialog.show(RecentsFragment.this.getChildFragmentManager(), currentEventId, item.getCallId());
        }

        /**
         * Walks the section counts, adding each one to the start position of the next section.
         * Only the first row of a section gets a header, and only when that section's visible tag
         * is true. With counts {3, 2}, positions 0 and 3 can return a header, and positions 1, 2
         * and 4 return null.
         */
        public String getHeaderForPosition(int position) {
            int majorPosition = 0;

            for (int i = 0; i < RecentsFragment.this.recentBundle.getHeadersCounts().length; ++i) {
                if (position == majorPosition) {
                    boolean isVisibleTag = RecentsFragment.this.recentBundle.getVisibleTags()[i];
                    if (isVisibleTag) {
                        return RecentsFragment.this.recentBundle.getHeaders()[i];
                    }

                    return null;
                }

                majorPosition += RecentsFragment.this.recentBundle.getHeadersCounts()[i];
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecentsFragment.RecentViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // position indexes the flat item array of recentBundle. Headers are not separate rows;
            // they appear on the first row of their section.
            CallEntry item = RecentsFragment.this.recentBundle.getItems()[position];
            String contactTitle = item.getName();
            if (contactTitle.isEmpty()) {
                // With no contact name, the title is the number formatted internationally using
                // the network country.
                contactTitle = ContactUtils.formatInternational(this.appContext, item.getNumber(), this.networkCountryIso);
            }

            // Removes code points from U+10000 upward, such as most emoji, before the title is
            // shown and its first character is checked.
            String textTitle = this.stripSupplementaryChars(contactTitle);
            holder.titleText.setText(textTitle);

            String textCaption = this.buildSubtitle(item);
            holder.setCaption(textCaption);

            String headerText = this.getHeaderForPosition(position);
            holder.setHeaderText(headerText);

            // The background colour comes from a hash of the number, so one number gets the same
            // colour on every row.
            holder.avatarBackgroundColor = HashUtils.getColorForHash(item.getNumber().hashCode(), true);

            // Avatar choice, in order: contact photo URI; initials when the title starts with an
            // ASCII letter; otherwise the person icon tinted by the title's hash. With an empty
            // title, the icon is tinted by the call id's hash.
            if (!item.getPhotoUri().isEmpty()) {
                holder.setAvatarUri(Uri.parse(item.getPhotoUri()));
            } else if (!textTitle.isEmpty()) {
                // The title is upper-cased first, so a lowercase start such as "bob" passes the
                // letter check as 'B'.
                int firstChar = textTitle.toUpperCase().charAt(0);
                boolean isAlphabetical = firstChar >= 'a' && firstChar <= 'z' || firstChar >= 'A' && firstChar <= 'Z';
                if (isAlphabetical) {
                    holder.setAvatarText(AvatarUtils.getAvatarText(textTitle));
                } else {
                    // The icon is decoded from resources on every bind of this branch, and a fresh
                    // tinted copy is made each time.
                    Bitmap input = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.person_recent);
                    Bitmap icon = this.tintBitmap(input, HashUtils.getColorForHash(textTitle.hashCode(), true));
                    holder.setIcon(icon);
                }
            } else {
                Bitmap input = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.person_recent);
                Bitmap icon = this.tintBitmap(input, HashUtils.getColorForHash(item.getCallId().hashCode(), true));
                holder.setIcon(icon);
            }

            // The call type picks the drawable shown to the left of the title.
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.appContext, RecentManager.getCallIcon(item.getType())), null, null, null);
            // The listener captures this bind's item, so rebinding a recycled holder replaces it
            // with the new row's entry.
            holder.itemView.setOnClickListener((view) -> {
                this.onItemClicked(item, view);
            });
        }

        @NonNull
        @Override
        public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = RecentsFragment.this.getLayoutInflater().inflate(R.layout.recent_item, parent, false);
            return new RecentsFragment.RecentViewHolder(view);
        }

        /**
         * SRC_IN keeps each pixel's alpha from the original and replaces its colour with the given
         * one, so the icon keeps its shape in one solid colour. The original bitmap is left
         * unchanged, and the result is a new ARGB_8888 bitmap of the same size.
         */
        public Bitmap tintBitmap(Bitmap originalBitmap, int color) {
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            Bitmap coloredBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(coloredBitmap);
            canvas.drawBitmap(originalBitmap, 0, 0, paint);
            return coloredBitmap;
        }

        public String stripSupplementaryChars(String str) {
            return str.replaceAll("[\\x{10000}-\\x{10FFFF}]", "");
        }

        @Override
        public int getItemCount() {
            return RecentsFragment.this.recentBundle.getItems().length;
        }
    }

    /**
     * Runs on the thread started by scheduleMarkMissedCallsRead at background priority. The
     * context check skips the work once the fragment is detached. Clearing the flag at the end
     * lets the next resume start a new run.
     */
    private void markMissedCallsReadInBackground() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Locking on the handler means only one thread at a time runs this mark step.
        synchronized (this.handler) {
            if (this.getContext() != null) {
                CallLogUtils.markMissedCallsRead(this.requireContext());
            }
        }

        markingMissedCalls = false;
    }

    /**
     * "No" on the love-or-not prompt stops the rating prompt for good, then opens the feedback
     * dialog and hides the frame.
     */
    private void onRatingLaterClicked(View view) {
        NbbRatingPref2 ratingPref = NbbRatingPref2.getInstance(this.requireContext());
        ratingPref.setRatingDialogNeverShowAgain();
        this.showRatingDialog = false;
        this.showFeedbackDialog();
        binding.frameRating.setVisibility(View.GONE);
    }

    private void onVeryMuchClicked(View view) {
        // "Very much" swaps the question for the store prompt within the same frame, which stays
        // visible.
        this.binding.askLoveOrNotLayout.container.setVisibility(View.GONE);
        this.binding.openGooglePlayLayout.contentLayout.setVisibility(View.VISIBLE);
    }

    private void onRateClicked(View view) {
        // Rating also sets never-show-again before opening the app's store listing page, built
        // from this package name. A toast follows and the frame is hidden.
        NbbRatingPref2 ratingPref = NbbRatingPref2.getInstance(this.requireContext());
        ratingPref.setRatingDialogNeverShowAgain();
        this.showRatingDialog = false;
        String appPackageName = this.requireContext().getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
        Uri uri = Uri.parse(url);
        this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        Toaster.makeText(
                this.requireContext(),
                this.getResources().getString(R.string.common_nbb_rate_most_starts_customer),
                Toast.LENGTH_LONG
        ).show();
        binding.frameRating.setVisibility(View.GONE);
    }

    private void onDialPadButtonClicked(View view) {
        FragmentActivity activity = this.requireActivity();
        // Only a ThemeHostActivity host has its toolbar title cleared and its dial pad opened.
        // Other hosts are left unchanged.
        if (activity instanceof ThemeHostActivity) {
            ((ThemeHostActivity) activity).setToolbarTitle("");
            ((ThemeHostActivity) activity).openDialPad("");
        }
    }

    private void scheduleMarkMissedCallsRead() {
        // While a run is still in progress, all pending handler work is dropped and one retry is
        // posted 300 ms later. Repeated resumes therefore leave a single pending retry, not a
        // queue. The flag is set before the thread starts, so a second call cannot start a
        // parallel run.
        if (this.markingMissedCalls) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> this.scheduleMarkMissedCallsRead(), 300L);
        } else {
            Runnable markRunnable = () -> this.markMissedCallsReadInBackground();
            Thread thread = new Thread(markRunnable);
            this.markingMissedCalls = true;
            thread.start();
        }
    }

    /**
     * Called on resume to push the search bar's current text to RecentManager, so the manager's
     * filter matches what is shown in the box.
     */
    private void applySearchFilter() {
        Editable editable = binding.itemsSearchBar.getText();
        if (editable != null) {
            String query = editable.toString();
            this.recentManager.setFilter(query);
        }
    }

    /**
     * Non-cancelable feedback dialog with its own layout. Only "not now" or submit close it.
     */
    public void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_feedback_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        EditText edtFeedback = dialogView.findViewById(R.id.edtFeedbackText);
        Button btnNotNow = dialogView.findViewById(R.id.btnNotNow);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
        AlertDialog dialog = builder.create();
        edtFeedback.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Submit turns on and orange only when the text has at least two characters, and
                // is grey and disabled otherwise.
                if (text.toString().length() > 1) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setTextColor(RecentsFragment.this.getResources().getColor(R.color.orange_foreground));
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setTextColor(RecentsFragment.this.getResources().getColor(R.color.color_silver));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                PolicyPaymentSupportConfig supportConfig = remoteConfigReader.getPolicyPaymentSupportConfig();
                // The recipient is the support email from remote config, or an empty string when
                // that config is null.
                String[] email = new String[]{supportConfig != null ? supportConfig.support_email : ""};
                String subject = "Feedback-" + RecentsFragment.this.getResources().getString(R.string.common_nbb_app_name) +
                        "-v1.9.7";
                // The body is the trimmed feedback, three line breaks, then the device info from
                // SystemPermissions.
                String message = edtFeedback.getText().toString().trim() + "\n\n\n" + SystemPermissions.getDeviceInfo();
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
                // Recipient, subject and body go in as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, email);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the remote config reader and RecentManager are shared instances obtained by
        // getInstance. Filters set here go to the same manager whose LiveData is observed.
        remoteConfigReader = NbbRemoteConfigReader.getInstance(requireContext());
        recentManager = RecentManager.getInstance(requireActivity());
        if (savedInstanceState != null) {
            // Restores the rating flag across recreation so a frame left open shows again on
            // resume.
            showRatingDialog = savedInstanceState.getBoolean("localShowRatingDlg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The binding is valid only between this call and
        // onDestroyView, which sets it to null.
        binding = RecentsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NbbLog.i("onDestroy");
        // Removes a pending retry, so no new mark-read thread starts after destruction. A thread
        // already running is not stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NbbLog.i("onDestroyView");
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks missed calls read in the background and then decides on the rating
        // frame. Either the restored flag or the rating preference can show it, and the preference
        // also sets the flag.
        scheduleMarkMissedCallsRead();

        if (showRatingDialog) {
            binding.frameRating.setVisibility(View.VISIBLE);
        } else if (NbbRatingPref2.getInstance(requireContext()).isNeededToShowNativeRatingDialog()) {
            binding.frameRating.setVisibility(View.VISIBLE);
            showRatingDialog = true;
        }

        applySearchFilter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NbbLog.i("PermissionCheck", "RecentsFragment onSetup");
        Context ctx = this.requireContext();
        this.adapter = new RecentsAdapter(ctx);
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        binding.itemsRecyclerView.setAdapter(this.adapter);

        // Loading data
        binding.itemsEmptyText.setText(this.getString(R.string.error_list_empty));
        binding.itemsEmptyText.setVisibility(View.GONE);
        binding.progressLoadData.setVisibility(View.VISIBLE);

        recentManager.getCallsLiveData().observe(getViewLifecycleOwner(), new Observer<List<CallEntry>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChanged(List<CallEntry> callEntries) {
                // A null list is ignored, so the progress bar stays until a real list arrives.
                if (callEntries == null) {
                    return;
                }

                binding.progressLoadData.setVisibility(View.GONE);
                // The entries are grouped into headers, counts and visible tags. The new bundle
                // replaces recentBundle before the full refresh, so the adapter never mixes old
                // and new sections.
                CallEntryGrouper grouper = new CallEntryGrouper(callEntries.toArray(new CallEntry[0]));
                recentBundle = grouper.buildSections();
                // An empty result, including an empty search match, shows the empty-list message.
                if (grouper.getEntries().length > 0) {
                    binding.itemsEmptyText.setVisibility(View.GONE);
                } else {
                    binding.itemsEmptyText.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            }
        });

        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Every text change sends the whole query to RecentManager. The filtered list
                    // arrives through the LiveData observer above.
                    recentManager.setFilter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.itemsSearchBar.addTextChangedListener(searchWatcher);
        binding.itemsSearchBar.setHint(this.getString(R.string.hint_search_items));
        binding.itemsSearchBar.setVisibility(View.VISIBLE);

        // Rating
        binding.askLoveOrNotLayout.noButton.setOnClickListener(this::onRatingLaterClicked);
        binding.askLoveOrNotLayout.veryMuchButton.setOnClickListener(this::onVeryMuchClicked);
        binding.openGooglePlayLayout.btnOk.setOnClickListener(this::onRateClicked);
        // "Maybe later" only hides the frame. showRatingDialog stays true, so the frame shows
        // again on the next resume.
        binding.openGooglePlayLayout.btnMayBeLater.setOnClickListener(this::onDismissRatingClicked);
        // Hidden here. onResume, which runs after view creation, decides whether the frame shows.
        binding.frameRating.setVisibility(View.GONE);

        // Main dialer button
        binding.mainDialpadButton.setOnClickListener(this::onDialPadButtonClicked);
        binding.mainDialpadButton.setVisibility(View.VISIBLE);
    }

    private void onDismissRatingClicked(View v) {
        // Leaves the flag and preference untouched, unlike the other two rating buttons.
        this.binding.frameRating.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
