package app.cache;

/**
 * This class is designed to hold necessary metadata about files stored in local disk cache.
 */
public class CacheEntry {
    /**
     * Original resource address / identifier
     */
    public String resource;
    /**
     * Stored file path on disk
     */
    public String location;
    /**
     * Stored file size
     */
    public long size;
    /**
     * Last access time
     */
    public long lastAccess;
    /**
     * Time the item was first cached
     */
    public long createdAt;

    public CacheEntry(String id, String location, long size, long lastAccess, long createdAt) {
        this.resource = id;
        this.location = location;
        this.size = size;
        this.lastAccess = lastAccess;
        this.createdAt = createdAt;
    }

    /**
     * Keeps the metadata of old under a new id and location. When old is null, size, lastAccess
     * and createdAt stay 0.
     */
    public CacheEntry(String id, String location, CacheEntry old) {
        this.resource = id;
        this.location = location;
        if (old != null) {
            this.size = old.size;
            this.lastAccess = old.lastAccess;
            this.createdAt = old.createdAt;
        }
    }
}
