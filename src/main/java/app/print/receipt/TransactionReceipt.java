/*
 * Turns one sale item into printer bytes, choosing a layout by the item's numeric print type. Each
 * listed type starts with addHeader (date, transaction number, service and a retrieved or voided
 * marker) and ends with addFooter (help text and, for multi-page prints, a page counter), with
 * type-specific lines between. Voucher-style types print the secret large and bold, preferring the
 * formatted secret when it is non-empty. pageIndex and pageCount both default to 1, so callers
 * using the two-argument constructor get no page counter.
 */
package app.print.receipt;

import app.printer.ReceiptBuilder;

import money.whish.android.response.SaleItemResponseBeanNew;

public class TransactionReceipt implements Printable {

    /**
     * Supplies every printed value; the print type read from it picks the layout in render.
     */
    public SaleItemResponseBeanNew saleItem;
    /**
     * Only decides whether the header shows "Retrieved Voucher"; a voided item shows "Voided
     * Voucher" whatever this is.
     */
    public boolean retrieved;

    /**
     * One-based position of this receipt in a multi-page print, shown next to pageCount as "index
     * / count".
     */
    public int pageIndex = 1;
    /**
     * The counter is printed only when this is above 1.
     */
    public int pageCount = 1;

    /**
     * Instantiates a new Transaction receipt.
     *
     * @param saleItem  the sale item
     * @param retrieved the retrieved
     */
    public TransactionReceipt(SaleItemResponseBeanNew saleItem, boolean retrieved) {
        this.saleItem = saleItem;
        this.retrieved = retrieved;
    }

    /**
     * Instantiates a new Transaction receipt.
     *
     * @param saleItem  the sale item
     * @param retrieved the retrieved
     * @param pageIndex the page index
     * @param pageCount the page count
     */
    public TransactionReceipt(SaleItemResponseBeanNew saleItem, boolean retrieved, int pageIndex, int pageCount) {
        this.saleItem = saleItem;
        this.retrieved = retrieved;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    @Override
    public byte[] render() {

        // Each case builds its own builder through addHeader and returns the footer-completed
        // buffer; numbers with no case, such as 13 and 14, fall through to default.
        switch (saleItem.getPrintType()) {
            // Code voucher: validity prints only when non-empty, then expiry, serial and the
            // secret code.
            case 1: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                if (saleItem.getValidity() != null && !saleItem.getValidity().isEmpty()) {
                    builder.appendLeft("Validity: " + saleItem.getValidity());
                }
                builder.appendLeft("Expiry: " + saleItem.getExpiry());
                builder.appendLeft(" \nSerial No:" + saleItem.getSerial());
                builder.appendLine("\nSecret Code:\n");
                // Secret selection shared by several cases: a formatted secret of "1234 5678" is
                // printed as is, while a null or empty one falls back to the raw secret.
                builder.appendStyledLine((saleItem.getFormattedSecret() == null || saleItem.getFormattedSecret().isEmpty()) ? saleItem.getSecret() : saleItem.getFormattedSecret(), "large", false, true);
                return addFooter(builder).buffer;
            }

            // Serial and password each sit on their own line under a label; type 3 below is the
            // same plus an expiry line.
            case 2: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLine("\nSerial No: \n");
                builder.appendStyledLine(saleItem.getSerial(), "normal", false, false);
                builder.appendLine("\nPassword:\n");
                builder.appendStyledLine((saleItem.getFormattedSecret() == null || saleItem.getFormattedSecret().isEmpty()) ? saleItem.getSecret() : saleItem.getFormattedSecret(), "large", false, true);
                return addFooter(builder).buffer;
            }

            case 3: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLeft("Expiry: " + saleItem.getExpiry());
                builder.appendLine("\nSerial No: \n");
                builder.appendStyledLine(saleItem.getSerial(), "normal", false, false);
                builder.appendLine("\nPassword:\n");
                builder.appendStyledLine((saleItem.getFormattedSecret() == null || saleItem.getFormattedSecret().isEmpty()) ? saleItem.getSecret() : saleItem.getFormattedSecret(), "large", false, true);
                return addFooter(builder).buffer;
            }

