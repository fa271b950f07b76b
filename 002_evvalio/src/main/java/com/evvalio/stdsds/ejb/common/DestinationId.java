/*
 * Serializable pair of scope and id strings identifying a destination.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class DestinationId implements Serializable {
   
   static final long serialVersionUID = -2776990403448975886L;
   
   public String scope;
   public String id;
   
}
