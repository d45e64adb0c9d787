/*
 * Represents one process variable whose value is stored as a string and converted on demand by its
 * integer type code. Code 0 maps to Integer, 1 to String, 3 to Double, 4 to Date and 10 to an XML
 * participant list held as XMLVariable, while -1 and 2 are rejected. A status tracks changes: the
 * value constructor marks it NEW, and setValue turns any other status into MODIFIED. When an
 * application class name is set, the value can instead be fetched by instantiating that class.
 * Such a class may implement IApplication, extend NWRelDataApplication, or expose getStringValue
 * for reflective calls.
 */
package com.neusoft.uniflow.engine.variable;

import com.neusoft.uniflow.api.handler.NWRelDataInstImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.util.VariableUtil;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;

/**
 * @function 定义流程变量对象基类
 */

public class Variable extends NWRelDataInstImpl implements Serializable {

	private static final long serialVersionUID = 5695836411298616413L;
	public static final int COMMIT_ERPLACE = 0; // 用新值覆盖掉旧值。
	public static final int COMMIT_APPEND = 1; // 把新的变量值加在旧值之后。

	// 主要用于工作流引擎同业务数据在同样层次的快照情况下如何进行变量值的处理。
	// 变量的当前值的生成来源于数据层操作，执行层操作，流程的最初始值。
	public static final int UNCHANGED = 0; // 没有改变。
	public static final int MODIFIED = 1; // 已经修改。
	public static final int NEW = 2; // 新增加。
	public static final int DELETED = 3; // 已经删除。

	private String desc = ""; // 变量的描述。
	private int status = -1; // 变量的状态。
	private String value = ""; // 最终转化和并列的字符串值。
	private String defID;
	private String versionName;
	/**
	 * Cached parse of an XML-typed value; while it is non-null, getValue serializes it instead of
	 * returning the stored string, and setValue discards it.
	 */
	private XMLVariable xmlVariable;
	
	public Variable() {
	}

	/**
	 * Creates a string-typed variable; status is set to NEW after setValue, so it ends as NEW
	 * rather than MODIFIED.
	 */
	public Variable(String entityID, String name, String value) {
		setInstanceID(entityID);
		setName(name);
		setValue(value);
		setType(1);
		this.status = NEW;
	}

	public XMLVariable getXmlObject() throws NWException {
		if(getType()==10) {
			// Parses the stored value field, not the cached object, and replaces the cache, so
			// edits to an earlier returned XMLVariable survive only if getValue was called in
			// between, which writes the serialization back into value.
			xmlVariable=VariableUtil.getXMLVariable(value);
			return xmlVariable;
		}else{
			throw new NWException("this variable of "+getName()+" is not XML type.");
		}		
	}
	
	/**
	 * 返回XMLVaribale对象的接口，该接口主要为接口开发人员提供
	 * @param procInstID
	 * @return XMLVariable
	 * @throws NWException
	 */
	public XMLVariable getXmlObject(String procInstID) throws NWException {
		if(getType()==10) {
			// With an application class, the value comes from getObjectValue and is cast; for an
			// IApplication source, that path stores the returned string and parses it through
			// getObject.
			if (!Util.isNullOrEmpty(getApplication())) {
				xmlVariable = (XMLVariable)getObjectValue(procInstID);
			}
			else{
				xmlVariable=getXmlObject();
			}
		    return xmlVariable;
		}else{
			throw new NWException("this variable of " + getName()
					+ " is not XML type.");
		}
	}	

	public String getValue() {
		// For XML variables the stored string is refreshed from the cached XMLVariable when one
		// exists and kept otherwise, and null becomes "".
		if(getType()==10) value=xmlObjectToString();
		if(value==null) value = "";
		return value;
	}	

