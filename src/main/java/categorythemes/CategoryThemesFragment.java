/*
 * Shows the themes of one tab as a three-column grid. newInstance stores the tab key in the
 * arguments; onViewCreated reads it back, builds the grid and observes the repository's tab map
 * while the view exists. Each change of the map replaces the themes array and redraws the whole
 * grid, and the adapter reads that array directly. Tapping a cell starts the pager activity with
 * the tab key and the theme id as extras.
 */
package categorythemes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.vendorthemes.VendorThemesPagerActivity;
import com.peltaria.dialer.R;

import java.util.LinkedHashMap;

import util.HashUtils;

/**
 * One tab of CallThemesRepository as a grid of thumbnails, with a lock on themes that are locked
 * and a mark on downloaded ones. A tap opens VendorThemesPagerActivity on this tab at that theme.
 */
public class CategoryThemesFragment extends Fragment {

    private static final String ARG_TAB_KEY = "tab_key";
    private static final int COLUMNS = 3;

    private String tabKey;
    /**
     * Starts empty, so the grid shows no cells until a map holding this tab arrives; getItemCount
     * reads its length.
     */
    private CallTheme2[] themes = new CallTheme2[0];
    private ThemeAdapter adapter;

    /**
     * The key travels in the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static CategoryThemesFragment newInstance(String tabKey) {
        Bundle args = new Bundle();
        args.putString(ARG_TAB_KEY, tabKey);
        CategoryThemesFragment fragment = new CategoryThemesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_themes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Read before the observer is registered, so onTabsChanged already has the key on its
        // first call.
        tabKey = requireArguments().getString(ARG_TAB_KEY);
        RecyclerView recyclerView = view.findViewById(R.id.categoryThemesRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNS));
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
        CallThemesRepository.getInstance(requireContext()).getThemeTabs()
                .observe(getViewLifecycleOwner(), this::onTabsChanged);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    private void onTabsChanged(LinkedHashMap<String, CallTheme2[]> tabs) {
        // A map without this tab leaves the current grid as it is instead of clearing it.
        if (tabs == null || tabs.get(tabKey) == null) {
            return;
        }
        themes = tabs.get(tabKey);
        // The array is replaced as a whole rather than compared item by item, so every cell is
        // rebound.
        adapter.notifyDataSetChanged();
    }

    private void openTheme(CallTheme2 theme) {
        Intent intent = new Intent(requireContext(), VendorThemesPagerActivity.class);
        // The pager reads "key" and "id" to open this tab at the tapped theme.
        intent.putExtra("key", tabKey);
        intent.putExtra("id", theme.id);
        startActivity(intent);
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView lock;
        final ImageView downloaded;

        ThemeViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgThemeThumbnail);
            lock = view.findViewById(R.id.imgThemeLock);
            downloaded = view.findViewById(R.id.imgThemeDownloaded);
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_theme, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            CallTheme2 theme = themes[position];
            // Glide is tied to the fragment, so loads follow its lifecycle; the placeholder colour
            // comes from the hash of the theme id, so a theme shows the same colour each time
            // while its thumbnail loads.
            Glide.with(CategoryThemesFragment.this)
                    .load(theme.thumbnailUrl)
                    .placeholder(new ColorDrawable(HashUtils.getColorForHash(theme.id.hashCode(), true)))
                    .centerCrop()
                    .into(holder.thumbnail);
            boolean locked = CallThemesRepository.isThemeAvailable(requireContext(), theme);
            holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
            holder.downloaded.setVisibility(theme.status == CallTheme.CallThemeStatus.DOWNLOADED ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind because holders are reused for other
            // positions; the lambda captures the theme of this position.
            holder.itemView.setOnClickListener(v -> openTheme(theme));
        }

        @Override
        public int getItemCount() {
            return themes.length;
        }
    }
}
