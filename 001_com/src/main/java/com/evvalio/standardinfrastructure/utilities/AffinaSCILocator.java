package com.evvalio.standardinfrastructure.utilities;

import com.evvalio.securecrypto.SecureCryptoException;
import com.evvalio.securecrypto.SecureCryptoFactory;
import com.evvalio.standardinfrastructure.security.AffinaSCI;

/**
 * There needs to be only one instance of the AffinaSCI that is used by all objects.
 */
public class AffinaSCILocator
{
  /**
   * Built once on first locate() and shared by every caller afterwards; it is never reset.
   */
  private static AffinaSCI sci = null;
  private static Object lock = new Object();
  public final static String SCE_SERVICE_NAME_PROPERTY_NAME = "sceBindName";

  /**
   * Build an AffinaSCI instance, and return it.
   *
   * @return an AffinaSCI instance.
   * @throws SCILocatorException if the fake secure crypto cannot be created.
   */
  public static AffinaSCI locate() throws SCILocatorException
  {
    // Holding the lock around the null check stops two threads from each building their own
    // instance.
    synchronized (lock)
    {
      if (sci == null)
      {

        //check to see if we are using the dummyhsm sce
        String sceName = System.getProperty(SCE_SERVICE_NAME_PROPERTY_NAME);
        // Only the exact value "DummyHSM" selects the fake crypto; a missing or different property
        // gives the normal SCI.
        if (sceName != null && sceName.equals("DummyHSM"))
        {
          //don't use any HSM
          try
          {
            sci = new AffinaSCI(SecureCryptoFactory.getFakeSecureCrypto());
          } catch (SecureCryptoException e)
          {
            // Only the message is passed on, so the original stack trace is dropped here. sci
            // stays null, and the next call tries again.
            throw new SCILocatorException(e.getMessage());
          }
        } else
        {
          //normal SCI
          sci = new AffinaSCI();
        }
      }
    }
    return sci;
  }
}
