/*
 * Holds fixed string identifiers for kinds of keys as public constants; the class has no
 * behaviour.
 */
package com.evvalio.standardinfrastructure.security;

// Constants naming the available key types
public class KeyType {
    public static final String SCE_MASTER_KEY = "SCE_MK";
    public static final String PUK_TRANSPORT_KEY = "PUK_TRK_IN";
    public static final String EMV_CSC_MK = "AMEX_CSC_MK";
    public static final String EMV_ISSUER_KEY = "AMEX_EMV_ISS_PK";
    public static final String EMV_ISSUER_CERTIFICATE = "AMEX_EMV_ISS_CERT";
    public static final String EMV_ISSUER_CRYPTOGRAM_MASTER_KEY = "AMEX_EMV_CRYPT_KEY";
    public static final String EMV_ISSUER_SECURE_MESSAGING_MASTER_KEY = "AMEX_EMV_SMM_KEY";
    public static final String MULTOS_APPLICATION_PROVIDER_KEY = "MULTOS_AP_KEY";
    public static final String MULTOS_HASH_MODULUS = "MULTOS_HM";
    public static final String MULTOS_TRANSPORT_KEY_CERTIFICATION_KEY = "MULTOS_TKCK_PK";
    public static final String VOP_CARD_MASTER_KEY = "VOP_CMK";
    /**
     * The next three values keep mixed case, so case-sensitive comparisons must use them exactly
     * as written.
     */
    public static final String CARD_MK_AMEX_AUTH = "Card_MK_Amex_Auth";
    public static final String CARD_MK_AMEX_MAC = "Card_MK_Amex_MAC";
    public static final String CARD_MK_AMEX_APPLET_LOAD = "CardMK_Amex_Applet_load";
    /**
     * Holds the same string as EMV_CSC_MK, so a stored value cannot tell the two constants apart.
     */
    public static final String CSC_MK = "AMEX_CSC_MK";
}
