/*
 * Subtype of SecureString that adds a padding flag and a padding length; the no-argument
 * constructor leaves them false and zero.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class ConfidentialString extends SecureString implements Serializable
{
   
   static final long serialVersionUID = -5996274778996554262L;
   
    public boolean paddingFrond = false; 
    public int paddingLength = 0; 
  
    
    public ConfidentialString ()
    {
    	
    }
    
   
   
}
