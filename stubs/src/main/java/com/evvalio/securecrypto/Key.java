/*
 * Stand-in for the HSM library's Key (com.evvalio.securecrypto), written from this project's
 * callers: a key as the module receives it, made by SCIKeyFactory from an SCIKey's getters. It
 * carries the key's attributes and its value (a cryptogram under the module's master key, or a
 * clear public key).
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyTypes;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

import java.io.Serializable;

public abstract class Key implements Serializable {

    final SCIKeyValue value;

    Key(SCIKeyValue value) {
        this.value = value;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + value.getSMType() + ", " + SCIKeyTypes.translate(value.getKeyType())
                + ", " + value.getKeySize() + " bits]";
    }
}
