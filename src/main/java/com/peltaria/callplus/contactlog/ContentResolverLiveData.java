/*
 * Abstract LiveData whose resolver type parameter must produce that same value type.
 */
package com.peltaria.callplus.contactlog;

import androidx.lifecycle.LiveData;

import com.nbbcore.contactlog.BaseContentResolver;

public abstract class ContentResolverLiveData<ContentResolver extends BaseContentResolver<T>, T> extends LiveData<T> {
}
