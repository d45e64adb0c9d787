/*
 * ActivityDef subclass with no fields or behaviour of its own; only its class differs.
 */
package com.neusoft.uniflow.engine.def;

public class ParallelActDef extends ActivityDef {

    public ParallelActDef() {

    }

}
