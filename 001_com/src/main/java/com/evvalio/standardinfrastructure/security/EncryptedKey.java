/*
 * Wraps an SCIKey and passes every key query on to it, answering 0, null or false while no key is
 * held. The same key data moves between three shapes: the wrapped SCIKey, an EncryptedKeyBean
 * (constructConfigBean writes one, populateFields reads one) and EclipseLink Record columns
 * (dbToSCIKey reads a row, the ...ToDb helpers produce column values). Key usages are a list of
 * algorithm/usage pairs in the SCIKey, a flat int array in the bean and a string of four-digit
 * groups in the database. The translateKeyUsage overloads and dbToKeyUsage/keyUsageToDb convert
 * between these forms.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyAlgorithms;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyComponents;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyTypes;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsages;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.standardinfrastructure.configbeans.EncryptedKeyBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;

public class EncryptedKey implements SCIKey, Serializable, DataStoreElementReferenceable {
    static final long serialVersionUID = 4527091128166816716L;
    /**
     * Only tested by hasPrimaryKey, where null counts as no primary key.
     */
    private java.math.BigDecimal primaryKey;
    /**
     * The wrapped key that every getter reads; it may be null, in which case the getters return
     * defaults.
     */
    private SCIKey keyValue;


    /**
     * Leaves keyValue null until setSCIKeyValue or populateFields runs; MIEncryptedKey's
     * constructors chain to this one.
     */
    protected EncryptedKey() {
    }


    public EncryptedKey(SCIKey akey) {
        setSCIKeyValue(akey);
    }


    public static EncryptedKey create(SCIKey akey) {
        return new EncryptedKey(akey);
    }


    /**
     * Copies each field of the wrapped key into a new bean, flattening key usages into pairs of
     * ints. A key must be held, since a null wrapped key makes the first getSCIKeyValue() call
     * throw NullPointerException.
     */
    public EncryptedKeyBean constructConfigBean() throws IllegalConstructionException {
        EncryptedKeyBean bean = new EncryptedKeyBean();
        SCIKeyUsage[] keyUsages = getSCIKeyValue().getKeyUsage();
        int[] keyUsageInts = translateKeyUsage(keyUsages);
        bean.setComponent(getSCIKeyValue().getComponent());
        bean.setKeySize(getSCIKeyValue().getKeySize());
        bean.setKeyType(getSCIKeyValue().getKeyType());
        bean.setKeyUsage(keyUsageInts);
        bean.setKeyValue(getSCIKeyValue().getKeyValue());
        bean.setMkIdentifier(getSCIKeyValue().getMKIdentifier());
        bean.setSmExtension(getSCIKeyValue().getSMExtension());
        bean.setSmType(getSCIKeyValue().getSMType());
        // The bean's smVersion slot carries the key's crypto engine version, which populateFields
        // passes back in through getSmVersion().
        bean.setSmVersion(getSCIKeyValue().getCryptoEngineVersion());
        return bean;
    }


    /**
     * Replaces the wrapped key with a new SCIKeyValue built from the bean, so the previous key is
     * dropped rather than merged. An odd-length key-usage array fails inside translateKeyUsage.
     */
    protected void populateFields(EncryptedKeyBean bean) throws IllegalConstructionException {
        int[] keyUsageInts = bean.getKeyUsage();
        SCIKeyUsage[] keyUsages = translateKeyUsage(keyUsageInts);
        SCIKeyValue newKeyValue = null;
        newKeyValue = new SCIKeyValue(bean.getMkIdentifierKey(), bean.getSmType(), keyUsages,
                bean.getComponent(), bean.getKeyType(), bean.getKeySize(), bean.getSmVersion(),
                bean.getSmExtension(), bean.getKeyValue());
        setSCIKeyValue(newKeyValue);
    }


    /**
     * Rebuilds a key from one database row. Numeric columns are read through Number, so any
     * numeric column type works. MK_IDENTIFIER and SM_EXTENSION are converted from strings,
     * KEY_USAGE is parsed by dbToKeyUsage, and KEY_VALUE is taken as raw bytes.
     */
    private SCIKey dbToSCIKey(Record row, Session session) {
        SCIKey key = null;
        byte[] mkIdentifier = dbToMkIdentifier(row);
        // A null SM_TYPE throws NullPointerException here, as does a null in any of the four
        // numeric columns below.
        String smType = row.get("SM_TYPE").toString();
        SCIKeyUsage[] keyUsage = dbToKeyUsage(row);
        int component = ((Number) row.get("COMPONENT")).intValue();
        int keyType = ((Number) row.get("KEY_TYPE")).intValue();
        int keySize = ((Number) row.get("KEY_SIZE")).intValue();
        int smVersion = ((Number) row.get("SM_VERSION")).intValue();
        byte[] smExtension = dbToSmExtension(row);
        byte[] keyVal = (byte[]) row.get("KEY_VALUE");
        key = new SCIKeyValue(mkIdentifier, smType, keyUsage, component, keyType, keySize,
                smVersion, smExtension, keyVal);
        return key;
    }


    /**
     * Parses KEY_USAGE as consecutive four-character groups, two digits of algorithm followed by
     * two of usage: "01020304" gives (1,2) and (3,4). A null or empty column yields an empty
     * array. A length not divisible by four throws StringIndexOutOfBoundsException, and non-digits
     * throw NumberFormatException.
     */
    private SCIKeyUsage[] dbToKeyUsage(Record row) {
        Object dbKeyUsageValue = row.get("KEY_USAGE");
        String dbKeyUsage = dbKeyUsageValue == null ? null : dbKeyUsageValue.toString();
        if (dbKeyUsage == null)
            dbKeyUsage = new String("");
        ArrayList keyUsage = new ArrayList();
        String algorithm = null;
        String usage = null;
        for (int x = 0; x < dbKeyUsage.length(); x += 4) {
            algorithm = dbKeyUsage.substring(x, x + 2);
            usage = dbKeyUsage.substring(x + 2, x + 4);
            keyUsage.add(new SCIKeyUsage(Integer.parseInt(new String(algorithm)), Integer
                    .parseInt(new String(usage))));
        }
        return (SCIKeyUsage[]) keyUsage.toArray(new SCIKeyUsage[keyUsage.size()]);
    }


    /**
     * Produces the KEY_USAGE string that dbToKeyUsage reads back, or an empty string when no key
     * is held.
     */
    private String keyUsageToDb() {
        StringBuffer ret = new StringBuffer(new String(""));
        if (getSCIKeyValue() != null) {
            SCIKeyUsage[] keyUsages = getSCIKeyValue().getKeyUsage();
            for (int x = 0; x < keyUsages.length; x++) {
                SCIKeyUsage keyUsage = keyUsages[x];
                String algorithm = Integer.toString(keyUsage.getAlgorithm());
                String usage = Integer.toString(keyUsage.getUsage());
                // Each number is forced to exactly two characters: 7 becomes "07" and 123 is cut
                // to "12", so values of three or more digits do not survive a round trip through
                // dbToKeyUsage.
                if (algorithm.length() == 0)
                    algorithm = "00";
                else if (algorithm.length() == 1)
                    algorithm = "0" + algorithm;
                else if (algorithm.length() > 2)
                    algorithm = algorithm.substring(0, 2);
                if (usage.length() == 0)
                    usage = "00";
                else if (usage.length() == 1)
                    usage = "0" + usage;
                else if (usage.length() > 2)
                    usage = usage.substring(0, 2);
                ret.append(algorithm);
                ret.append(usage);
            }
        }
        return ret.toString();
    }


    /**
     * Flattens usages into algorithm/usage pairs for the bean: [(1,2),(3,4)] becomes [1,2,3,4].
     */
    public static int[] translateKeyUsage(SCIKeyUsage[] keyUsages) {
        int[] keyUsageInts = new int[keyUsages.length * 2];
        for (int x = 0; x < keyUsages.length; x++) {
            keyUsageInts[x * 2] = keyUsages[x].getAlgorithm();
            keyUsageInts[x * 2 + 1] = keyUsages[x].getUsage();
        }
        return keyUsageInts;
    }


    /**
     * Inverse of the other overload, reading ints two at a time; an odd-length array throws
     * ArrayIndexOutOfBoundsException on the last, unpaired element.
     */
    public static SCIKeyUsage[] translateKeyUsage(int[] usages) {
        SCIKeyUsage[] keyUsages = new SCIKeyUsage[usages.length / 2];
        for (int x = 0; x < usages.length; x += 2) {
            keyUsages[x / 2] = new SCIKeyUsage(usages[x], usages[x + 1]);
        }
        return keyUsages;
    }


    /**
     * A null MK_IDENTIFIER becomes an empty string before conversion; mkIdentifierToDb writes the
     * column back with stringify_nospaces.
     */
    private byte[] dbToMkIdentifier(Record row) {
        String mkIdDb = (String) row.get("MK_IDENTIFIER");
        if (mkIdDb == null)
            mkIdDb = new String("");
        return ByteArrayUtilities.byteify_nospaces(mkIdDb);
    }


    /**
     * This helper and the ...ToDb helpers that follow return the wrapped key's value for one
     * column, or null (0 for int columns) when no key is held.
     */
    private String mkIdentifierToDb() {
        return getSCIKeyValue() == null ? null : ByteArrayUtilities
                .stringify_nospaces(getSCIKeyValue().getMKIdentifier());
    }


    /**
     * Handles the SM_EXTENSION column the same way dbToMkIdentifier handles MK_IDENTIFIER.
     */
    private byte[] dbToSmExtension(Record row) {
        String smExtDb = (String) row.get("SM_EXTENSION");
        if (smExtDb == null)
            smExtDb = new String("");
        return ByteArrayUtilities.byteify_nospaces(smExtDb);
    }


    private String smExtensionToDb() {
        return getSCIKeyValue() == null ? null : ByteArrayUtilities
                .stringify_nospaces(getSCIKeyValue().getSMExtension());
    }


    private int componentToDb() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getComponent();
    }


    public int keyTypeToDb() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getKeyType();
    }


    private int keySizeToDb() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getKeySize();
    }


    private String sMTypeToDb() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getSMType();
    }


    private byte[] keyValueToDb() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getKeyValue();
    }


    private int smVersionToDb() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getCryptoEngineVersion();
    }


    /**
     * Stores whatever key is given, null included. A null is still stored, but it is announced on
     * standard output together with a stack trace that shows the caller.
     */
    public void setSCIKeyValue(SCIKey akey) {
        if (akey == null) {
            System.out.println("EncryptedKey.setSCIKeyValue set to null");
            new Throwable().printStackTrace(System.out);
        }
        keyValue = akey;
    }


    private SCIKey getSCIKeyValue() {
        return keyValue;
    }


    /**
     * Public route to the wrapped key, which may be null.
     */
    public SCIKey getSCIKey() {
        return getSCIKeyValue();
    }


    /**
     * From here to getKeyUsage, each getter delegates to the wrapped key and answers 0, null or
     * false when none is held.
     */
    public int getKeyType() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getKeyType();
    }


    public int getCryptoEngineVersion() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getCryptoEngineVersion();
    }


    public int getAlgorithm() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getAlgorithm();
    }


    public int getEncodingAlgorithm() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getEncodingAlgorithm();
    }


    public byte[] getKeyValue() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getKeyValue();
    }


    public int getKeySize() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getKeySize();
    }


    public int getComponent() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getComponent();
    }


    public boolean isValid() {
        return getSCIKeyValue() == null ? false : getSCIKeyValue().isValid();
    }


    public byte[] getMKIdentifier() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getMKIdentifier();
    }


    public byte[] getSMExtension() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getSMExtension();
    }


    public String getSMType() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getSMType();
    }


    public int getEncodingUsage() {
        return getSCIKeyValue() == null ? 0 : getSCIKeyValue().getEncodingUsage();
    }


    public SCIKeyUsage[] getKeyUsage() {
        return getSCIKeyValue() == null ? null : getSCIKeyValue().getKeyUsage();
    }


    public boolean hasPrimaryKey() {
        return primaryKey != null;
    }


    /**
     * Lists the key's fields, with codes turned into names by the SCIKey translate helpers and one
     * line per usage. Without a key it prints only the heading followed by " null key".
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("SCI Key Value description:\n");
        if (getSCIKeyValue() != null) {
            ret.append("\tSecure Module Type: " + getSCIKeyValue().getSMType() + "\n");
            ret.append("\tKey Algorithm: "
                    + SCIKeyAlgorithms.translate(getSCIKeyValue().getAlgorithm()) + "\n");
            ret.append("\tComponent: "
                    + SCIKeyComponents.translate(getSCIKeyValue().getComponent()) + "\n");
            ret.append("\tKey Type: " + SCIKeyTypes.translate(getSCIKeyValue().getKeyType()) + "\n");
            ret.append("\tKey Size: " + getSCIKeyValue().getKeySize() + "\n");
            ret.append("\tKey Value : "
                    + ByteArrayUtilities.stringify_nospaces(getSCIKeyValue().getKeyValue()) + "\n");
            ret.append("\tKey Secure Module Extension : " + ByteArrayUtilities
                    .stringify_nospaces(getSCIKeyValue().getSMExtension()) + "\n");
            for (int x = 0; x < getSCIKeyValue().getKeyUsage().length; x++) {
                ret.append("\tUsage " + x + ":");
                ret.append(" Algorithm: "
                        + SCIKeyAlgorithms.translate(getSCIKeyValue().getKeyUsage()[x]
                                .getAlgorithm()));
                ret.append(" Usage: "
                        + SCIKeyUsages.translate(getSCIKeyValue().getKeyUsage()[x].getUsage())
                        + "\n");
            }
        } else {
            ret.append(" null key");
        }
        return ret.toString();
    }
}
