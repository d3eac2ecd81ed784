/*
 * Describes one input field of a paged application form, built on BaseFieldResponse, together with
 * two nested serializable helpers. Dependency lists the ids of the fields this one depends on,
 * plus a button text and a delay, and its getters turn missing values into safe defaults.
 * FieldExtraData carries display and validation settings such as hint, pattern, length and value
 * bounds, date bounds, dropdown items and a visibility rule bound to another field's id and
 * values. The outer field holds an identifier, a page number, a current value and flags for
 * whether it is required, editable and whether a changed value is kept.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

import money.whish.android.adapters.utils.SpinnerItem;

/**
 * Adds form-specific state on top of BaseFieldResponse; the value getter never returns null, while
 * the dependency may be null when none was set.
 */
public class ApplicationFieldResponse extends BaseFieldResponse {
    private Dependency dependency;
    private String identifier;
    /**
     * Starts as true, so a field keeps a changed value unless it is explicitly set to false.
     */
    private boolean keepChangedValue = true;
    private int pageNumber;
    private boolean required;
    private String value;
    private boolean valueEditable;

    /**
     * Groups what a field waits on; every getter replaces a missing value with an empty default,
     * so callers need no null checks.
     */
    public static class Dependency implements Serializable {
        private String button;
        private Long delay;
        private ArrayList<Long> dependenciesId;

        /**
         * Returns an empty string when no button text was set.
         */
        public String getButton() {
            String button = this.button;
            return button == null ? "" : button;
        }

        /**
         * Returns 0 when no delay was set, so an absent delay and an explicit 0 look the same to
         * callers.
         */
        public Long getDelay() {
            Long delay = this.delay;
            return delay == null ? 0L : delay;
        }

        /**
         * When the list is unset, each call returns a new empty list that is not stored, so adding
         * ids to the result has no effect; use setDependenciesId to attach a list.
         */
        public ArrayList<Long> getDependenciesId() {
            ArrayList<Long> dependenciesId = this.dependenciesId;
            return dependenciesId == null ? new ArrayList<>() : dependenciesId;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public void setDelay(Long delay) {
            this.delay = delay;
        }

        public void setDependenciesId(ArrayList<Long> dependenciesId) {
            this.dependenciesId = dependenciesId;
        }
    }

    /**
     * Display and validation settings for a field; only getValue replaces null, the other
     * reference getters can return null.
     */
    public static class FieldExtraData implements Serializable {
        /**
         * Defaults to true, so a field allows change unless told otherwise, while deleteAction
         * defaults to false.
         */
        private boolean allowChange = true;
        private String color;
        private boolean deleteAction = false;
        private String format;
        private String formatReplace;
        private String hint;
        private String inputType;
        private ArrayList<SpinnerItem> items;
        /**
         * Numeric bounds are primitives, so an unset bound reads as 0 and cannot be told apart
         * from a real 0.
         */
        private long max;
        /**
         * Date bounds are boxed Longs, so unlike max and min they stay null when absent; unboxing
         * a null one into a long throws NullPointerException.
         */
        private Long maxDate;
        /**
         * Length limits are ints that read as 0 when unset; nothing here checks that minLength is
         * at most maxLength.
         */
        private int maxLength;
        private long min;
        private Long minDate;
        private int minLength;
        private String pattern;
        private String prompt;
        private boolean retrieveSavedContact;
        private boolean showPhoneIcon;
        private int spanCount;
        private String style;
        private String titleAlignment;
        private String value;
        private String valueAlignment;
        private String visibleOnFieldId;
        private ArrayList<String> visibleOnFieldValues;
        private String wrongInputHint;

        public String getColor() {
            return this.color;
        }

        public String getFormat() {
            return this.format;
        }

        public String getFormatReplace() {
            return this.formatReplace;
        }

        public String getHint() {
            return this.hint;
        }

        public String getInputType() {
            return this.inputType;
        }

        /**
         * May be null when no items were set, unlike the dependency id list, which always comes
         * back non-null.
         */
        public ArrayList<SpinnerItem> getItems() {
            return this.items;
        }

