package com.neusoft.uniflow.wsdltool.description;

import com.neusoft.uniflow.wsdltool.Namespaces;
import com.neusoft.uniflow.wsdltool.encoding.MyTypeMapping;

import java.util.List;

import javax.xml.namespace.QName;

/**
 *  service在IServiceDesc.java中集中定义了类属性：
 *  1,方法：methods
 *  2,名字：name
 *  3,描述：documentation
 *  4,命名空间：namespace目标命名空间，默认命名空间
 */
public interface IServiceDesc {
	
	/**
	 * Service name; the default binding, port and port type names and the target namespace are
	 * derived from it.
	 */
	public String getName();
	public void setName(String serviceName);
	public String getBindingName();
	public String getTargetNS();
	public String getPortTypeName();
	public List getAllowedMethods();
	public void setAllowedMethods(List allowedMethods);
	public MyTypeMapping getTypeMapping();
	public void setTypeMapping(MyTypeMapping tm);
	public String getDocumentation();
	public void setDocumentation(String documentation);
	/**
	 *  Removes an operation from the service. 
	 */
	public void removeOperationDesc(OperationDesc operation);
	/**
	 *  Adds an operation to the service. 
	 */
	public void addOperationDesc(OperationDesc operation);
	/**
	 * Get all of the operations on this service
	 */
    public List getOperations();

    /**
     * Get the operations on this service that have the given methodname
     * There can be more that one if the methodname is overloaded.
     */
    public OperationDesc[] getOperationsByName(String methodname);

	/**
	 * 
	 * Get the operation with the given name
	 */
    public OperationDesc getOperationByName(String methodName);
    
    /**
      * Get the operation that has the given element QName as the body
      * of the input message.
      *
      * @return the operation or null
      */
    public OperationDesc getOperationByElementQName(QName qname);

    /**
     * Get all of the operations on this service that have the given qname
     * as the request (this should be an element QName)
     */
    public OperationDesc[] getOperationsByQName(QName name);
    
	public void setNamespaceMappings(List namespaces);
	public String getDefaultNamespace();
	public void setDefaultNamespace(String namespace);
	public void setProperty(String name, Object value);
	public Object getProperty(String name);
	public String getEndpointURL();
	public void setEndpointURL(String endpointURL);
	public boolean isInitialized();
	/**
	 *  Returns true if this is a wrapped service (that is, all methods adhere
	 *  to the wrapped Doc/Lit convention), and false otherwise.
	 */
	public boolean isWrapped();
	/**
	 * The allowed and disallowed method lists are passed by reference; there is no defensive copy.
	 */
	public List getDisallowedMethods();
	public void setDisallowedMethods(List disallowedMethods);
	public String getPortName();
	/**
	 * Stop classes are set by the Java generator together with the allowed and disallowed method
	 * lists.
	 */
	public void setStopClasses(List stopClasses);
	public Namespaces getNamespace();
}
