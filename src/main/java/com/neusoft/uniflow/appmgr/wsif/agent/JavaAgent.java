/*
 * Invokes a WSIF operation bound to Java classes, converting the engine's message elements to and
 * from Java objects. setTypeMapping has to run before invokeApplication. It loads a class for each
 * non-XML-Schema type map, registers it with the WSIF service and records it in mTypeMap. Every
 * later step consults mTypeMap to tell complex parts from simple ones. On input,
 * deserializeComplexPart instantiates the mapped class and calls setters recursively for each
 * child element, while simple parts go through setSimpleObject. On output, mapOutput either walks
 * getters recursively into the message elements or stores each part's string value, then returns
 * the output message data.
 */
package com.neusoft.uniflow.appmgr.wsif.agent;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.wsdl.WSDLConstants;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.IMessageElement;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.wsdl.extensions.format.TypeMap;

public class JavaAgent extends AbstractAgent
{
    /**
     * Maps schema type QNames to the Java classes loaded for them. It is filled by setTypeMapping
     * and read by every serialization and deserialization step. A type missing here is handled as
     * a simple value.
     */
    private Map mTypeMap = new HashMap();

    /* (non-Javadoc)
     * @see com.neusoft.uniflow.appmgr.wsif.agent.AbstractAgent#invokeApplication()
     */
    protected IMessageData invokeApplication() throws InvokeException
    {
        // Set only when an output message exists; it chooses request-response over input-only
        // execution.
        boolean isReqRes = false;
        // Stays null for input-only operations and when the first output part is null.
        IMessageData returnMessageData = null;
        
        try
        {
            WSIFPort port = getService().getPort(getInfo().getPortName());
            
            WSIFOperation operation = port.createOperation(
                    getOperationName(),
                    getInputName(),
                    getOutputName());
        
            WSIFMessage input = null;
            WSIFMessage output = null;
            // Created on every call, but only passed on in the request-response case.
            WSIFMessage fault = operation.createFaultMessage();
    
            if (getInputMessageName() != null)
            {
                input = operation.createInputMessage();
            }
    
            if (getOutputMessageName() != null)
            {
                output = operation.createOutputMessage();
            }
            
            if (output != null)
            {
                isReqRes = true;
            }
            
            // Values come from the info's input message, keyed by part name, while the loop order
            // follows the parts of the WSDL message definition.
            Map inputParts = this.mInfo.getInputMessage().getParts();
            Part part;
            IMessageElement messageElement;
            Object object;
            
            Iterator partsIterator = input.getMessageDefinition().getParts().values().iterator();
            
            while (partsIterator.hasNext())
            {
                part = (Part) partsIterator.next();
                
                messageElement = (IMessageElement) inputParts.get(part.getName());
    
                // Only types registered in mTypeMap are built as Java objects; every other part,
                // including XML Schema built-ins, is set as a simple value.
                if (this.mTypeMap.containsKey(part.getTypeName()))
                {
                    // deserializeComplexPart looks up this part's element by name itself, so
                    // messageElement is only used on the simple branch.
                    object = deserializeComplexPart(part);
                    input.setObjectPart(part.getName(), object);
                }
                else
                {
                    setSimpleObject(input, part, messageElement);
                }
            }
            
            if (isReqRes)
            {
                // Fills output, or fault, in place; mapOutput reads from output afterwards.
                operation.executeRequestResponseOperation(input, output, fault);
                
                // Only the first output part is checked for a result; mapOutput then reads each
                // output part's own value by its name.
                object = output.getParts().next();
                if (object != null)
                {
                    returnMessageData = mapOutput(object, output);
                }
            }
            else
            {
                // No response is read, so the method returns null.
                operation.executeInputOnlyOperation(input);
            }
            
        } 
        catch (WSIFException e)
        {
            throw new InvokeException(e);
        }

        return returnMessageData;
    }

    /**
     * @param aObject
     * @param aOutput
     */
    private IMessageData mapOutput(Object aObject, WSIFMessage aOutput) throws InvokeException
    {
        // The parts of the info's output message are written in place, and that same message
        // object is what gets returned.
        Map outputPartValue = this.mInfo.getOutputMessage().getParts();
        IMessageElement partValue;		
        Part part;
        
        // Each part's value is fetched from aOutput by its own name, in the order of the WSDL
        // message definition.
        Iterator partsIterator = aOutput.getMessageDefinition().getParts().values().iterator();
        while (partsIterator.hasNext())
        {
            part = (Part) partsIterator.next();
            
            partValue = (IMessageElement) outputPartValue.get(part.getName());

            Object value;
            try
            {
                value = aOutput.getObjectPart(part.getName());
            }
            catch (WSIFException e)
            {
                throw new InvokeException(e);
            }

            // Mapped types are walked through getters; any other value is stored as text.
            if (this.mTypeMap.containsKey(part.getTypeName()))
            {
                serializeComplexPart(value, partValue);
            }
            else
            {
                // String.valueOf turns an int 5 into "5" and a null value into the text "null".
                partValue.setSimpleValue(String.valueOf(value));
            }
        }
        return this.mInfo.getOutputMessage();
    }

