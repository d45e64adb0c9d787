/*
 * Holds the settings shared by service descriptions: names, namespaces, the type mapping and the
 * allowed and disallowed method lists. The binding, port, port type and target namespace names are
 * derived from the service name on first read and then cached, so setName must come before any of
 * those getters. The operation list is built lazily: the first getOperations call creates an empty
 * list and asks the subclass to fill it by introspection, and getOperationsByName searches that
 * same list. The remaining interface methods either do nothing or return null or false.
 */
package com.neusoft.uniflow.wsdltool.description;

import com.neusoft.uniflow.wsdltool.Namespaces;
import com.neusoft.uniflow.wsdltool.encoding.MyTypeMapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public abstract class AbstractServiceDesc implements IServiceDesc {

	//	Target namespace
	private String mTargetNS;
	//	Default namespace
	private String mDefaultNS;
	private String mServiceName;
	private String mPortName;
	private String mBindingName;
	private String mPortTypeName;
	
	//	TypeMapping interface
	private MyTypeMapping mTypeMapping;

	private List mAllowedMethods;

	private List mDisallowedMethods;

	/**
	 * Null means the operations have not been loaded yet; this class never replaces the list once
	 * it is created.
	 */
	private List mAllOperations;
	private Namespaces mNamespace;
		
	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getAllowedMethods()
	 */
	   public List getAllowedMethods() {
	        return mAllowedMethods;
	    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setAllowedMethods(java.util.List)
	 */
	public void setAllowedMethods(List allowedMethods) {
		// The list is stored by reference, so later changes the caller makes to it are seen here.
		mAllowedMethods = allowedMethods;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getOperations()
	 */
	public List getOperations() {
		// The list is created before the subclass hook runs, so a hook that calls getOperations to
		// add entries gets this list back instead of recursing.
		if (mAllOperations == null){
			mAllOperations = new ArrayList();
			loadServiceDescByIntrospection();
		}
		return mAllOperations;
	}
	
	/**
	 * Each subclass must implement this
	 */
	protected abstract void loadServiceDescByIntrospection();

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getBindingName()
	 */
	public String getBindingName() {
		// With service name "Order" this yields "OrderBinding"; if the name is still null the
		// result is "nullBinding", and that value stays cached.
		if(mBindingName==null){
			mBindingName = mServiceName +"Binding";
		}
		return mBindingName;
	}
	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setBindingName(java.lang.String)
	 */
	public void setBindingName(String bindingName) {
		mBindingName = bindingName;
	}

	public String getPortName()
	{
		if(mPortName==null){
			// Same rule as the binding name: "Order" gives "OrderPort", cached after the first
			// call.
			mPortName = mServiceName +"Port";
		}
		return mPortName;
	}
	public void setPortName(String portName)
	{
		mPortName=portName;
	}
	public String getPortTypeName(){
		if(mPortTypeName==null){
			// "Order" gives "OrderPortType"; a later setName does not change a value that is
			// already cached.
			mPortTypeName = mServiceName +"PortType";
		}
		return mPortTypeName;
	}
	public void setPortTypeName(String portTypeName){
		mPortTypeName=portTypeName;
	}
	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getName()
	 */
	public String getName() {
		return mServiceName;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setName(java.lang.String)
	 */
	public void setName(String serviceName) {
		mServiceName = serviceName;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getTargetNS()
	 */
	public String getTargetNS() {
		if(mTargetNS==null){
			// Derived once from the current service name; setTargetNS can replace the cached value
			// at any time.
			mTargetNS = Namespaces.makeNamespace(getName());
		}
		return mTargetNS;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setTargetNS(java.lang.String)
	 */
	public void setTargetNS(String targetNS) {
		mTargetNS = targetNS;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getDefaultNamespace()
	 */
	public String getDefaultNamespace() {
		return mDefaultNS;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setDefaultNamespace(java.lang.String)
	 */
	public void setDefaultNamespace(String namespace) {
		mDefaultNS = namespace;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setTypeMapping(com.neusoft.uniflow.wsdltool.encoding.MyTypeMapping)
	 */
	public void setTypeMapping(MyTypeMapping tm) {
		// No default mapping is created, so getTypeMapping returns null until this is called.
		mTypeMapping = tm;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getTypeMapping()
	 */
	public MyTypeMapping getTypeMapping() {
		return mTypeMapping;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setNamespaceMappings(java.util.List)
	 */
	public void setNamespaceMappings(List namespaces) {
	}

	/**
	 * Properties are not stored, and getProperty returns null for every name.
	 */
	public void setProperty(String name, Object value) {
	}
	public Object getProperty(String name) {
        return null;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getEndpointURL()
	 */
	public String getEndpointURL() {
        return null;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setEndpointURL(java.lang.String)
	 */
	public void setEndpointURL(String endpointURL) {
   
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#isInitialized()
	 */
	public boolean isInitialized() {
        return false;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#isWrapped()
	 */
	public boolean isWrapped() {
        return false;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getDisallowedMethods()
	 */
	public List getDisallowedMethods() {
     return mDisallowedMethods;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#setDisallowedMethods(java.util.List)
	 */
	public void setDisallowedMethods(List disallowedMethods) {
        mDisallowedMethods = disallowedMethods;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getOperationsByName(java.lang.String)
	 */
	public OperationDesc[] getOperationsByName(String methodName) {
		//	From allOperations find out the overload OperationDesc.
		ArrayList list = new ArrayList();
		// On first use this call triggers the subclass introspection.
		List allOperations = getOperations(); 
        for (int i = 0; i < allOperations.size(); i++) {
        	OperationDesc operation = (OperationDesc) allOperations.get(i);
        	// Matching is exact and case-sensitive, and all overloads are kept in list order.
        	if (operation.getName().equals(methodName))
        		list.add(operation);
        }
        // When nothing matches, the result is an empty array, not null.
        OperationDesc[] operations = new OperationDesc[list.size()];
        for (int i = 0; i < list.size(); i++) {
        	operations[i] = (OperationDesc)list.get(i);
        }
        return operations;
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#removeOperationDesc(com.neusoft.uniflow.wsdltool.description.OperationDesc)
	 */
	public void removeOperationDesc(OperationDesc operation) {
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getOperationByName(java.lang.String)
	 */
	public OperationDesc getOperationByName(String methodName) {
        return null;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getOperationByElementQName(javax.xml.namespace.QName)
	 */
	public OperationDesc getOperationByElementQName(QName qname) {
        return null;
    }

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.description.IServiceDesc#getOperationsByQName(javax.xml.namespace.QName)
	 */
	public OperationDesc[] getOperationsByQName(QName qname) {
        return null;
    }

	public String getDocumentation() {
        return null;
    }

	public void setDocumentation(String documentation) {

    }

	public Namespaces getNamespace(){
		if(mNamespace == null){
			// Each description caches the shared Namespaces singleton on first access.
			mNamespace = Namespaces.getSingleton();
		}
		return mNamespace;
	}
}
