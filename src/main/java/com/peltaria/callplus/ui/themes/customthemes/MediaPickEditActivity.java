/*
 * Lets the user pick photos or videos in MediaPickerFragment and hands the selection to
 * ThemeEditorActivity2, then closes itself. It receives the selection as the SelectionHost, and
 * back presses reach the picker first.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.callplus.ui.mediapicker.MediaPickerFragment;
import com.peltaria.dialer.R;
import com.nbbcore.util.MediaStoreUtils;

import java.util.ArrayList;

import app.databinding.ActivityMediaPickerBinding;
import callbacks.SelectionHost;

public class MediaPickEditActivity extends BaseActivity implements SelectionHost {
    ActivityMediaPickerBinding binding;


    @Override
    public void onBackPressed() {

        Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (navHostFragment instanceof MediaPickerFragment) {
            // When the picker consumes back, nothing else happens. Otherwise the default back
            // handling runs, and finish closes the activity.
            boolean backPressHandledByMpf = ((MediaPickerFragment)navHostFragment).handleBackPress();
            if (backPressHandledByMpf) {
                return;
            }
        }
        super.onBackPressed();
        MediaPickEditActivity.this.finish();

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMediaPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        boolean isFragmentReused = savedInstanceState != null;

        if (!isFragmentReused) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, MediaPickerFragment.newInstance(1 + ( 1 << 1)))
                    .commit();
        }

        return;
    }

    @Override
    public void onMediaSelected(ArrayList<MediaStoreUtils.PhotoVideoItem> selectedItems) {
        Intent intent = new Intent(this, ThemeEditorActivity2.class);

        // The selected items travel as a parcelable list under the "selected_items" key. Finishing
        // here removes the picker from the back stack, so going back from the editor skips it.
        intent.putParcelableArrayListExtra("selected_items", selectedItems);
        startActivity(intent);
        MediaPickEditActivity.this.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
