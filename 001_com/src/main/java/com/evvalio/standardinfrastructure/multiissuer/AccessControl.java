package com.evvalio.standardinfrastructure.multiissuer;

import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Implements the logic for determining whether a given set of roles is allowed to perform operations
 * on a given record or other data element.
 */
// --------------------------------------------------------------------------------------------------------------------
public class AccessControl
{
//--------------------------------------------------------------------------------------------------------------------
    private static abstract class AreaAccessChecker
    {
        abstract AccessLevel getAccessLevel( AreaRights areaRights );

        /**
         * Consumes the iterator; the first role whose rights allow the request wins. Roles with no
         * rights record for the area are skipped, and no roles means denied.
         */
        boolean check( UnitOfWork unitOfWork, Area area, Iterator roles, AccessLevel permissions )
        {
            while ( roles.hasNext() )
            {
                Role role = (Role) roles.next();
                AreaRights areaRights = AreaRights.locate( unitOfWork, area, role );
                if ( areaRights != null )
                {
                    if ( getAccessLevel( areaRights ).allows( permissions ) )
                        return true;
                }
            }
            return false;
        }
    }

//--------------------------------------------------------------------------------------------------------------------
    private static abstract class ScopeAccessChecker
    {
        abstract AccessLevel getAccessLevel( ScopeRights scopeRights );

        /**
         * Same rule as the area check: any single role granting the whole request is enough,
         * missing rights count as no access.
         */
        boolean check( UnitOfWork unitOfWork, Scope scope, Iterator roles, AccessLevel permissions )
        {
            while ( roles.hasNext() )
            {
                Role role = (Role) roles.next();
                ScopeRights scopeRights = ScopeRights.locate( unitOfWork, scope, role );
                if ( scopeRights != null )
                    if ( getAccessLevel( scopeRights ).allows( permissions ) )
                        return true;
            }
            return false;
        }
    }

// --------------------------------------------------------------------------------------------------------------------
    private AccessControl()
    {
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the roles that apply to a single Area. Return true if any of the claimed roles
     * have the required permissions, on the given Area, for operational data.
     *
     * @param unitOfWork
     * @param area The Area for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    public static boolean checkOperationalDataAreaRights(
            UnitOfWork unitOfWork,
            Area area,
            Iterator roles,
            AccessLevel permissions )
    {
        // Each public check differs only in which kind of rights it reads from the rights record.
        return new AreaAccessChecker() {
            AccessLevel getAccessLevel( AreaRights rights )
            {
                return rights.getOperationalDataRights();
            }
        } . check( unitOfWork, area, roles, permissions );
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the roles that apply to a single Area. Return true if any of the claimed roles
     * have permissions on the given Area, for business data configuration.
     *
     * @param unitOfWork
     * @param area The Area for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    public static boolean checkBusinessConfigAreaRights(
            UnitOfWork unitOfWork,
            Area area,
            Iterator roles,
            AccessLevel permissions )
    {
        return new AreaAccessChecker() {
            AccessLevel getAccessLevel( AreaRights rights )
            {
                return rights.getBusinessConfigRights();
            }
        } . check( unitOfWork, area, roles, permissions );
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the roles that apply to a single Area. Return true if any of the claimed roles
     * have the required permissions, on the given Area, for technical data configuration.
     *
     * @param unitOfWork
     * @param area The Area for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    public static boolean checkTechnicalConfigAreaRights(
            UnitOfWork unitOfWork,
            Area area,
            Iterator roles,
            AccessLevel permissions )
    {
        return new AreaAccessChecker()
        {
            AccessLevel getAccessLevel( AreaRights rights )
            {
                return rights.getTechnicalConfigRights();
            }
        } . check( unitOfWork, area, roles, permissions);
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the roles that apply to a single Area. Return true if any of the given roles
     * have release rights, on the given Area, for configuration.
     *
     * @param unitOfWork
     * @param area The Area for which controls are to be checked
     * @param roles The claimed set of Roles
     * @return true if access is allowed, else false.
     */
    public static boolean checkReleaseConfigAreaRights(
            UnitOfWork unitOfWork,
            Area area,
            Iterator roles )
    {
        // Release is a yes/no right rather than an access level, so it does not use the checker.
        while ( roles.hasNext() )
        {
            Role role = (Role) roles.next();
            AreaRights rights = AreaRights.locate( unitOfWork, area, role );
            if ( rights != null )
                if ( rights.canReleaseConfig() )
                    return true;
        }
        return false;
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the given Roles that apply to a single Scope. Return true if any of the roles
     * have access rights for user definitions.
     *
     * @param unitOfWork
     * @param scope The Scope for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    public static boolean checkUsersScopeRights(
            UnitOfWork unitOfWork,
            Scope scope,
            Iterator roles,
            AccessLevel permissions )
    {
        return new ScopeAccessChecker()
        {
            AccessLevel getAccessLevel( ScopeRights rights )
            {
                return rights.getUsersRights();
            }
        } . check( unitOfWork, scope, roles, permissions);
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the given Roles that apply to a single Scope. Return true if any of the roles
     * have access rights for role definitions.
     *
     * @param unitOfWork
     * @param scope The Scope for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    public static boolean checkRolesScopeRights(
            UnitOfWork unitOfWork,
            Scope scope,
            Iterator roles,
            AccessLevel permissions )
    {
        return new ScopeAccessChecker()
        {
            AccessLevel getAccessLevel( ScopeRights rights )
            {
                return rights.getRolesRights();
            }
        } . check( unitOfWork, scope, roles, permissions);
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the given Roles that apply to a single Scope. Return true if any of the roles
     * have access rights for area definitions.
     *
     * @param unitOfWork
     * @param scope The Scope for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    
    public static boolean checkAreasScopeRights(
            UnitOfWork unitOfWork,
            Scope scope,
            Iterator roles,
            AccessLevel permissions )
    {
        return new ScopeAccessChecker()
        {
            AccessLevel getAccessLevel( ScopeRights rights )
            {
                return rights.getAreasRights();
            }
        } . check( unitOfWork, scope, roles, permissions);
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * Check rights for the given Roles that apply to a single Scope. Return true if any of the roles
     * have access rights for rights definitions.
     *
     * @param unitOfWork
     * @param scope The Scope for which controls are to be checked
     * @param roles The claimed set of Roles
     * @param permissions Permissions that are required.
     * @return true if access is allowed, else false.
     */
    public static boolean checkRightsScopeRights(
            UnitOfWork unitOfWork,
            Scope scope,
            Iterator roles,
            AccessLevel permissions )
    {
        return new ScopeAccessChecker()
        {
            AccessLevel getAccessLevel( ScopeRights rights )
            {
                return rights.getRightsRights();
            }
        } . check( unitOfWork, scope, roles, permissions);
    }

//--------------------------------------------------------------------------------------------------------------------

}
