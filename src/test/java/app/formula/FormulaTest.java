/*
 * Tests the two steps behind a form's calculation fields. TemplateResolver first replaces the
 * names in an expression with table cells, constants and field values, taken from a JSON
 * definition and a map of field ids to values. ExpressionEvaluator then reduces the parenthesised
 * result. The tests fix the rules: inner groups are reduced first, a group holding two operations
 * is refused, placeholders are matched literally, and a non-numeric table cell becomes the
 * resolver's error.
 */
package app.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rules of a form's "calculation" fields: the template's lookups, then the evaluation of the expression. */
@RunWith(RobolectricTestRunner.class)
public class FormulaTest {

    private static double evaluate(String expression) {
        ExpressionEvaluator evaluator = new ExpressionEvaluator(expression);
        // The expression is given twice: once to the constructor, and again with the parenthesis
        // bounds that the evaluator itself found.
        return evaluator.evaluate(expression, evaluator.findParenthesesBounds(expression));
    }

    @Test
    public void innermostGroupsAreReducedFirst() {
        // (1+2)=3 and (3+4)=7 are reduced before 3*7=21.
        assertEquals(21.0, evaluate("((1+2)*(3+4))"), 0);
        assertEquals(3.0, evaluate("(10-4)/2"), 0);
        // Negative intermediates must parse: (1-3)=-2, and -2*2=-4. Likewise (2-5)=-3, and
        // -3-1=-4.
        assertEquals(-4.0, evaluate("(1-3)*2"), 0);
        assertEquals(-4.0, evaluate("(2-5)-1"), 0);
    }

    @Test(expected = NumberFormatException.class)
    public void twoOperationsInOneGroupAreRefused() {
        evaluate("2+3*4");
    }

    @Test
    public void tableRangesConstantsAndFieldsFillTheTemplate() throws Exception {
        // Table T reads its column from field 3 and its row from field 4. Field 3 is 50, which
        // falls in range 0-100, and field 4 is 11, which picks cell 2. Variable A takes field 3,
        // 50, and constant K is 7, so the result is ((2*50)+7).
        JSONObject definition = new JSONObject("{\"tables\":[{\"T\":{\"columnnew\":\"3\",\"rownew\":\"4\",\"ranges\":"
                + "[{\"0-100\":[{\"0-10\":\"1.5\"},{\"11\":\"2\"}]}]}}],\"constants\":[{\"K\":\"7\"}],\"variablesnew\":[{\"A\":\"3\"}]}");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("3", "50");
        fields.put("4", "11");
        TemplateResolver resolver = new TemplateResolver(definition);
        assertEquals("((2*50)+7)", resolver.resolve("((T*A)+K)", fields));
        assertFalse(resolver.hasError());
        // With field 4 at 5, the 0-10 cell 1.5 applies instead, and a new resolver gives
        // ((1.5*50)+7) = 82.
        fields.put("4", "5");
        assertEquals(82.0, evaluate(new TemplateResolver(definition).resolve("((T*A)+K)", fields)), 0);
    }

    @Test
    public void placeholdersAreReplacedAsWrittenNotAsPatterns() throws Exception {
        JSONObject definition = new JSONObject("{\"constants\":[{\"{K}\":\"7\"}]}");
        // The constant's name {K} holds regex metacharacters. It must still be replaced as plain
        // text, giving (2+7).
        assertEquals("(2+7)", new TemplateResolver(definition).resolve("(2+{K})", new HashMap<String, String>()));
    }

    @Test
    public void aWordFoundInTheTableBecomesTheError() throws Exception {
        JSONObject definition = new JSONObject("{\"tables\":[{\"T\":{\"columnnew\":\"1\",\"rownew\":\"1\",\"ranges\":"
                + "[{\"0-10\":[{\"0-10\":\"Call us\"}]}]}}]}");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("1", "4");
        TemplateResolver resolver = new TemplateResolver(definition);
        // A cell holding words leaves T unreplaced, sets hasError and keeps the cell text as
        // error.
        assertEquals("(T*2)", resolver.resolve("(T*2)", fields));
        assertTrue(resolver.hasError());
        assertEquals("Call us", resolver.error);
    }
}
