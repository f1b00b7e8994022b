/*
 * Observes Boolean LiveData values and ignores each one it receives.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import androidx.lifecycle.Observer;

class BooleanObserver implements Observer<Boolean> {

    @Override
    public void onChanged(Boolean aBoolean) {

    }
}
