/*
 * Declares a business category record with an id, a category name, a view name and a description,
 * plus update to write the record out.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.common.NWException;

public interface NWBizCategory {
    public String getId() ;
    public String getCategory() ;
    public String getViewName() ;
    public String getDesc() ;
    public void setId(String id) ;
    public void setCategory(String category) ;
    public void setViewName(String viewName) ;
    public void setDesc(String Desc) ;
    /**
     * 更新
     * @exception NWException
     * @return int
     */
    public int update() throws NWException;
}
