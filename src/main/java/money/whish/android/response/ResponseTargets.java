package money.whish.android.response;

/**
 * ItemResponse whose payload carries only the common item data; callers cast it.
 */
public class ResponseTargets extends ItemResponse<ItemDataResponse>{
}
