/*
 * Evaluates an arithmetic expression held in a string by reducing parentheses from the inside out.
 * evaluate gets the bounds of one group from findParenthesesBounds, replaces that group with the
 * number applyOperator computes for it, and prints the shorter string. It then calls itself with
 * fresh bounds until no parentheses remain. The last string is parsed as a number or passed once
 * more to applyOperator, which handles a single binary operator.
 */
package app.formula;

public class ExpressionEvaluator {

    public final String expression;

    public ExpressionEvaluator(String expre) {
        this.expression = expre;
    }

    /**
     * The bounds must come from findParenthesesBounds for this same string. Example: "(1+2)*3"
     * with {0,4} becomes "3.0*3", which has an operator and no parentheses, so applyOperator
     * returns 9.0.
     */
    public final double evaluate(String in, int[] position) {
        double result = 0;

        // reduce the innermost parenthesised group to its value
        if (in.contains("(") || in.contains(")")) {

            // A group spanning the whole string, such as "(2+3)" with {0,4}, is unwrapped to "2+3"
            // and becomes "5.0".
            if (position[0] == 0 && position[1] == in.length() - 1) {
                in = in.substring(position[0] + 1, position[1]);
                in = new StringBuilder("").append(applyOperator(in)).toString();

            } else {
                String copy = new StringBuilder("").append(applyOperator(in.substring(position[0] + 1, position[1]))).toString();
                String start = in.substring(0, position[0]);
                String end = in.substring(position[1] + 1, in.length());
                in = start.concat(copy).concat(end);
            }
        }

        System.out.println(in);

        if (!in.contains("(") && !in.contains(")") && !hasOperator(in)) {

            result = Double.parseDouble(in);
        } else if (!in.contains("(") && !in.contains(")") && hasOperator(in)) {

            result = applyOperator(in);
        } else
            result = evaluate(in, findParenthesesBounds(in));

        return result;
    }

    /**
     * Operators are tested in the order +, *, /, -, and only the two pieces around the one found
     * are used, each of which must parse as a number. A string holding none of the four yields 0.
     */
    public final double applyOperator(String in) {

        in = in.trim();
        double result = 0;
        if (in.contains("+")) {
            String[] temp = in.split("\\+");
            result = Double.parseDouble(temp[0]) + Double.parseDouble(temp[1]);
        } else if (in.contains("*")) {
            String[] temp = in.split("\\*");
            result = Double.parseDouble(temp[0]) * Double.parseDouble(temp[1]);
        } else if (in.contains("/")) {
            String[] temp = in.split("\\/");
            result = Double.parseDouble(temp[0]) / Double.parseDouble(temp[1]);
        } else if (in.contains("-")) {
            // The lookbehind stops a leading minus from splitting, so "-5" stays one piece and
            // parses to -5, while "-5-2" gives -7.
            String[] temp = in.split("(?<!^)\\-");
            result = temp.length < 2 ? Double.parseDouble(temp[0]) : Double.parseDouble(temp[0]) - Double.parseDouble(temp[1]);
        }

        return result;
    }

    /**
     * Returns the positions of the last '(' before the first ')' and of that ')'.
     */
    public final int[] findParenthesesBounds(String expression) {

        int start = 0;
        int end = expression.length();
        int count = expression.length();

        for (int i = 0; i < count; i++) {
            if (expression.charAt(i) == '(') {
                start = i;
            } else if (expression.charAt(i) == ')') {
                end = i;
                break;
            }
        }

        return new int[]{start, end};
    }

    public final boolean hasOperator(String expression) {
        // A leading minus counts, so "-5" is sent to applyOperator, which returns -5.
        return (expression.contains("+") || expression.contains("/") || expression.contains("-") || expression.contains("*"));
    }

}
