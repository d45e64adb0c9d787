package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.ExtendedWSDLException;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides methods to resolve and store wsdls and simple WSDL functions.
 */
public class WSDLResolver {

    /**
     * Maps each entity's logic key to the entity, one entry per key. It is a plain HashMap with no
     * locking.
     */
    protected Map mData = new HashMap();

    /**
     * Adds an entry to the catalog
     */
    public void addEntry(WSDLEntity aEntity) {
        String locationKey = aEntity.getLogicKey();
        // Stored under the key exactly as returned, without formatKey; a later entity with the
        // same key replaces the earlier one.
        mData.put(locationKey, aEntity);
    }

    /**
     * Returns a WSDL entity associated with <code>aLogicKey</code>
     */
    public WSDLEntity getEntity(String aLogicKey) {
        return (WSDLEntity) mData.get(aLogicKey);
    }

    /**
     * Normalizes a location key by replacing backslashes with forward slashes
     */
    public String formatKey(String aLocation) {
        // For example, "dir\\a.wsdl" becomes "dir/a.wsdl". A null location throws
        // NullPointerException.
        return aLocation.replace('\\', '/');
    }

    /**
     * Removes an entry from the catalog
     */
    public void removeEntry(WSDLEntity aEntity) {
        mData.remove(aEntity.getLogicKey());
    }

    /**
    * Creates a new WSDL definition based on the entity
    */
    public ExtendedWSDLDef newWSDLDef(WSDLEntity aEntity) throws ExtendedWSDLException {
        String logicKey = aEntity.getLogicKey();

        ExtendedWSDLDef def = null;
        // Type 0 entities are built without reading their URL, the same test getURL uses to return
        // null.
        if (aEntity.getType() == 0) {
            String s = "";
            def = new ExtendedWSDLDef(s);
        }
        else {
            def = new ExtendedWSDLDef(aEntity.getURL().toString(), null);
        }

        // The definition is built first, so if its constructor throws, nothing is registered.
        WSDLEntity data = (WSDLEntity) mData.get(logicKey);

        // put the entry in mData only if was not there previously
        if (data == null) {
            mData.put(logicKey, aEntity);
        }

        return def;
    }

    /**
    * Makes a copy of the given wsdl definition
    */
    public ExtendedWSDLDef makeCopy(ExtendedWSDLDef aDef) throws ExtendedWSDLException {
        // The copy is found by the definition's ID and rebuilt from the entity's logic key. An
        // unregistered ID throws.
        WSDLEntity entity = (WSDLEntity) mData.get(aDef.getID());

        if (entity != null) {
            return new ExtendedWSDLDef(entity.getLogicKey(), null);
        }
        else {
            throw new ExtendedWSDLException("Unable to copy wsdl for " + aDef.getWSDLDef().getQName());
        }
    }

    /**
    * Use this to retrieve the physical URL required to find the WSDL entity.
    * If the return value is null, no physical lookup was necessary
    */
    public URL getURL(WSDLEntity aEntity) {
        // This type test must match the one in newWSDLDef.
        if (aEntity.getType() != 0) {
            return aEntity.getURL();
        }
        else {
            return null;
        }
    }

    protected boolean hasMapping(String aLogicKey) {
        String key = formatKey(aLogicKey);
        if (mData.get(key) != null) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Entries are added in list order, so later duplicates win. A non-WSDLEntity element throws
     * ClassCastException.
     */
    public static void addWSDLCatalogEntries(List aEntities, WSDLResolver aResolver) {
        Iterator it = aEntities.iterator();
        while (it.hasNext()) {
            aResolver.addEntry((WSDLEntity)it.next());
        }
    }
}
