package app.cache;

/**
 * Default tag, used to read cached files as they were written.
 */
public class DefaultCacheTag implements CacheTag {
}
