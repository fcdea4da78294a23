/*
 * Turns the expression text into Condition lambdas up front, so later evaluation only walks those
 * lambdas with a player and context map. Precedence runs from parseLogical (&&, ||, comparisons,
 * contains) through parseAdditive and parseMultiplicative down to parseUnary, with parseList
 * handling bracketed lists. Each level calls the next one for its operands. All methods share the
 * cursor fields pos and current, so an instance parses one string once, starting from
 * parseExpression. Arithmetic and ordering operators cast operands to Double, and the logical ones
 * cast to Boolean, at evaluation time. Mismatched types therefore fail only when the condition is
 * evaluated, not when it is parsed.
 */
package me.selsarel.chestprotect.core.events.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.DoubleUnaryOperator;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.TextUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Recursive-descent parser that compiles an expression into nested conditions.
 */
class ExpressionParser {
    final String expression;
    /**
     * Index of the current character; starts at -1 so the first advance lands on index 0.
     */
    int pos;
    /**
     * Character at pos as an int, or -1 once pos passes the end, a value no match test accepts.
     */
    int current;
    /**
     * Set around the parseList call so parseUnary accepts a comma as the start of the next
     * element.
     */
    boolean inList;

    ExpressionParser(String expression) {
        this.expression = expression;
        this.pos = -1;
    }

    @NotNull
    public Condition parseExpression() {
        // Loads the first character before any match test reads current.
        this.advance();
        Condition result = this.parseLogical();
        // Leftover text is an error: for "1)" parsing stops before ')' at pos 1 of 2, and this
        // throws with "Unexpected: ) Rest: )".
        if (this.pos < this.expression.length()) {
            throw new RuntimeException("Unexpected: " + (char)this.current + " Rest: " + this.expression.substring(this.pos));
        } else {
            return result;
        }
    }

