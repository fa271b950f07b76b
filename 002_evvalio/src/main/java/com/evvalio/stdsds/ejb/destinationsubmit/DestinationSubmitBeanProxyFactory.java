/*
 * Factory that hands out the shared DestinationSubmitBeanProxy; every call returns the same
 * instance.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

public class DestinationSubmitBeanProxyFactory {
  public DestinationSubmitDelegate createSubmitProxy() {
    return DestinationSubmitBeanProxy.getInstance();
  }
}
