package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ringtones.Ringtone;

/**
 * Shared by the ringtone pager and its pages: the ringtone on the selected page, and the last
 * ringtone whose lock state changed.
 */
public class RingtoneViewModel extends ViewModel {
    private final MutableLiveData<Ringtone> selectedRingtone = new MutableLiveData<>();
    private final MutableLiveData<Ringtone> ringtoneLiveData = new MutableLiveData<>();

    public MutableLiveData<Ringtone> getSelectedRingtone() {
        return selectedRingtone;
    }

    public LiveData<Ringtone> getRingtoneLiveData() {
        return ringtoneLiveData;
    }
}
