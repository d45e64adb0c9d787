package com.neusoft.uniflow.util;

import antlr.collections.AST;

import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.ParseConditionException;
import com.neusoft.uniflow.parser.OperationValidate;
import com.neusoft.uniflow.parser.beans.DataBean;
import com.neusoft.uniflow.parser.runtime.Operation;
import com.neusoft.uniflow.parser.runtime.WFLexer;
import com.neusoft.uniflow.parser.runtime.WFParser;

import java.io.StringReader;
import java.util.Vector;

/**
 * Evaluates the condition expressions stored with transitions, activities and participants.
 */
public class ParseUtil {

	/**
	 * Evaluates the condition against the variables of the process instance. An empty condition
	 * holds; one that does not parse or evaluate throws ParseConditionException.
	 */
	public static boolean parseCondition(String condition, Vector variables, String procInstID)
			throws EngineException {
		if (condition == null || condition.trim().length() == 0)
			return true;
		try {
			Operation operation = new Operation(parse(condition), variables, procInstID);
			return Boolean.valueOf(operation.getResult()).booleanValue();
		} catch (Exception e) {
			throw new ParseConditionException(ParseConditionException.PARSE_CONDITION_ERR,
					condition, e);
		}
	}

	/**
	 * Parses the condition and evaluates it with sample values of the data's types, so a
	 * condition that does not parse or mixes types throws.
	 */
	public static void validateCondition(String condition, DataBean[] dataBeans) throws Exception {
		new OperationValidate(parse(condition), dataBeans, null).getResult();
	}

	private static AST parse(String condition) throws Exception {
		WFParser parser = new WFParser(new WFLexer(new StringReader(condition)));
		parser.start_rule();
		return parser.getAST();
	}
}
