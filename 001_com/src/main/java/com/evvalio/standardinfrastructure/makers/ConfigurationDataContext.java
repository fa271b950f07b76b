package com.evvalio.standardinfrastructure.makers;

import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This encapsulates the context within which EflApp Framework configuration data will be maintained.
 */
public class ConfigurationDataContext
{
    /**
     * The single instance of this class, created lazily by getCommonInstance().
     */
    protected static ConfigurationDataContext m_instance = null;

    private String m_keyRegistryArea;
    private String m_keyRegistryScope;
    private String m_configurationArea;
    private String m_configurationScope;

    /**
     * Returns the instance of this singleton class, creating it on first use.
     */
    public static ConfigurationDataContext getCommonInstance()
    {
        // Not synchronized, so concurrent first calls can create separate instances.
        if ( m_instance == null )
            m_instance = new ConfigurationDataContext();
        return m_instance;
    }

    protected ConfigurationDataContext()
    {
    }

    /**
     * Sets the context for configuration data of the EflApp Framework,map configuration to Area entities
     *
     * @param keyRegistryArea
     *                  The Area that establishes the context for the key registry configuration, area belongs to scope
     * @param configurationArea
     *                  The Area that establishes the context for the miscellaneous configuration data,
     *                  area belongs to scope
     */
    public void setConfigurationContext( Area keyRegistryArea, Area configurationArea )
    {
        // Only names are stored, not the Area objects, so each lookup resolves fresh within the
        // caller's unit of work.
        m_keyRegistryArea = keyRegistryArea.getName();
        m_keyRegistryScope = keyRegistryArea.getScope().getName();
        m_configurationArea = configurationArea.getName();
        m_configurationScope= configurationArea.getScope().getName();
    }
/**
     * Sets the context for configuration data of the EflApp Framework,map configuration to Area entities
     *
     *  @param keyRegistryScope
     *                  The scope of the key registry area
     * @param keyRegistryArea
     *                  The Area that establishes the context for the key registry configuration
     * @param configurationScope
     *                  The scope of the configuration area
     * @param configurationArea
     *                  The Area that establishes the context for the miscellaneous configuration data
     */
    public void setConfigurationContext( String keyRegistryScope, String keyRegistryArea, String configurationScope,String configurationArea )
    {
        // Values are stored as given; nulls are passed unchanged to the lookups.
        m_keyRegistryArea = keyRegistryArea;
        m_keyRegistryScope = keyRegistryScope;
        m_configurationArea = configurationArea;
        m_configurationScope= configurationScope;
    }
    

    /**
     * Fetches the Area that provides the context for the key registry. The Area will be resolved within the
     * given Unit Of Work.
     */
    public Area getKeyRegistryArea( UnitOfWork unitOfWork )
        throws ScopeNotFoundException,
        AreaNotFoundException
    {
        // Fails if no context has been set, since the stored names are then null.
        return getArea( unitOfWork, m_keyRegistryScope, m_keyRegistryArea );
    }

    /**
     * Fetches the Area that provides the context for the application configuration. The Area will be resolved
     * within the given Unit Of Work.
     */
    public Area getConfigurationArea( UnitOfWork unitOfWork )
        throws ScopeNotFoundException,
        AreaNotFoundException
    {
        return getArea( unitOfWork, m_configurationScope, m_configurationArea );
    }

    protected Area getArea( UnitOfWork unitOfWork , String scopeName, String areaName)
        throws ScopeNotFoundException,
        AreaNotFoundException
    {
        // The scope is resolved first because the area is looked up within it.
        Scope scope = Scope.locate( unitOfWork, scopeName );
        return Area.locate( unitOfWork, scope, areaName );
    }

}