            // Like type 1 but with the phone number added and the serial on the same line as its
            // label.
            case 4: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLeft("GSM#:" + saleItem.getPhone());
                if (saleItem.getValidity() != null && !saleItem.getValidity().isEmpty()) {
                    builder.appendLeft("Validity: " + saleItem.getValidity());
                }
                builder.appendLeft("Expiry: " + saleItem.getExpiry());
                builder.appendLeft("Serial No: " + saleItem.getSerial());
                builder.appendLine("\nSecret Code:\n");
                builder.appendStyledLine((saleItem.getFormattedSecret() == null || saleItem.getFormattedSecret().isEmpty()) ? saleItem.getSecret() : saleItem.getFormattedSecret(), "large", false, true);
                return addFooter(builder).buffer;
            }

            // Types 5 and 10 share one layout: the phone number via appendText, then service,
            // original amount, fees and the total in small bold text.
            case 5:
            case 10: {
                saleItem.toString();
                ReceiptBuilder builder = addHeader();
                builder.appendText("GSM# " + saleItem.getPhone(), (byte) 49, (byte) 1, false, false);
                builder.appendLeft("\n");
                builder.appendLeft("Type: COPY / " + saleItem.getService());
                builder.appendLeft("Amount:" + saleItem.getOriginalAmount());
                builder.appendLeft("P.Fees:" + saleItem.getFees());
                builder.appendFontText("Total:" + saleItem.getAmount(), "small", false, true);
                return addFooter(builder).buffer;
            }

            // Amount and phone only, with no serial or secret.
            case 6: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLeft("Amount:" + saleItem.getAmount());
                builder.appendLeft("GSM#:" + saleItem.getPhone());
                return addFooter(builder).buffer;
            }

            // The shortest layout: just the denomination between header and footer.
            case 7: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                return addFooter(builder).buffer;
            }

            // Like type 1 without the expiry line.
            case 8: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                if (saleItem.getValidity() != null && !saleItem.getValidity().isEmpty()) {
                    builder.appendLeft("Validity: " + saleItem.getValidity());
                }
                builder.appendLeft("Serial No: " + saleItem.getSerial());
                builder.appendLine("\nSecret Code:\n");
                builder.appendStyledLine((saleItem.getFormattedSecret() == null || saleItem.getFormattedSecret().isEmpty()) ? saleItem.getSecret() : saleItem.getFormattedSecret(), "large", false, true);
                return addFooter(builder).buffer;
            }

            // Denomination and the final amount, without the phone number.
            case 9: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLeft("Amount:" + saleItem.getAmount());
                return addFooter(builder).buffer;
            }

            // Reuses sale fields under other labels: the phone value prints as the plate number
            // and the expiry value as the issue date; a non-empty validity prints with no label.
            case 11: {
                ReceiptBuilder builder = addHeader();
                builder.appendText("Plate# " + saleItem.getPhone(), (byte) 49, (byte) 1, false, false);
                builder.appendLeft("\n");
                builder.appendLeft("Type: COPY / " + saleItem.getService());
                builder.appendLeft("Issue Date:" + saleItem.getExpiry());
                builder.appendLeft("Amount:" + saleItem.getOriginalAmount());
                builder.appendLeft("Fees (VAT inc.):" + saleItem.getFees());
                if (saleItem.getValidity() != null && !saleItem.getValidity().isEmpty()) {
                    builder.appendLeft("" + saleItem.getValidity());
                }
                builder.appendFontText("Total:" + saleItem.getAmount(), "small", false, true);
                return addFooter(builder).buffer;
            }

            // The phone value prints as the ID, with the original amount rather than the total.
            case 12: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getService());
                builder.appendLeft("ID: " + saleItem.getPhone());
                builder.appendLeft("Amount:" + saleItem.getOriginalAmount());
                return addFooter(builder).buffer;
            }

            // The serial value prints as the VIN; the amount line carries an extra line break.
            case 15: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLeft("Amount:" + saleItem.getAmount() + "\n");
                builder.appendLeft("VIN:" + saleItem.getSerial());
                return addFooter(builder).buffer;
            }

            // Like types 5 and 10 with the phone value as the LTN number, but with no total line.
            case 16: {
                ReceiptBuilder builder = addHeader();
                builder.appendText("LTN# " + saleItem.getPhone(), (byte) 49, (byte) 1, false, false);
                builder.appendLeft("\n");
                builder.appendLeft("Type: COPY / " + saleItem.getService());
                builder.appendLeft("Amount:" + saleItem.getOriginalAmount());
                builder.appendLeft("Fees:" + saleItem.getFees());
                return addFooter(builder).buffer;
            }

            // The serial value prints as the description and the secret value as the status.
            case 17: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getService());
                builder.appendLeft("Description: " + saleItem.getSerial());
                builder.appendLeft("Amount:" + saleItem.getAmount());
                builder.appendLeft("Status:" + saleItem.getSecret());
                return addFooter(builder).buffer;
            }

            // Adds an account name taken from the formatted secret, printed empty when that is
            // null.
            case 18: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getService());
                builder.appendLeft("Description: " + saleItem.getSerial());
                builder.appendLeft("Account Name: " + (saleItem.getFormattedSecret() != null ? saleItem.getFormattedSecret() : ""));
                builder.appendLeft("Amount:" + saleItem.getAmount());
                builder.appendLeft("Status:" + saleItem.getSecret());
                return addFooter(builder).buffer;
            }

            case 19: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLeft("GSM#:" + saleItem.getPhone());
                return addFooter(builder).buffer;
            }

            // Unlike types 2 and 3, the serial is printed large.
            case 20: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getDenomination());
                builder.appendLine("\nSerial No: \n");
                builder.appendStyledLine(saleItem.getSerial(), "large", false, false);
                builder.appendLine("\nPromo Code:\n");
                builder.appendStyledLine((saleItem.getFormattedSecret() == null || saleItem.getFormattedSecret().isEmpty()) ? saleItem.getSecret() : saleItem.getFormattedSecret(), "large", false, true);
                return addFooter(builder).buffer;
            }

            // Service, phone and original amount, the same fields as type 12 with a GSM label.
            case 21: {
                ReceiptBuilder builder = addHeader();
                builder.appendLeft("Type: " + saleItem.getService());
                builder.appendLeft("GSM#: " + saleItem.getPhone());
                builder.appendLeft("Amount:" + saleItem.getOriginalAmount());
                return addFooter(builder).buffer;
            }

            default: {
                // Unknown print type: no header or footer
                ReceiptBuilder builder = new ReceiptBuilder();
                // The page counter is skipped here too, since addFooter is never called for this
                // case.
                builder.appendLine("Please update your app or contact us if no update is available.");
                builder.newLine();
                return builder.buffer;
            }
        }
    }

    /**
     * Starts a new builder for every receipt, so no output carries over between render calls. The
     * marker follows a fixed precedence: voided gives "Voided Voucher" even when retrieved is
     * true, retrieved and not voided gives "Retrieved Voucher", and neither gives no marker line.
     */
    public final ReceiptBuilder addHeader() {
        ReceiptBuilder builder = new ReceiptBuilder();
        builder.appendFontText("Date: " + saleItem.getDate() + " " + saleItem.getTime(), null, false, false);
        // The trailing line break separates the transaction number from the service name below.
        builder.appendFontText("Transaction No: " + saleItem.getTransactionId() + "\n", null, false, false);
        builder.appendStyledLine(saleItem.getService(), null, false, true);
        if (retrieved && !saleItem.isFromVoid()) {
            builder.appendLine("Retrieved Voucher");
        } else if (saleItem.isFromVoid()) {
            builder.appendLine("Voided Voucher");
        }
        builder.newLine();
        return builder;
    }

    /**
     * Appends to the builder it is given and returns that same builder so render can take its
     * buffer directly. A null or empty help text adds just one new line; otherwise the help text
     * is placed between two new lines.
     */
    public final ReceiptBuilder addFooter(ReceiptBuilder builder) {
        if (saleItem.getHelp() == null || saleItem.getHelp().length() <= 0) {
            builder.newLine();
        } else {
            builder.newLine();
            builder.appendLeft(saleItem.getHelp());
            builder.newLine();
        }
        // With pageIndex 2 and pageCount 3 this prints "2 / 3"; pageIndex is not checked against
        // pageCount.
        if (pageCount > 1) {
            builder.appendLine(String.valueOf(pageIndex) + " / " + String.valueOf(pageCount));
            builder.newLine();
        }
        return builder;
    }
}
