package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;

/**
 * This class contains wsdl statistics
 */
public class WSDLStats implements IWSDLStats {

    /**
     * The counters are plain ints, so concurrent increments can be lost.
     */
    protected int mTotalReads;
    protected int mDiskReads;

    /**
     * Returns the number of disk reads
     */
    public int getDiskReads() {
        return mDiskReads;
    }

    /**
     * Returns the number of WSDL Reader requests
     */
    public int getTotalReads() {
        return mTotalReads;
    }

    /**
     *   Records a read of a wsdl from disk
     */
    public void logDiskRead(ExtendedWSDLDef aDef) {
        // The definition argument is not used; only the count changes.
        mDiskReads++;
    }

    /**
     *   Records a WSDL read request
     */
    public void logTotalRead(ExtendedWSDLDef aDef) {
        mTotalReads++;
    }
}
