/*
 * Turns a variable node of a parsed expression into its value and pushes it onto the inherited
 * params stack. replaceVariable finds the variable by name in the list given to the constructor
 * and reads its value through getObjectFromVariable. When the engine context has no
 * isMultiInstance entry, it caches application variable values there.
 */
package com.neusoft.uniflow.parser.runtime;

import antlr.collections.AST;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.parser.AbstractOperation;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

public class Operation extends AbstractOperation {
    private Vector dataList = null;

    /**
     * constructor method.
     * 
     * @param ast
     *            表达式ast
     * @param dataList
     *            变量列表
     * @param procInstID
     *            流程实例ID
     */
    public Operation(AST ast, Vector dataList, String procInstID) {
        super(ast, procInstID);
        this.dataList = dataList;
    }

    /**
     * 替换变量值（类型转换后替换）
     * <p>
     * 
     * @param ast
     *            含变量的ast
     * @exception NWException
     */
    protected void replaceVariable(AST ast) throws NWException {
    	String astText = ast.getText();
    	
        for (int i = 0; i < dataList.size(); i++) {
            Variable objRDataItem = (Variable) dataList.elementAt(i);

            // Names match ignoring case and the first match wins; if no variable matches, nothing
            // is pushed and the method returns normally.
            if (objRDataItem.getName().equalsIgnoreCase(astText)) {
                Object varObject = null;
                String application = objRDataItem.getApplication();   

        		// The isMultiInstance entry is read from the engine context, and its mere
        		// presence, whatever its value, turns off caching.
        		Object isMultInstanceObject = EngineFactory.getEngine().get("isMultiInstance");
        		if (isMultInstanceObject == null && !Util.isNullOrEmpty(application)) {
        			// 只有应用变量时,才判断
                    varObject = EngineFactory.getEngine().get(objRDataItem.getName());
                    // 如果不为多实例,则将变量值放入表达式运行期,减少因多个表单集元素访问应用数据库而导致的性能问题
                    if ( varObject == null ) {	// 如果上下文还未放入变量对象,则放入上下文
                        varObject = getObjectFromVariable(objRDataItem);
                        EngineFactory.getEngine().add(objRDataItem.getName(), varObject);
                    } 
        		} else {
	                varObject = getObjectFromVariable(objRDataItem);	                
        		}
                // The value becomes the next operand on the params stack, and returning here ends
                // the scan at the first match.
                params.push(varObject);

                return;
            }
        }
    }

	private Object getObjectFromVariable(Variable objRDataItem) throws NWException {
		Object varObject = null;
		int iRDType = objRDataItem.getType();
		String application = objRDataItem.getApplication();  
		
		// Variables with an application are read for the current process instance; others use the
		// object they hold.
		if (!Util.isNullOrEmpty(application))
		    varObject = objRDataItem.getObjectValue(getProcInstID());
		else
		    varObject = objRDataItem.getObject();

		// A missing value is an error rather than a null operand, and the message carries the
		// variable name.
		if (varObject == null) {
		    throw new NWException("NWRelDate:" + objRDataItem.getName()
		            + ",value is null!");
		}

		// 整型变量转换为Double参与运算
		if (iRDType == 0) {
		    // Values of type code 0 are cast to Integer and widened, so 7 becomes 7.0 before the
		    // arithmetic.
		    Integer intValue = (Integer) varObject;
		    varObject = new Double(intValue.doubleValue());
		}
		return varObject;
	}

}
