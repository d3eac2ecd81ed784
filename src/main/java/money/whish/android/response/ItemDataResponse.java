/*
 * Serves as the base of the item data types here, holding a footnote text, its color string and an
 * optional confirmation dialog, plus placeholder tokens kept as shared static strings. confirmSale
 * reports whether that dialog carries a message.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * Base class for item data; children of this class represent the data
 * of each item type.
 * 
 */
public class ItemDataResponse implements Serializable
{

	public static String PLACEHOLDER_AMOUNT = "{amount}";//amount placeholder
	public static String PLACEHOLDER_FEES = "{fees}";//Fees placeholder
	public static String PLACEHOLDER_OPENING_CURLY_BRACE = "\\{"; // escaped opening curly brace
	/**
	 * The Java literal holds a backslash followed by a closing brace, which a regular expression
	 * reads as a plain brace; it pairs with the opening one above.
	 */
	public static String PLACEHOLDER_CLOSING_CURLY_BRACE = "\\}";
	public static String PLACEHOLDER_PRICE = "{price}";
    /**
     * Unlike the other tokens, it has no braces.
     */
    public static String PLACEHOLDER_QUANTITY = "quantity.";
	/**
	 * Opens with a brace but has no closing one, so it holds only the start of a token;
	 * PLACEHOLDER_APPLICATION_PREFIX has the same form.
	 */
	public static String PLACEHOLDER_PAIR_PREFIX = "{pair:";
	public static String PLACEHOLDER_PHONE_BOOK_TARGET = "{phone_book_target}";
	public static String PLACEHOLDER_TARGET = "{target}";
	public static String PLACEHOLDER_TOGGLE_INPUT = "{toggle_input}";
	public static String PLACEHOLDER_APPLICATION_PREFIX = "{application_field:";
	
	private String footNote;
	private ConfirmDialog confirmationDialog;
	private String footNoteColor;

	/**
	 * True only when a dialog is set and its message is non-null. An empty message still counts,
	 * and a missing dialog yields false rather than an exception.
	 */
	public boolean confirmSale() {
		if( confirmationDialog != null && confirmationDialog.getMessage() != null)
			return true;

		return false;
	}

	public ConfirmDialog getConfirmationDialog()
	{
		return confirmationDialog;
	}

	public String getFootNote()
	{
		return footNote;
	}

	public String getFootNoteColor()
	{
		return footNoteColor;
	}

	public void setConfirmationDialog(ConfirmDialog confirmationDialog)
	{
		this.confirmationDialog = confirmationDialog;
	}

	public void setFootNote(String footNote)
	{
		this.footNote = footNote;
	}

	public void setFootNoteColor(String footNoteColor)
	{
		this.footNoteColor = footNoteColor;
	}

	
	

}
