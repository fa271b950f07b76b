/*
 * Keeps one IEjbcaClient reference that callers store and read through the two accessors; it stays
 * null until setEjbcaClient is called.
 */
package com.evvalio.standardinfrastructure.utilities;

import net.cytelin.service.ejbca.IEjbcaClient;

/**
 * Holds the EJBCA client.
 */
public class AffinaEjbcaLocator
{
  private IEjbcaClient ejbcaClient;

  //accessors
  public IEjbcaClient getEjbcaClient()
  {
    return ejbcaClient;
  }

  public void setEjbcaClient(IEjbcaClient ejbcaClient)
  {
    this.ejbcaClient = ejbcaClient;
  }
}
