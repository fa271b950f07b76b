package com.evvalio.standardinfrastructure.configbeans;

/**
 * Class which represents an encrypted key bean.
 */
public class EncryptedKeyBean implements ConfigBean {

    /**
     * The classification assigned to this bean.
     */
    public static final String classification = "EncryptedKey";

    /**
     * Version header information
     */
    private VersionHeaderBean header;

    /**
     * MkIdentifier for the EncryptedKey
     */
    private byte[] mkIdentifier;

    /**
     * SM type to be used to form this key
     */
    private String smType;

    /**
     * Key usage as passed to SM
     */
    private int[] keyUsage;

    /**
     * Component of Key in question
     */

    private int component;

    /**
     * Key Type to be generated
     */
    private int keyType;

    /**
     * keySize to be generated
     */
    private int keySize;

    /**
     * SM version to be used
     */
    private int smVersion;

    /**
     * Byte array containing the SM extensions
     */

    private byte[] smExtension;

    /**
     * Byte array containing the EncryptedKey
     */

    private byte[] keyValue;

    /**
     * Default constructor
     */
    public EncryptedKeyBean() {
    }

    /**
     * Getter for header.
     *
     * @return The header.
     */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /**
     * Setter for header.
     *
     * @param aHeader the new header value
     */
    public void setHeader(VersionHeaderBean aHeader) {
        header = aHeader;
    }

    /**
     * Set the mkIdentifier
     */
    public void setMkIdentifier(byte[] mkId) {
        this.mkIdentifier = mkId;
    }

    /**
     * Get the Master Key Identifier for this encrypted Key
     * @return MasterKey identifier
     */
    public byte[] getMkIdentifierKey() {
        return mkIdentifier;
    }

    /**
     * Set the SM type to be used to form this key
     */
    public void setSmType(String smType) {
        this.smType = smType;
    }

    public String getSmType() {
        return smType;
    }

    /**
     * Get the sort order for this bean
     */
    public String getOrder() {
        return header.getOrder();
    }

    /**
     * Set the key Usage
     */
    public void setKeyUsage(int[] keyUsage) {
        // Copies on the way in and on the way out, so callers can't change the stored arrays. A
        // null argument throws NullPointerException.
        this.keyUsage = new int[keyUsage.length];
        System.arraycopy(keyUsage, 0, this.keyUsage, 0, keyUsage.length);
    }

    /**
     * Get the key Usage
     */
    public int[] getKeyUsage() {
        // Throws NullPointerException if keyUsage was never set. The same holds for smExtension
        // and keyValue.
        int[] ret = new int[keyUsage.length];
        System.arraycopy(keyUsage, 0, ret, 0, keyUsage.length);
        return ret;
    }

    /**
     * Set the component type
     */
    public void setComponent(int component) {
        this.component = component;
    }

    /**
     * Get the component type
     */
    public int getComponent() {
        return component;
    }

    /**
     * Set the key type
     */
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * Get the key Type
     */
    public int getKeyType() {
        return keyType;
    }

    /**
     * Set the key size
     */
    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    /**
     * Set the SM version to be used
     */
    public void setSmVersion(int smVersion) {
        this.smVersion = smVersion;
    }

    /**
     * Get the key size
     */
    public int getKeySize() {
        return keySize;
    }

    /**
     * Get the SM version
     */
    public int getSmVersion() {
        return smVersion;
    }

    /**
     * Set the SM extension byte
     */
    public void setSmExtension(byte[] smExtension) {
        this.smExtension = new byte[smExtension.length];
        System.arraycopy(smExtension, 0, this.smExtension, 0, smExtension.length);
    }

    /**
     * Get the SM extension byte
     */
    public byte[] getSmExtension() {
        byte[] ret = new byte[smExtension.length];
        System.arraycopy(smExtension, 0, ret, 0, smExtension.length);
        return ret;
    }

    /**
     * Set the EncryptedKeyField
     */
    public void setKeyValue(byte[] keyValue) {
        this.keyValue = new byte[keyValue.length];
        System.arraycopy(keyValue, 0, this.keyValue, 0, keyValue.length);
    }

    /**
     * Get the EncryptedKeyField
     */
    public byte[] getKeyValue() {
        byte[] ret = new byte[keyValue.length];
        System.arraycopy(keyValue, 0, ret, 0, keyValue.length);
        return ret;
    }

    /**
     * Getter for id.
     *
     * @return The id.
     */
    public String getId() {
        return getHeader().getId();
    }

    /**
     * Getter for name.
     *
     * @return The name of the object.
     */
    public String getName() {
        return getHeader().getName();
    }

    /**
     * Getter for version.
     *
     * @return The version of the object.
     */
    public String getVersion() {
        return getHeader().getVersion();
    }

    /**
     * Getter for scope name.
     *
     * @return The scope of the EncryptedKey.
     */
    public String getScopeName() {
        return getHeader().getScopeName();
    }

    /**
     * Getter for area name.
     *
     * @return The area of the EncryptedKey.
     */
    public String getAreaName() {
        return getHeader().getAreaName();
    }

    /**
     * Getter for classification.
     *
     * @return The classification of the object as defined within this class.
     * @see EncryptedKeyBean#classification
     */
    public String getClassification() {
        return EncryptedKeyBean.classification;
    }

    /**
     * Getter for command.
     *
     * @return The command to execute on this object.
     */
    public int getCommand() {
        return getHeader().getCommand();
    }

    /**
     * @see ConfigBean#merge(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {

        return MergeHelper.merge(cmd, this);
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {

        EncryptedKeyBean clone = (EncryptedKeyBean)super.clone();
        clone = (EncryptedKeyBean)CloneHelper.cloneConfigBean(clone, this);
        // Only the header is deep-copied. The clone shares the byte and int arrays with the
        // original.
        return clone;
    }
}
