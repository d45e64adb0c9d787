/*
 * Sub-process activity definition that holds the parameter mappings and the SubProcessDef which
 * MemoryDefinitionManager attaches while loading a definition. The loader appends to the live
 * parameter list, while readers get cloned copies, so changes made to those copies do not reach
 * the cached definition.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.engine.exception.EngineException;

import java.util.Vector;

/**
 * 子流程节点定义
 */
public class SubProcActDef extends ActivityDef {

    /**
     * 关联的子流程参数定义，存放的是ParameterDef对象
     */
    private Vector actSubProcParaList = new Vector();

    /**
     * 关联的子流程定义
     */
    private SubProcessDef subProcDef;


    /**
     * @param id
     * @param versionName
     */
    public SubProcActDef(String id, String versionName) {

        super(id, versionName);
    }

    public SubProcActDef() {

    }

    /**
     * 获得子流程接入接出定义
     * @param entryType 类型 0--接入 1--接出
     * @return 返回子流程接入接出定义
     * @throws com.neusoft.uniflow.engine.exception.EngineException
     */
    public Vector getParameterDefine(int entryType) throws EngineException {

        Vector paras = new Vector();
        Vector actSubProcPara = this.getActSubProcParas();
        // Works on clones and keeps this activity's parameters whose entry type equals the
        // requested one or is INPUT_OUTPUT; e.g. entryType 0 returns INPUT (0) and INPUT_OUTPUT
        // (2) entries.
        for (int j = 0; j < actSubProcPara.size(); j++) {

            ParameterDef parameter = (ParameterDef)actSubProcPara.elementAt(j);
            if (parameter.getActDefID().equals(this.getID())) {

                if (parameter.getEntryType() == entryType
                        || parameter.getEntryType() == ParameterDef.INPUT_OUTPUT) {
                    paras.addElement(parameter);
                }
            }
        }
        return paras;
    }

    /**
     * 返回缓存中的原始参数定义列表
     * 
     * @return
     */
    public Vector getActSubProcParaList() {

        // Returns the live list, so additions made through it change the definition held in the
        // cache.
        return actSubProcParaList;
    }
    
    /**
     * 返回参数定义的副本，避免修改缓存中的定义
     * 
     * @return
     */
    public Vector getActSubProcParas() {

        Vector actParams = new Vector();

        for (int i = 0; i < actSubProcParaList.size(); i++) {

            ParameterDef parameter = (ParameterDef)actSubProcParaList.get(i);
            ParameterDef param = (ParameterDef)parameter.clone();
            actParams.add(param);
        }

        return actParams;
    }

    public SubProcessDef getSubProcDef() {

        return subProcDef;
    }

    /**
     * @param subProcDef The subProcDef to set.
     */
    public void setSubProcDef(SubProcessDef subProcDef) {

        this.subProcDef = subProcDef;
    }
}
