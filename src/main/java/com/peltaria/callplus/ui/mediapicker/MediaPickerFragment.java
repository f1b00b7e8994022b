/*
 * Presents a media picker: a pager of MediaListFragment tabs, a drop-down album list, a horizontal
 * strip of chosen items and a full-screen photo or video preview. The shared NbbMediaPickerManager
 * holds the albums and the selection. The fragment sends it add, remove, swap and album calls,
 * then redraws from the two LiveData streams it observes, so its own arrays only mirror the
 * manager. Items come from the list pages through the listener callbacks or from an external
 * picker activity, and each is validated before it is added. Album, gallery and Done taps first
 * request an interstitial ad and continue once its result arrives.
 */
package com.peltaria.callplus.ui.mediapicker;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.nbbmedia.utils.MediaValidator;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.dialer.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.nbbcore.ads.NbbBannerAd;
import com.nbbcore.ads.NbbInterstitialAd;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import app.databinding.MediaPickerBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import callbacks.MediaPickerListener;
import callbacks.PreviewCloseListener;
import callbacks.SelectionHost;
import toast.Toaster;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

public class MediaPickerFragment extends Fragment implements MediaPickerListener, PreviewCloseListener {
    /**
     * Static, so every instance shares these parallel arrays: titles[i] labels the tab whose page
     * is built from tabKeys[i]. onCreate fills them for modes 1, 2 and 3. Any other mode leaves
     * whatever an earlier instance set, or these empty arrays, which give a pager with no pages.
     */
    private static int[] titles = new int[0];
    private static String[] tabKeys = new String[0];

    /**
     * Read from the "media_picker_mode" argument: 3 shows video, photo and all tabs, 2 only video,
     * 1 only photo.
     */
    private int mediaMode;
    private NbbMediaPickerManager pickerManager;
    private MediaPickerBinding binding;
    /**
     * Local mirrors of the manager's LiveData, replaced wholesale by onAlbumsChanged and
     * onSelectionChanged; the adapters read them directly by position.
     */
    private MediaStoreUtils.NbbMediaAlbum[] albums = new MediaStoreUtils.NbbMediaAlbum[0];
    private MediaStoreUtils.PhotoVideoItem[] selectedItems = new MediaStoreUtils.PhotoVideoItem[0];
    /**
     * Index into albums of the album the manager reports as current; it is used only to pick the
     * header title.
     */
    private int selectedAlbumIndex;
    /**
     * Built by showPreview for the first video. stopPlayer releases and nulls it, after which the
     * next video preview builds a new one.
     */
    private ExoPlayer player;
    private AlbumAdapter albumAdapter;
    private SelectedItemsAdapter selectedItemsAdapter;
    private AdView adView;
    private NbbInterstitialAd interstitialAd;

