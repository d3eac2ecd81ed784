package money.whish.android.response;

import java.io.Serializable;

/**
 * This class represents data contained in response when intent type category
 */
public class CategoryResponseOld extends ItemResponse<CategoryResponseData> implements Serializable {
}
