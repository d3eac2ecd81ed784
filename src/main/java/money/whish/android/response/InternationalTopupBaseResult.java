/*
 * Supplies the two long fields, id and instance, that InternationalTopupInfoResult inherits; both
 * read 0 until they are set.
 */
package money.whish.android.response;

import java.io.Serializable;

public class InternationalTopupBaseResult implements Serializable {
	private long id;
	private long instance;

	public long getId() {
		return id;
	}
	public long getInstance() {
		return instance;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setInstance(long instance) {
		this.instance = instance;
	}
}