        public long getMax() {
            return this.max;
        }

        public Long getMaxDate() {
            return this.maxDate;
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        public long getMin() {
            return this.min;
        }

        public Long getMinDate() {
            return this.minDate;
        }

        public int getMinLength() {
            return this.minLength;
        }

        public String getPattern() {
            return this.pattern;
        }

        public String getPrompt() {
            return this.prompt;
        }

        public int getSpanCount() {
            return this.spanCount;
        }

        public String getStyle() {
            return this.style;
        }

        public String getTitleAlignment() {
            return this.titleAlignment;
        }

        /**
         * Returns an empty string when no value was set, so string operations on the result need
         * no null check.
         */
        public String getValue() {
            String value = this.value;
            return value == null ? "" : value;
        }

        public String getValueAlignment() {
            return this.valueAlignment;
        }

        /**
         * Together with the list of values below, names another field whose value decides
         * visibility; both stay null when no rule was set.
         */
        public String getVisibleOnFieldId() {
            return this.visibleOnFieldId;
        }

        public ArrayList<String> getVisibleOnFieldValues() {
            return this.visibleOnFieldValues;
        }

        public String getWrongInputHint() {
            return this.wrongInputHint;
        }

        public boolean isAllowChange() {
            return this.allowChange;
        }

        public boolean isDeleteAction() {
            return this.deleteAction;
        }

        public boolean isRetrieveSavedContact() {
            return this.retrieveSavedContact;
        }

        public boolean isShowPhoneIcon() {
            return this.showPhoneIcon;
        }

        public void setAllowChange(boolean allowChange) {
            this.allowChange = allowChange;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setDeleteAction(boolean deleteAction) {
            this.deleteAction = deleteAction;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setFormatReplace(String formatReplace) {
            this.formatReplace = formatReplace;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setInputType(String inputType) {
            this.inputType = inputType;
        }

        public void setItems(ArrayList<SpinnerItem> items) {
            this.items = items;
        }

        public void setMax(long max) {
            this.max = max;
        }

        public void setMaxDate(Long maxDate) {
            this.maxDate = maxDate;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public void setMin(long min) {
            this.min = min;
        }

        public void setMinDate(Long minDate) {
            this.minDate = minDate;
        }

        public void setMinLength(int minLength) {
            this.minLength = minLength;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setRetrieveSavedContact(boolean retrieveSavedContact) {
            this.retrieveSavedContact = retrieveSavedContact;
        }

        public void setShowPhoneIcon(boolean showPhoneIcon) {
            this.showPhoneIcon = showPhoneIcon;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTitleAlignment(String titleAlignment) {
            this.titleAlignment = titleAlignment;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setValueAlignment(String valueAlignment) {
            this.valueAlignment = valueAlignment;
        }

        public void setVisibleOnFieldId(String visibleOnFieldId) {
            this.visibleOnFieldId = visibleOnFieldId;
        }

        public void setVisibleOnFieldValues(ArrayList<String> visibleOnFieldValues) {
            this.visibleOnFieldValues = visibleOnFieldValues;
        }

        public void setWrongInputHint(String wrongInputHint) {
            this.wrongInputHint = wrongInputHint;
        }
    }

    public Dependency getDependency() {
        return this.dependency;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * Returns an empty string instead of null, so an unset value and an empty one look the same to
     * callers.
     */
    public String getValue() {
        String value = this.value;
        return value == null ? "" : value;
    }

    public boolean isKeepChangedValue() {
        return this.keepChangedValue;
    }

    public boolean isRequired() {
        return this.required;
    }

    /**
     * Plain false when unset, separate from FieldExtraData's allowChange, which defaults to true.
     */
    public boolean isValueEditable() {
        return this.valueEditable;
    }

    public void setDependency(Dependency dependency) {
        this.dependency = dependency;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setKeepChangedValue(boolean keepChangedValue) {
        this.keepChangedValue = keepChangedValue;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueEditable(boolean valueEditable) {
        this.valueEditable = valueEditable;
    }
}
