/*
 * Shows one shared progress dialog with a processing animation and a message, and publishes its
 * outcome under its own TAG through NbbEvent2. Callers use showWhenActive and dismissWhenActive,
 * which pass the private showProcess and dismissProcess to NbbUtils.runWhenActive together with a
 * lifecycle owner. updateMessage edits the live dialog in place. All of these find the instance by
 * TAG, so a show does nothing while a dialog is registered. The arguments carry the message and
 * the fullscreen and cancelable flags, so a recreated dialog is built the same way.
 */
package app.galronor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.peltaria.dialer.R;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;

public class ProcessDialog extends DialogFragment {
    public static String TAG = "ProcessDialogFragment";
    /**
     * Stays 0 unless onCancel sets -1, so listeners can tell a user cancel from a dismiss made by
     * code.
     */
    private int resultCode = 0;

    public ProcessDialog() {
    }
    /**
     * Does nothing when no dialog is registered under TAG, so repeated dismiss calls have no
     * effect.
     */
    private static void dismissProcess(FragmentManager fragmentManager){
        ProcessDialog processDialog = (ProcessDialog) fragmentManager.findFragmentByTag(TAG);
        if(processDialog!=null)
            processDialog.dismiss();
    }

    private static void showProcess(FragmentManager fragmentManager,
                                  boolean isFullScreen,
                                  String message,
                                  boolean cancelable){

        ProcessDialog processDialog = (ProcessDialog) fragmentManager.findFragmentByTag(TAG);
        // When a dialog already exists, the new message and flags are ignored; updateMessage is
        // the way to change them.
        if(processDialog==null){
            Bundle args = new Bundle();
            args.putBoolean("fullscreen", isFullScreen);
            args.putString("message", message);
            args.putBoolean("cancelable", cancelable);
            ProcessDialog newFragment = new ProcessDialog();
            newFragment.setArguments(args);
            // Set here and again in onCreateDialog from the arguments, so the flag also holds
            // after recreation.
            newFragment.setCancelable(cancelable);
            newFragment.showNow(fragmentManager,
                    TAG);
        }
    }

    public static void updateMessage(FragmentManager fragmentManager,String message,boolean cancelable){
        ProcessDialog processDialog = (ProcessDialog) fragmentManager.findFragmentByTag(TAG);
        if(processDialog!=null){
            // getDialog() returns null before onCreateDialog has run. In that case only the
            // cancelable flag changes, and the new text is lost because the arguments still hold
            // the old message.
            Dialog dialog = processDialog.getDialog();
            if(dialog!=null){
                TextView txtView = dialog.findViewById(R.id.txtMessage);
                txtView.setText(message);
            }
            processDialog.setCancelable(cancelable);
        }
    }

    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        resultCode = -1;
    }


    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState){
        Bundle args = getArguments();
        String message = "";
        boolean isCancelable = false;
        boolean isFullScreen = false;
        if(args!=null) {
            isFullScreen = args.getBoolean("fullscreen");
            message = args.getString("message");
            isCancelable = args.getBoolean("cancelable");
        }

        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.process_dialog);

        // Fullscreen stretches the window to match the parent in both directions. Otherwise the
        // layout keeps its own size.
        if(isFullScreen){
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        ImageView imgView = dialogContainer.findViewById(R.id.imgDownloading);
        TextView txtMessage = dialogContainer.findViewById(R.id.txtMessage);
        LinearLayout linearSpinner = dialogContainer.findViewById(R.id.linSpinner);
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this)
                .load(R.drawable.processing)
                .into(imgView);
        txtMessage.setText(message);
        // In fullscreen mode the background of the spinner container is removed.
        if(isFullScreen){
            linearSpinner.setBackgroundResource(0);
        }
        setCancelable(isCancelable);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Every progress dialog publishes under the same TAG key rather than a caller id, so any
        // listener on TAG hears every close, with 0 or -1.
        NbbEvent2.getInstance().setEvent(TAG,resultCode);
    }

    public static void dismissWhenActive(@NonNull FragmentManager fragmentManager,
                                       @NonNull LifecycleOwner lifecycleOwner){
        NbbUtils.runWhenActive(lifecycleOwner,()->{
            dismissProcess(fragmentManager);
        });
    }

    public static void showWhenActive(@NonNull FragmentManager fragmentManager,
                                      @NonNull LifecycleOwner lifecycleOwner,
                                      final String message,
                                      final boolean cancelable,
                                      final boolean isFullscreen) {
        NbbUtils.runWhenActive(lifecycleOwner,()->{
            showProcess(fragmentManager,isFullscreen,message,cancelable);
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
