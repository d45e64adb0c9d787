package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.Util;

/** 实例工具类
 */
public class InstUtil {
	/**
	 * Initialised once when the class loads; every call uses this global session to look up parent
	 * activity instances.
	 */
	private static NWSession nwsession = NWSessionFactoryUtil
			.getGlobalNWSession();
	/**
	 * 判断是否在同一根流程实例
	 * @param actInst1 活动实例1
	 * @param actInst2 活动实例2
	 * @return boolean  若在同一根流程实例则返回true,否则返回false
	 * @throws NWException
	 */
    public static boolean isInSameRootProcInst(NWActInst actInst1,NWActInst actInst2) throws NWException{
        /* 按照所属流程实例*/
        if(actInst1.getProcInstID().equals(actInst2.getProcInstID())){
            // Activities in the same process instance share a root at once, with no session
            // lookups.
            return true;
        }else{
            /* 按照超级流程实例信息*/
            String superProcInst1Id = actInst1.getProcInst().getSuperProcInstID();
            // Each getProcInst call may throw NWException if the process instance is missing.
            String superProcInst2Id = actInst2.getProcInst().getSuperProcInstID();
            // 任何一方没有超级流程实例，则不在同一根流程中
            if(Util.isNullOrEmpty(superProcInst1Id) || Util.isNullOrEmpty(superProcInst2Id)){
                // A top-level instance on either side ends the search as false, even if that
                // top-level instance is the other side's root further up.
                return false;
            }else{
                // Both are children of the same parent process instance.
                if(superProcInst1Id.equals(superProcInst2Id)){
                    // 超级流程的ID相同，则在同一根流程实例中
                    return true;
                }else{
                    // 继续追查超级流程实例中对应的超级流程实例活动实例中
                    String superActInst1Id = actInst1.getProcInst().getSuperActInstID();
                    // Step up one level on each side at the same time, using the activity that
                    // started each subprocess.
                    String superActInst2Id = actInst2.getProcInst().getSuperActInstID();
                    NWActInst superActInst1 = nwsession.getActInst("",superActInst1Id);
                    NWActInst superActInst2 = nwsession.getActInst("",superActInst2Id);
                    // Both sides always climb together, so two chains of different depth under one
                    // root can return false. Recursion ends when either side reaches a top-level
                    // instance.
                    return isInSameRootProcInst(superActInst1,superActInst2);
                }
            }
        }
    }
}
