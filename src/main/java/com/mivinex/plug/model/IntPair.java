/*
 * Holds two public int fields that the constructor sets and callers may change at any time.
 */
package com.mivinex.plug.model;

public final class IntPair {
    
    public int first;
    
    public int second;
    
    public IntPair(int first,int second){
        this.first = first;
        this.second = second;
    }
}