    /**
     * @param aObject
     * @param aPart
     * @throws InvokeException
     */
    private void serializeComplexPart(Object aObject, IMessageElement aPart) throws InvokeException
    {
        // The element's own type QName is the key, so it must match a type mapped by
        // setTypeMapping; that class supplies the getter for each child.
        Class thisClz = (Class) this.mTypeMap.get(aPart.getType());
        IMessageElement child;
        for (Iterator it = aPart.getElements().values().iterator(); it.hasNext();)
        {
            child = (IMessageElement) it.next();
            // Complex children recurse through their getter's result, while simple children read
            // one getter each.
            if (child.isComplexType())
            {
                serializeComplexMember(thisClz, aObject, child);
            }
        	else
        	{
				serializeSimpleMember(thisClz, aObject, child);	
        	}
        }
    }

    /**
     * @param aParentClz
     * @param aParentObject
     * @param aMember
     */
    private void serializeComplexMember(Class aParentClz, Object aParentObject, IMessageElement aMember) throws InvokeException
    {
        String name = aMember.getName();
        // Capitalizes the first letter, so member "address" gives "getAddress"; the result is the
        // same as getMethodName(name, "get").
        String methodName = new StringBuffer("get").append(
                name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString();
        QName type = aMember.getType();
        
		try
        {
            // The class mapped to the member's type, used to find getters on the child object
            // returned below.
            Class thisClz = (Class) this.mTypeMap.get(type);
            
            // A null parameter-type array asks for a no-argument method.
            Method method = aParentClz.getMethod(methodName, null);
            // The child object read from the parent; its fields are then copied into this member's
            // elements.
            Object thisObj = method.invoke(aParentObject, null);

            IMessageElement child;
            for (Iterator it = aMember.getElements().values().iterator(); it.hasNext();)
            {
                child = (IMessageElement) it.next();
                if (child.isComplexType())
                {
                    serializeComplexMember(thisClz, thisObj, child);
                }
                else
                {
					serializeSimpleMember(thisClz, thisObj, child);	
                }
            }

        } 
        catch (Exception e)
		{
			// InvokeException from nested calls is rethrown unchanged so it is not wrapped twice;
			// reflection failures are wrapped.
			if (e instanceof InvokeException)
			{
				throw (InvokeException) e;
			}
			else
			{
				throw new InvokeException(e);
			}
		}
    }
    
    /**
     * 对子类成员进行串行化
     * 
     * @param aParentClass 父类类型
     * @param aParentObjcet 父类实例
     * @param aMember 成员定义
     * @throws InvokeException
     */
    private void serializeSimpleMember(Class aParentClass, Object aParentObjcet, IMessageElement aMember) throws InvokeException
    {
        String methodName = getMethodName(aMember.getName(), "get");
        QName type = aMember.getType();
        // Kept when the type is neither xsd:string nor xsd:int, so any other simple type is stored
        // as an empty string.
        String result = "";
        
		try
        {
            Method method = aParentClass.getMethod(methodName, null);
            Object thisObject = method.invoke(aParentObjcet, null);

            if (type.equals(WSDLConstants.XSD_STRING))
            {
                // A null getter result for a string member is passed on as null.
                result = (String) thisObject;
            }
            if (type.equals(WSDLConstants.XSD_INT))
            {
                // For example, an Integer 42 becomes "42".
                result = String.valueOf(thisObject);
            }
        } 
        catch (Exception e)
		{
			if (e instanceof InvokeException)
			{
				throw (InvokeException) e;
			}
			else
			{
				throw new InvokeException(e);
			}
		}
        aMember.setSimpleValue(result);
    }

    /* (non-Javadoc)
     * @see com.neusoft.uniflow.appmgr.wsif.agent.AbstractAgent#setTypeMapping()
     */
    protected void setTypeMapping() throws InvokeException
    {
        WSIFService service = getService();
        
        try
		{
			// Each format type map pairs a schema type QName with a Java class name.
			Iterator it = getExtendedWSDLDef().getFormtMaps();
            
			while (it.hasNext())
			{
				TypeMap typeMap = (TypeMap) it.next();
                
				// XML Schema built-in types are skipped, so they stay simple values and mTypeMap
				// holds only custom types.
				if (!typeMap.getTypeName().getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))
				{
					QName typeName = typeMap.getTypeName();
					String className = typeMap.getFormatType();
					
					// Resolved through the class loader held by the agent's info object.
					Class customClass = getClassLoader().loadClass(className);
                    
					// Registered with the WSIF service for its own conversion, and stored locally
					// for the reflection steps in this class.
					service.mapType(typeName, customClass);
					this.mTypeMap.put(typeMap.getTypeName(), customClass);
				}
			}
		} 
        catch (Exception e)
		{
			if (e instanceof InvokeException)
			{
				throw (InvokeException) e;
			}
			else
			{
				throw new InvokeException(e);
			}
		}
    }
    
