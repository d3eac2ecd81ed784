/*
 * Subclass of ApplicationResponseData that adds no members of its own.
 */
package money.whish.android.response;

public class ResponseDynamicApplication extends ApplicationResponseData {

}
