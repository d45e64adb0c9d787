package com.neusoft.uniflow.parser.beans;

/**
 * Name and type of one process data item, as a condition is checked against them
 * (OperationValidate). The type is the model's data type less one.
 */
public class DataBean {
    private String dataName;

    private int dataType;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
