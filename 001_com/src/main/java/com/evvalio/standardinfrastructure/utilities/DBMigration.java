/*
 * Runs a fixed set of schema changes against two accounts on one Oracle service, one for PMA
 * tables and one for SDS tables. The driver is loaded first, then both connections are opened and
 * each statement runs in order on its own connection. The first failing statement stops all later
 * ones, the handlers try to roll back both connections, and the finally block commits and closes
 * whichever connections were opened. Progress lines go to standard output, so the last printed
 * line shows how far a run got.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBMigration
{
    
    /**
     * Both connections use the same OCI URL built from servicename and differ only in user name
     * and password.
     */
    public void dbConnect(String pmausername, String pmapassword, String sdsusername, String sdspassword, String servicename)
    {
        Connection pmaCon = null;
        Connection sdsCon = null;
        
        try
        {
            // Loads the Oracle driver class by name so that DriverManager can resolve the
            // jdbc:oracle:oci URL; a missing driver throws ClassNotFoundException, handled by the
            // generic catch.
            Class.forName("oracle.jdbc.driver.OracleDriver");
            pmaCon = DriverManager.getConnection("jdbc:oracle:oci:@" + servicename, pmausername, pmapassword);
            sdsCon = DriverManager.getConnection("jdbc:oracle:oci:@" + servicename, sdsusername, sdspassword);
            
            Statement pmaSt = pmaCon.createStatement();
            Statement sdsSt = sdsCon.createStatement();
            
            String sequencesQuery = "SELECT SEQUENCE_NO FROM SEQUENCES WHERE NAME='PARTAPPORDER'";
            
            // Counts the rows returned for PARTAPPORDER instead of reading the value; any count of
            // at least one skips the insert.
            ResultSet seqRS = pmaSt.executeQuery(sequencesQuery);
            int i = 0;
            while (seqRS.next())
            {
                i++;
            }
            if(i<1)
            {
                // Adds the PARTAPPORDER row starting at 500 only when none exists, so this step
                // can run again without a duplicate row.
                sequencesQuery = "INSERT INTO SEQUENCES VALUES('PARTAPPORDER',500)";
                // DML is run with executeUpdate, since it returns no result set.
                pmaSt.executeUpdate(sequencesQuery);
                System.out.println("Insert into SEQUENCES done");
            }
             
            // From here on no statement checks what already exists, so a second run throws
            // SQLException at the first object already changed or created, and nothing after it
            // runs.
            String pmaProductsQuery = "ALTER TABLE PMAPRODUCTS MODIFY(OWNER NULL)";
            pmaSt.executeUpdate(pmaProductsQuery);
            
            String platformsQuery = "ALTER TABLE PLATFORM_TYPES MODIFY(OWNER NULL)";
            pmaSt.executeUpdate(platformsQuery);
            
            String applicationUpdateQuery = "CREATE TABLE APPLICATION_UPDATE "
                    + "(OID NUMBER(13) NOT NULL, "
                    + "BUSINESS_APP_ID VARCHAR2(700), "
                    + "CARD_ID VARCHAR2(700), "
                    + "CARD_OPERATION VARCHAR2(20), "
                    + "CARD_UPDATE_DATE DATE, "
                    + "DESTINATION_ID VARCHAR2(1000), "
                    + "PRODUCT_ID VARCHAR2(700), "
                    + "CONSTRAINT AU_PK PRIMARY KEY (OID))";
            pmaSt.executeUpdate(applicationUpdateQuery);
            
            String chipStatusUpdateQuery = "CREATE TABLE CHIP_STATUS_UPDATE "
                    + "(OID \t\t\tNUMBER(13) \tNOT NULL, "
                    + "TRACKING_ID             VARCHAR2(700), "
                    + "PRODUCT_ID \t\tVARCHAR2(700), "
                    + "CARD_ID \t\tVARCHAR2(700), "
                    + "STATUS_UPDATED \t\tDATE, "
                    + "CHIP_STATUS \t\tNUMBER(2), "
                    + "CONSTRAINT CSU_PK PRIMARY KEY (OID))";
            pmaSt.executeUpdate(chipStatusUpdateQuery);
            
            // The two sequence rows for the new PMA tables start at 0 and are inserted
            // unconditionally, unlike PARTAPPORDER above.
            sequencesQuery = "INSERT INTO SEQUENCES VALUES('APPLICATION_UPDATE', 0)";
            pmaSt.executeUpdate(sequencesQuery);
            
            sequencesQuery = "INSERT INTO SEQUENCES VALUES('CHIP_STATUS_UPDATE', 0)";
            pmaSt.executeUpdate(sequencesQuery);
            
            System.out.println("PMA DB updations done");
            
            
            // All statements from here on run on the SDS connection, so they apply to the SDS
            // account's tables.
            String bdrQuery = "ALTER TABLE BUREAU_DELIVERY_REQUESTS ADD PACKAGE_ID VARCHAR2(500)";
            sdsSt.executeUpdate(bdrQuery);
            
            System.out.println("BUREAU_DELIVERY_REQUESTS table altered");
            
            // The foreign key needs BUREAU_RETURN_REQUESTS to exist already in the SDS schema, and
            // the primary key index and the table go to separate tablespaces.
            String createBRRDQuery = "CREATE TABLE BUREAU_RETURN_REQUEST_DETAILS"
                    + "(OID NUMBER(13, 0)     NOT NULL, "
                    + "BUREAU_RETURN_REQUEST_OID NUMBER(13, 0), "
                    + "PACKAGE_ID VARCHAR2(500), "
                    + "STATE NUMBER(1), "
                    + "CONSTRAINT BRRD_PK PRIMARY KEY (OID) "
                    + "USING INDEX PCTFREE 10 INITRANS 2 MAXTRANS 255 "
                    + "TABLESPACE SDS_IND01 STORAGE(INITIAL 32K NEXT 128K "
                    + "MINEXTENTS 1 MAXEXTENTS UNLIMITED PCTINCREASE 0 "
                    + "FREELISTS 1 FREELIST GROUPS 1 BUFFER_POOL DEFAULT), "
                    + "CONSTRAINT BRRD_TO_BRR_FK FOREIGN KEY (BUREAU_RETURN_REQUEST_OID) "
                    + "REFERENCES BUREAU_RETURN_REQUESTS(OID)) "
                    + "PCTFREE 10 PCTUSED 40 INITRANS 1 MAXTRANS 255 TABLESPACE "
                    + "SDS_TAB01 STORAGE(INITIAL 32K NEXT 128K "
                    + "MINEXTENTS 1 MAXEXTENTS UNLIMITED PCTINCREASE 0 "
                    + "FREELISTS 1 FREELIST GROUPS 1 BUFFER_POOL DEFAULT)";
            sdsSt.executeUpdate(createBRRDQuery);
            
            System.out.println("BUREAU_RETURN_REQUEST_DETAILS creation success");
            
            // Must run after BUREAU_RETURN_REQUEST_DETAILS has been created, because PE_TO_BRRD_FK
            // references that table; swapping the two steps would make this statement fail.
            String createProviderErrorsQuery = "CREATE TABLE PROVIDER_ERRORS"
                    + "(OID NUMBER(13, 0)NOT NULL, "
                    + "TYPE NUMBER(10, 0), "
                    + "MESSAGE VARCHAR2(1000), "
                    + "BUREAU_RETURN_REQUEST_OID NUMBER(13, 0), "
                    + "BUREAU_RETURN_REQ_DETAILS_OID    NUMBER(13, 0), "
                    + "CONSTRAINT PE_PK PRIMARY KEY (OID) "
                    + "USING INDEX PCTFREE 10 INITRANS 2 MAXTRANS 255 "
                    + "TABLESPACE SDS_IND01 STORAGE(INITIAL 32K NEXT 128K "
                    + "MINEXTENTS 1 MAXEXTENTS UNLIMITED PCTINCREASE 0 "
                    + "FREELISTS 1 FREELIST GROUPS 1 BUFFER_POOL DEFAULT), "
                    + "CONSTRAINT PE_TO_BRR_FK FOREIGN KEY (BUREAU_RETURN_REQUEST_OID) "
                    + "REFERENCES BUREAU_RETURN_REQUESTS(OID), "
                    + "CONSTRAINT PE_TO_BRRD_FK FOREIGN KEY (BUREAU_RETURN_REQ_DETAILS_OID) "
                    + "REFERENCES BUREAU_RETURN_REQUEST_DETAILS(OID)) "
                    + "PCTFREE 10 PCTUSED 40 INITRANS 1 MAXTRANS 255 "
                    + "TABLESPACE SDS_TAB01 STORAGE(INITIAL 32K NEXT 128K "
                    + "MINEXTENTS 1 MAXEXTENTS UNLIMITED PCTINCREASE 0 "
                    + "FREELISTS 1 FREELIST GROUPS 1 BUFFER_POOL DEFAULT)";
            sdsSt.executeUpdate(createProviderErrorsQuery);
            
            System.out.println("PROVIDER_ERRORS creation success");
            
            // The SDS sequence rows start at 1, whereas the PMA rows above start at 0.
            sequencesQuery = "INSERT INTO SEQUENCES VALUES('BUREAU_RETURN_REQUEST_DETAILS', 1)";
            sdsSt.executeUpdate(sequencesQuery);

            sequencesQuery = "INSERT INTO SEQUENCES VALUES('PROVIDER_ERRORS', 1)";
            sdsSt.executeUpdate(sequencesQuery);

            System.out.println("SDS DB updations done");
            
            System.out.println("DB Migration successful");
        }
        catch (SQLException e)
        {
            // Rollback is tried on each connection that was opened; any failure from rollback is
            // ignored so that the original stack trace is still printed.
            System.out.println("SQL Exception caught");
            try
            {
                if (pmaCon != null)
                    pmaCon.rollback();
               
                if (sdsCon != null)
                    sdsCon.rollback();
                
            }
            catch (Exception ex)
            {
            }
            e.printStackTrace();
        }
        catch (Exception e)
        {
            System.out.println("Exception caught");
            try
            {
                if (pmaCon != null)
                    pmaCon.rollback();
               
                if (sdsCon != null)
                    sdsCon.rollback();
                
            }
            catch (Exception ex)
            {
            }
            e.printStackTrace();
        }
        finally
        {
            // This runs on success and after either catch, so commit and close happen on every
            // path; if the PMA commit or close throws, the SDS connection is neither committed nor
            // closed.
            try
            {
                if (pmaCon != null)
                {
                    pmaCon.commit();
                    pmaCon.close();
                }
                if (sdsCon != null)
                {
                    sdsCon.commit();
                    sdsCon.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
    }
    
    /**
     * Expects five arguments in the order PMA user, PMA password, SDS user, SDS password and
     * service name; fewer than five throws ArrayIndexOutOfBoundsException before any connection is
     * opened.
     */
    public static void main(String[] args)
    {
        String pmausername = args[0];
        String pmapassword = args[1];
        String sdsusername = args[2];
        String sdspassword = args[3];
        String servicename = args[4];
        DBMigration dbMigration = new DBMigration();
        dbMigration.dbConnect(pmausername, pmapassword, sdsusername, sdspassword, servicename);
    }
}
