package money.whish.android.response;

/**
 * A video clip of a clip profile field.
 */
public class Clip extends BaseDocument {
}
