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
            // 双方都没有超级流程实例，则不在同一根流程中
            if(Util.isNullOrEmpty(superProcInst1Id) && Util.isNullOrEmpty(superProcInst2Id)){
                // Two different top-level instances end the search as false.
                return false;
            }else if(Util.isNullOrEmpty(superProcInst1Id)){
                // Side 1 is top level; only side 2 climbs further.
                return isInSameRootProcInst(actInst1,nwsession.getActInst("",actInst2.getProcInst().getSuperActInstID()));
            }else if(Util.isNullOrEmpty(superProcInst2Id)){
                // Side 2 is top level; only side 1 climbs further.
                return isInSameRootProcInst(nwsession.getActInst("",actInst1.getProcInst().getSuperActInstID()),actInst2);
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
                    // Both sides climb together until one reaches a top-level instance; then only
                    // the other side climbs. Recursion ends when both sides are top level.
                    return isInSameRootProcInst(superActInst1,superActInst2);
                }
            }
        }
    }
}
