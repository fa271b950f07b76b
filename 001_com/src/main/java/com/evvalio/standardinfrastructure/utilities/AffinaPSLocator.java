/*
 * Keeps one PSService reference for callers to set and read; getPsService returns null until
 * setPsService has been called.
 */
package com.evvalio.standardinfrastructure.utilities;

import net.cytelin.service.icbc.PSService;

/**
 * Holds the PS service.
 */
public class AffinaPSLocator
{
  private PSService psService;

  //accessor
  public PSService getPsService()
  {
    return psService;
  }

  public void setPsService(PSService psService)
  {
    this.psService = psService;
  }
}
