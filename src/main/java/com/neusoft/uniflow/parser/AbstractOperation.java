/*
 * Evaluates a parsed expression tree and returns its value as a string. getResult walks the tree
 * in post-order through execute, which evaluates every child from left to right before it calls
 * wfOperation on the parent with the number of children. Each wfOperation call pops its operands
 * from the shared params stack and pushes one result, so the root's value ends up on top. Operands
 * are Double, Boolean, String or Date objects, and the node's type code picks the operation.
 * Variable nodes go to the subclass's replaceVariable, and the value it pushes becomes the
 * operand.
 */
package com.neusoft.uniflow.parser;

import antlr.collections.AST;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public abstract class AbstractOperation {

    // 参数队列
    protected Stack params = new Stack();

    // 抽象语法树
    private AST ast;

    // 流程实例ID
    private String procInstID;

    /**
     * <p>
     * 构造函数，主要用于参数注入。
     * </p>
     *
     * @param ast      抽象语法树
     * @param procInstID   流程实例ID
     */
    public AbstractOperation(AST ast, String procInstID) {
        this.ast = ast;
        this.procInstID = procInstID;

    }

    /**
     * <p>
     * 计算表达式函数结果.
     * </p>
     *
     * @return 计算结果
     * @throws Exception
     */
    public String getResult() throws Exception {
        // Runs the whole tree, then takes the root's value from the top of the stack; toString
        // turns a Boolean into "true" or "false" and a Double into decimal text such as "3.0".
        execute(ast);
        return params.pop().toString();
    }

    /**
     * <p>
     * 计算语法树遍历函数。
     * </p>
     *
     * @param ast 抽象语法树
     * @throws Exception
     */
    private void execute(AST ast) throws Exception {

        if (ast == null) {
            throw new Exception("AST == null");
        }
        // Leaf nodes get a child count of zero and only push a value.
        if (ast.getFirstChild() == null) {
            wfOperation(ast, 0);
        } else {
            // For two children, the first child's value lies below the second on the stack, so the
            // binary cases pop the right operand before the left.
            int paramCount = 0;
            execute(ast.getFirstChild());
            paramCount++;
            AST moreChild = ast.getFirstChild().getNextSibling();
            while (moreChild != null) {
                paramCount++;
                execute(moreChild);
                moreChild = moreChild.getNextSibling();
            }
            // paramCount counts direct children only, which tells the cases with a variable number
            // of operands (11, 13, 25) how many values to pop.
            wfOperation(ast, paramCount);

        }
    }

    /**
     * <p>
     * 给子类实现不同的计算方法。
     * </p>
     *
     * @param ast          抽象树节点
     * @param paramsCount 参数列表中参数个数。
     * @throws Exception
     */
    protected void wfOperation(AST ast, int paramsCount) throws Exception {
        // The type codes are the token types of the tree's nodes; each operator case pops as many
        // values as the node has children and pushes one result.
        int typeCode = ast.getType();
        switch (typeCode) {
            case 24:
                Object oPlus1 = params.pop();
                Object oPlus2 = params.pop();
                params.push(new Double(((Double) oPlus1).doubleValue() + ((Double) oPlus2).doubleValue()));
                break;
            case 25:
                Object oMinus = params.pop();
                // With one child the value is negated, so 5 becomes -5.0; with two children the
                // result is first minus second, so children 7 and 2 give 5.0.
                if (paramsCount == 1) {
                    double doubleValue = (Double) oMinus;
                    params.push(new Double(0.0 - doubleValue));
                } else if (paramsCount == 2) {
                    Object oMinus2 = params.pop();
                    params.push(new Double(((Double) oMinus2).doubleValue() - ((Double) oMinus).doubleValue()));
                }
                break;
            case 26:
                Object oMul1 = params.pop();
                Object oMul2 = params.pop();
                params.push(new Double(((Double) oMul2).doubleValue() * ((Double) oMul1).doubleValue()));
                break;
            case 27:
                // Double division does not throw: dividing by 0 yields Infinity or NaN, and that
                // value flows into later operations.
                Object oDiv1 = params.pop();
                Object oDiv2 = params.pop();
                params.push(new Double(((Double) oDiv2).doubleValue() / ((Double) oDiv1).doubleValue()));
                break;
            // These node types leave the stack as their children left it, so the children's values
            // pass through unchanged.
            case 22:
            case 23:
            case 30:
                // 这些节点无需计算
                break;
            // execute has already evaluated both operands, so and/or here never short-circuit;
            // each operand must be a Boolean or the cast fails.
            case 7:
                boolean bAnd1 = ((Boolean) params.pop()).booleanValue();
                boolean bAnd2 = ((Boolean) params.pop()).booleanValue();
                params.push(new Boolean(bAnd1 && bAnd2));

                break;

            case 6:
                boolean bOr1 = ((Boolean) params.pop()).booleanValue();
                boolean bOr2 = ((Boolean) params.pop()).booleanValue();
                params.push(new Boolean(bOr1 || bOr2));
                break;

            case 8:
                boolean bNot = ((Boolean) params.pop()).booleanValue();
                params.push(new Boolean(!bNot));
                break;

            // The six comparison cases all use parseCompareToken and differ only in the sign they
            // test: 18 is >0, 17 is <0, 21 is >=0, 20 is <=0, 16 is ==0 and 19 is !=0.
            case 18:
                int iGtResult = parseCompareToken(ast);
                if (iGtResult > 0) {
                    params.push(new Boolean(true));
                } else {
                    params.push(new Boolean(false));
                }
                break;
            case 17:
                int iLtResult = parseCompareToken(ast);

                if (iLtResult < 0) {
                    params.push(new Boolean(true));
                } else {
                    params.push(new Boolean(false));
                }
                break;
            case 21:
                int iGeResult = parseCompareToken(ast);
                if (iGeResult >= 0) {
                    params.push(new Boolean(true));
                } else {

                    params.push(new Boolean(false));
                }
                break;
            case 20:
                int iLeResult = parseCompareToken(ast);

                if (iLeResult <= 0) {
                    params.push(new Boolean(true));
                } else {
                    params.push(new Boolean(false));
                }
                break;
            case 16:
                int iEQResult = parseCompareToken(ast);

                if (iEQResult == 0) {
                    params.push(new Boolean(true));
                } else {
                    params.push(new Boolean(false));
                }
                break;
            case 19:
                int iNEQResult = parseCompareToken(ast);

                if (iNEQResult != 0) {
                    params.push(new Boolean(true));
                } else {
                    params.push(new Boolean(false));
                }
                break;

            case 10:

                // s1 is the last child (the pattern) and s2 the text. A leading and trailing *
                // means contains, a leading * alone means ends with, a trailing * alone means
                // starts with, and otherwise the strings are compared for equality ignoring case.
                // Pattern "ab*" on "abc" is true, and a lone "*" strips to empty text, which
                // matches anything.
                String s1 = (String) params.pop();
                String s2 = (String) params.pop();
                boolean b = false;
                if (s1.startsWith("*") && s1.endsWith("*")) {
                    String tempStr = s1.length() < 2 ? "" : s1.substring(1, s1.length() - 1);
                    b = s2.indexOf(tempStr) >= 0;
                } else if (s1.startsWith("*") && !s1.endsWith("*")) {
                    String tempStr = s1.substring(1, s1.length());
                    b = (s2.indexOf(tempStr) >= 0) && (s2.endsWith(tempStr));
                } else if (!s1.startsWith("*") && s1.endsWith("*")) {
                    String tempStr = s1.substring(0, s1.length() - 1);
                    b = (s2.startsWith(tempStr));
                } else {
                    b = s1.equalsIgnoreCase(s2);
                }
                params.push(new Boolean(b));
                break;

            // The values after the first child are popped into sets in reverse order, and the
            // first child is the target; the result is true if any value equals the target, so
            // children "b","a","b" give true. With a single child, sets is empty and the result is
            // false.
            case 11:

                List sets = new ArrayList();
                for (int ii = 0; ii < paramsCount - 1; ii++) {
                    sets.add(ii, params.pop());
                }
                String targetStr = (String) params.pop();
                boolean isIn = false;
                for (int jj = 0; jj < paramsCount - 1; jj++) {
                    if (sets.get(jj).equals(targetStr)) {
                        isIn = true;
                        break;
                    }
                }
                params.push(new Boolean(isIn));
                break;
            case 12:
                // Pops the second child as the part to find and the first child as the text, so
                // children "workflow","flow" give true; an empty part always matches.
                String part = (String) params.pop();
                String text = (String) params.pop();
                boolean contains = text.indexOf(part) >= 0;

                params.push(new Boolean(contains));
                break;

            case 13:
                // 截取子串：两个参数时只给起始位置，三个参数时给起始和结束位置
                int firstParam = -1;
                int secondParam = -1;
                // Values pop in reverse, so with three children firstParam is the third (end) and
                // secondParam the second (start): "abcdef",1,3 gives "bc". With two children,
                // "abcdef",2 gives "cdef". intValue truncates the Doubles, and out-of-range
                // indexes throw.
                if (paramsCount == 2) {
                    firstParam = ((Double) params.pop()).intValue();
                } else if (paramsCount == 3) {
                    firstParam = ((Double) params.pop()).intValue();
                    secondParam = ((Double) params.pop()).intValue();
                }
                String strValue = (String) params.pop();
                if (paramsCount == 2) {
                    params.push(strValue.substring(firstParam));
                } else {
                    params.push(strValue.substring(secondParam, firstParam));
                }
                break;

            // Pushes a fixed string value.
            case 29:
                params.push("1234567890");
                break;

            case 31:
                String tempStr = ast.getText();

                // Surrounding quotes are stripped; the text "\"\"" becomes empty text.
                if (tempStr.length() >= 2 && tempStr.startsWith("\"") && tempStr.endsWith("\"")) {
                    tempStr = tempStr.substring(1, tempStr.length() - 1);
                }
                params.push(tempStr);
                break;
            // Variable nodes: the subclass looks up the node text and pushes the matching value
            // onto params.
            case 4:
            case 32:
                replaceVariable(ast);
                break;
            // Number literals: the node text is parsed as a double, so "3" becomes 3.0;
            // non-numeric text throws NumberFormatException.
            case 5:
            case 28:
                String sNumber = ast.getText();

                double d = new Double(sNumber).doubleValue();
                params.push(new Double(d));

                break;

            // Converts the top value to a Double through its string form, so the string "12.5"
            // becomes 12.5; text that is not a number throws.
            case 14:

                Object oObject = params.pop();
                params.push(new Double(Double.parseDouble(oObject.toString())));
                break;

            // Any type code not handled above stops evaluation with an exception that names the
            // code.
            default:

                throw new Exception("ANTLR: Unknown operator. Type Code:" + typeCode);
        }

    }

    /**
     * <p>
     * 解析比较操作符左右算子，并比较。
     * </p>
     *
     * @param ast 抽象语法树
     * @return 左右算子的比较结果。
     */
    private int parseCompareToken(AST ast) throws Exception {
        int result = 0;
        // Pops the right operand first, because execute pushed the left one earlier. A Double on
        // either side gives a numeric comparison. Otherwise a Date on either side parses the other
        // side from text. Otherwise a String on either side gives a comparison in Unicode order,
        // so "10" is less than "9". If no case applies, as with two Booleans, the result stays 0
        // and counts as equal.
        Object rightObject = params.pop();
        Object leftObject = params.pop();

        if (rightObject instanceof Double || leftObject instanceof Double) {

            Double leftDouble = (Double) leftObject;
            Double rightDouble = (Double) rightObject;
            result = leftDouble.compareTo(rightDouble);
        } else if (rightObject instanceof Date || leftObject instanceof Date) {
            result = compareDate(leftObject, rightObject);

        } else if (rightObject instanceof String || leftObject instanceof String) {
            String leftStr = (String) leftObject;
            String rightStr = (String) rightObject;
            result = leftStr.compareTo(rightStr);
        }
        return result;
    }

    private int compareDate(Object leftObject, Object rightObject) throws Exception {
        Date leftDate = null;
        Date rightDate = null;
        if (rightObject instanceof Date) {
            rightDate = (Date) rightObject;
        } else {
            String rightStr = (String) rightObject;
            rightDate = parseDateStr(rightStr);
        }

        if (leftObject instanceof Date) {
            leftDate = (Date) leftObject;
        } else {
            String leftStr = (String) leftObject;
            leftDate = parseDateStr(leftStr);
        }

        return leftDate.compareTo(rightDate);
    }

    /**
     * Trims the text, and text of the form four digits, dash, two digits, dash, two digits gets a
     * midnight time appended before it is parsed with the pattern in Util.simpleDateFormat. Text
     * that the pattern cannot parse raises ParseException.
     */
    private Date parseDateStr(String inputDateStr) throws ParseException {
        String dateStr = inputDateStr.trim();

        String timeRegex = "^\\d{4}-\\d{2}-\\d{2}$";
        boolean isDate = dateStr.matches(timeRegex);
        if (isDate) {
            dateStr = dateStr + " 00:00:00".toString();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Util.simpleDateFormat);
        return simpleDateFormat.parse(dateStr);

    }

    /**
     * <p>
     * 处理变量，由子类实现。
     * </p>
     *
     * @param ast 变量节点
     * @throws NWException
     */

    protected abstract void replaceVariable(AST ast) throws NWException;

    /**
     * Returns the process instance ID given to the constructor; AbstractOperation itself never
     * reads it.
     */
    public String getProcInstID() {

        return procInstID;
    }

}
