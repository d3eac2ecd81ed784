package app.cache;

import android.content.Context;

import app.io.serial.ObjectSerializer;
import app.io.serial.Serializer;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Use methods of this class to
 * 1- write objects to disk cache : put methods
 * 2- read objects from disk cache : get method
 * 3- check/remove items from disk cache : exists/remove methods
 * 4- check if an item has expired : isExpired
 * 5- Clear cache : clear
 */
public class DiskCache {
    public CacheDatabase database;
    public Context context;

    public static DiskCache instance;

    public DiskCache(Context context) {
        this.context = context;
        database = new CacheDatabase(context);
    }

    public final String getFilePath(String path) {
        String hash;
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same key can hash differently
            // under another charset.
            digest.update(path.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for(int i = 0; i < messageDigest.length; i++) {
                // (0xFF & b) | 0x100 always yields three hex digits, and substring(1, 3) keeps the
                // last two. For example, byte 0x0A gives "10a" and then "0a", so the hash is 32
                // characters.
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]|0x100).substring(1, 3));
            }
            hash = hexString.toString();
        }
        catch(NoSuchAlgorithmException e) {
            // Without MD5 the key itself becomes the file name, with a few separator characters
            // replaced.
            hash = path;
            hash = hash.replace("/", "l");
            hash = hash.replace(":", "+");
            hash = hash.replace("~", "s");
        }
        return String.valueOf(context.getCacheDir()) + File.separator + hash;
    }

    /**
     * Checks only for a database row, not whether the file is still on disk.
     */
    public synchronized boolean exists(String tag) {
        return database.get(tag) != null;
    }

    /**
     * Removes the cache entry of the given key.
     * @return whether an entry was removed
     */
    public synchronized boolean remove(String tag) {
        return database.delete(tag) != 0;
    }

    public synchronized long clear() {
        ArrayList<CacheEntry> all = database.getAll();
        for (int i = 0; i < all.size(); i++) {
            CacheEntry item = all.get(i);
            new File(item.location).delete();
        }
        long affectedLines = 0;
        try {
            // The where clause "1" matches every row and makes delete return the number of rows
            // removed.
            affectedLines = database.getWritableDatabase().delete("cache", "1", null);
        } catch (Exception e) {
        }
        return affectedLines;
    }

    /**
     * Put any object in to cache.
     * @param path : Unique key of cached item or original resource path.
     * @param src: Source object to be cached
     * @param serializer: Serializer for the class of source object to serialize in disk.
     * @return whether the item has a cache entry
     */
    public synchronized <T> boolean put(String path, T src, Serializer<T> serializer) {
        if(context==null)
            return false;

        boolean dataReady = false;
        // An existing entry keeps its file location, so writing the same key again overwrites the
        // same file.
        CacheEntry entry = database.get(path);
        if(entry != null) {
            dataReady = true;
        }

        String location;
        if(dataReady) {
            location = entry.location;
        } else {
            location = getFilePath(path);
        }

        File file = new File(location);
        if(dataReady) { // replace existing file
            if(serializer.write(file, src)) {
                // The row takes the size and creation time of this write.
                entry = new CacheEntry(
                        path,
                        location,
                        file.length(),
                        0,
                        System.currentTimeMillis());
                database.update(entry);
            }
        } else {
            // append a counter until the file name is free
            if (file.exists()) {
                String basePath = location;
                int suffix = 0;
                do {
                    location = basePath + suffix;
                    file = new File(location);
                    suffix++;
                } while (file.exists());
            }
            if(serializer.write(file, src)) {
                entry = new CacheEntry(path,
                        location,
                        file.length(),
                        0,
                        System.currentTimeMillis()
                );
                // insertOrThrow throws on a failed insert instead of returning -1.
                database.getWritableDatabase().insertOrThrow("cache", null, database.toContentValues(entry));
            }
        }
        // False only when writing a new entry fails. A failed rewrite of an existing entry still
        // returns true.
        return entry != null;
    }
    public boolean putSerializable(String path, Serializable src) {
        return put(path, src, new ObjectSerializer<Serializable>());
    }

    public synchronized boolean isExpired(String path, long expires) {
        CacheEntry entry = database.get(path);
        if (entry == null)
            return true;
        // A missing entry counts as expired. expires is in milliseconds since the first write:
        // created at 1000, now 5000 and expires 3000 gives 4000 > 3000, so the item has expired.
        return System.currentTimeMillis() - entry.createdAt > expires;
    }

    /**
     * Read an object from cache.
     * @param path : Unique key of cached item or original resource path.
     * @param tag: Tag of cached item; only DefaultCacheTag is supported.
     * @param serializer: Serializer for the class of source object to deserialize in disk.
     * @return cached object
     */
    public synchronized <T> T get(String path, CacheTag tag, Serializer<T> serializer) {
        long now = System.currentTimeMillis();
        CacheEntry item = database.get(path);
        if (item == null){
            return null;
        }
        File file = new File(item.location);
        if(file.exists()) {
            // Any tag other than DefaultCacheTag throws ClassCastException, and a null tag throws
            // NullPointerException.
            Objects.requireNonNull((DefaultCacheTag) tag);
            return serializer.read(file);
        } else {
            // A row whose file is gone is removed, so later lookups and exists also miss.
            database.delete(path);
            return null;
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static DiskCache getInstance() {
        if(instance==null)
            return null;
        return instance;
    }

    /**
     * Only the first call creates the instance, and contexts passed later are ignored.
     */
    public static void init(Context context) {
        if(instance == null)
            instance = new DiskCache(context);
    }
}
