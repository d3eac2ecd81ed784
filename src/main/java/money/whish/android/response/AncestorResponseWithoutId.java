/*
 * Declares an empty serializable type with no fields or behaviour of its own.
 */
package money.whish.android.response;

import java.io.Serializable;

public class AncestorResponseWithoutId implements Serializable {
}
