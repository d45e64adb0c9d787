/*
 * Replaces operators with their configured agents in bulk. It first checks the engine's agent
 * switch and an opt-out flag, then hands each operator whose action type is 1 or 2 to the agent
 * manager, along with the process definition ID from the callback. Operators are changed in place
 * and the same Vector is returned. The single-operator overload wraps its argument in a new Vector
 * and delegates.
 */
package com.neusoft.uniflow.engine.util;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

public abstract class AgentUtil {
    /**
     * 
     * 批量解析代理人
     * @param ops
     * @param callBack
     * @param noAgentExtProperty 代理人解析标记property，一般来说不用传入，传入null即可。
     * @return
     *
     */
	public static Vector parseByAgent(Vector ops, IProcDefIDCallBack callBack, String noAgentExtProperty) throws NWException{
        Engine engine=EngineFactory.getEngine();
        boolean isUseAgent=engine.getContext().isUseAgent();
        // The input is returned untouched when agents are disabled or when the flag is neither
        // empty nor "false"; e.g. "true" skips resolution, while null, "" or "false" go on.
        if(!isUseAgent||!(Util.isNullOrEmpty(noAgentExtProperty)||noAgentExtProperty.equals("false"))) return ops;
        // The callback is invoked once, before the loop, even when ops is empty.
        String procDefID=callBack.getProcDefID();
        
		Operator op;
		for (int i = 0; i < ops.size(); i++) {
			op = (Operator) ops.elementAt(i);
			if ((op.getActionType() == 1)
					|| (op.getActionType() == 2)) {
				engine.getAgentManager().changeOperatorToAgent(op, procDefID);
			}
		}
		return ops;
    }
    
    /**
     * 
     * 单个解析代理人
     * @param operator
     * @param callBack
     * @param noAgentExtProperty
     * @return
     *
     */
	public static Vector parseByAgent(Operator operator, IProcDefIDCallBack callBack, String noAgentExtProperty) throws NWException{
	    Vector ops=new Vector();
	    ops.add(operator);
	    return parseByAgent(ops,callBack,noAgentExtProperty);
	}
}
