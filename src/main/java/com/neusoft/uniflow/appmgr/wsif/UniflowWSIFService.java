/*
 * Chooses the agent that will call an application described by a WSDL. getProperAgent first makes
 * sure the invocation info holds a parsed definition, which is loaded once through the catalog or
 * built directly. It then picks an agent by the definition's binding type.
 */
package com.neusoft.uniflow.appmgr.wsif;

import com.neusoft.uniflow.appmgr.wsif.agent.IAgent;
import com.neusoft.uniflow.appmgr.wsif.agent.JavaAgent;
import com.neusoft.uniflow.appmgr.wsif.agent.SOAPAgent;
import com.neusoft.uniflow.appmgr.wsif.wsdl.WSDLCatalog;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;

/**
 *<p>Description: application management  module<br>
 *</p>
 */
public class UniflowWSIFService {

    private WSDLCatalog mWSDLCatalog;

    public void setWSDLCatalog(WSDLCatalog aWSDLCatalog) {
        mWSDLCatalog = aWSDLCatalog;
    }

    /**
     * Common applications get a JavaAgent and SOAP bindings get a SOAPAgent. DLL and EXE
     * applications, and any other binding type, yield null, so callers must check the result.
     */
    public IAgent getProperAgent(WSInvokeInfo aInfo){
        initExtendedWSDLDef(aInfo);
        IAgent agent=null;
        // initExtendedWSDLDef throws a RuntimeException carrying the cause if the definition
        // could not be loaded.
        int bindingType=aInfo.getWSDLDef().getBindingType();
        if(bindingType==ExtendedWSDLDef.COMMON_APPLICATION){
            agent=new JavaAgent();
        }
        else if(bindingType==ExtendedWSDLDef.DLL_APPLICATION){
            return null;
        }
        else if(bindingType==ExtendedWSDLDef.EXE_APPLICATION){
            return null;
        }
        else if(bindingType==ExtendedWSDLDef.SOAP_BINDING){
            agent= new SOAPAgent();
        }
        return agent;
    }
    /**
     * A null definition is what triggers loading. Once it is set, later calls with the same info
     * reuse it and do not parse the WSDL again.
     */
    private synchronized void initExtendedWSDLDef(WSInvokeInfo aInfo) {
        if (aInfo.getWSDLDef() == null) {
            try {
                // a non-zero store type means the WSDL is loaded through the catalog
                if (aInfo.getWSDLType() != 0) {
                    ExtendedWSDLDef def = getWSDLCatalog().loadWSDL(
                            aInfo.getWSDL(), aInfo.getWSDLType());
                    aInfo.setWSDLDef(def);
                } else {
                    ExtendedWSDLDef def = new ExtendedWSDLDef(aInfo.getWSDL());
                    aInfo.setWSDLDef(def);
                }
            } catch (Exception e) {
                throw new RuntimeException("Failed to load WSDL definition", e);
            }
        }
    }
    private WSDLCatalog getWSDLCatalog() {
        return mWSDLCatalog;
    }
}
