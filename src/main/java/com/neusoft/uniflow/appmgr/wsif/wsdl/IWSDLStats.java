package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;

/**
 * BoundedWSDLCache calls logDiskRead only on a miss and logTotalRead on every lookup. Both receive
 * null when a load failed.
 */
public interface IWSDLStats
{

	/**
	 * Report that a WSDL was read from disk
	 * 
	 * @param aDef the WSDL that was read
	 */
	void logDiskRead(ExtendedWSDLDef aDef);

	/**
	 * Report that the given WSDL was read either from the cache or the disk
	 * 
	 * @param aDef the WSDL that was read
	 */
	void logTotalRead(ExtendedWSDLDef aDef);

	/**
	 * Retrieves the total number of WSDL reads
	 * 
	 * @return total number of WSDL reads
	 */
	int getTotalReads();

	/**
	 * Retrieves the total number of actual WSDL reads from disk
	 * 
	 * @return total number of read WSDL reads from disk
	 */
	int getDiskReads();
}
