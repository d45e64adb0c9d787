package com.neusoft.uniflow.engine.util;

import com.neusoft.uniflow.common.NWException;

/**
 * 在解析代理人的时候，回调接口获取procDefID
 * 
 *
 */
public interface IProcDefIDCallBack {
    /**
     * 在解析代理人的时候，回调该接口方法来获取procDefID
     * 
     * @return
     *
     */
	public String getProcDefID() throws NWException;
}
