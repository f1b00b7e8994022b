package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The main screen's view model; it holds no state of its own yet.
 */
public class MainViewModel extends ViewModel {
}
