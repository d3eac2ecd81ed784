package money.whish.android.response;

/**
 * ItemResponse over Object, so the payload has no static type and must be cast.
 */
public class ResponseTargets extends ItemResponse<Object>{
}
