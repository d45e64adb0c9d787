/*
 * Creates a generator by reflection from a fully qualified class name through its no-argument
 * constructor, and returns null if any step fails.
 */
package com.neusoft.uniflow.wsdltool;

public class WSDLGeneratorFactory {
	
	public static WSDLGenerator newGenerator(String type)
	{
		WSDLGenerator generator = null;
		try { 
			Class clz = Class.forName(type); 
			generator = (WSDLGenerator)clz.newInstance(); 
		} 
		catch (Exception e) { 
			  e.printStackTrace(); 
		 }
		
		return generator;
	}

}
