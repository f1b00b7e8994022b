package app.contactcache;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.nbbcore.log.NbbLog;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionChecker;

/**
 * The device's named contacts, read once when first asked for, so that each theme can show one of
 * them as its sample caller. The same key always gives the same contact while the list is kept.
 */
public class ContactInfoCache {

    private static final String[] CONTACTS_PERMISSION = {Manifest.permission.READ_CONTACTS};

    private static ContactInfoCache instance;

    private final Context context;
    private List<ContactAvatar> avatars;

    private ContactInfoCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new ContactInfoCache(context);
        }
        return instance;
    }

    /**
     * The contact for this key (a theme id's hash code), or null when there are no contacts or
     * they may not be read. Without the permission nothing is kept, so a later call tries again.
     */
    public synchronized ContactAvatar getAvatar(int key) {
        if (avatars == null) {
            if (!PermissionChecker.hasPermissions(context, CONTACTS_PERMISSION)) {
                return null;
            }
            avatars = loadAvatars();
        }
        if (avatars.isEmpty()) {
            return null;
        }
        return avatars.get(Math.floorMod(key, avatars.size()));
    }

    private List<ContactAvatar> loadAvatars() {
        List<ContactAvatar> list = new ArrayList<>();
        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_URI};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection,
                null, null, ContactsContract.Contacts._ID)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name != null && !name.isEmpty()) {
                    list.add(new ContactAvatar(cursor.getString(1), name));
                }
            }
        } catch (RuntimeException e) {
            NbbLog.e("ContactInfoCache: " + e);
        }
        return list;
    }
}
