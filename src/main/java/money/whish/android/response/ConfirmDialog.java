/*
 * Extends the library Dialog with two extra strings, yes and no, while
 * ItemDataResponse.confirmSale checks only the inherited message.
 */
package money.whish.android.response;

import com.garsator.android.network.bean.Dialog;

public class ConfirmDialog extends Dialog
{
	private String yes;
	private String no;
	public String getNo()
	{
		return no;
	}
	public String getYes()
	{
		return yes;
	}
	public void setNo(String no)
	{
		this.no = no;
	}
	public void setYes(String yes)
	{
		this.yes = yes;
	}
	

}
