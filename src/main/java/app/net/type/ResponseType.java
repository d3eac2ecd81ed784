package app.net.type;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Jackson TypeReference under the name some callers use for ApiTask.typeRef; it keeps the
 * reply's generic type, e.g. Response&lt;ResponseCreditCards&gt;, at runtime.
 */
public abstract class ResponseType<T> extends TypeReference<T> {
}
