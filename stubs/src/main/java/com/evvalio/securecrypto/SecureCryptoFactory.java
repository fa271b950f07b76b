/*
 * Stand-in for the HSM library's SecureCryptoFactory (com.evvalio.securecrypto), written from
 * this project's callers. The "fake" module that AffinaSCILocator asks for with
 * -DsceBindName=DummyHSM is the same software module as SCIJMSConcentrator.
 */
package com.evvalio.securecrypto;

import org.apache.log4j.Logger;

public class SecureCryptoFactory {

    public static SecureCrypto getFakeSecureCrypto() throws SecureCryptoException {
        return new SCIJMSConcentrator(Logger.getLogger("net.cytelin.affina.alarms"), "DummyHSM");
    }
}
