/*
 * Holds one shared WSIF service set up with a new WSDL catalog. getInstance creates the factory
 * and calls init on first use, and getService re-runs init only while the service is still null.
 */
package com.neusoft.uniflow.appmgr.wsif;

import com.neusoft.uniflow.appmgr.wsif.wsdl.WSDLCatalog;

/**
 *<p>Description: application management  module<br>
 *</p>
 */

public class UniflowWSIFServiceFactory {

    private static UniflowWSIFService mService;
    private static UniflowWSIFServiceFactory mFactory;

    public static UniflowWSIFServiceFactory getInstance(){
        if (mFactory == null) {
            mFactory = new UniflowWSIFServiceFactory();
            mFactory.init();
        }
        return mFactory;
    }

    public UniflowWSIFService getService() {
        if (mService == null) init();
        return mService;
    }

    /**
     * Each call replaces the static service and its catalog with new objects, so every later
     * getService returns the new service.
     */
    public void init(){
        mService = new UniflowWSIFService();
        mService.setWSDLCatalog(new WSDLCatalog());
    }
}
