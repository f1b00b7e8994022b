package app.galronor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.peltaria.callplus.nbbmedia.utils.VideoExporter;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeViewModel;
import com.peltaria.dialer.R;
import com.luoye.bzmedia.BZMedia;
import com.nbbcore.ads.NbbNativeAdUtils;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import ads.NativeAdLoader2;

import java.io.File;

public class CustomThemeSavingDialogFragment extends DialogFragment {
    public static String TAG = "CustomThemeSavingDialogFragment";
    private VideoExporter videoExporter;
    private CustomThemeViewModel themeViewModel;
    private Context appContext;
    private String eventId;
    /**
     * Written from the exporter's success callback and read in onDismiss on the main thread, hence
     * volatile. It stays -1 on failure, on cancel and when there is no export source, and becomes
     * 0 only when the exporter's output file existed.
     */
    private volatile int exportResult = -1;
    private String themePath = "";
    private String themeBgmPath = "";
    private NativeAdLoader2 adLoader;
    TextView progressText;
    private ProgressBar progressBar;

    /**
     * Posted runnables can run after the fragment has been removed, so the dismissal is skipped
     * once the fragment is no longer added.
     */
    private void dismissSafely() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance of the dialog with the given arguments.
     *
     * @param themePath    The path the exported theme video is copied to.
     * @param themeBgmPath The path the separated audio stream is written to.
     * @param eventId      The event id reported when the dialog is dismissed.
     * @return A new instance of {@link CustomThemeSavingDialogFragment}.
     */
    public static CustomThemeSavingDialogFragment newInstance(String themePath, String themeBgmPath,
                                                              String eventId) {
        CustomThemeSavingDialogFragment fragment = new CustomThemeSavingDialogFragment();
        Bundle args = new Bundle();
        args.putString("theme_path", themePath); // Save path to bundle
        args.putString("theme_bgm_path", themeBgmPath); // Save path to bundle
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog fragment with the specified arguments and parameters.
     * <p>
     * If a dialog is already shown, only its cancelable flag is updated.
     *
     * @param fragmentManager The {@link FragmentManager} to manage the fragment.
     * @param cancelable      Whether the dialog can be canceled by the user.
     */
    public static void show(FragmentManager fragmentManager, String themePath, String eventId,
                            String themeBgmPath, boolean cancelable) {
        // Check if a dialog fragment is already shown

        CustomThemeSavingDialogFragment existingFragment =
                (CustomThemeSavingDialogFragment) fragmentManager.findFragmentByTag(TAG);

        // An existing dialog keeps its original paths and event id; only the cancelable flag from
        // this call is applied to it.
        if (existingFragment != null) {
            existingFragment.setCancelable(cancelable);
        } else {
            existingFragment = CustomThemeSavingDialogFragment.newInstance(themePath, themeBgmPath
                , eventId);
            existingFragment.setCancelable(cancelable);
            // showNow commits at once, so a following show or isShowing call already finds the
            // fragment under TAG and no second dialog is created.
            existingFragment.showNow(fragmentManager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments both paths stay "" and eventId stays null.
        if (getArguments() != null) {
            themePath = getArguments().getString("theme_path");
            themeBgmPath = getArguments().getString("theme_bgm_path");
            eventId = getArguments().getString("event_id");
        }
        // The application context is kept for the export callbacks, which can arrive after the
        // fragment is detached, when requireContext would throw.
        appContext = requireContext().getApplicationContext();

        final Dialog layoutDialog = new Dialog(requireContext());
        layoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
            Color.TRANSPARENT));
        layoutDialog.setContentView(R.layout.theme_video_saving_dialog);
        layoutDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
        themeViewModel = new ViewModelProvider(requireActivity()).get(CustomThemeViewModel.class);

        // With nothing to export, or when recreated (the dialog before cancelled its export in
        // onDestroy), the dismissal is posted so it runs after this method has returned the
        // dialog. The exporter is never created, the close button gets no listener, and onDismiss
        // reports -1.
        if (themeViewModel.exportSource == null || savedInstanceState != null) {
            NbbUtils.runOnUiThread(this::dismissSafely, 0L);
            return layoutDialog;
        }

        final View contentView = layoutDialog.findViewById(R.id.dialog_container);
        progressText = contentView.findViewById(R.id.txtVideoSavingProgress);
        progressBar = contentView.findViewById(R.id.pbSaveVideo);

        adLoader=NativeAdLoader2.getInstance(requireContext());
        final ViewGroup adContainer = contentView.findViewById(R.id.ad_container);
        // The ad can arrive after the dialog is gone, hence the isAdded check before showing it.
        adLoader.loadAd(this,(ad) -> {
            if(isAdded())NbbNativeAdUtils.showAd(requireActivity(), adContainer, ad,true);
        });

        contentView.findViewById(R.id.imgClose).setOnClickListener(this::onCloseClicked);


        // Every UI change from these callbacks is posted to the main thread.
        themeViewModel.exportSource.setActionListener(new BZMedia.OnActionListener() {

            private long startTime;

            @Override
            public void progress(float progress) {
                final long time = System.currentTimeMillis();
                // Limits UI updates to one per second. startTime starts at 0, so the first call
                // always passes; a call 500 ms after the last shown one is dropped, so the final
                // value may never be displayed.
                if (time - startTime <= 1000) return;
                startTime = time;

                NbbLog.i(TAG, "saveVideo progress="+progress);

                NbbUtils.runOnUiThread(() -> showProgress(progress), 0L);
            }

            @Override
            public void success() {
                // A cancelled export also ends here; only the existence of the output file tells a
                // finished export from a cancelled one.
                final File fileResult = new File(themeViewModel.exportSource.getOutputPath());
                if (fileResult.exists()) {
                    NbbLog.i(TAG, "RESULT_FINISHED");
                    NbbFileUtils.nbbCopyFile(appContext,fileResult,themePath);
                    fileResult.delete();
                    File resultFile = new File(themePath);
                    if (resultFile.isFile()) {
                        NbbLog.i(TAG, "Result finished and new newThemeFilePath file is existing: " + themePath);
                        // Audio separation runs only on ARM devices and only when themePath is a
                        // file after the copy; the parent directories of themeBgmPath are created
                        // first.
                        if (NbbUtils.isRunningOnArmChip()) {
                            NbbFileUtils.mkDirsFromPath(themeBgmPath);
                            NbbLog.i("Result: " + BZMedia.separateAudioStream(themePath, themeBgmPath));
                        }
                    }
                    exportResult = 0;
                } else {
                    NbbLog.i(TAG, "Exporting canceled");
                }
                // Themes are refreshed on both branches, before the dismissal is posted.
                CustomThemeManager.getInstance(appContext).refreshThemes();
                NbbUtils.runOnUiThread(this::dismissOnSuccess, 0L);
            }

            @Override
            public void fail() {
                NbbUtils.runOnUiThread(this::hideOnFail, 0L);
            }

            /**
             * Dismisses the dialog once the export process has ended.
             * <p>
             * This method is called back after the export reports success, whether the
             * output file was produced or the export was canceled.
             */
            private void dismissOnSuccess() {
                if(!isAdded() )
                    return;

                dismissAllowingStateLoss();
            }

            /**
             * Hides the dialog upon a failed export process.
             * <p>
             * This method is called back when the export of the video fails.
             * It logs the failure and dismisses the dialog.
             */
            private void hideOnFail() {
                if(!isAdded())
                    return;

                NbbLog.i(TAG,"saveVideo fail");
                dismissAllowingStateLoss();
            }

            /**
             * Updates the progress bar and text to reflect the current progress of the export.
             * <p>
             * The progress value is displayed on a progress bar and also as a percentage text.
             *
             * @param progress The progress of the export operation, ranging from 0 to 1.f.
             */
            private void showProgress(float progress) {
                if(!isAdded() )
                    return;

                progressText.setVisibility(View.VISIBLE);
                // Truncates toward zero, e.g. 0.456 becomes 45; the same integer drives both the
                // text and the bar.
                int percent = (int) (progress * 100);
                progressText.setText(String.valueOf(percent));
                progressBar.setProgress(percent);
            }
        });

        videoExporter = new VideoExporter(themeViewModel.exportSource);
        videoExporter.start();

        return layoutDialog;
    }

    /**
     * An export still running when the dialog goes, as on a rotation, is cancelled with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoExporter != null) {
            videoExporter.cancel();
        }
    }

    /**
     * Handles the event when the dialog is dismissed.
     *
     * @param dialogInterface The dialog interface that is being dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Reports 0 only after an export that produced output; failure, cancel and a missing
        // export source all report -1.
        NbbEvent2.getInstance().setEvent(eventId, exportResult);
    }

    /**
     * Handles the click event for the close button by canceling the running export.
     *
     * @param v The view that was clicked.
     */
    private void onCloseClicked(View v) {
        // Only cancels the export; the dialog closes from the listener callback that follows.
        videoExporter.cancel();
    }

    public static boolean isShowing(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(TAG) != null;
    }
}
