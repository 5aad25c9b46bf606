/*
 * Holds two public int fields that start at 0 and are assigned directly by callers.
 */
package com.mivinex.plug.model;

public final class MutableIntPair {
    
    public int first;
    
    public int second;
    
    public MutableIntPair(){
    }
}
