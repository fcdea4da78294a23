/*
 * A compiled expression whose eval yields whatever value the expression produces, such as a
 * Boolean, Double, String or List; parse compiles text into one through a fresh ExpressionParser.
 */
package me.selsarel.chestprotect.core.events.expression;

import java.util.Map;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface Condition {
    Object eval(Player entity, Map context);

    static Condition parse(String expression) {
        ExpressionParser er = new ExpressionParser(expression);
        return er.parseExpression();
    }

    /**
     * Digits are not variable characters, so a name stops at the first digit.
     */
    static boolean isVariableChar(int ch) {
        return ch != ',' && (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_' || ch == '%');
    }

    // Integers are widened to doubles so numeric comparisons work uniformly.
    static Object normalize(Object value) {
        // With this, an Integer 3 from the context equals the literal 3, which the parser stores
        // as 3.0, under ==.
        return value instanceof Integer ? (double) ((Integer) value) : value;
    }
}
