/*
 * Holds one row of values in a Vector, read back by 1-based position.
 */
package com.neusoft.uniflow.common;

import java.util.Vector;

public class NWDataObject {

    Vector values = null;

    public NWDataObject() {

        values = new Vector();
    }

    public Object getObject(int index) throws StorageException {

        // Index 1 maps to element 0; an index of 0 or size+1 throws StorageException with code
        // 10016.
        if (index < 1 || index > values.size()) {

            throw new StorageException(10016, "Index value: " + String.valueOf(index));
        }
        return values.elementAt(index - 1);
    }

    public void setValues(Vector values) {

        this.values = values;
    }
}
