/*
 * Stand-in for the HSM library's DerivedGPKeys (com.evvalio.securecrypto), written from this project's
 * callers, which only return it unchanged from AffinaSCI. The stand-in module never produces one:
 * the card-scheme function that yields it is left to a real module.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class DerivedGPKeys implements Serializable {
}