    /**
     * 通过Part的类型，创建相应的复杂类型实例
     * @param aPart Message中的Part对象
     * @return 创建的对象实例
     * @throws InvokeException
     */
    private Object deserializeComplexPart(Part aPart) throws InvokeException
    {
        Object object = null;
        IMessageElement partValue;
        // The class is chosen by the part's WSDL type name.
        Class clz = (Class) this.mTypeMap.get(aPart.getTypeName());
		try
		{
			// Needs an accessible no-argument constructor; if newInstance fails, the error is
			// wrapped below.
			object = clz.newInstance();
			// The element holding this part's values, found by part name.
			partValue = (IMessageElement) this.mInfo.getInputMessage().getParts().get(aPart.getName());
			
            IMessageElement child;
            for (Iterator it = partValue.getElements().values().iterator(); it.hasNext();)
            {
                child = (IMessageElement) it.next();
                if (child.isComplexType())
                {
                    deserializeComplexMember(object, clz, child);
                }
				else
				{
                	deserializeSimpleMember(object, clz, child);
				}
            }
		} 
        catch (Exception e)
		{
			if (e instanceof InvokeException)
			{
				throw (InvokeException) e;
			}
			else
			{
				throw new InvokeException(e);
			}
		}
        
        return object;
    }

    /**
	 * 通过所有的UNIFLOW成员定义，反序列化为复杂类型实例
	 * 
	 * @param aClassInstance 复杂类型实例
     * @param aClz 复杂类型类型
	 * @param aMember UNIFLOW的成员定义
	 */
    private void deserializeSimpleMember(Object aClassInstance, Class aClz, IMessageElement aMember)
            throws InvokeException
    {
        // For example, member "count" gives "setCount".
        String methodName = getMethodName(aMember.getName(), "set");
        QName type = aMember.getType();
        
        try
        {
            // Only xsd:string and xsd:int members are set; members of other types keep the default
            // that the class gives them.
            if (type.equals(WSDLConstants.XSD_STRING))
			{
				Method method = aClz.getMethod(methodName, new Class[] { String.class });
				method.invoke(aClassInstance, new Object[] { aMember.getSimpleValue() });
			}
			if (type.equals(WSDLConstants.XSD_INT))
			{
                Method method = aClz.getMethod(methodName, new Class[] {int.class});
				// Integer.valueOf parses the text, so "7" gives 7, and reflection unboxes it for
				// the int parameter. Non-numeric or null text throws NumberFormatException, which
				// is wrapped below.
				method.invoke(aClassInstance, new Object[] { Integer.valueOf(aMember.getSimpleValue()) });
			}
        }
        catch (Exception e)
		{
			if (e instanceof InvokeException)
			{
				throw (InvokeException) e;
			}
			else
			{
				throw new InvokeException(e);
			}
		}
    }

    /**
     * 通过所有的UNIFLOW成员定义，反序列化为复杂类型实例
     * 
     * @param aClassInstance 复杂类型实例
     * @param aParentClz 复杂类型的父类类型
     * @param aMember UNIFLOW成员定义
     * @throws InvokeException
     */
    private void deserializeComplexMember(Object aClassInstance, Class aParentClz, IMessageElement aMember)
            throws InvokeException
    {
        String methodName = getMethodName(aMember.getName(), "set");
        QName type = aMember.getType();
        
		try
		{
			// A fresh instance of the member's mapped class is filled recursively before it is
			// attached.
			Class thisClz = (Class) this.mTypeMap.get(type);
			Object thisObject = thisClz.newInstance();
            
            Class[] params = { thisClz };
            // The setter must take exactly the mapped class as its parameter type.
            Method method = aParentClz.getMethod(methodName, params);
            
            IMessageElement child;
            for (Iterator it = aMember.getElements().values().iterator(); it.hasNext();)
            {
                child = (IMessageElement) it.next();
                if (child.isComplexType())
                {
					deserializeComplexMember(thisObject, thisClz, child);
                }
                else
                {
					deserializeSimpleMember(thisObject, thisClz, child);
                }
            }
            // The child is attached to the parent only after all of its own members are set.
            method.invoke(aClassInstance, new Object[] { thisObject });
		}
        catch (Exception e)
		{
			if (e instanceof InvokeException)
			{
				throw (InvokeException) e;
			}
			else
			{
				throw new InvokeException(e);
			}
		}
    }

    /**
     * 组合生成方法名称
     * 
     * @param aName 方法名称
     * @param aVerb 方法动词（"get" 或 "set"）
     * @return String 返回组合生成的方法名称
     */
    private String getMethodName(String aName, String aVerb)
    {
        // Joins verb and capitalized name, so ("name", "get") gives "getName"; an empty name
        // throws in substring.
        String methodName = new StringBuffer(String.valueOf(aVerb)).append(
                aName.substring(0, 1).toUpperCase()).append(aName.substring(1)).toString();
        return methodName;
    }

    /**
     * 返回JavaClassLoader
     */
    private ClassLoader getClassLoader()
    {
        // The loader used by setTypeMapping for custom classes.
        return this.getInfo().getClassLoader();
    }
}
