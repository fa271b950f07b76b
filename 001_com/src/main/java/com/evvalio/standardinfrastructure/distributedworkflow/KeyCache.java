/*
 * Keeps pools of pre-generated RSA key pairs so callers can take one without waiting for
 * generation. One producer thread, started by startProcessing after prepareStart sets the running
 * flag, fills each pool up to its limit and then sleeps on refillSignal. getKeyPair takes a key
 * from the matching pool, creating that pool on first request, and blocks on the pool's monitor
 * until addKey notifies. prepareShutdown clears the flag and wakes the producer and any waiting
 * callers, which then generate keys themselves.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.securecrypto.Algorithm;
import com.evvalio.securecrypto.KeyPair;
import com.evvalio.securecrypto.KeyUsage;
import com.evvalio.securecrypto.RsaKeyGenOptions;
import com.evvalio.securecrypto.SecureCryptoException;
import com.evvalio.securecrypto.Usage;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.SCILocator;
import com.evvalio.standardinfrastructure.utilities.SCILocatorException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * class to abstract caching of rsa keypairs
 */ 
public class KeyCache implements Runnable{

    /**
     * True only when the system property Performance.UseKeyPool is exactly "true"; an absent
     * property or any other value gives false.
     */
    public static final boolean useKeyPool=System.getProperty("Performance.UseKeyPool","false").equals("true");

    private static KeyCache instance=null;

    private boolean isRunning=false;
    /**
     * Shared with every KeyPool: creating a pool and taking a key both notify this object, which
     * wakes the producer from its wait in run.
     */
    private final Object refillSignal = new Object();

    private Hashtable pools=null;

    /**
     * Starts with two pools of key size 640, RSA_ALL algorithm and BDK usage, which differ only in
     * the single exponent byte, 3 or 1.
     */
    private KeyCache(){
        pools=new Hashtable();
        byte[] pe = {3};
        KeyAttributes ka = new KeyAttributes(640,pe,new KeyUsage(Algorithm.RSA_ALL,Usage.BDK));
        createPool(ka);
        pe = new byte[1];
        pe[0]=1;
        ka=new KeyAttributes(640,pe,new KeyUsage(Algorithm.RSA_ALL,Usage.BDK));
        createPool(ka);
    }

    public static KeyCache instance(){
        if (instance==null){
            synchronized(KeyCache.class){
                if (instance==null){
                    instance=new KeyCache();
                }
            }
        }
        return instance;
    }

    /**
     * Sums the current key count across all pools; with both default pools full at 100 keys each,
     * the result is 200.
     */
    private int poolSize(){
        int ps=0;

        Iterator kps = pools.values().iterator();
        while (kps.hasNext()){
            KeyPool pool = (KeyPool)kps.next();
            ps+=pool.getSize();
        }
        return ps;
    }
    
    private KeyPool getPool(KeyAttributes ka){
        return (KeyPool)pools.get(ka);
    }

    private KeyPool createPool(KeyAttributes ka){

       KeyPool pool=null;

       // Checked again under refillSignal so that two concurrent first requests for the same
       // attributes store only one pool. The notify makes the producer start filling the new pool.
       if (!hasPool(ka)){
            synchronized (refillSignal){
                if (!hasPool(ka)){
                    pool = new KeyPool(ka, refillSignal);
                    Message.trace("Creating new key pool: "+ka);
                    pools.put(ka,pool);
                    refillSignal.notify();
                }
            }
       }
       // When the pool already existed, or another thread created it first, the existing pool is
       // looked up instead.
       if (pool==null){
            pool = getPool(ka);
       }
       return pool;
    }

    private boolean hasPool(KeyAttributes ka){
        return pools.containsKey(ka);
    }
      
