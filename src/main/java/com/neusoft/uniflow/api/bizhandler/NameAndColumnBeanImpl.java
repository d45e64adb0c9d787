/*
 * Holds two parallel String arrays pairing property names with column names. The constructor sizes
 * both equally and fills them with nulls; the setters replace either array by reference without
 * checking that the lengths still match.
 */
package com.neusoft.uniflow.api.bizhandler;

import java.io.Serializable;

public class NameAndColumnBeanImpl implements NameAndColumnBean, Serializable
{
    String[] names;

    String[] colnames;

    public NameAndColumnBeanImpl(int size)
    {
        names = new String[size];
        colnames = new String[size];
    }

    public String[] getNames()
    {
        return names;
    }

    public String[] getColNames()
    {
        return colnames;
    }

    public void setName(String[] names)
    {
        this.names = names;
    }

    public void setColNames(String[] colnames)
    {
        this.colnames = colnames;
    }

}
