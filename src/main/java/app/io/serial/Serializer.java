/*
 * Stores one T per file; write reports whether saving succeeded.
 */
package app.io.serial;

import java.io.File;

public interface Serializer<T> {
    T read(File path);
    boolean write(File path, T data);
}
