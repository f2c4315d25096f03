package ru.ixtanor.wiandroidlib.utils;

import android.os.Bundle;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.UUID;

public class ParcelableReference<T>  {
    public static final String TAG = "ParcelableReference";
    private T object;
    private String bundleKey;
    private UUID storedObjectUUID;

    public ParcelableReference(Bundle savedInstanceState, String bundleKey)  {
        this.bundleKey = bundleKey;

        if (savedInstanceState != null ) {
            if (savedInstanceState.containsKey(bundleKey)){
                ParcelUuid  parcelUuid = savedInstanceState.getParcelable(bundleKey);
                UUID    uuid = parcelUuid.getUuid();
                // Removes the entry while restoring, so a second restore with the same key yields
                // null.
                object = (T)ObjectStore.extract(uuid);
            }
        }

    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object    = object;
    }

    //Вызывается из жизненного цикла при вызове метода OnResume()
    public void onResume () {
        clearReferencesInObjectStore();
    }

    //Удаляет объект, если был сохранен
    private void clearReferencesInObjectStore(){
        if ( storedObjectUUID != null ) {
            ObjectStore.extract(storedObjectUUID);
            storedObjectUUID = null;
        }
    }

    /**
     * Unlike onSaveInstanceState, the key is not remembered here, so the entry remains until
     * someone extracts it.
     */
    public static void putRefIntoBundle(Object object, Bundle bundle, String key) {
        UUID uuid = ObjectStore.put(object);    //Сохраняет в хранилище
        ParcelUuid parcelUuid = new ParcelUuid(uuid);
        bundle.putParcelable(key, parcelUuid);
    }

    //Нужно вызывать эту функцию из жизненего цикла Activity при вызове OnSaveInstanceState
    //и передавать сюда полученный параметр saveInstanceState
    public void onSaveInstanceState(Bundle outState) {
        // A null object writes no key, so the restoring constructor leaves the object null.
        if ( object != null ) {
            UUID uuid = ObjectStore.put(object);    //Сохраняет в хранилище
            ParcelUuid parcelUuid = new ParcelUuid(uuid);
            outState.putParcelable(bundleKey, parcelUuid);

            if ( storedObjectUUID != null ) {
                Log.e(TAG, "Saving object to object store, but storedObjectUUID != null");
                // Only the newest saved state is restored, so the earlier entry is dropped.
                ObjectStore.extract(storedObjectUUID);
            }
            // Kept so onResume can drop the entry if the activity resumes without being recreated;
            // otherwise the stored object would stay in the map.
            storedObjectUUID = uuid;
        }
    }
}
