/*
 * Shows one tab of the media picker as a three-column grid fed by NbbMediaPickerManager's album
 * items. Each time the manager publishes the shown album, onItemsChanged keeps the items that
 * match the tab key and redraws the grid. Taps and long presses go to the parent fragment through
 * MediaPickerListener, and the finger lifting after a long press is reported through
 * PreviewCloseListener. The previewing flag links the long press to that later touch event.
 * Nothing is picked here: the parent decides what a pick or a preview does.
 */
package com.peltaria.callplus.ui.mediapicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltaria.dialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callbacks.MediaPickerListener;
import callbacks.PreviewCloseListener;

/**
 * One tab of the media picker: the shown album's videos ("video"), photos ("photo") or both, in a
 * grid. A tap picks an item, holding it previews it until the finger lifts; both go to the
 * picker fragment hosting this one.
 */
public class MediaListFragment extends Fragment {
    private static final int COLUMNS = 3;

    /**
     * Read from the tab_key argument in onCreate. "video" hides photos, "photo" hides videos, and
     * any other value, including this default, shows everything.
     */
    private String tabKey = "all";
    /**
     * The filtered rows the adapter reads. They are refilled in place on each publish, so the
     * adapter always reads this one list.
     */
    private final List<StatefulPhotoVideoItem> items = new ArrayList<>();
    private final MediaAdapter adapter = new MediaAdapter();
    /**
     * Set by a long press that reached a listener and cleared by the next up or cancel event, so
     * onPreviewClosed follows only a preview that was opened.
     */
    private boolean previewing;

    public static Fragment newInstance(String tabKey) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putString("tab_key", tabKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabKey = getArguments().getString("tab_key", "all");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.mediaList);
        list.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNS));
        list.setAdapter(adapter);
        // Observing with the view's lifecycle stops delivery when the view is destroyed. Because
        // LiveData hands a new observer its latest value, a recreated grid fills at once from the
        // last scan.
        NbbMediaPickerManager.getInstance(requireContext()).getAlbumItems()
                .observe(getViewLifecycleOwner(), this::onItemsChanged);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onItemsChanged(StatefulPhotoVideoItem[] albumItems) {
        // Before the first scan the LiveData holds null, and the grid then stays as it is.
        if (albumItems == null) {
            return;
        }
        items.clear();
        // && binds tighter than ||, so an item is skipped when the tab is video and the item is a
        // photo, or when the tab is photo and the item is not. Matching ignores case, so "Video"
        // works too.
        for (StatefulPhotoVideoItem item : albumItems) {
            if ("video".equalsIgnoreCase(tabKey) && item.isPhoto
                    || "photo".equalsIgnoreCase(tabKey) && !item.isPhoto) {
                continue;
            }
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks and previews go only to a parent fragment that implements MediaPickerListener; with
     * none, a tap does nothing.
     */
    private MediaPickerListener pickerListener() {
        Fragment parent = getParentFragment();
        return parent instanceof MediaPickerListener ? (MediaPickerListener) parent : null;
    }

    private void onItemClick(StatefulPhotoVideoItem item) {
        MediaPickerListener listener = pickerListener();
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    private boolean onItemLongClick(StatefulPhotoVideoItem item) {
        MediaPickerListener listener = pickerListener();
        if (listener == null) {
            // Returning false leaves the long press unconsumed and previewing unset, so no close
            // is reported later.
            return false;
        }
        previewing = true;
        listener.onPreviewRequested(item);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onItemTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (previewing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            previewing = false;
            Fragment parent = getParentFragment();
            if (parent instanceof PreviewCloseListener) {
                ((PreviewCloseListener) parent).onPreviewClosed();
            }
        }
        // Never consumes the event, so the same touches still reach the click and long-click
        // listeners.
        return false;
    }

    static String formatDuration(long ms) {
        // Negative times show as 0:00, and minutes do not wrap into hours: 125000 ms gives 125 s,
        // "2:05", and 3725000 ms gives "62:05". Locale.US keeps the digits ASCII.
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView durationView;
        private final TextView selectedCountView;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgMediaThumbnail);
            durationView = itemView.findViewById(R.id.txtMediaDuration);
            selectedCountView = itemView.findViewById(R.id.txtSelectedTimes);
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_list_item, parent, false);
            return new MediaViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            StatefulPhotoVideoItem item = items.get(position);
            // Glide ties the load to this fragment's lifecycle and decodes at 250 by 250 pixels
            // instead of full size, showing the blank art until the image arrives.
            Glide.with(MediaListFragment.this)
                    .load(item.filePath)
                    .placeholder(R.drawable.blank_media_art)
                    .override(250, 250)
                    .into(holder.thumbnail);
            // Photos carry no duration, so the label is hidden for them and must be made visible
            // again when a recycled holder gets a video.
            if (item.isPhoto) {
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(formatDuration(item.duration));
            }
            // selectedCount is recomputed by the manager from the selection on each publish, so a
            // pick redraws this badge.
            if (item.selectedCount > 0) {
                holder.selectedCountView.setVisibility(View.VISIBLE);
                holder.selectedCountView.setText(String.valueOf(item.selectedCount));
            } else {
                holder.selectedCountView.setVisibility(View.GONE);
            }
            // Listeners are set on every bind because a recycled holder shows a different item
            // each time.
            holder.itemView.setOnClickListener(v -> onItemClick(item));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(item));
            holder.itemView.setOnTouchListener(MediaListFragment.this::onItemTouch);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
