package rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;
import com.peltaria.callplus.ui.rateus.PopUpRatingDlgActivity;
import com.peltaria.dialer.R;

import app.databinding.AskLoveOrNotBinding;

/**
 * The exit prompt of the main screen: "Do you enjoy this app?". Its answer goes to the caller
 * under the event id: "Not really" lets the user leave (BUTTON_POSITIVE, the caller closes);
 * "Yes, very much" goes on to the rating screen, whose stars lead to the store page or to a
 * feedback mail (BUTTON_NEUTRAL, the caller stays under it); back or a tap outside keeps the
 * user in the app (BUTTON_NEGATIVE).
 */
public class AskLoveOrNotDialog extends AppCompatDialogFragment {
    private static final String TAG = "AskLoveOrNotDialog";
    private static final String ARG_EVENT_ID = "event_id";

    private String eventId;

    public static void show(FragmentManager fragmentManager, Activity activity, String eventId) {
        if (NbbUtils.nbbIsFinishing(activity) || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        AskLoveOrNotDialog dialog = new AskLoveOrNotDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        dialog.setArguments(args);
        dialog.showNow(fragmentManager, TAG);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        eventId = requireArguments().getString(ARG_EVENT_ID);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.ask_love_or_not, null);
        AskLoveOrNotBinding binding = AskLoveOrNotBinding.bind(view);
        binding.noButton.setOnClickListener(v -> answer(DialogInterface.BUTTON_POSITIVE));
        binding.veryMuchButton.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), PopUpRatingDlgActivity.class));
            answer(DialogInterface.BUTTON_NEUTRAL);
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        NbbEvent2.getInstance().setEvent(eventId, DialogInterface.BUTTON_NEGATIVE);
    }

    private void answer(int which) {
        NbbEvent2.getInstance().setEvent(eventId, which);
        dismissAllowingStateLoss();
    }
}