    /**
     * Producer loop: tops up each pool that is not full by one key per pass until all are full,
     * then sleeps until signalled, checking under the lock that no pool has lost a key or been added meanwhile.
     */
    public void run(){

        Message.trace("Starting key cache");

        while(isRunning()){
            boolean allPoolsFull=false;
            while (isRunning() && !allPoolsFull){
                allPoolsFull=true;
                KeyPool pool=null;
                // Iterates a snapshot so that pools added by createPool during a pass don't
                // disturb this iteration; they are picked up on the next pass.
                HashSet copyPools = new HashSet();
                copyPools.addAll(pools.values());
                Iterator kps = copyPools.iterator();
                while(kps.hasNext()){
                    pool = (KeyPool)kps.next();
                    if (!pool.isFull()){
                        KeyPair kp = getKP(pool.getKeyAttributes());
                        // Each pass adds one key to each pool that is not full. For example, with
                        // one pool at 99 keys and another empty, the first is full after this pass
                        // while the second still needs 99 more.
                        pool.addKey(kp);

                        if (!pool.isFull()){
                            allPoolsFull=false;
                        }
                    }
                }
            }
            if (isRunning()){
                synchronized(refillSignal){
                    try{
                        // A pool created or drawn from during the pass wakes nobody; sleep only while every pool is full.
                        boolean full=true;
                        Iterator kps = pools.values().iterator();
                        while (kps.hasNext()){
                            full &= ((KeyPool)kps.next()).isFull();
                        }
                        if (full){
                            refillSignal.wait();
                        }
                    }
                    catch (InterruptedException ie){
                        // An interrupt clears the running flag, so both loops end and the thread
                        // exits.
                        isRunning=false;
                    }
                }
            }
        }
    }
    
    /**
     * Generates one pair directly through the SCI locator. Any crypto or lookup failure raises an
     * alarm, stops the cache and returns null.
     */
    private KeyPair getKP(KeyAttributes ka){
        KeyPair rsaKeyPair= null;
        try{
            RsaKeyGenOptions keyGenOptions= new RsaKeyGenOptions(ka.getKeyUsage(),ka.getKeySize(),ka.getPubExp());
            rsaKeyPair = SCILocator.instance().generateKey(keyGenOptions);
        }
        catch (SecureCryptoException e) {
            Message.alarm("Problem with SCE",e);
            isRunning=false;
        }
        catch (SCILocatorException e){
            Message.alarm("Problem locating SCE",e);
            isRunning=false;
        }
        return rsaKeyPair;
    }
    
    public KeyPair getKeyPair(KeyUsage keyUsage, int keySize, byte[] publicExponent) {
        KeyPair kp = null;
        
        KeyAttributes ka = new KeyAttributes(keySize, publicExponent, keyUsage);

        // When the cache isn't running, or the wait is interrupted or ended by shutdown, the pool
        // is skipped and the key is generated on the caller's thread below.
        if (isRunning()){

            KeyPool pool = createPool(ka);

            while (isRunning() && kp==null){
                kp = getKeyFromPool(ka);
                if (kp==null){
                    synchronized(pool){
                        try{
                            // Woken by addKey's notify when the producer adds a key, or by
                            // prepareShutdown's notifyAll.
                            pool.wait();
                        }
                        catch (InterruptedException ir){
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            }
        }
        if (kp==null){
            kp = getKP(ka);
        }
        return kp;
    }
    
    private KeyPair getKeyFromPool(KeyAttributes ka){
        KeyPair kp=null;
        
        KeyPool pool = getPool(ka);
        
        if (pool.hasKeys()){
            synchronized (pool){
                if (pool.hasKeys()){
                    kp = pool.getKey();
                }
            }
        }
        return kp;
    }

    public void startProcessing(){
        Message.trace("KeyPool running");
        Thread thread = new Thread (this);
        thread.setName("KeyPool");
        thread.start();
    }

    /**
     * Must be called before startProcessing; otherwise run sees isRunning as false and returns at
     * once.
     */
    public void prepareStart(){
        isRunning=true;
    }

    public void prepareShutdown(){
        isRunning=false;
        synchronized (refillSignal){
            refillSignal.notifyAll();
        }    
        Iterator kps = pools.values().iterator();
        while (kps.hasNext()){
            KeyPool pool = (KeyPool)kps.next();
            synchronized (pool){
                pool.notifyAll();
            }
        }
    }
    public void stopProcessing(){
    }

    public boolean isRunning(){
        return isRunning;
    }
}
