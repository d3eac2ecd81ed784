/*
 * Payload of the "pay" action, filled by Jackson when type is "pay". It carries a header, a list
 * of item rows, a total row and buttons, each row being a Pair. It also carries a label, an id,
 * and an amount format and hint. The type and active flag come from ExtraAction.
 */
package com.garsator.android.network.bean;

import java.util.List;

public class ResponseQR extends ExtraAction {

    private String header;
    /**
     * Each item is a Pair whose label and text form one row; use Pair.isEmpty to skip blank rows.
     */
    private List<Pair> items;
    /**
     * A single Pair rather than a number, so the total shows as given and is not computed from
     * items.
     */
    private Pair total;
    private String label;
    private String id;
    /**
     * Buttons are Pairs too, so each one can carry an identifier besides its label and text.
     */
    private List<Pair> buttons;
    private String amountFormat;
    private String amountHint;

    public String getAmountFormat() {
        return amountFormat;
    }

    public String getAmountHint() {
        return amountHint;
    }

    public List<Pair> getButtons() {
        return buttons;
    }

    public String getHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public List<Pair> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public Pair getTotal() {
        return total;
    }

    public void setAmountFormat(String amountFormat) {
        this.amountFormat = amountFormat;
    }

    public void setAmountHint(String amountHint) {
        this.amountHint = amountHint;
    }

    public void setButtons(List<Pair> buttons) {
        this.buttons = buttons;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<Pair> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTotal(Pair total) {
        this.total = total;
    }

}
