/*
 * Contract for serializable definition objects that carry the engine they run in, stored with
 * setEngine and read back through getEngine.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.exception.EngineException;

import java.io.Serializable;

public interface IDefinition extends Serializable{


    /**
     * 获取当前定义中的使用的engine.
     *
     * @return engine
     * @throws EngineException
     */
    Engine getEngine() throws EngineException;

    /**
     * 设置当前定义中的使用的engine.
     *
     * @param engine
     */
    void setEngine(Engine engine);
}
