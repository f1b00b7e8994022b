package calls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.PhoneLookupListener;
import com.peltaria.callplus.contactlog.PhoneAccountInfo;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionChecker;

/**
 * Placing calls through the device's phone accounts (SIMs), and finding the contact of a call.
 */
public class ContactLogUtils {

    private static final int REQUEST_PICK_CONTACT = 1;

    public static boolean hasCallPermission(Context context) {
        return PermissionChecker.hasPermissions(context, new String[]{Manifest.permission.CALL_PHONE});
    }

    /** Opens the contacts app to pick a phone number. */
    public static void openContactPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK_CONTACT);
    }

    /**
     * The accounts that can place calls, in the system's order; a caller's index into this list
     * names the SIM. Empty without READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    public static List<PhoneAccountInfo> getPhoneAccounts(Context context) {
        List<PhoneAccountInfo> accounts = new ArrayList<>();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) return accounts;
        try {
            for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
                PhoneAccount account = telecomManager.getPhoneAccount(handle);
                if (account != null) {
                    accounts.add(new PhoneAccountInfo(accounts.size(), account));
                }
            }
        } catch (SecurityException e) {
            NbbLog.e("getPhoneAccounts: " + e);
        }
        return accounts;
    }

    public static boolean hasMultipleSims(Context context) {
        return getPhoneAccounts(context).size() > 1;
    }

    /** Calls the number through the given account. */
    @SuppressLint("MissingPermission")
    public static void placeCall(Context context, PhoneAccountInfo account, String number) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account.getAccountHandle());
        telecomManager.placeCall(Uri.fromParts("tel", number, null), extras);
    }

    /**
     * Looks up the contacts of the call's number off the main thread; the listener gets them on
     * the main thread, after the call is marked as looked up.
     */
    public static void lookupAccount(Context context, CallWrapper call, PhoneLookupListener listener) {
        NbbContactUtils.lookupContactNumbers(context, call.getPhoneNumber(), accounts -> {
            call.setLookupDone(true);
            listener.onReturnPhoneLookupAccount(accounts);
        });
    }
}
