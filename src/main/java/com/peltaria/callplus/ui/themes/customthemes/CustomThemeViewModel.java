package com.peltaria.callplus.ui.themes.customthemes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.peltaria.callplus.nbbmedia.utils.BaseHelper;

/**
 * Holds videoHandleInfo for the custom theme screen; nothing here sets it.
 */
public class CustomThemeViewModel extends AndroidViewModel {
    public BaseHelper.VideoHandleInfo videoHandleInfo;

    public CustomThemeViewModel(@NonNull Application application) {
        super(application);
    }
}
