/*
 * Jackson type token for a Response whose payload is an ArrayList of GetBillBean, keeping both
 * generic levels.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.ArrayList;

import money.whish.android.response.GetBillBean;

public class GetBillListHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ArrayList<GetBillBean>>> {
}
