/*
 * Shared tables for the expression parser: the permission checker used by haspermission and the
 * named one-argument math functions. Angles for sin, cos and tan are in degrees, so sin90
 * evaluates to 1.0.
 */
package me.selsarel.chestprotect.core.events.expression;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import me.selsarel.chestprotect.core.events.expression.permission.PermissionChecker;

public class ExpressionFunctions {
    public static final PermissionChecker permissions = new PermissionChecker();

    /**
     * The parser looks keys up case-sensitively, so only the lower-case names such as sqrt match.
     */
    static final Map functions;

    static {
        functions = new HashMap();
        functions.put("sqrt", (DoubleUnaryOperator) Math::sqrt);
        functions.put("sin", (DoubleUnaryOperator) (a) -> {
            return Math.sin(Math.toRadians(a));
        });
        functions.put("cos", (DoubleUnaryOperator) (a) -> {
            return Math.cos(Math.toRadians(a));
        });
        functions.put("tan", (DoubleUnaryOperator) (a) -> {
            return Math.tan(Math.toRadians(a));
        });
    }
}
