/*
 * Defines a mapping between two variable ids, with kind constants (subprocess or event jump
 * mapping) and a direction chosen from in, out or in-out.
 */
package com.neusoft.uniflow.api.def;

public interface NWParam
{
    //参数类型
    
    //子流程参数
    public static final int SUBPROC_PARAM = 0;
    
    //事件处理跳转变量映射
    public static final int EVENT_PARAM = 1;

    //方向
    
    //入
    static final int PARAM_DIRECTION_IN = 0;

    //出
    static final int PARAM_DIRECTION_OUT = 1;

    //入出
    static final int PARAM_DIRECTION_INOUT = 2;
    
    public int getDirection();
    public String getVar1ID();
    public String getVar2ID();
    public void setDirection(int direction);
    public void setVar1ID(String var1ID);
    public void setVar2ID(String var2ID);
}
