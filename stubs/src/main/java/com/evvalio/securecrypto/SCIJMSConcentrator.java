/*
 * Stand-in for the HSM library's SCIJMSConcentrator (com.evvalio.securecrypto), written from this
 * project's callers. The real class reaches a hardware security module over JMS; neither can be
 * had, so this one is a software module on the JDK's javax.crypto and java.security, and
 * SecureCryptoFactory.getFakeSecureCrypto() hands out the same module.
 *
 * It performs the generic functions: DES/3DES and RSA key generation (RSA for the public exponent
 * the caller gives, 1 included), random bytes, key check values, DES/3DES ECB and CBC
 * encipherment and re-encipherment, key import, export and wrap,
 * SHA-1 hashes and RSA (PKCS#1 v1.5) signatures. Secret and private key values leave it only
 * enciphered under its master key (3DES, CBC, PKCS#5 padding), which is read as hex (16 or 24
 * bytes) from the system property securecrypto.masterKey; keys carry the master key's check
 * value as their mkIdentifier, and a key under another master key is refused. Key sizes are in
 * bits. The card-scheme functions (image build with fragment sets, EMV DDA/SDA, key derivation,
 * MULTOS KTU, PIN and PVV, issuer certificate requests, public key certificates, keyed hashes,
 * refined key usages) throw a SecureCryptoException that says the stand-in does not perform
 * them, with retryMightWork() false. Faults in the request (data length, key type, a key that
 * does not decipher) throw one with retryMightWork() true.
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyComponents;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyTypes;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class SCIJMSConcentrator implements SecureCrypto {

    public static final String MASTER_KEY_PROPERTY = "securecrypto.masterKey";
    static final String SM_TYPE = "SoftwareSCI";
    static final int ENGINE_VERSION = 1;
    private static final BigInteger THREE = BigInteger.valueOf(3);

    private static final String[] FUNCTIONS = { "generateKey", "generateRandom", "calculateKeyCheckValue",
        "cipherImage", "reEncipherData", "importEncipheredKey", "exportEncipheredKey", "wrapKey", "buildHash",
        "signMessage", "verifyMessageSignature", "getAvailability", "getCapability", "getStatus", "close" };

    private final Logger alarmLogger;
    private final String processName;
    private final SecureRandom random = new SecureRandom();

    public SCIJMSConcentrator(Logger alarmLogger, String processName) {
        this.alarmLogger = alarmLogger;
        this.processName = processName;
    }

    // ---------------------------------------------------------------- keys

    public ProtectedKey generateKey(KeyUsage[] keyUsage, int keySize) throws SecureCryptoException {
        if (keySize != 64 && keySize != 128 && keySize != 192)
            throw input("DES keys are 64, 128 or 192 bits, not " + keySize, null);
        byte[] clear = new byte[keySize / 8];
        random.nextBytes(clear);
        for (int i = 0; i < clear.length; i++) {
            clear[i] = (byte) ((clear[i] & 0xfe) | (Integer.bitCount(clear[i] & 0xfe) % 2 == 0 ? 1 : 0));
        }
        return protect(clear, usages(keyUsage), SCIKeyTypes.SECRET, keySize);
    }

    public ProtectedKey generateKey(KeyUsage[] keyUsage, RefinedKeyUsage refinedKeyUsage, String smType,
            byte[] mkIdentifier) throws SecureCryptoException {
        throw unsupported("key generation by refined key usage");
    }

    public KeyPair generateKey(RsaKeyGenOptions options) throws SecureCryptoException {
        if (options.smType != null && !SM_TYPE.equals(options.smType))
            throw input("This module is of type " + SM_TYPE + ", not " + options.smType, null);
        if (options.mkIdentifier != null && !Arrays.equals(options.mkIdentifier, mkIdentifier()))
            throw input("This module does not hold the master key asked for", null);
        BigInteger e = new BigInteger(1, options.publicExponent);
        byte[] privateKey;
        byte[] publicKey;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(new RSAKeyGenParameterSpec(options.keySize, e), random);
            java.security.KeyPair pair = generator.generateKeyPair();
            privateKey = pair.getPrivate().getEncoded();
            publicKey = pair.getPublic().getEncoded();
        } catch (InvalidAlgorithmParameterException refused) {
            // The JDK's generator takes exponents from 3 up; the module builds smaller ones itself.
            if (e.compareTo(THREE) >= 0) throw input("Cannot generate an RSA key with " + options, refused);
            byte[][] pair = rsaKeyFromPrimes(options, e);
            privateKey = pair[0];
            publicKey = pair[1];
        } catch (GeneralSecurityException x) {
            throw module(x);
        }
        SCIKeyUsage[] usages = usages(new KeyUsage[] { options.keyUsage });
        return new KeyPair(protect(privateKey, usages, SCIKeyTypes.PRIVATE, options.keySize),
                new AuthenticKey(new SCIKeyValue(mkIdentifier(), SM_TYPE, usages, SCIKeyComponents.WHOLE,
                        SCIKeyTypes.PUBLIC, options.keySize, ENGINE_VERSION, new byte[0], publicKey)));
    }

    /**
     * The private and public key (PKCS#8, X.509) for an exponent below 3, which the JDK's generator
     * refuses: two random primes, d = e^-1 mod lcm(p-1, q-1). Only e = 1 has an inverse, and d = 1:
     * signing leaves the padded hash as it is, and so does verifying. The JDK builds no public key
     * with such an exponent, so it encodes one with exponent 3 and the exponent's byte is set to 1.
     */
    private byte[][] rsaKeyFromPrimes(RsaKeyGenOptions options, BigInteger e) throws SecureCryptoException {
        try {
            BigInteger p, q, n;
            do {
                p = BigInteger.probablePrime(options.keySize - options.keySize / 2, random);
                q = BigInteger.probablePrime(options.keySize / 2, random);
                n = p.multiply(q);
            } while (n.bitLength() != options.keySize);
            BigInteger p1 = p.subtract(BigInteger.ONE), q1 = q.subtract(BigInteger.ONE);
            BigInteger d = e.modInverse(p1.multiply(q1).divide(p1.gcd(q1)));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            byte[] publicKey = factory.generatePublic(new RSAPublicKeySpec(n, THREE)).getEncoded();
            publicKey[publicKey.length - 1] = 1;
            return new byte[][] { factory.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, p, q, d.mod(p1),
                    d.mod(q1), q.modInverse(p))).getEncoded(), publicKey };
        } catch (ArithmeticException | InvalidKeySpecException x) {
            throw input("Cannot generate an RSA key with " + options, x);
        } catch (GeneralSecurityException x) {
            throw module(x);
        }
    }

    public byte[] generateRandom(int size) throws SecureCryptoException {
        if (size < 0) throw input("Cannot generate " + size + " random bytes", null);
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    public byte[] calculateKeyCheckValue(ProtectedKey key) throws SecureCryptoException {
        return Arrays.copyOf(cipher(secretKey(key), true, CipherMode.ECB, null, new byte[8]), 3);
    }

    public ProtectedKey importEncipheredKey(byte[] data, ProtectedKey keyEncipheringKey) throws SecureCryptoException {
        byte[] clear = cipher(secretKey(keyEncipheringKey), false, CipherMode.ECB, null, data);
        if (clear.length != 8 && clear.length != 16 && clear.length != 24)
            throw input("An enciphered DES key is 8, 16 or 24 bytes, not " + clear.length, null);
        return protect(clear, new SCIKeyUsage[0], SCIKeyTypes.SECRET, clear.length * 8);
    }

    public byte[] exportEncipheredKey(ProtectedKey keyEncipheringKey, ProtectedKey keyToExport)
            throws SecureCryptoException {
        return wrapKey(keyEncipheringKey, null, CipherMode.ECB, null, keyToExport);
    }

    public byte[] wrapKey(ProtectedKey keyEncipheringKey, PadMode padMode, CipherMode mode, byte[] iv,
            ProtectedKey keyToWrap) throws SecureCryptoException {
        if (padMode != null) throw unsupported("key wrapping with padding " + padMode);
        checkType(keyToWrap, SCIKeyTypes.SECRET);
        return cipher(secretKey(keyEncipheringKey), true, mode, iv, unprotect(keyToWrap));
    }

    // ---------------------------------------------------------------- data

    public byte[] cipherImage(byte[] image, EncDec encDec, ProtectedKey key, CipherMode mode, byte[] iv)
            throws SecureCryptoException {
        return cipher(secretKey(key), encDec == EncDec.encrypt, mode, iv, image);
    }

    public byte[] cipherImage(byte[] image, EncDec encDec, Key key) throws SecureCryptoException {
        if (!(key instanceof ProtectedKey)) throw input("Images are enciphered with secret keys, not " + key, null);
        return cipherImage(image, encDec, (ProtectedKey) key, CipherMode.ECB, null);
    }

    public byte[] reEncipherData(ProtectedKey keyFrom, ProtectedKey keyTo, CipherMode modeFrom, CipherMode modeTo,
            byte[] ivFrom, byte[] ivTo, byte[] data) throws SecureCryptoException {
        byte[] clear = cipher(secretKey(keyFrom), false, modeFrom, ivFrom, data);
        return cipher(secretKey(keyTo), true, modeTo, ivTo, clear);
    }

    public byte[] buildHash(byte[] image, HashParams hashParams) throws SecureCryptoException {
        if (hashParams.key != null) throw unsupported("keyed hashes");
        try {
            return MessageDigest.getInstance(hashParams.hashAlgorithm.jdkName).digest(image);
        } catch (GeneralSecurityException e) {
            throw module(e);
        }
    }

    public byte[] signMessage(byte[] message, HashParams hashParams, PadMode padMode, ProtectedKey signatureKey)
            throws SecureCryptoException {
        Signature signature = signature(hashParams, padMode);
        try {
            signature.initSign(privateKey(signatureKey));
            signature.update(message);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw input("Cannot sign with " + signatureKey, e);
        }
    }

    public boolean verifyMessageSignature(byte[] message, HashParams hashParams, PadMode padMode, AuthenticKey key,
            byte[] signature) throws SecureCryptoException {
        checkType(key, SCIKeyTypes.PUBLIC);
        Signature verifier = signature(hashParams, padMode);
        try {
            BigInteger modulus = modulusOfExponentOne(key.value.getKeyValue());
            if (modulus != null) {
                // With e = 1 the public operation is the private one with d = 1: sign again and compare.
                verifier.initSign(KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, BigInteger.ONE)));
                verifier.update(message);
                return Arrays.equals(verifier.sign(), signature);
            }
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.value.getKeyValue())));
            verifier.update(message);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            throw input("Cannot verify with " + key, e);
        }
    }

    // ---------------------------------------------------------------- module

    public boolean getAvailability() throws SecureCryptoException {
        try {
            masterKey();
            return true;
        } catch (SecureCryptoModuleException e) {
            return false;
        }
    }

    public Capability getCapability(Function function) throws SecureCryptoException {
        return new Capability(function, Arrays.asList(FUNCTIONS).contains(String.valueOf(function)));
    }

    public SecureModuleStatus getStatus() throws SecureCryptoException {
        boolean available = getAvailability();
        return new SecureModuleStatus(available, "Software security module " + SM_TYPE + " of process '"
                + processName + "': " + (available ? "ready" : "no master key in " + MASTER_KEY_PROPERTY));
    }

    /**
     * Holds no connection, so there is nothing to close.
     */
    public void close() throws SecureCryptoException {
    }

    // ---------------------------------------------------------------- left to a real module

    public byte[] buildEncipher(byte[] image, AuthenticKey key, FragmentSetArray fragSetArray)
            throws SecureCryptoException {
        throw unsupported("image builds with fragment sets");
    }

    public byte[] buildEncipher(byte[] image, ProtectedKey key, CipherMode mode, byte[] iv,
            FragmentSetArray fragSetArray) throws SecureCryptoException {
        throw unsupported("image builds with fragment sets");
    }

    public byte[] buildHash(byte[] image, FragmentSetArray fragSetArray, HashParams hashParams)
            throws SecureCryptoException {
        throw unsupported("hashes over fragment sets");
    }

    public ProtectedKey generateDerivedKey(byte[] image, ProtectedKey derivingKey, CipherMode mode, byte[] iv)
            throws SecureCryptoException {
        throw unsupported("key derivation");
    }

    public AuthenticKey verifyPublicKey(Key[] keys, Usage usage, VerifyAlgorithm verifyAlgorithm,
            byte[] keyCertificate) throws SecureCryptoException {
        throw unsupported("public key certificate verification");
    }

    public byte[] createRealMultosKTU(byte[] pseudoKTU, FragmentSetArray fragSetArray, AuthenticKey tkckPk,
            byte[] cardCertificate, MultosVerifyAlgorithm multosVerifyAlgorithm, AuthenticKey hashModulus)
            throws SecureCryptoException {
        throw unsupported("MULTOS KTU creation");
    }

    public byte[] translateMultosKtu(byte[] pseudoKTU, ProtectedKey pseudoKtuKey, AuthenticKey tkckPk,
            byte[] cardKeyCertificate, MultosVerifyAlgorithm multosVerifyAlgorithm, AuthenticKey hashModulus)
            throws SecureCryptoException {
        throw unsupported("MULTOS KTU translation");
    }

    public byte[] generatePVV(ProtectedKey zpk, ProtectedKey pvk, byte[] pinBlock, PINBlockFormat pinBlockFormat,
            String accountNumber, int pvki) throws SecureCryptoException {
        throw unsupported("PVV generation");
    }

    public byte[] translatePINFormat(ProtectedKey zpk, byte[] pinBlock, PINBlockFormat inputFormat,
            String accountNumber, PINBlockFormat outputFormat, OutputEncMode outputEncMode)
            throws SecureCryptoException {
        throw unsupported("PIN block translation");
    }

    public byte[] translatePin(ProtectedKey keyFrom, ProtectedKey keyTo, byte[] pinBlock, PINBlockFormat formatFrom,
            String accountNumber, PINBlockFormat formatTo) throws SecureCryptoException {
        throw unsupported("PIN translation");
    }

    public EmvDdaData generateEmvDdaData(RsaKeyType rsaKeyType, int keyLength, byte[] publicExponent,
            ProtectedKey kek, int lengthBytes, PadMode padMode, CipherMode cipherMode, byte[] iv,
            EmvCertificateType certificateType, CardScheme cardScheme, HashAlgorithm hashAlgorithm,
            SignatureAlgorithm signatureAlgorithm, String pan, byte[] certificateExpirationDate,
            byte[] certificateSerialNumber, byte[] staticAuthenticationData, ProtectedKey issuerPrivateKey)
            throws SecureCryptoException {
        throw unsupported("EMV DDA data generation");
    }

    public EmvDdaData generateEmvDdaData(RsaKeyType rsaKeyType, ProtectedKey iccPrivateKey,
            AuthenticKey iccPublicKey, ProtectedKey kek, int lengthBytes, PadMode padMode, CipherMode cipherMode,
            byte[] iv, EmvCertificateType certificateType, CardScheme cardScheme, HashAlgorithm hashAlgorithm,
            SignatureAlgorithm signatureAlgorithm, String pan, byte[] certificateExpirationDate,
            byte[] certificateSerialNumber, byte[] staticAuthenticationData, ProtectedKey issuerPrivateKey)
            throws SecureCryptoException {
        throw unsupported("EMV DDA data generation");
    }

    public KeyKcv deriveEmvCardKey(ProtectedKey masterKey, DerivationOption derivationOption, String pan,
            byte[] panSequenceNumber, ProtectedKey kek, byte[] option1, byte[] option2) throws SecureCryptoException {
        throw unsupported("EMV card key derivation");
    }

    public byte[] generateSdaSignature(byte[] dataAuthenticationCode, byte[] staticAuthenticationData,
            HashAlgorithm hashAlgorithm, ProtectedKey signingKey) throws SecureCryptoException {
        throw unsupported("EMV SDA signatures");
    }

    public byte[] generateSdaSignature(ProtectedKey mkDAC, String pan, byte[] panSequenceNumber,
            byte[] staticAuthenticationData, HashAlgorithm hashAlgorithm, ProtectedKey signingKey)
            throws SecureCryptoException {
        throw unsupported("EMV SDA signatures");
    }

    public IssuerCertRequest generateIssuerCertRequest(int modulusLength, byte[] publicExponent,
            CardScheme cardScheme, HashAlgorithm hashAlgorithm, SignatureAlgorithm signatureAlgorithm, byte[] bin,
            byte[] certificateExpirationDate, byte[] serviceIdentifier, byte[] trackingNumber)
            throws SecureCryptoException {
        throw unsupported("issuer certificate requests");
    }

    public DerivedGPKeys deriveGlobalPlatformKeys(ProtectedKey masterKey, byte[] derivationData, ProtectedKey kek)
            throws SecureCryptoException {
        throw unsupported("GlobalPlatform key derivation");
    }

    // ---------------------------------------------------------------- helpers

    private SecureCryptoException unsupported(String function) {
        return new SecureCryptoException("The software stand-in for the security module does not perform "
                + function + "; that needs a real module", null, false);
    }

    private static SecureCryptoException input(String message, Exception cause) {
        return new SecureCryptoException(message, cause, true);
    }

    private SecureCryptoModuleException module(Exception cause) {
        alarmLogger.error("Software security module failure in process '" + processName + "'", cause);
        return new SecureCryptoModuleException("Software security module failure: " + cause, cause);
    }

    private SecretKeySpec masterKey() throws SecureCryptoModuleException {
        String hex = System.getProperty(MASTER_KEY_PROPERTY);
        if (hex == null || !hex.matches("([0-9a-fA-F]{2}){16}|([0-9a-fA-F]{2}){24}")) {
            alarmLogger.error("Software security module: " + MASTER_KEY_PROPERTY + " does not hold 16 or 24 hex bytes");
            throw new SecureCryptoModuleException("No master key: set " + MASTER_KEY_PROPERTY
                    + " to 16 or 24 bytes in hex", null);
        }
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return desKey(key);
    }

    private byte[] mkIdentifier() throws SecureCryptoException {
        return Arrays.copyOf(cipher(masterKey(), true, CipherMode.ECB, null, new byte[8]), 3);
    }

    private static SecretKeySpec desKey(byte[] clear) {
        if (clear.length == 8) return new SecretKeySpec(clear, "DES");
        byte[] key = Arrays.copyOf(clear, 24);
        if (clear.length == 16) System.arraycopy(clear, 0, key, 16, 8);
        return new SecretKeySpec(key, "DESede");
    }

    private static SCIKeyUsage[] usages(KeyUsage[] keyUsage) {
        SCIKeyUsage[] usages = new SCIKeyUsage[keyUsage.length];
        for (int i = 0; i < keyUsage.length; i++) {
            usages[i] = new SCIKeyUsage(keyUsage[i].getAlgorithm().toInt(), keyUsage[i].getUsage().toInt());
        }
        return usages;
    }

    private ProtectedKey protect(byte[] clear, SCIKeyUsage[] usages, int keyType, int keySize)
            throws SecureCryptoException {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, masterKey(), new IvParameterSpec(new byte[8]));
            return new ProtectedKey(new SCIKeyValue(mkIdentifier(), SM_TYPE, usages, SCIKeyComponents.WHOLE, keyType,
                    keySize, ENGINE_VERSION, new byte[0], cipher.doFinal(clear)));
        } catch (GeneralSecurityException e) {
            throw module(e);
        }
    }

    private byte[] unprotect(ProtectedKey key) throws SecureCryptoException {
        if (!Arrays.equals(key.value.getMKIdentifier(), mkIdentifier()))
            throw input("The key is not enciphered under this module's master key: " + key, null);
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, masterKey(), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(key.value.getKeyValue());
        } catch (BadPaddingException e) {
            throw input("The key value does not decipher under this module's master key: " + key, e);
        } catch (IllegalBlockSizeException e) {
            throw input("The key value does not decipher under this module's master key: " + key, e);
        } catch (GeneralSecurityException e) {
            throw module(e);
        }
    }

    private static void checkType(Key key, int keyType) throws SecureCryptoException {
        if (key.value.getKeyType() != keyType)
            throw input("A " + SCIKeyTypes.translate(keyType) + " key is needed, not " + key, null);
    }

    private SecretKeySpec secretKey(ProtectedKey key) throws SecureCryptoException {
        checkType(key, SCIKeyTypes.SECRET);
        byte[] clear = unprotect(key);
        if (clear.length != 8 && clear.length != 16 && clear.length != 24)
            throw input("A DES key is 8, 16 or 24 bytes, not " + clear.length, null);
        return desKey(clear);
    }

    private PrivateKey privateKey(ProtectedKey key) throws SecureCryptoException {
        checkType(key, SCIKeyTypes.PRIVATE);
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(unprotect(key)));
        } catch (InvalidKeySpecException e) {
            throw input("Not an RSA private key: " + key, e);
        } catch (GeneralSecurityException e) {
            throw module(e);
        }
    }

    /**
     * The modulus of an X.509 public key with exponent 1 (which the JDK does not read) or null: read
     * with the exponent's last byte set to 3, the key has exponent 3 only if its exponent was 1.
     */
    private static BigInteger modulusOfExponentOne(byte[] encoded) throws GeneralSecurityException {
        if (encoded.length == 0 || encoded[encoded.length - 1] != 1) return null;
        byte[] asThree = encoded.clone();
        asThree[asThree.length - 1] = 3;
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(asThree));
        return key.getPublicExponent().equals(THREE) ? key.getModulus() : null;
    }

    private Signature signature(HashParams hashParams, PadMode padMode) throws SecureCryptoException {
        if (hashParams.key != null) throw unsupported("keyed hashes");
        if (padMode != null && !"PKCS1".equals(padMode.toString()))
            throw unsupported("signatures with padding " + padMode);
        try {
            return Signature.getInstance(hashParams.hashAlgorithm + "withRSA");
        } catch (GeneralSecurityException e) {
            throw module(e);
        }
    }

    /**
     * DES or 3DES without padding: data must be a multiple of 8 bytes, and CBC needs an 8-byte
     * initial vector. A null mode is ECB.
     */
    private byte[] cipher(SecretKeySpec key, boolean encrypt, CipherMode mode, byte[] iv, byte[] data)
            throws SecureCryptoException {
        if (data == null || data.length % 8 != 0)
            throw input("Data to encipher must be a multiple of 8 bytes, not "
                    + (data == null ? "null" : data.length + " bytes"), null);
        boolean cbc = mode == CipherMode.CBC;
        if (cbc && (iv == null || iv.length != 8)) throw input("CBC needs an 8-byte initial vector", null);
        try {
            Cipher cipher = Cipher.getInstance(key.getAlgorithm() + (cbc ? "/CBC/NoPadding" : "/ECB/NoPadding"));
            if (cbc) cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            else cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw input("Unusable DES key", e);
        } catch (GeneralSecurityException e) {
            throw module(e);
        }
    }
}
