package com.neusoft.uniflow.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import com.neusoft.uniflow.engine.exception.ParseConditionException;
import com.neusoft.uniflow.parser.beans.DataBean;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.workflow.model.DataType;

public class ConditionLanguageTest {

    private static String runParserTest(String condition) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ParserTest.main(new String[] { condition });
        } finally {
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    private static boolean holds(String condition) throws Exception {
        return ParseUtil.parseCondition(condition, new Vector(), null);
    }

    /** As ProcessValidator makes it from a process data item. */
    private static DataBean data(String name, DataType.Enum type) {
        DataBean bean = new DataBean();
        bean.setDataName(name);
        bean.setDataType(type.intValue() - 1);
        return bean;
    }

    /** ParserTest's context gives every variable 2.0. */
    @Test
    public void parserTestPrintsTheInterpretedValue() {
        assertEquals("true", runParserTest("not(((1+2))>(5+3));"));
        assertEquals("7.0", runParserTest("1+2*3"));
        assertEquals("4.0", runParserTest("7-2-1"));
        assertEquals("9.0", runParserTest("(1+2)*3"));
        assertEquals("false", runParserTest("x*3 > 5 and not (x = 2)"));
        assertEquals("true", runParserTest("x >= 3 or x != 1;"));
        assertEquals("bc", runParserTest("substr(\"abcdef\", 1, 3)"));
        assertEquals("true", runParserTest("\"b\" in (\"a\", \"b\")"));
        // the pattern is the right operand, as in the engine's routing
        assertEquals("true", runParserTest("\"invoice\" like \"inv*\""));
    }

    /** The engine's evaluator (Operation) reads the same trees: operand counts, unary minus, strings. */
    @Test
    public void engineEvaluatesConditions() throws Exception {
        assertTrue(holds("-2 + 10 / 4 = 0.5"));
        assertTrue(holds("tonumber(\"3.5\") >= 3.5 and not (1 > 2)"));
        assertTrue(holds("\"abcdef\" include \"cd\" and \"abc\" like \"a*\""));
        assertTrue(holds("substr(\"abcdef\", 1, 4) = \"bcd\""));
        assertTrue(holds("substr(\"abcdef\", 4) in (\"x\", \"ef\", \"y\");"));
        assertFalse(holds("2 * 3 < 5 or 1 <> 1"));
    }

    /** A pattern of one wildcard matches any text, in both evaluators. */
    @Test
    public void aLoneWildcardMatchesAnyText() throws Exception {
        assertEquals("true", runParserTest("\"invoice\" like \"*\""));
        assertTrue(holds("\"invoice\" like \"*\""));
    }

    /** The designer's check puts a sample value of each data item's type in place of its name. */
    @Test
    public void designerValidatesConditionsAgainstDataTypes() throws Exception {
        DataBean[] datas = { data("amount", DataType.X_3), data("title", DataType.X_1) };
        ParseUtil.validateCondition("amount * 2 > 10 and title like \"a*\"", datas);
        try {
            ParseUtil.validateCondition("amount > title", datas);
            fail("a number compared with a string");
        } catch (Exception expected) {
        }
    }

    @Test
    public void badSyntaxIsReported() throws Exception {
        String[] bad = { "1 +", "1 2", "3 # 4", "(1 > 1", "1 > 1; 2", "substr(\"a\")" };
        for (int i = 0; i < bad.length; i++) {
            try {
                holds(bad[i]);
                fail(bad[i]);
            } catch (ParseConditionException expected) {
            }
        }
    }
}
