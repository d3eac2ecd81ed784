package app.cache;

/**
 * Tag describing how a cached file is read.
 */
public interface CacheTag {
}
