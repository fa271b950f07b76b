/*
 * Holds up to 100 key pairs of one KeyAttributes in first-in, first-out order. addKey, called by
 * the producer, appends under the pool's own monitor and wakes one waiting consumer. getKey
 * removes the oldest key under the same monitor. It always notifies the shared refillSignal, so
 * the producer can top the pool back up.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.securecrypto.KeyPair;

import java.util.LinkedList;

/**
 * Contains a cache of keypairs with the requested attributes.
 */ 
public class KeyPool {
	
    private static final int MAX_POOL_SIZE = 100;
    
    private final Object refillSignal;
	private final KeyAttributes keyAttributes;
	private final LinkedList pool = new LinkedList();
	
	public KeyPool(KeyAttributes ka, Object refillSignal) {
    	this.refillSignal = refillSignal;
		this.keyAttributes = ka;
	}
	
	public int getSize(){
		return pool.size();
	}
    
    public KeyAttributes getKeyAttributes(){
        return keyAttributes;
    }
    
	public KeyPair getKey() {
        KeyPair kp=null;
        if (hasKeys()){
            synchronized (this){
                if (hasKeys()){
                    kp = (KeyPair)pool.removeFirst();
                }
            }
        }
        synchronized(refillSignal){
            refillSignal.notify();
            return kp;
        }
	}

    public synchronized void addKey(KeyPair kp){
		pool.add(kp);
        notify();
	}
	
	public boolean hasKeys() {
		return getSize() > 0;
	}
	
	public boolean isFull(){
	    // Uses equality, so isFull is true only at exactly 100 keys.
	    return (getSize() == MAX_POOL_SIZE);
	}

}
