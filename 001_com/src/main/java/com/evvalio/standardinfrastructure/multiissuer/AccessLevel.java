/*
 * Packs four permissions (read, write, create, report) into one int bit mask, with one bit per
 * permission. Seven shared preset levels are built once at class load, and the static getters hand
 * out those presets. Package code can also build a level from four booleans, or from a raw mask as
 * read back from storage; getLevel gives that raw mask. Each can* query tests one bit, and
 * allows() combines them to decide whether this level covers every permission another level asks
 * for.
 */
package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Encapsulates information on the level of activities available for areas of a system.
 */
// --------------------------------------------------------------------------------------------------------------------
public class AccessLevel
{
// --------------------------------------------------------------------------------------------------------------------
// These consts are used as bits for access control

    static private final int       READ_BIT   = 1;
    /**
     * Each constant is a distinct power of two, so each permission owns its own bit and any set of
     * them can be ORed together; for example read plus write is 1|2 = 3.
     */
    static private final int       WRITE_BIT  = 2;
    static private final int       CREATE_BIT = 4;
    static private final int       REPORT_BIT = 8;

    /**
     * All four flags are true, so a preset below can be written with READ or !READ, and a row
     * reads like a permission table where !READ means false.
     */
    static final boolean           READ   = true;
    static final boolean           WRITE  = true;
    static final boolean           CREATE = true;
    static final boolean           REPORT = true;
    
// --------------------------------------------------------------------------------------------------------------------
    // These attributes represent all possible combinations sufficient to describe access permissions

    private static AccessLevel noLevel                    = new AccessLevel( !READ, !WRITE, !CREATE, !REPORT );
    /**
     * Only seven of the sixteen possible masks get a shared preset; the others can come only from
     * the int constructor.
     */
    private static AccessLevel readLevel                  = new AccessLevel(  READ, !WRITE, !CREATE, !REPORT );
    private static AccessLevel readReportLevel            = new AccessLevel(  READ, !WRITE, !CREATE,  REPORT );
    private static AccessLevel readWriteLevel             = new AccessLevel(  READ,  WRITE, !CREATE, !REPORT );
    private static AccessLevel readWriteReportLevel       = new AccessLevel(  READ,  WRITE, !CREATE,  REPORT );
    private static AccessLevel readWriteCreateLevel       = new AccessLevel(  READ,  WRITE,  CREATE, !REPORT );
    private static AccessLevel readWriteCreateReportLevel = new AccessLevel(  READ,  WRITE,  CREATE,  REPORT );

    // Attribute to track actions granted
    private int                    action = 0;

// --------------------------------------------------------------------------------------------------------------------

    public static AccessLevel getNoLevel()
    {
        // Hands out the same shared instance on every call, so callers must not expect a fresh
        // object; action has no setter, so the preset never changes after construction.
        return noLevel;
    }

// --------------------------------------------------------------------------------------------------------------------
    
    public static AccessLevel getReadLevel()
    {
        return readLevel;
    }

// --------------------------------------------------------------------------------------------------------------------
    
    public static AccessLevel getReadReportLevel()
    {
        return readReportLevel;
    }

// --------------------------------------------------------------------------------------------------------------------
    
    public static AccessLevel getReadWriteLevel()
    {
        return readWriteLevel;
    }

// --------------------------------------------------------------------------------------------------------------------
    
    public static AccessLevel getReadWriteReportLevel()
    {
        return readWriteReportLevel;
    }

// --------------------------------------------------------------------------------------------------------------------
    
    public static AccessLevel getReadWriteCreateLevel()
    {
        return readWriteCreateLevel;
    }

// --------------------------------------------------------------------------------------------------------------------
    
    public static AccessLevel getReadWriteCreateReportLevel()
    {
        return readWriteCreateReportLevel;
    }

// --------------------------------------------------------------------------------------------------------------------

    // A package-private constructor to encapsulate access level info
    AccessLevel( boolean  canRead 
               , boolean  canWrite
               , boolean  canCreate
               , boolean  canReport
               )
    {
        // action starts at 0 and each true flag ORs in its bit; for example (true, false, false,
        // true) gives 1|8 = 9.
        if ( canRead  )
            action |= READ_BIT;

        if ( canWrite  )
            action |= WRITE_BIT;

        if ( canCreate  )
            action |= CREATE_BIT;

        if ( canReport  )
            action |= REPORT_BIT;

    }

// --------------------------------------------------------------------------------------------------------------------

    // A package-private constructor to encapsulate access level info
    AccessLevel( int action )
    {
        // The mask is stored exactly as given; bits other than the four known ones are kept but
        // never read by the can* queries or by allows().
        this.action = action;
    }

// --------------------------------------------------------------------------------------------------------------------

    public boolean canRead()
    {
        return (action & READ_BIT) != 0;
    }

// --------------------------------------------------------------------------------------------------------------------

    public boolean canWrite()
    {
        return (action & WRITE_BIT) != 0;
    }

// --------------------------------------------------------------------------------------------------------------------

    public boolean canCreate()
    {
        return (action & CREATE_BIT) != 0;
    }

// --------------------------------------------------------------------------------------------------------------------

    public boolean canReport()
    {
        return (action & REPORT_BIT) != 0;
    }

// --------------------------------------------------------------------------------------------------------------------

    /**
     * This method returns true if this is a superset of actions allowed of the given permissions.
     * 
     * @return  @c true if all requested permissions are available.
     */
    public boolean allows( AccessLevel permissions )
    {
        // Identity shortcut: a shared preset compared with itself is allowed without testing any
        // bits.
        if ( this == permissions )
             return true;

        // Each permission that is asked for must also be held by this level, and extra permissions
        // held here do no harm. With readWriteLevel (mask 3) checked against readLevel (mask 1),
        // no test fails and the result is true; the other way round fails at the write test.
        // Checking any level against noLevel is always true.
        if ( permissions.canRead()   && !this.canRead()   ) return false;
        if ( permissions.canWrite()  && !this.canWrite()  ) return false;
        if ( permissions.canCreate() && !this.canCreate() ) return false;
        if ( permissions.canReport() && !this.canReport() ) return false;
        
        return true;
    }

// --------------------------------------------------------------------------------------------------------------------

    /** A package protected way to get the bit combination. For persistence. */
    
    int getLevel()
    {
        // The int constructor accepts this value and restores the same bits, but as a new object,
        // so the identity shortcut in allows() does not apply to a restored level.
        return action;
    }
    
// --------------------------------------------------------------------------------------------------------------------
    // Utility methods

    public String toString()
    {
        // For readReportLevel the result is "Read yes, Write no, Create no, Report yes".
        String YES = " yes";
        String NO  = " no";

        String level = "";
        level += "Read"   + ( canRead  () ? YES : NO  );
        level += ", Write"  + ( canWrite () ? YES : NO  );
        level += ", Create" + ( canCreate() ? YES : NO  );
        level += ", Report" + ( canReport() ? YES : NO  );
        return level;
    }

// --------------------------------------------------------------------------------------------------------------------
}
