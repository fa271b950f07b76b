/*
 * Serializable record of a destination string, an integer destination type and an Area, all set
 * directly through public fields.
 */
package com.evvalio.stdsds.ejb.common;

import com.evvalio.standardinfrastructure.multiissuer.Area;

import java.io.Serializable;

public class DestinationDetails implements Serializable {
   
   static final long serialVersionUID = 7672541139516678220L;

   public String destination;
   public int destType;
   public Area area;

}
