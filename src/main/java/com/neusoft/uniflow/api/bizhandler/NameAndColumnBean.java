/*
 * Contract for a pair of parallel arrays: property names and their column names.
 */
package com.neusoft.uniflow.api.bizhandler;

public interface NameAndColumnBean
{
    public void setName(String[] name);

    public void setColNames(String[] colName);

    public String[] getNames();

    public String[] getColNames();

}
