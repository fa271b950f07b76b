/*
 * Stand-in for the HSM library's SecureCrypto (com.evvalio.securecrypto), written from this
 * project's callers: the security module's functions as AffinaSCI and KeyCache call them.
 * SCIJMSConcentrator is the stand-in's implementation.
 */
package com.evvalio.securecrypto;

public interface SecureCrypto {

    byte[] buildEncipher(byte[] image, AuthenticKey key, FragmentSetArray fragSetArray) throws SecureCryptoException;

    byte[] buildEncipher(byte[] image, ProtectedKey key, CipherMode mode, byte[] iv, FragmentSetArray fragSetArray)
            throws SecureCryptoException;

    ProtectedKey generateDerivedKey(byte[] image, ProtectedKey derivingKey, CipherMode mode, byte[] iv)
            throws SecureCryptoException;

    ProtectedKey importEncipheredKey(byte[] data, ProtectedKey keyEncipheringKey) throws SecureCryptoException;

    byte[] exportEncipheredKey(ProtectedKey keyEncipheringKey, ProtectedKey keyToExport) throws SecureCryptoException;

    byte[] calculateKeyCheckValue(ProtectedKey key) throws SecureCryptoException;

    byte[] cipherImage(byte[] image, EncDec encDec, ProtectedKey key, CipherMode mode, byte[] iv)
            throws SecureCryptoException;

    byte[] cipherImage(byte[] image, EncDec encDec, Key key) throws SecureCryptoException;

    ProtectedKey generateKey(KeyUsage[] keyUsage, int keySize) throws SecureCryptoException;

    ProtectedKey generateKey(KeyUsage[] keyUsage, RefinedKeyUsage refinedKeyUsage, String smType, byte[] mkIdentifier)
            throws SecureCryptoException;

    KeyPair generateKey(RsaKeyGenOptions options) throws SecureCryptoException;

    byte[] generateRandom(int size) throws SecureCryptoException;

    boolean getAvailability() throws SecureCryptoException;

    Capability getCapability(Function function) throws SecureCryptoException;

    SecureModuleStatus getStatus() throws SecureCryptoException;

    byte[] buildHash(byte[] image, FragmentSetArray fragSetArray, HashParams hashParams) throws SecureCryptoException;

    byte[] buildHash(byte[] image, HashParams hashParams) throws SecureCryptoException;

    byte[] signMessage(byte[] message, HashParams hashParams, PadMode padMode, ProtectedKey signatureKey)
            throws SecureCryptoException;

    boolean verifyMessageSignature(byte[] message, HashParams hashParams, PadMode padMode, AuthenticKey key,
            byte[] signature) throws SecureCryptoException;

    AuthenticKey verifyPublicKey(Key[] keys, Usage usage, VerifyAlgorithm verifyAlgorithm, byte[] keyCertificate)
            throws SecureCryptoException;

    byte[] createRealMultosKTU(byte[] pseudoKTU, FragmentSetArray fragSetArray, AuthenticKey tkckPk,
            byte[] cardCertificate, MultosVerifyAlgorithm multosVerifyAlgorithm, AuthenticKey hashModulus)
            throws SecureCryptoException;

    byte[] translateMultosKtu(byte[] pseudoKTU, ProtectedKey pseudoKtuKey, AuthenticKey tkckPk,
            byte[] cardKeyCertificate, MultosVerifyAlgorithm multosVerifyAlgorithm, AuthenticKey hashModulus)
            throws SecureCryptoException;

    void close() throws SecureCryptoException;

    byte[] reEncipherData(ProtectedKey keyFrom, ProtectedKey keyTo, CipherMode modeFrom, CipherMode modeTo,
            byte[] ivFrom, byte[] ivTo, byte[] data) throws SecureCryptoException;

    byte[] generatePVV(ProtectedKey zpk, ProtectedKey pvk, byte[] pinBlock, PINBlockFormat pinBlockFormat,
            String accountNumber, int pvki) throws SecureCryptoException;

    byte[] translatePINFormat(ProtectedKey zpk, byte[] pinBlock, PINBlockFormat inputFormat, String accountNumber,
            PINBlockFormat outputFormat, OutputEncMode outputEncMode) throws SecureCryptoException;

    EmvDdaData generateEmvDdaData(RsaKeyType rsaKeyType, int keyLength, byte[] publicExponent, ProtectedKey kek,
            int lengthBytes, PadMode padMode, CipherMode cipherMode, byte[] iv, EmvCertificateType certificateType,
            CardScheme cardScheme, HashAlgorithm hashAlgorithm, SignatureAlgorithm signatureAlgorithm, String pan,
            byte[] certificateExpirationDate, byte[] certificateSerialNumber, byte[] staticAuthenticationData,
            ProtectedKey issuerPrivateKey) throws SecureCryptoException;

    EmvDdaData generateEmvDdaData(RsaKeyType rsaKeyType, ProtectedKey iccPrivateKey, AuthenticKey iccPublicKey,
            ProtectedKey kek, int lengthBytes, PadMode padMode, CipherMode cipherMode, byte[] iv,
            EmvCertificateType certificateType, CardScheme cardScheme, HashAlgorithm hashAlgorithm,
            SignatureAlgorithm signatureAlgorithm, String pan, byte[] certificateExpirationDate,
            byte[] certificateSerialNumber, byte[] staticAuthenticationData, ProtectedKey issuerPrivateKey)
            throws SecureCryptoException;

    KeyKcv deriveEmvCardKey(ProtectedKey masterKey, DerivationOption derivationOption, String pan,
            byte[] panSequenceNumber, ProtectedKey kek, byte[] option1, byte[] option2) throws SecureCryptoException;

    byte[] generateSdaSignature(byte[] dataAuthenticationCode, byte[] staticAuthenticationData,
            HashAlgorithm hashAlgorithm, ProtectedKey signingKey) throws SecureCryptoException;

    byte[] generateSdaSignature(ProtectedKey mkDAC, String pan, byte[] panSequenceNumber,
            byte[] staticAuthenticationData, HashAlgorithm hashAlgorithm, ProtectedKey signingKey)
            throws SecureCryptoException;

    byte[] wrapKey(ProtectedKey keyEncipheringKey, PadMode padMode, CipherMode mode, byte[] iv,
            ProtectedKey keyToWrap) throws SecureCryptoException;

    byte[] translatePin(ProtectedKey keyFrom, ProtectedKey keyTo, byte[] pinBlock, PINBlockFormat formatFrom,
            String accountNumber, PINBlockFormat formatTo) throws SecureCryptoException;

    IssuerCertRequest generateIssuerCertRequest(int modulusLength, byte[] publicExponent, CardScheme cardScheme,
            HashAlgorithm hashAlgorithm, SignatureAlgorithm signatureAlgorithm, byte[] bin,
            byte[] certificateExpirationDate, byte[] serviceIdentifier, byte[] trackingNumber)
            throws SecureCryptoException;

    DerivedGPKeys deriveGlobalPlatformKeys(ProtectedKey masterKey, byte[] derivationData, ProtectedKey kek)
            throws SecureCryptoException;
}