	public String xmlObjectToString() {
		try {
			// Returns "" for non-XML types, and on any serialization exception after printing the
			// stack trace.
			if(getType()!=10) return "";
			if(xmlVariable!=null) return VariableUtil.xmlObjectToString(xmlVariable);
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}	
	
	public boolean isSystemData() {
		// Names that start with "$" after trimming count as system data.
		if (getName().trim().startsWith("$")) {
			return true;
		} else
			return false;
	}

	public void changeEntityID(String entityID) {
		// Resets the status to NEW whatever earlier changes were made.
		setInstanceID(entityID);
		this.status = NEW;
	}

	/**
	 * 设置变量值。
	 * 
	 * @param value
	 *            String
	 */
	public void setValue(String value) {
		this.value = value;
		this.xmlVariable = null;

		// NEW survives later edits, and any other status, including the initial -1, becomes
		// MODIFIED.
		if (this.status != NEW) {
			this.status = MODIFIED;
		}
	}

	public void setObject(Object value) throws NWException {
		// Converts by type code: 0 expects an Integer, 1 a String, 3 a Double and 4 a Date
		// formatted with Util.format. A mismatched argument class throws ClassCastException, and
		// type 10 or other codes leave the value unchanged.
		if (getType() == -1) {
			throw new NWException(90000);
		} else if (getType() == 2) {
			throw new NWException(90001);
		} else if (getType() == 0) {
			setValue(((Integer) value).toString());
		} else if (getType() == 1) {
			setValue((String) value);
		} else if (getType() == 3) {
			setValue(((Double) value).toString());
		} else if (getType() == 4) {
			setValue(Util.format((Date) value));
		}
	}	

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	
    public Object clone() {
        try {
        	// super.clone copies every field, so the clone shares the same XMLVariable instance
        	// with the original; if the superclass chain does not support cloning, an
        	// InternalError is thrown.
        	Variable var=(Variable) super.clone();
        	var.defID=this.defID;
        	var.desc=this.desc;
        	var.status=this.status;
        	var.value=this.value;
        	var.versionName=this.versionName;
            return var;
        } catch (CloneNotSupportedException se) {
            System.err.println("Operator is not cloneable!");
            throw new InternalError();
        }
    }

	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDefID() {
		return defID;
	}

	public void setDefID(String defID) {
		this.defID = defID;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	/**
	 * 由用户的相关处理来获得变量值。
	 * 实现本方法，使得用户机动的获得业务数据值。
	 * 可以直接从某业务数据表或者视图获得，也可以直接接口获得数据实现。
	 * 
	 * @param procInstId String
	 * @return Float
	 */
	public Float getIntegerValue(String procInstId) throws NWException {
            // checkApp runs outside the try, so its NWException propagates as is, while every
            // later exception is wrapped in a new NWException.
            Class clazz = checkApp();
		int ret = 0;
		try {
			// A fresh instance of the application class is created through its no-argument
			// constructor on every call.
			Object obj = clazz.newInstance();
			if (obj instanceof IApplication) {
				IApplication appInstance = (IApplication) obj;
				ret = appInstance.getIntegerValue(procInstId, getName());
			} else if (obj instanceof NWRelDataApplication) {
                Object value = ((NWRelDataApplication) obj).getObjectValue(
                        procInstId, getName());
                // The object value must be an Integer; when neither interface matches, ret stays
                // 0.
                ret = ((Integer) value).intValue();

			}

			this.status = MODIFIED;
			// The result goes through its string form: e.g. 42 is stored as "42" and returned as
			// Float 42.0.
			this.setValue(String.valueOf(ret));
			Float result = Float.valueOf(String.valueOf(ret));
			return result;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}
	
	
	
	private Class checkApp() throws NWException {
		Class clazz = null;
		try {
			String app = getApplication();
			// A null or empty application name and an unloadable class both throw NWException code
			// 20016 and differ only in the message.
			if (app == null || app.equals("")) {
				throw new NWException(20016, "the variable name is " + getName()
						+ ",don't define handling class.");
			} else {

				clazz = Class.forName(getApplication());

			}
		} catch (ClassNotFoundException e) {
			throw new NWException(20016, "the variable name is " + getName()
					+ ",don't find the class:" + getApplication());
		}
		return clazz;
	}	
	
	public Object getObjectValue(String procInstId) throws NWException {
		Class clazz = checkApp();
		try {
			Object objectValue = null;
			Object obj = clazz.newInstance();
			if (obj instanceof IApplication) {
				IApplication appInstance = (IApplication) obj;
				// For IApplication the value field is assigned directly, not through setValue, so
				// the status is not touched, and other type codes keep the stored string.
				// getObject then converts it: e.g. int 7 becomes "7" and then Integer 7.
				if (getType() == 0) {
					int intValue = appInstance.getIntegerValue(procInstId,
							getName());
					value = Integer.toString(intValue);
				} else if (getType() == 1 || getType() == 10)
					value = appInstance.getStringValue(procInstId, getName());
				objectValue = getObject();
			} else if (obj instanceof NWRelDataApplication) {
				NWRelDataApplication appInstance = (NWRelDataApplication) obj;
				// NWRelDataApplication results are returned as they are, without conversion or
				// storage.
				objectValue = appInstance.getObjectValue(procInstId, getName());
			} else
				// 如果没有创建相关处理类，则取得数据库中的值。
				objectValue = getObject();
			return objectValue;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}
	
    private String getStringValue(ProcessInstance procInst,
            ActivityInstance actInst) throws NWException {
        Class clazz = checkApp();
        try {

            Object obj = clazz.newInstance();
            String value = "";
            if (obj instanceof IApplication) {
                IApplication appInstance = (IApplication) obj;
                value = appInstance.getStringValue(procInst.getProcInstID(),
                        getName());
            } else if (obj instanceof NWRelDataApplication) {
                NWRelDataApplication appInstance = (NWRelDataApplication) obj;
                value = (String) appInstance.getObjectValue(procInst
                        .getProcInstID(), getName());
            } else {
                // Otherwise the class must have a public getStringValue(Object, Object, String),
                // which is called with the process instance, the activity instance and the
                // variable name.
                Class ParaType[] = { Class.forName("java.lang.Object"),
                        Class.forName("java.lang.Object"),
                        Class.forName("java.lang.String") };

                Object parameters[] = { procInst, actInst, getName() };
	            Method m = clazz.getMethod("getStringValue", ParaType);
	            // The method is invoked on a second new instance, not on obj.
	            Object ret = m.invoke(clazz.newInstance(), parameters);

	            value = (String) ret;

			}
			// The value is stored through setValue and then forced to MODIFIED even if it was NEW.
			setValue(value);
			this.status = MODIFIED;
			return getValue();
		} catch (InvocationTargetException invocationException) {
			// Exceptions thrown inside the reflective call are unwrapped, logged through the
			// engine logger and rethrown with the cause's message.
			Throwable e = invocationException.getTargetException();
			EngineFactory.getEngine().getLogger().error("the application of variable executed error! ", e);
			throw new NWException(e.getMessage(), e);
		} catch (Exception e) {
			throw new NWException(e);
		}
	}

	public String getStringValue(String procInstID) throws NWException {
		Class clazz = checkApp();
		try {
			String value = "";
			Object appInstance = clazz.newInstance();
			if (appInstance == null) {
				throw new EngineException("the variable name is " + getName());
			}
			if (appInstance instanceof IApplication) {
				value = ((IApplication) appInstance).getStringValue(procInstID,
						getName());
			} else if (appInstance instanceof NWRelDataApplication) {
				// NWRelDataApplication values are converted with toString, and a null result fails
				// and is wrapped in NWException; when neither interface matches, the value becomes
				// "".
				value = ((NWRelDataApplication) appInstance).getObjectValue(
						procInstID, getName()).toString();
			}
			// setValue clears the XML cache, so getValue returns the fetched string, with null
			// turned into "".
			setValue(value);
			this.status = MODIFIED;
			return getValue();
		} catch (Exception e) {
			throw new NWException(e);
		}
	}
	
	public Date getDate() throws NWException {
		// Each typed getter accepts only its own code; e.g. getDate on a type 10 variable throws
		// 90002 instead of converting.
		if (getType() != 4) {
			throw new NWException(90002); //类型不匹配
		}
		return (Date) getObject();
	}

	public double getDouble() throws NWException {
		if (getType() != 3) {
			throw new NWException(90002); //类型不匹配
		}
		return ((Double) getObject()).doubleValue();
	}

	public int getInt() throws NWException {
		if (getType() != 0) {
			throw new NWException(90002); //类型不匹配
		} else
			return ((Integer) getObject()).intValue();

	}

	public Object getObject() throws NWException {
		Object obj = null;

		// Converts the stored string by type code. Blank type 0 or 3 values become 0, and
		// non-numeric text throws an uncaught NumberFormatException. A blank date becomes new
		// Date(0), the epoch, and an unparsable one gives code 90003. Type 10 parses to an
		// XMLVariable, and unknown codes return null.
		if (getType() == -1) {
			throw new NWException(90000);
		} else if (getType() == 2) {
			throw new NWException(90001);
		} else {
			if (getType() == 0) {
				String valueStr = getValue().trim();
                if(Util.isNullOrEmpty(valueStr)) valueStr="0";
				obj = Integer.valueOf(valueStr);
			} else if (getType() == 1) {
				obj = getValue();
			} else if (getType() == 3) {
				String valueStr = getValue().trim();
                if(Util.isNullOrEmpty(valueStr)) valueStr="0";
				obj = Double.valueOf(valueStr);
			} else if (getType() == 4) {
				try {
					String valueStr = getValue().trim();
					if (Util.isNullOrEmpty(valueStr)) {
						obj = new Date(0);
					} else
						obj = Util.parse(valueStr);
				} catch (ParseException e) {
					throw new NWException(90003); // 变量值格式错误!
				}
			} else if (getType() == 10) {
				obj = getXmlObject();
			}
			return obj;
		}
	}

	public String getString() throws NWException {
		if (getType() != 1)
			throw new NWException(90002); // 类型不匹配
		else
			return (String) getObject();
	}
}
