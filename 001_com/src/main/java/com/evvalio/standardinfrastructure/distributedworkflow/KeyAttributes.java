/*
 * A value key for a key pool, made of size, public-exponent bytes and key usage. A readable
 * description is built once in the constructor and reused by toString and hashCode. equals
 * compares the size, the integer forms of the usage's algorithm and usage, and the exponent bytes
 * element by element. So two instances built from arrays with equal contents match as Hashtable
 * keys.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.securecrypto.KeyUsage;

import java.util.Arrays;

/**
 * Holds the attributes identifying a pool of key pairs.
 */ 
public class KeyAttributes{
    private final byte[] pubExp;
    private final int keySize;
    private final KeyUsage keyUsage;
    
    private final String text;
    public KeyAttributes(int keySize, byte[] pubExp, KeyUsage keyUsage){
        this.keySize = keySize;
        this.pubExp=pubExp;
        this.keyUsage=keyUsage;
        
        // For size 640 and exponent bytes {1, 3}, the text reads "Key attributes: Size: 640,
        // Usage: " plus the usage's own string, then ", Exponent: [1, 3]". The separator is
        // skipped after the last byte.
        StringBuffer sb = new StringBuffer();
        sb.append("Key attributes: Size: ");
        sb.append(getKeySize());
        sb.append(", Usage: ");
        sb.append(getKeyUsage());
        sb.append(", Exponent: [");
        for (int i=0;i<getPubExp().length;i++){
            sb.append(getPubExp()[i]);
            if (i<getPubExp().length-1){
                sb.append(", ");
            }
        }
        
        sb.append("]");
        
        text=sb.toString();
    }
    
    public boolean equals(Object obj){
        if (this==obj){
            return true;
        }
        
        KeyAttributes ka = (KeyAttributes)obj;

        if (keySize!=ka.keySize){
            return false;
        }
        
        if (keyUsage.getAlgorithm().toInt()!=ka.keyUsage.getAlgorithm().toInt()){
            return false;
        }
        if (keyUsage.getUsage().toInt()!=ka.keyUsage.getUsage().toInt()){
            return false;
        }
        
        if (!Arrays.equals(pubExp,ka.pubExp)){
            return false;
        }
        
        return true;
    }
    
    public int hashCode(){
        return text.hashCode();
    }
    
    int getKeySize(){
        return keySize;
    }

    byte[] getPubExp(){
        return pubExp;
    }

    KeyUsage getKeyUsage(){
        return keyUsage;
    }   

    public String toString(){
        return text;
    }
}
