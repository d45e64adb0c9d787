/*
 * Branch activity that reports whether it is multi-instance.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.util.Util;

/**
 * 分支活动节点属性定义
 */

public class BranchActDef extends ActivityDef {

  public boolean isMultiBranch() {
    String isMulti = getExtendProperty("$isMultiInstance");
    // Any non-empty value except "false" (any case), e.g. "yes", means true.
    if(!Util.isNullOrEmpty(isMulti) && !isMulti.equalsIgnoreCase("false")){
      return true;
    }else{
      return false;
    }
  }

}