    boolean matchToken(String token) {
        // Skips spaces, code 32, before matching.
        for(; this.current == 32; this.advance()) {
        }

        int len = token.length();
        // Guards substring bounds near the end: with 3 characters left, the 8-character token
        // contains is rejected here.
        if (this.pos + len > this.expression.length()) {
            return false;
        } else if (this.expression.subSequence(this.pos, this.pos + len).equals(token)) {
            this.advance(len);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Single-character counterpart of matchToken; at end of input current is -1 and matches
     * nothing.
     */
    boolean matchChar(int ch) {
        for(; this.current == 32; this.advance()) {
        }

        if (this.current == ch) {
            this.advance();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets matchToken and parseString jump over several characters at once.
     */
    void advance(int amount) {
        this.pos += amount;
        if (this.pos < this.expression.length()) {
            this.current = this.expression.charAt(this.pos);
        } else {
            this.current = -1;
        }

    }

    void advance() {
        ++this.pos;
        if (this.pos < this.expression.length()) {
            this.current = this.expression.charAt(this.pos);
        } else {
            this.current = -1;
        }

    }

    /**
     * Comparisons and contains take one additive operand on the right and fold left, so
     * "1<2==true" becomes (1<2)==true. && and || instead take the rest of the expression through
     * parseLogical, so "a==1&&b==2||c" becomes a==1 && (b==2||c).
     */
    Condition parseLogical() {
        Condition node = this.parseAdditive();
        while (true) {
            if (this.matchToken("&&")) {
                Condition left = node;
                Condition right = this.parseLogical();
                node = (entity, context) -> {
                    return (Boolean)left.eval(entity, context) && (Boolean)right.eval(entity, context);
                };
                continue;
            }

            if (this.matchToken("||")) {
                Condition left = node;
                Condition right = this.parseLogical();
                node = (entity, context) -> {
                    return (Boolean)left.eval(entity, context) || (Boolean)right.eval(entity, context);
                };
                continue;
            }

            if (this.matchToken("==")) {
                Condition left = node;
                Condition right = this.parseAdditive();
                node = (entity, context) -> {
                    // Objects.equals makes null==null true and compares numbers as Doubles, so
                    // 2==2.0 holds but 2=="2" does not.
                    return Objects.equals(left.eval(entity, context), right.eval(entity, context));
                };
                continue;
            }

            if (this.matchToken("!=")) {
                Condition left = node;
                Condition right = this.parseAdditive();
                node = (entity, context) -> {
                    return !Objects.equals(left.eval(entity, context), right.eval(entity, context));
                };
                continue;
            }

            // ">=" is tried before '>' and "<=" before '<' so the '=' is not left behind as stray
            // input.
            if (this.matchToken(">=")) {
                Condition left = node;
                Condition right = this.parseAdditive();
                node = (entity, context) -> {
                    return (Double)left.eval(entity, context) >= (Double)right.eval(entity, context);
                };
                continue;
            }

            if (this.matchChar(62)) {
                Condition left = node;
                Condition right = this.parseAdditive();
                node = (entity, context) -> {
                    return (Double)left.eval(entity, context) > (Double)right.eval(entity, context);
                };
                continue;
            }

            if (this.matchToken("<=")) {
                Condition left = node;
                Condition right = this.parseAdditive();
                node = (entity, context) -> {
                    return (Double)left.eval(entity, context) <= (Double)right.eval(entity, context);
                };
                continue;
            }

            if (this.matchChar(60)) {
                Condition left = node;
                Condition right = this.parseAdditive();
                node = (entity, context) -> {
                    return (Double)left.eval(entity, context) < (Double)right.eval(entity, context);
                };
                continue;
            }

            // contains is the last operator tried; any other text returns the node to the caller.
            if (!this.matchToken("contains")) {
                return node;
            }

            Condition left = node;
            Condition right = this.parseAdditive();
            // A left side parsed as a bracket list, or tolowercase of one, is tested as a
            // collection: a list on the right needs every element present and any other value
            // needs membership, so [1,2]contains[2] is true. Otherwise both sides are cast to
            // String for a substring test.
            if (left instanceof ListCondition) {
                node = (entity, context) -> {
                    Object rightObj = right.eval(entity, context);
                    return rightObj instanceof Collection ? ((Collection)left.eval(entity, context)).containsAll((Collection)rightObj) : ((Collection)left.eval(entity, context)).contains(rightObj);
                };
            } else {
                node = (entity, context) -> {
                    return ((String)left.eval(entity, context)).contains((String)right.eval(entity, context));
                };
            }
        }
    }

    /**
     * + and - fold left over parseMultiplicative operands, so "10-2-3" is (10-2)-3 = 5.0; + only
     * adds numbers, since both sides are cast to Double.
     */
    Condition parseAdditive() {
        Condition node = this.parseMultiplicative();
        while (true) {
            if (this.matchChar(43)) {
                Condition left = node;
                Condition right = this.parseMultiplicative();
                node = (entity, context) -> {
                    return (Double)left.eval(entity, context) + (Double)right.eval(entity, context);
                };
                continue;
            }

            if (!this.matchChar(45)) {
                return node;
            }

            Condition left = node;
            Condition right = this.parseMultiplicative();
            node = (entity, context) -> {
                return (Double)left.eval(entity, context) - (Double)right.eval(entity, context);
            };
        }
    }

    /**
     * Prefix signs come first and nest, so "--2" is 2.0; after them start records where the
     * primary begins, for the number, name and string substrings below.
     */
    Condition parseUnary() {
        if (this.matchChar(43)) {
            return this.parseUnary();
        } else if (this.matchChar(45)) {
            Condition operand = this.parseUnary();
            return (entity, context) -> {
                return -1.0 * (Double)operand.eval(entity, context);
            };
        } else {
            int start = this.pos;
            Condition condition;
            if (this.matchChar(40)) {
                condition = this.parseLogical();
                // The closing parenthesis is consumed when present.
                this.matchChar(41);
            } else if (this.matchChar(91)) {
                this.inList = true;
                condition = this.parseList();
                this.inList = false;
                this.matchChar(93);
            } else if (this.matchChar(44)) {
                // Inside a list a comma begins the next element, which is parsed as a full
                // expression.
                if (!this.inList) {
                    throw new IllegalArgumentException("Got list separator. Expected list.");
                }

                condition = this.parseLogical();
            } else if (this.matchChar(34)) {
                // Passes the opening quote's position so parseString can search for the closing
                // quote from there.
                condition = this.parseString(start);
            } else if (this.matchToken("null")) {
                condition = (entity, context) -> {
                    return null;
                };
            } else if (this.matchToken("true")) {
                condition = (entity, context) -> {
                    return true;
                };
            } else if (this.matchToken("false")) {
                condition = (entity, context) -> {
                    return false;
                };
            } else if (this.matchChar(33)) {
                Condition operand = this.parseUnary();
                condition = (entity, context) -> {
                    return !(Boolean)operand.eval(entity, context);
                };
            } else if ((this.current < '0' || this.current > '9') && this.current != '.') {
                if (Condition.isVariableChar(this.current)) {
                    // Reads the longest run of letters, underscores and percent signs, so
                    // "%level%>=10" yields the name "%level%".
                    while(Condition.isVariableChar(this.current)) {
                        this.advance();
                    }

                    String var = this.expression.substring(start, this.pos);
                    // Function names are matched case-sensitively and take the next unary operand,
                    // so "sqrt16" and "sqrt(16)" both give 4.0.
                    if (ExpressionFunctions.functions.containsKey(var)) {
                        DoubleUnaryOperator fn = (DoubleUnaryOperator)ExpressionFunctions.functions.get(var);
                        Condition operand = this.parseUnary();
                        condition = (entity, context) -> {
                            return fn.applyAsDouble((Double)operand.eval(entity, context));
                        };
                    } else if (var.equalsIgnoreCase("haspermission")) {
                        Condition operand = this.parseUnary();
                        condition = (entity, context) -> {
                            return ExpressionFunctions.permissions.check(context, (List)operand.eval(entity, context));
                        };
                    } else if (var.equalsIgnoreCase("tolowercase")) {
                        Condition operand = this.parseUnary();
                        // For a list operand, the evaluated list is lower-cased in place and the
                        // result stays a ListCondition so it can sit on the left of contains;
                        // other values are lower-cased through toString.
                        if (operand instanceof ListCondition) {
                            condition = (ListCondition) (entity, context) -> {
                                List list = (List)operand.eval(entity, context);

                                for(int i = 0; i < list.size(); ++i) {
                                    list.set(i, TextUtil.toLower((String)list.get(i)));
                                }

                                return list;
                            };
                        } else {
                            condition = (entity, context) -> {
                                return TextUtil.toLower(operand.eval(entity, context).toString());
                            };
                        }
                    } else {
                        // %...% names are resolved as placeholders, everything else from the context map
                        condition = (entity, context) -> {
                            Object value;
                            if (var.startsWith("%") && var.endsWith("%")) {
                                // The player passed here is null when Event.fire checks an event's
                                // own condition.
                                value = PluginCore.getInstance().getPlaceholderParser().parse(entity, var);
                            } else {
                                // A missing key yields null, which then compares equal only to
                                // null.
                                value = context.get(var);
                            }

                            return Condition.normalize(value);
                        };
                    }
                } else {
                    // Any remaining character other than ^ is a syntax error that reports it with
                    // the rest of the text.
                    if (!this.matchChar(94)) {
                        throw new RuntimeException("Unexpected: " + (char)this.current + " Rest: " + this.expression.substring(this.pos));
                    }

                    Condition operand = this.parseUnary();
                    condition = (entity, context) -> {
                        // The operand is parsed once, at parse time, and evaluated here.
                        double value = (Double)operand.eval(entity, context);
                        return Math.pow(value, value);
                    };
                }
            } else {
                // Reads digits and dots greedily and converts them with Double.parseDouble, so
                // ".5" gives 0.5 and "1.2.3" throws NumberFormatException at parse time.
                while(this.current >= '0' && this.current <= '9' || this.current == '.') {
                    this.advance();
                }

                double value = Double.parseDouble(this.expression.substring(start, this.pos));
                // The double is boxed to Double on each evaluation, matching the Double casts of
                // the arithmetic operators.
                condition = (entity, context) -> {
                    return value;
                };
            }

            return condition;
        }
    }

    /**
     * Parses the elements between '[' and ']' into a ListCondition. The comma search spans the
     * rest of the expression and only chooses the branch: no comma gives a single element,
     * otherwise the loop reads elements until current is ']'. For "[1,2]" the loop reads 1, then
     * ",2" through parseUnary's comma case, stops at ']', and evaluates to [1.0, 2.0].
     */
    ListCondition parseList() {
        int next = this.expression.indexOf(",", this.pos + 1);
        List<Condition> list;
        if (next == -1) {
            list = Collections.singletonList(this.parseLogical());
        } else {
            list = new ArrayList();

            // each further element starts with a separator that parseUnary consumes
            for(; next != -1 && this.current != 93; next = this.expression.indexOf(",", this.pos)) {
                list.add(this.parseLogical());
            }
        }

        // Every evaluation builds a new ArrayList, so in-place changes made by tolowercase do not
        // carry over to later evaluations.
        return (entity, context) -> {
            ArrayList<Object> evaluated = new ArrayList();
            list.forEach((element) -> {
                evaluated.add(element.eval(entity, context));
            });
            return evaluated;
        };
    }

    /**
     * * and / fold left over parseUnary operands and bind tighter than + and -, so "2+3*4" is
     * 14.0; dividing doubles by zero yields Infinity or NaN rather than an exception.
     */
    Condition parseMultiplicative() {
        Condition node = this.parseUnary();
        while (true) {
            if (this.matchChar(42)) {
                Condition left = node;
                Condition right = this.parseUnary();
                node = (entity, context) -> {
                    return (Double)left.eval(entity, context) * (Double)right.eval(entity, context);
                };
                continue;
            }

            if (!this.matchChar(47)) {
                return node;
            }

            Condition left = node;
            Condition right = this.parseUnary();
            node = (entity, context) -> {
                return (Double)left.eval(entity, context) / (Double)right.eval(entity, context);
            };
        }
    }

    private Condition parseString(int start) {
        // The first quote after the opening one closes the string, since no escape sequence is
        // recognised.
        int end = this.expression.indexOf(34, start + 1);
        if (end == -1) {
            throw new IllegalArgumentException("Expression contains opening \" but is missing closing \".");
        } else {
            String substring = this.expression.substring(start + 1, end);
            Condition condition = (entity, context) -> {
                return substring;
            };
            // The cursor sits at start+1 after matchChar, so advancing by end-start lands just
            // past the closing quote: for a quoted ab, start is 0, end is 3 and pos becomes 4.
            this.advance(end - start);
            return condition;
        }
    }
}