    /**
     * Activity-result launchers must be registered before the fragment is started, which a field
     * initializer satisfies; results are routed to onPickResult.
     */
    ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> MediaPickerFragment.this.onPickResult(result));

    /**
     * Lets the user reorder the selected strip by dragging sideways. Swiping is off because
     * getMovementFlags grants no swipe directions, which is why onSwiped has no body.
     */
    ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Arrays.asList is backed by the array, so the swap reorders selectedItems itself and
            // the adapter reads the new order on rebind; the manager's selection is swapped alike,
            // so a later removal by position or publish keeps this order.
            Collections.swap(Arrays.asList(selectedItems), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            pickerManager.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            selectedItemsAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // makeFlag with ACTION_STATE_DRAG sets drag directions only; START and END match the
            // horizontal layout manager set in onViewCreated.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    };

    public MediaPickerFragment() {
    }

    /**
     * Hides the preview first, then stops and releases the player. Nulling the field makes
     * showPreview build a fresh player next time, since a released ExoPlayer cannot be reused.
     */
    private void stopPlayer() {
        binding.previewContainer.setVisibility(View.INVISIBLE);
        Player localPlayer = MediaPickerFragment.this.player;
        if (localPlayer != null) {
            localPlayer.stop();
            MediaPickerFragment.this.player.release();
            MediaPickerFragment.this.player = null;
        }
    }

    /**
     * Turns one URI from the external picker into a selection entry. If no file path can be
     * resolved, a "not exist" toast is shown. Otherwise the path and a photo flag taken from the
     * file type are validated, and only an OK result adds an item. A result other than the four
     * codes checked here adds nothing and shows nothing.
     */
    private void handleSelectedUri(Uri uri) {
        if (uri == null) {
            return;
        }

        String filePath = NbbFileUtils.getPath(requireContext(), uri);
        if (TextUtils.isEmpty(filePath)) {
            Toaster.makeText(requireContext(), getString(R.string.gallery_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            boolean isPhoto = NbbFileUtils.isImageFile(requireContext(), uri);
            int result = MediaValidator.validate(requireActivity(), filePath, isPhoto);
            if (result == MediaValidator.OK) {
                // The id is the path's hash, so picking the same file twice yields the same id.
                // The name is empty and both longs are -1; the selected strip treats a -1 duration
                // as not yet known and resolves it on bind.
                MediaStoreUtils.PhotoVideoItem item = new MediaStoreUtils.PhotoVideoItem(filePath.hashCode(), "", filePath, -1L, -1L, isPhoto);
                pickerManager.addItem(item);
            } else if (result == MediaValidator.CANNOT_READ) {
                Toaster.makeText(requireContext(), getString(R.string.error_can_no_read), Toast.LENGTH_SHORT).show();
            } else if (result == MediaValidator.INVALID_FORMAT) {
                Toaster.makeText(requireContext(), getString(R.string.error_invalid_format), Toast.LENGTH_SHORT).show();
            } else if (result == MediaValidator.VIDEO_TOO_SHORT) {
                Toaster.makeText(requireContext(), getString(R.string.error_too_short_video), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void setupTabs() {
        // Using the child fragment manager and the view lifecycle ties the pages to this
        // fragment's view, so they are recreated with it. The mediator then labels each tab from
        // titles by position.
        MediaPagerAdapter adapter = new MediaPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        binding.viewPager.setAdapter(adapter);

        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> MediaPickerFragment.this.setTabTitle(tab, position)).attach();
    }

    private void onPickResult(ActivityResult result) {
        // Cancelled picks, or results without an intent, are ignored.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            int totalCount;
            Intent intent = result.getData();

            // With multiple selection the URIs arrive in ClipData; a single pick may come only as
            // the intent's data URI.
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                int count = clipData.getItemCount();
                // The count for the limit warning is taken before any URI is validated. For
                // example, 7 selected plus 2 picked gives 9 and shows the warning even if some of
                // the 2 fail validation.
                totalCount = selectedItems.length + count;

                for (int i = 0; i < count; ++i) {
                    handleSelectedUri(clipData.getItemAt(i).getUri());
                }
            } else {
                totalCount = selectedItems.length + 1;
                Uri uri = intent.getData();
                if (uri != null) {
                    handleSelectedUri(uri);
                }
            }

            if (totalCount >= 9) {
                String msg = String.format(getString(R.string.gallery_item_max_count), 9);
                Toaster.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The back button also closes the album drop-down. Only when the list is hidden does it finish
     * the host activity.
     */
    private void onAlbumHeaderClick(View v) {
        if (binding.albumList.getVisibility() == View.VISIBLE) {
            toggleAlbumList();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Rows mirror the fragment's albums array. Entries matching the manager's Google Photos and
     * recent album names get fixed titles, and the count text depends on the tab that is selected.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_drop_down_row, parent, false);
            return new AlbumViewHolder(itemView);
        }

        private void onAlbumItemClick(MediaStoreUtils.NbbMediaAlbum album, final int position, View v) {
            // The Google Photos entry is not a local album: it opens the external picker aimed at
            // the Photos app, whose results return through onPickResult. Other rows select by
            // position, and the manager's album LiveData then drives onAlbumsChanged. Either way
            // the list closes.
            if (album.name.equalsIgnoreCase(NbbMediaPickerManager.GOOGLE_PHOTOS_ALBUM)) {
                MediaPickerFragment.this.launchPicker(true);
            } else {
                MediaPickerFragment.this.pickerManager.selectAlbum(position);
            }

            MediaPickerFragment.this.toggleAlbumList();
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder viewHolder, final int position) {

            final MediaStoreUtils.NbbMediaAlbum album = MediaPickerFragment.this.albums[position];
            // Names equal to the manager's constants, compared ignoring case, are shown with
            // localized titles; other albums show their own name.
            if (album.name.equalsIgnoreCase(NbbMediaPickerManager.RECENT_ALBUM)) {
                viewHolder.titleView.setText(R.string.common_nbb_recent_album);
                viewHolder.countView.setVisibility(View.VISIBLE);
            } else if (album.name.equalsIgnoreCase(NbbMediaPickerManager.GOOGLE_PHOTOS_ALBUM)) {
                viewHolder.titleView.setText(R.string.google_photo);
                viewHolder.countView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setText(album.name);
                viewHolder.countView.setVisibility(View.VISIBLE);
            }

            // The count text follows the key of the selected tab: "video" shows only the video
            // count, "photo" only the photo count, and any other key, such as "all", shows the
            // video count then the photo count, joined by a comma.
            int tabIndex = MediaPickerFragment.this.binding.tabLayout.getSelectedTabPosition();
            String mediaType = MediaPickerFragment.tabKeys[tabIndex];

            String countString;
            if (mediaType.equalsIgnoreCase("video")) {
                countString = String.format(MediaPickerFragment.this.getString(R.string.video_counts), album.videoCount);
            } else if (mediaType.equalsIgnoreCase("photo")) {
                countString = String.format(MediaPickerFragment.this.getString(R.string.image_counts), album.photoCount);
            } else {
                countString = String.format(MediaPickerFragment.this.getString(R.string.video_counts), album.videoCount)
                        + ",  "
                        + String.format(MediaPickerFragment.this.getString(R.string.image_counts), album.photoCount);
            }

            viewHolder.countView.setText(countString);

            // Google Photos uses a bundled icon. Other albums load their cover file through Glide
            // at 250x250, with a placeholder shown while it loads.
            if (album.name.equalsIgnoreCase(NbbMediaPickerManager.GOOGLE_PHOTOS_ALBUM)) {
                viewHolder.thumbnail.setImageResource(R.drawable.ic_google_photos);
            } else {
                Glide.with(MediaPickerFragment.this)
                        .load(album.coverItemFilePath)
                        .placeholder(R.drawable.blank_media_art)
                        .override(250, 250)
                        .into(viewHolder.thumbnail);
            }

            // The click captures the album and the bound position. onAlbumsChanged and
            // onAlbumMenuSelected rebind every row through notifyDataSetChanged, so the captured
            // values match the current array.
            viewHolder.itemView.setOnClickListener(v -> MediaPickerFragment.AlbumAdapter.this.onAlbumItemClick(album, position, v));
        }

        @Override
        public int getItemCount() {
            return MediaPickerFragment.this.albums == null ? 0 : MediaPickerFragment.this.albums.length;
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView titleView;
        private TextView countView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);


            thumbnail = itemView.findViewById(R.id.imgAlbumThumbnail);
            titleView = itemView.findViewById(R.id.txtAlbumName);
            countView = itemView.findViewById(R.id.txtImagesCounts);
        }
    }

    /**
     * Rows mirror selectedItems in its current order, including reorders that a drag makes in
     * place.
     */
    private class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemViewHolder> {

        @NonNull
        @Override
        public SelectedItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_items_row, parent, false);
            return new SelectedItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectedItemViewHolder viewHolder, final int position) {
            MediaStoreUtils.PhotoVideoItem item = MediaPickerFragment.this.selectedItems[position];
            if (!item.isPhoto) {
                viewHolder.durationView.setVisibility(View.VISIBLE);

                // Duration is -1 until it has been read, so resolve it when the selected items are rendered
                if (item.duration == -1) {
                    // Writing the value back onto the item caches it, so later binds, and any
                    // other holder of the same object, skip the read.
                    item.duration = MediaStoreUtils.getDurationInMilliSecs(item.filePath);
                }
                viewHolder.durationView.setText(MediaListFragment.formatDuration(item.duration));
            } else {
                viewHolder.durationView.setVisibility(View.GONE);
            }

            Glide.with(MediaPickerFragment.this)
                    .load(item.filePath)
                    .override(250, 250)
                    .into(viewHolder.thumbnail);

            // The position is read at the tap, since a dragged row is moved without a rebind.
            viewHolder.deleteButton.setOnClickListener(v -> MediaPickerFragment.SelectedItemsAdapter.this.onRemoveItemClick(viewHolder.getAdapterPosition(), v));
        }

        /**
         * Removal goes through the manager by position. The new array comes back via
         * onSelectionChanged, which redraws the strip.
         */
        private void onRemoveItemClick(final int position, View v) {
            MediaPickerFragment.this.pickerManager.removeItem(position);
        }

        @Override
        public int getItemCount() {
            return MediaPickerFragment.this.selectedItems.length;
        }
    }

    public static class SelectedItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView durationView;
        private ImageView deleteButton;

        public SelectedItemViewHolder(@NonNull View itemView) {
            super(itemView);


            thumbnail = itemView.findViewById(R.id.selectedThumbnail);
            durationView = itemView.findViewById(R.id.txtVideoDuration);
            deleteButton = itemView.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Pages are keyed by position into the static arrays: titles sets the page count and tabKeys
     * tells each MediaListFragment what to list.
     */
    private static class MediaPagerAdapter extends FragmentStateAdapter {

        public MediaPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return MediaListFragment.newInstance(MediaPickerFragment.tabKeys[position]);
        }

        @Override
        public int getItemCount() {
            return MediaPickerFragment.titles.length;
        }
    }

    // region [ SELECTION HANDLING ]
    private void onRecentClick(View v) {
        // The album list opens only after the interstitial ad result arrives.
        showAdThen(() -> MediaPickerFragment.this.onAlbumMenuSelected(), true);
    }

    /**
     * A missing or empty album list leaves the drop-down closed. Otherwise the rows are rebound
     * first so their counts follow the tab selected now.
     */
    private void onAlbumMenuSelected() {
        if (this.albums == null || this.albums.length == 0) {
            return;
        }

        albumAdapter.notifyDataSetChanged();
        toggleAlbumList();
    }

    private void onAddFromGalleryClick(View v) {
        showAdThen(() -> MediaPickerFragment.this.launchGalleryPicker(), true);
    }

    private void launchGalleryPicker() {
        launchPicker(false);
    }

    private void onDoneButtonClick(View v) {
        showAdThen(() -> MediaPickerFragment.this.onDoneClick(), true);
    }

    /**
     * Runs after the ad result. Zero items, or more than 9, shows a toast and stops. Otherwise a
     * host activity that implements SelectionHost receives a new ArrayList built from the array in
     * its current order, so reordering the array later does not reorder the list it was handed.
     */
    private void onDoneClick() {
        if (this.selectedItems.length == 0) {
            Toaster.makeText(requireContext(), getString(R.string.content_selected_photos_or_videos), Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.selectedItems.length > 9) {
            String msg = String.format(getString(R.string.gallery_item_max_count), 9);
            Toaster.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }

        FragmentActivity activity = requireActivity();
        if (activity instanceof SelectionHost host) {
            host.onMediaSelected(new ArrayList<>(Arrays.asList(this.selectedItems)));
        }
    }

    /**
     * Clearing needs confirmation. Yes clears through the manager, whose LiveData then empties the
     * strip; No only closes the dialog.
     */
    private void onRemoveAllClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(getString(R.string.remove_all_dialog_message));

        builder.setPositiveButton(getString(R.string.yes), (di, i) -> MediaPickerFragment.this.onRemoveAllConfirmed(di, i));

        builder.setNegativeButton(getString(R.string.no), (di, i) -> MediaPickerFragment.onRemoveAllCancelled(di, i));

        builder.show();
    }

    private void onRemoveAllConfirmed(DialogInterface di, int which) {
        di.dismiss();
        pickerManager.removeAll();
    }

    private static void onRemoveAllCancelled(DialogInterface di, int which) {
        di.dismiss();
    }

    // endregion

    // region [ UI HELPERS ]
    private void setTabTitle(TabLayout.Tab tab, int position) {
        // The position indexes the static titles array, whose length is also the pager's item
        // count.
        tab.setText(getString(MediaPickerFragment.titles[position]));
    }

    /**
     * Visibility, arrow icon and animation switch together: hiding shows the down arrow with
     * slide_up, and showing shows the up arrow with slide_down. Other methods test albumList
     * visibility to tell whether the list is open.
     */
    private void toggleAlbumList() {
        Animation animation;
        if (binding.albumList.getVisibility() == View.VISIBLE) {
            binding.albumList.setVisibility(View.GONE);
            binding.txtAlbumTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_24, 0);
            animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up);
        } else {
            binding.albumList.setVisibility(View.VISIBLE);
            binding.txtAlbumTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_24, 0);
            animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down);
        }

        binding.albumList.startAnimation(animation);
    }

    // endregion

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the preview closes it, releases the player and lets the tabs swipe again;
            // returning false leaves the event unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                NbbLog.i("DOWN");
                onPreviewClosed();
            }

            return false;
        }
    };

    /**
     * Builds a multi-select ACTION_PICK for any MIME type. For the Google Photos entry, the intent
     * is pinned to that app's package only when getPackageInfo finds it installed. If the lookup
     * throws, the intent stays unpinned and any picker can answer it. Results go to onPickResult.
     */
    private void launchPicker(boolean openPhotos) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        if (openPhotos) {
            // Open with Google Photo app
            final PackageManager pm = requireActivity().getPackageManager();
            try {
                pm.getPackageInfo("com.google.android.apps.photos", PackageManager.GET_ACTIVITIES);
                intent.setPackage("com.google.android.apps.photos");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pickLauncher.launch(intent);
    }

    /**
     * Stores the mode in the arguments bundle, which the framework keeps across recreation;
     * onCreate reads it back under the same key.
     */
    public static MediaPickerFragment newInstance(int mediaType) {
        MediaPickerFragment fragment = new MediaPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("media_picker_mode", mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPreviewRequested(StatefulPhotoVideoItem statefulItem) {
        MediaPickerFragment.this.showPreview(statefulItem);
        MediaPickerFragment.this.binding.viewPager.setUserInputEnabled(false);
    }

    @Override
    public void onItemSelected(StatefulPhotoVideoItem item) {
        if (MediaPickerFragment.this.selectedItems.length >= 9) {
            String msg = String.format(MediaPickerFragment.this.getString(R.string.gallery_item_max_count), 9);
            Toaster.makeText(MediaPickerFragment.this.requireContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            int result = MediaValidator.validate(requireActivity(), item.filePath, item.isPhoto);
            if (result == MediaValidator.OK) {
                pickerManager.addItem(item);
            } else if (result == MediaValidator.CANNOT_READ) {
                Toaster.makeText(requireContext(), getString(R.string.error_can_no_read), Toast.LENGTH_SHORT).show();
            } else if (result == MediaValidator.INVALID_FORMAT) {
                Toaster.makeText(requireContext(), getString(R.string.error_invalid_format), Toast.LENGTH_SHORT).show();
            } else if (result == MediaValidator.VIDEO_TOO_SHORT) {
                Toaster.makeText(requireContext(), getString(R.string.error_too_short_video), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPreviewClosed() {
        MediaPickerFragment.this.stopPlayer();
        MediaPickerFragment.this.binding.viewPager.setUserInputEnabled(true);
    }

    /**
     * Lets the host consume Back: it returns true after closing an open album list, and false
     * otherwise, leaving Back to the caller.
     */
    public boolean handleBackPress() {
        if (binding.albumList.getVisibility() == View.VISIBLE) {
            MediaPickerFragment.this.toggleAlbumList();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mediaMode stays 0 and the static arrays keep their previous contents.
        if (getArguments() != null) {
            mediaMode = getArguments().getInt("media_picker_mode");
            if (mediaMode == 3) {
                titles = new int[]{R.string.video_title, R.string.photo_title, R.string.all_title};
                tabKeys = new String[]{"video", "photo", "all"};
            } else if (mediaMode == 2) {
                titles = new int[]{R.string.video_title};
                tabKeys = new String[]{"video"};
            } else if (mediaMode == 1) {
                titles = new int[]{R.string.photo_title};
                tabKeys = new String[]{"photo"};
            }
        }

        // Obtained through getInstance, so albums and selection are held by the manager rather
        // than by this fragment.
        pickerManager = NbbMediaPickerManager.getInstance(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The binding field is never cleared in this class, so
        // stopPlayer can still reach previewContainer from onDestroy.
        binding = MediaPickerBinding.inflate(inflater);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here covers a video preview still open when the fragment goes away.
        stopPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The banner is torn down with the view: its listener is cleared before destroy, and the
        // container is emptied.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onAlbumsChanged and onSelectionChanged call notifyDataSetChanged on both adapters, which
        // exist before the view lifecycle starts delivering LiveData values. Every observer here
        // is bound to the view lifecycle, so delivery stops when the view is destroyed.
        super.onViewCreated(view, savedInstanceState);

        setupTabs();

        binding.selectedItemsList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedItemsAdapter = new SelectedItemsAdapter();
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(binding.selectedItemsList);

        binding.selectedItemsList.setAdapter(selectedItemsAdapter);

        binding.albumList.setLayoutManager(new LinearLayoutManager(requireContext()));

        albumAdapter = new AlbumAdapter();
        binding.albumList.setAdapter(albumAdapter);

        binding.btnBack.setOnClickListener(this::onAlbumHeaderClick);
        binding.txtAlbumTitle.setOnClickListener(this::onRecentClick);

        binding.btnAddFromGallery.setOnClickListener(this::onAddFromGalleryClick);
        binding.btnDone.setOnClickListener(this::onDoneButtonClick);

        binding.btnRemoveAll.setOnClickListener(this::onRemoveAllClick);

        // The manager's observer follows this view's lifecycle, not the fragment's.
        getViewLifecycleOwner().getLifecycle().addObserver(pickerManager.lifecycleObserver);

        pickerManager.getAlbums().observe(getViewLifecycleOwner(), this::onAlbumsChanged);

        pickerManager.getSelectedItems().observe(getViewLifecycleOwner(), this::onSelectionChanged);

        binding.previewContainer.setOnTouchListener(touchListener);

        // banner
        FrameLayout adContainerView = binding.adContainer;
        // The banner shows only for users without the premium subscription, and only when the ad
        // unit id string is non-empty; otherwise the container is hidden.
        if (!NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            adContainerView.setVisibility(View.VISIBLE);

            String bannerAdUnitId = getString(R.string.admob_banner_vendor_theme);
            if (!TextUtils.isEmpty(bannerAdUnitId)) {
                adView = NbbBannerAd.newInstance(requireActivity(), bannerAdUnitId, adContainerView);
            } else {
                adContainerView.setVisibility(View.GONE);
            }
        } else {
            adContainerView.setVisibility(View.GONE);
        }

        // interstitial
        int interval = (int) NbbRemoteConfigReader.getInstance(requireContext()).getLessOftenInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(), getString(R.string.admob_interstitial_media_picker), interval);
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onAlbumsChanged(Pair<MediaStoreUtils.NbbMediaAlbum[], Integer> data) {
        if (data == null) {
            return;
        }

        this.albums = data.first;
        this.selectedAlbumIndex = data.second;

        if (this.albums.length == 0) {
            return;
        }

        albumAdapter.notifyDataSetChanged();
        String albumName = this.albums[selectedAlbumIndex].name;
        if (albumName.equalsIgnoreCase(NbbMediaPickerManager.RECENT_ALBUM)) {
            this.binding.txtAlbumTitle.setText(R.string.common_nbb_recent_album);
        } else if (albumName.equalsIgnoreCase(NbbMediaPickerManager.GOOGLE_PHOTOS_ALBUM)) {
            // do nothing
        } else {
            this.binding.txtAlbumTitle.setText(this.albums[selectedAlbumIndex].name);
        }
    }

    private void onSelectionChanged(MediaStoreUtils.PhotoVideoItem[] src) {
        if (src == null) {
            return;
        }

        // A longer array than before marks an addition: for example, going from 3 to 4 items
        // scrolls the strip, while removals and swaps keep the length or shrink it and do not
        // scroll.
        boolean newItem = this.selectedItems != null && src.length > this.selectedItems.length;

        this.selectedItems = src;
        // An empty selection swaps in the empty view and greys the Done button. Done still
        // responds, and onDoneClick shows a toast.
        if (src.length > 0) {
            binding.emptySelectionView.setVisibility(View.GONE);
            binding.selectedItemsContainer.setVisibility(View.VISIBLE);
            binding.btnDone.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.orange)));
        } else {
            binding.emptySelectionView.setVisibility(View.VISIBLE);
            binding.selectedItemsContainer.setVisibility(View.GONE);
            binding.btnDone.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.color_disabled)));
        }

        // For example, 2 photos and 1 video give select_photos_videos formatted with 1 then 2,
        // video count first.
        int videoCount = 0;
        int imageCount = 0;
        for (MediaStoreUtils.PhotoVideoItem item : MediaPickerFragment.this.selectedItems) {
            if (item.isPhoto) {
                imageCount++;
            } else {
                videoCount++;
            }
        }

        this.binding.txtSelectedCount.setText(String.format(getString(R.string.select_photos_videos), videoCount, imageCount));

        selectedItemsAdapter.notifyDataSetChanged();

        if (newItem) {
            // Scrolls to selectedItems.length, one past the last index, to bring the newest item
            // into view.
            this.binding.selectedItemsList.smoothScrollToPosition(this.selectedItems.length);
        }
    }

    private void showPreview(StatefulPhotoVideoItem statefulItem) {
        // The container is shown before loading, and its touch listener closes it on the next
        // touch down.
        binding.previewContainer.setVisibility(View.VISIBLE);
        binding.previewContainer.performClick();

        if (statefulItem.isPhoto) {
            binding.videoPreview.setVisibility(View.GONE);
            binding.imgPreview.setVisibility(View.VISIBLE);

            Glide.with(this).load(Uri.fromFile(new File(statefulItem.filePath))).placeholder(R.drawable.blank_media_art).into(binding.imgPreview);
        } else {
            binding.videoPreview.setVisibility(View.VISIBLE);
            binding.imgPreview.setVisibility(View.GONE);

            final String url = statefulItem.filePath;

            // One player is reused across videos until stopPlayer releases it. Each preview builds
            // a fresh progressive media source from the file path, loops it with repeat-all and
            // starts playback.
            if (this.player == null) {
                this.player = new SimpleExoPlayer.Builder(requireContext()).build();
            }

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireContext());
            final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));

            this.player.setMediaSource(mediaSource);
            // repeat all
            this.player.setRepeatMode(Player.REPEAT_MODE_ALL);
            this.player.setPlayWhenReady(true);
            this.player.prepare();

            binding.videoPreview.setPlayer(player);
            binding.videoPreview.requestFocus();

            this.player.play();
        }
    }

    /**
     * The ad LiveData yields null until there is an outcome, and null is ignored. True, which the
     * log calls a shown ad, and false, which it calls a failed load or a premium user, both
     * continue, so the job is posted to the UI thread either way.
     */
    private static void runAfterAd(Runnable job, Boolean result) {
        if (result == null) {
            return;
        }

        if (result) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }

        if (job != null) {
            NbbUtils.runOnUiThread(job);
        }
    }

    /**
     * Each call adds a new observer, bound to the view lifecycle, on the LiveData that showAd
     * returns. The job runs for each non-null value delivered while the view is alive.
     */
    private void showAdThen(final Runnable job, boolean autoLoad) {
        LiveData<Boolean> showAdResult = interstitialAd.showAd(requireActivity(), autoLoad);
        showAdResult.observe(getViewLifecycleOwner(), result -> runAfterAd(job, result));
    }
}
