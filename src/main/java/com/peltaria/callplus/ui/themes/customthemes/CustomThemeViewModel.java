package com.peltaria.callplus.ui.themes.customthemes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.peltaria.callplus.nbbmedia.utils.BaseHelper;

/**
 * Holds the export job that the theme editor makes and the saving dialog runs.
 */
public class CustomThemeViewModel extends AndroidViewModel {
    public BaseHelper.VideoEditor exportSource;

    public CustomThemeViewModel(@NonNull Application application) {
        super(application);
    }
}
