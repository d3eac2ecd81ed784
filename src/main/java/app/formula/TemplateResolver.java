/*
 * Fills a text template from a JSON definition in three passes: tables, then constants, then
 * variables, each replacing literal key text with a value. The table pass picks a cell by testing
 * two caller-supplied field values against column and row ranges. A numeric cell replaces the
 * table name, while a non-numeric one is stored in error, which hasError reports. Constants
 * replace their key with a fixed string, and variables replace their key with the value of the
 * field they name. Exceptions are printed and absorbed, so resolve always returns a string,
 * possibly only partly filled.
 */
package app.formula;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateResolver {

    public JSONObject json = null;
    /**
     * Set only by the table pass when a matched cell is not numeric. resolve never resets it, so
     * it keeps the last such cell from any earlier call on this instance.
     */
    public String error = null;

    public TemplateResolver(JSONObject _json) {
        this.json = _json;
        this.error = null;
    }

    /**
     * True once any call to resolve on this instance has found a non-numeric table cell.
     */
    public boolean hasError() {
        return this.error != null;
    }

    ;

    /**
     * Substitutes table lookups, constants and variables from the JSON definition into the template.
     */
    public String resolve(String template, HashMap<String, String> _fields) {

        JSONArray tables = null;
        HashMap<String, String> matchedMap = new HashMap<String, String>();
        String _new = template;
        // If fields is null, the table and variable passes fail inside their try blocks and
        // substitute nothing.
        HashMap<String, String> fields = _fields;
        String columnString = null;
        String rowString = null;
        try {
            // Each element of "tables" is an object whose key is the table name, the text later
            // replaced in the template. The loops below keep the last key the iterator gives, so
            // each such object is read as if it held one key.
            tables = this.json.optJSONArray("tables");

            if (tables != null) {

                for (int i = 0; i < tables.length(); i++) {

                    JSONObject object = tables.optJSONObject(i);
                    String key_ = null;
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        key_ = keys.next();
                    }

                    if (key_ != null) {

                        JSONObject table = object.optJSONObject(key_);
                        if (table != null) {

                            // "columnnew" and "rownew" name field ids. Parsing them as long and
                            // printing them back normalises them, so "07" looks up field "7". A
                            // missing field leaves null, and the first range comparison then
                            // throws, ending the whole table pass.
                            String columnNew = table.getString("columnnew");
                            String rowNew = table.getString("rownew");
                            columnString = fields.get(String.valueOf(Long.parseLong(columnNew)));
                            rowString = fields.get(String.valueOf(Long.parseLong(rowNew)));

                            JSONArray ranges = table.optJSONArray("ranges");

                            if (ranges != null) {


                                for (int j = 0; j < ranges.length(); j++) {

                                    JSONObject range_object = ranges.optJSONObject(j);

                                    String range_key = null;
                                    keys = range_object.keys();

                                    while (keys.hasNext()) {
                                        range_key = keys.next();
                                    }

                                    if (range_key != null) {

                                        // A key such as "10-20" splits into inclusive bounds. One
                                        // without a hyphen, such as "3", is taken as an exact
                                        // column value in the else branch.
                                        String[] ranges_col = range_key.split("-");

                                        if (ranges_col.length > 1) {

                                            // Bounds are inclusive: column 15 matches "10-20",
                                            // while column 21 moves on to the next range.
                                            if (!(Double.parseDouble(columnString) >= Double.parseDouble(ranges_col[0]) && Double.parseDouble(columnString) <= Double.parseDouble(ranges_col[1]))) {
                                                continue;
                                            } else {

                                                JSONArray array = range_object.getJSONArray(range_key);

                                                JSONObject array_object = null;
                                                String array_key = null;

                                                // Rows are scanned in order, and the first match
                                                // ends only this loop. Later ranges of the same
                                                // table that also match the column overwrite the
                                                // table's entry in matchedMap.
                                                for (int k1 = 0; k1 < array.length(); k1++) {
                                                    array_key = null;
                                                    array_object = array.optJSONObject(k1);
                                                    keys = array_object.keys();
                                                    while (keys.hasNext()) {
                                                        array_key = keys.next();
                                                    }

                                                    if (array_key != null) {

                                                        String[] ranges_row = array_key.split("-");
                                                        // A row key without a hyphen makes the third parse
                                                        // throw. That is only printed, and the tests below
                                                        // handle such keys.
                                                        try {
                                                            Double.parseDouble(rowString);
                                                            Double.parseDouble(ranges_row[0]);
                                                            Double.parseDouble(ranges_row[1]);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The length check comes first, so a single row key
                                                        // like "5" never reaches ranges_row[1] and is
                                                        // matched by the equality test below instead.
                                                        if (ranges_row.length > 1
                                                                && Double.parseDouble(ranges_row[0]) <= Double.parseDouble(rowString) && Double.parseDouble(ranges_row[1]) >= Double.parseDouble(rowString)) {

                                                            String match = array.getJSONObject(k1).getString(array_key);
                                                            matchedMap.put(key_, match);
                                                            break;
                                                        }

                                                        if (Double.parseDouble(ranges_row[0]) == Double.parseDouble(rowString)) {

                                                            String match = array.getJSONObject(k1).getString(array_key);
                                                            matchedMap.put(key_, match);

                                                            break;
                                                        }
                                                    }
                                                }
                                            }


                                        } else {


                                            // The exact column match compares numbers, so key "3"
                                            // matches field "3.0".
                                            if (Double.parseDouble(columnString) == Double.parseDouble(ranges_col[0])) {
                                                JSONArray array = range_object.getJSONArray(range_key);

                                                JSONObject array_object = null;
                                                String array_key = null;
                                                for (int k1 = 0; k1 < array.length(); k1++) {
                                                    array_key = null;
                                                    array_object = array.optJSONObject(k1);
                                                    keys = array_object.keys();
                                                    while (keys.hasNext()) {
                                                        array_key = keys.next();
                                                    }

                                                    if (array_key != null) {
                                                        String[] ranges_row = array_key.split("-");
                                                        if (ranges_row.length > 1
                                                                && Double.parseDouble(rowString) >= Double.parseDouble(ranges_row[0]) && Double.parseDouble(rowString) <= Double.parseDouble(ranges_row[1])) {
                                                            String match = array.getJSONObject(k1).getString(array_key);
                                                            matchedMap.put(key_, match);

                                                            break;
                                                        }

                                                        if (Double.parseDouble(ranges_row[0]) == Double.parseDouble(rowString)) {
                                                            String match = array.getJSONObject(k1).getString(array_key);
                                                            matchedMap.put(key_, match);

                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }


                // Substitution sits inside the same try as the lookup, so any exception while
                // scanning tables leaves every table name unreplaced.
                Set<String> matched_keys = matchedMap.keySet();
                Iterator<String> matched_iterator = matched_keys.iterator();

                while (matched_iterator.hasNext()) {

                    String mKey = matched_iterator.next();
                    String mValue = null;

                    try {

                        mValue = matchedMap.get(mKey);

                        // only numeric values are substituted; anything else is kept as the error
                        Double.parseDouble(matchedMap.get(mKey));
                        // Key and value are taken as plain text.
                        _new = _new.replace(mKey, mValue);
                    } catch (Exception e) {
                        // If several matches fail the numeric check, error holds only the one
                        // handled last.
                        this.error = mValue;
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // The constant and variable passes still run after a failure here.
            e.printStackTrace();
            matchedMap = null;
        }

        HashMap<String, String> constants_map = new HashMap<String, String>();

        try {

            // Entries that are not objects are skipped. An entry's last key is its placeholder,
            // and that key's string is the replacement.
            JSONArray constants = this.json.optJSONArray("constants");

            if (constants != null) {


                for (int i = 0; i < constants.length(); i++) {

                    JSONObject constObject = constants.optJSONObject(i);
                    if (constObject != null) {


                        String key_ = null;
                        Iterator<String> keys = constObject.keys();
                        while (keys.hasNext()) {
                            key_ = keys.next();
                        }

                        if (key_ != null) {

                            String value = constObject.getString(key_);
                            constants_map.put(key_, value);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A read error part way through discards every constant, including those already
            // collected, so none are applied.
            constants_map.clear();
        }

        // Replacement order follows HashMap iteration, so if one key contains another, such as "A"
        // and "AB", which text gets replaced depends on that order.
        Set<String> constants_keys = constants_map.keySet();
        Iterator<String> iterator = constants_keys.iterator();
        while (iterator.hasNext()) {

            String cKey = iterator.next();
            String cValue = constants_map.get(cKey);
            try {
                // Key and value are plain text here as well. A failure skips only this constant.
                _new = _new.replace(cKey, cValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> variables_map = new HashMap<String, String>();

        try {

            // Each "variablesnew" entry maps a placeholder to a field key, and the placeholder is
            // replaced with fields.get of that key.
            JSONArray variables = this.json.optJSONArray("variablesnew");

            if (variables != null) {


                for (int i = 0; i < variables.length(); i++) {

                    JSONObject variableObject = variables.optJSONObject(i);
                    if (variableObject != null) {


                        String key_ = null;
                        Iterator<String> keys = variableObject.keys();
                        while (keys.hasNext()) {
                            key_ = keys.next();
                        }

                        if (key_ != null) {

                            String value = variableObject.getString(key_);
                            variables_map.put(key_, value);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            variables_map.clear();
        }

        Set<String> variables_keys = variables_map.keySet();
        iterator = variables_keys.iterator();
        while (iterator.hasNext()) {

            String vKey = iterator.next();

            try {

                String actual_key = variables_map.get(vKey);
                String actual_value = fields.toString();

                // A missing field gives null, which makes replace throw. The exception is
                // caught, and the placeholder stays in the output.
                actual_value = fields.get(actual_key);

                _new = _new.replace(vKey, actual_value);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Placeholders that no pass resolved remain as literal text in the result.
        return _new;


    }

    ;


}
