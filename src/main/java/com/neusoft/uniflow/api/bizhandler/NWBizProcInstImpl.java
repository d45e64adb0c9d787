/*
 * A process instance extended with business data values, stored as strings keyed by attribute
 * name. addBizData(HashMap, NWResultSet) takes a name-to-column map, such as the one
 * openBizNameAndColNameListByCategory returns. For each name it reads that column from rs and
 * stores the value as text. getBizProperty and getBizMetaDatas read the values back. toString
 * appends them after the base instance's text.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class NWBizProcInstImpl extends ProcessInstance implements NWBizProcInst
, Serializable {
    /**
     * addBizData fills this map with String values. getBizMetaDatas returns the map itself, so a
     * caller's changes to it show up here.
     */
    private HashMap bizDatas= new HashMap();
    public NWBizProcInstImpl(String psnID) {
        super(psnID);
    }
    /**
     * 返回业务数据
     * @return HashMap
     */
    public HashMap getBizMetaDatas(){
        return bizDatas;
    }
    /**
     * 根据业务数据名来取业务数据值。
     * @param name String
     * @return Object
     */
    public Object getBizProperty(String name){
        return bizDatas.get(name);
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        String name;
        Iterator it= bizDatas.keySet().iterator();
        while(it.hasNext()){
            name =(String) it.next();
            // Each entry becomes one line of the form "name:<tab>value"; an entry amount with
            // value 12.5 adds "amount:\t12.5" and a newline.
            buffer.append(new StringBuffer(String.valueOf(name)).append(":\t")
                .append(bizDatas.get(name)).append("\n").toString());
        }
        return buffer.toString();
    }
    /**
     * @param name String
     * @param data Object
     */
    public void addBizData(String name,Object data){
        String value="";
       // Null is stored as the empty string, so getBizProperty returns the same value for a null
       // column and an empty one.
       if(data == null){
           value ="";
       }
       else if(data instanceof String){
           value = (String) data;
       }
       else if (data instanceof Date) {
           // Only dates get special formatting through Util.format. Every later branch yields the
           // value's own toString text, so a BigDecimal 12.50 is stored as "12.50".
           value = Util.format((Date) data);
       }
       else if(data instanceof Integer){
           value = ((Integer) data).toString();
       } else if(data instanceof BigDecimal){
           value = ((BigDecimal) data).toString();
       } else if(data instanceof BigInteger){
           value = ((BigInteger) data).toString();
       } else if(data instanceof Float){
           value = ((Float) data).toString();
       } else if(data instanceof Double){
           value = ((Double) data).toString();
       } else if(data instanceof Long){
           value = ((Long) data).toString();
       } else if(data instanceof Boolean){
           value = ((Boolean) data).toString();
       }else{
           value = data.toString();
       }
        // Adding the same name twice keeps only the last value.
        bizDatas.put(name,value);
    }
    /**
     * @param nameAndColumn HashMap
     * @param rs NWResultSet
     */
    public void addBizData(HashMap nameAndColumn,NWResultSet rs)
        throws StorageException{

        String name;
        Iterator it= nameAndColumn.keySet().iterator();
        while(it.hasNext()){
            name = (String) it.next();
            // Each value is fetched by the column name the map holds for it and stored under the
            // attribute name, so the stored keys are display names, not columns.
            addBizData(name, rs.getObject((String) nameAndColumn.get(name)));
        }
    }
}
