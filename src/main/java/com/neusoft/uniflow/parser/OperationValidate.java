/*
 * Gives AbstractOperation its variable values from the type declared for each name in dataList,
 * not from stored data. A variable node whose name matches a data item gets a Double 1.0, the
 * current Date or a fixed digit string, depending on that item's type.
 */
package com.neusoft.uniflow.parser;

import antlr.collections.AST;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.parser.beans.DataBean;
import com.neusoft.workflow.model.DataType;

import java.util.Date;

/**
 * 参数核查操作类。
 */
public class OperationValidate extends AbstractOperation {

    private DataBean[] dataList;

    /**
     * <p>
     * 构造函数，主要用于参数注入。
     * </p>
     *
     * @param ast      抽象语法树
     * @param dataList 当前流程实例或者活动实例数据模板对象。
     */
    public OperationValidate(AST ast, DataBean[] dataList, String procInstID) {
        super(ast, procInstID);
        this.dataList = dataList;

    }

    protected void replaceVariable(AST ast) throws NWException {
        // 数据名称
        String astText = ast.getText();
        if (dataList != null) {
            for (int i = 0; i < dataList.length; i++) {
                if (astText.equals(dataList[i].getDataName())) {
                    // 数据类型
                    int dataType = dataList[i].getDataType() + 1;
                    // 数值
                    if (dataType == DataType.X_3.intValue() || dataType == DataType.X_0.intValue()) {
                        params.push(new Double(1));
                    } else if (dataType == DataType.X_4.intValue()) {
                        params.push(new Date());
                    } else if (dataType == DataType.X_1.intValue()) {
                        params.push("123456789012345678901234567890");
                    }
                    break;
                }
            }
        }

    }
}
