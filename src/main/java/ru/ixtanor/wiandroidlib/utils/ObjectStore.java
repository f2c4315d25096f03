/*
 * Keeps objects in a static in-memory map under random UUIDs, so a caller can pass the UUID around
 * and later take the object back with extract.
 */
package ru.ixtanor.wiandroidlib.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ObjectStore {
    public static final String TAG = "ObjectStore";
    private static Map<UUID, Object> map = new HashMap<>();

    //Добавить объект в хранилище
    public static UUID put(Object object) {
        UUID uuid  = UUID.randomUUID();
        map.put(uuid, object);
        Log.d(TAG, "Object put, size = " + map.size());
        return uuid;
    }

    //Удалить объект из хранилища
    public static Object extract(UUID uuid) {
        // Removing means each entry can be taken only once; an unknown or already extracted UUID
        // yields null.
        Object  object  = map.remove(uuid);
        Log.d(TAG, "Object extracted, size = " + map.size() );
        return  object;
    }
}
