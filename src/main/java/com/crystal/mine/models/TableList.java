/*
 * Declares the local SQL table schemas and groups them into lists of TableMaster entries. Each
 * nested class holds a table name, a service name and a CREATE TABLE template. The four static
 * get* methods wrap chosen classes in TableMaster objects, passing each class's three strings plus
 * an integer, a transaction code from the constants below and an optional column name. Every
 * CreateQuery except SyncMaster's contains a %s placeholder, so the table name must be substituted
 * in, for example with String.format, before the statement is executed. The nested classes share
 * no state apart from these static strings.
 */
package com.crystal.mine.models;

import java.util.ArrayList;
import java.util.List;

public class TableList {


    /**
     * Integer transaction codes passed as the fifth TableMaster argument. The lists below use 1
     * and 3, and the outbound list also passes a bare 0, which matches none of these constants.
     */
    public static final int TRANSECTION_INSERT = 1;

    /**
     * Value 2. The three codes must stay distinct because TableMaster receives only the raw int,
     * so two equal values could not be told apart.
     */
    public static final int TRANSECTION_REPLACE = 2;

    public static final int TRANSECTION_UPDATE = 3;


    /**
     * Builds a new ArrayList of eleven entries on every call, so a caller may add to or reorder
     * the result without affecting later calls. Every entry here uses TRANSECTION_INSERT and a
     * null sixth argument. The integer fourth argument is neither unique nor ascending in list
     * order. LocationMaster and StateMaster both pass 1, RetailerMaster and ProductPriceMaster
     * both pass 7, and RetailerMaster (7) is added before ProductStock (6).
     */
    public static List<TableMaster> getTableList() {
        List<TableMaster> mTableList = new ArrayList<>();
        // The first two entries both pass 1, and no entry in this list passes 2 or 8, so the
        // numbers have both gaps and repeats.
        mTableList.add(new TableMaster(LocationMaster.TableName, LocationMaster.ServiceName, LocationMaster.CreateQuery, 1, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(StateMaster.TableName, StateMaster.ServiceName, StateMaster.CreateQuery, 1, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(ProductCategoryMaster.TableName, ProductCategoryMaster.ServiceName, ProductCategoryMaster.CreateQuery, 3, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(ProductMaster.TableName, ProductMaster.ServiceName, ProductMaster.CreateQuery, 4, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(CustomerMaster.TableName, CustomerMaster.ServiceName, CustomerMaster.CreateQuery, 5, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(RetailerMaster.TableName, RetailerMaster.ServiceName, RetailerMaster.CreateQuery, 7, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(ProductStock.TableName, ProductStock.ServiceName, ProductStock.CreateQuery, 6, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(ProductPriceMaster.TableName, ProductPriceMaster.ServiceName, ProductPriceMaster.CreateQuery, 7, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(LiquidityMaterial.TableName, LiquidityMaterial.ServiceName, LiquidityMaterial.CreateQuery, 9, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(PADTargetMaster.TableName, PADTargetMaster.ServiceName, PADTargetMaster.CreateQuery, 10, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(CropProductMaster.TableName, CropProductMaster.ServiceName, CropProductMaster.CreateQuery, 11, TRANSECTION_INSERT, null));
        return mTableList;
    }

    /**
     * Returns a new two-entry list. It is the only list that uses TRANSECTION_UPDATE and a
     * non-null sixth argument. That argument, "Customer_Code", is a column defined in
     * CustomerMaster.CreateQuery, so a rename there must be mirrored in this string.
     */
    public static List<TableMaster> getHourlyTableList() {
        List<TableMaster> mTableList = new ArrayList<>();
        mTableList.add(new TableMaster(CustomerMaster.TableName, CustomerMaster.ServiceName, CustomerMaster.CreateQuery, 5, TRANSECTION_UPDATE, "Customer_Code"));
        // ProductStock keeps the same integer 6 as in getTableList, whereas
        // getTransactionalTableList passes 5 for the same table.
        mTableList.add(new TableMaster(ProductStock.TableName, ProductStock.ServiceName, ProductStock.CreateQuery, 6, TRANSECTION_INSERT, null));
        return mTableList;
    }

    /**
     * Returns a new single-entry list holding only ProductStock, with 5 as the integer argument
     * instead of the 6 used by the other two lists that include it.
     */
    public static List<TableMaster> getTransactionalTableList() {
        List<TableMaster> mTableList = new ArrayList<>();
        mTableList.add(new TableMaster(ProductStock.TableName, ProductStock.ServiceName, ProductStock.CreateQuery, 5, TRANSECTION_INSERT, null));
        return mTableList;
    }

    /**
     * Returns a new list of eleven entries. The first eight pass 0 as the transaction code, and
     * the last three pass TRANSECTION_INSERT. Every table here has TEMP_REQUEST_CODE, MINE_Remarks
     * and an Overall_Status column defaulting to -1. TEMP_REQUEST_CODE is a primary key in all of
     * them except Cart_Master and CustomerProfile.
     */
    public static List<TableMaster> getOutboundTableList() {
        List<TableMaster> mTableList = new ArrayList<>();
        mTableList.add(new TableMaster(ECLMaster.TableName, ECLMaster.ServiceName, ECLMaster.CreateQuery, 5, 0, null));
        mTableList.add(new TableMaster(UBL_Master.TableName, UBL_Master.ServiceName, UBL_Master.CreateQuery, 5, 0, null));
        mTableList.add(new TableMaster(NO_Master.TableName, NO_Master.ServiceName, NO_Master.CreateQuery, 5, 0, null));
        mTableList.add(new TableMaster(Cart_Master.TableName, Cart_Master.ServiceName, Cart_Master.CreateQuery, 5, 0, null));
        mTableList.add(new TableMaster(NC_Master.TableName, NC_Master.ServiceName, NC_Master.CreateQuery, 5, 0, null));
        mTableList.add(new TableMaster(CustomerProfile.TableName, CustomerProfile.ServiceName, CustomerProfile.CreateQuery, 5, 0, null));
        mTableList.add(new TableMaster(Liquidity_Tracker_Request.TableName, Liquidity_Tracker_Request.ServiceName, Liquidity_Tracker_Request.CreateQuery, 5, 0, null));
        // PADOutboundMaster passes 6, whereas the seven entries above it pass 5.
        mTableList.add(new TableMaster(PADOutboundMaster.TableName, PADOutboundMaster.ServiceName, PADOutboundMaster.CreateQuery, 6, 0, null));
        // From here on the entries switch from the 0 code to TRANSECTION_INSERT, with integers 9
        // and 10.
        mTableList.add(new TableMaster(ForecastInboundMaster.TableName, ForecastInboundMaster.ServiceName, ForecastInboundMaster.CreateQuery, 9, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(CollectionMaster.TableName, CollectionMaster.ServiceName, CollectionMaster.CreateQuery, 10, TRANSECTION_INSERT, null));
        mTableList.add(new TableMaster(LiquidityTrackingMaster.TableName, LiquidityTrackingMaster.ServiceName, LiquidityTrackingMaster.CreateQuery, 10, TRANSECTION_INSERT, null));
        return mTableList;
    }


    /**
     * None of the four lists in this file includes CustomerDetail. Its Customer_Code and
     * Customer_Profile_Image columns repeat columns of CustomerMaster.
     */
    public static class CustomerDetail {
        public static String ServiceName = "CustomerDetail";
        public static String TableName = "CustomerDetail";

        /**
         * The %s receives the table name. Because of IF NOT EXISTS, running this against a
         * database that already has the table does nothing, so columns added here later do not
         * reach tables that were created earlier.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "Customer_Code VARCHAR(10)," +
                        "Customer_Profile_Image TEXT," +
                        "ModifiedBy VARCHAR(10)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "Modified_Date DATETIME," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";
    }

    /**
     * TEMP_REQUEST_CODE is not a primary key here, unlike most outbound tables, so several rows
     * may share one request code.
     */
    public static class CustomerProfile {
        public static String ServiceName = "CustomerProfile";
        public static String TableName = "CustomerProfile";

        /**
         * Location and timestamp values are kept as VARCHAR text. Overall_Status starts at -1 for
         * any row inserted without it.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20)," +
                        "Customer_Code VARCHAR(255)," +
                        "Longitude VARCHAR(255)," +
                        "Latitude VARCHAR(255)," +
                        "Timestamp VARCHAR(255)," +
                        "Image TEXT," +
                        "MINE_Remarks Text," +
                        "ModifiedBy VARCHAR(255)," +
                        "Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }

    /**
     * Its rows are keyed by TEMP_REQUEST_CODE. MONTH_YEAR is stored both as text and as a DATE
     * column, MONTH_YEAR_DATE, and neither date column has a default.
     */
    public static class Liquidity_Tracker_Request {
        public static String ServiceName = "Liquidity_Tracker_Request";
        public static String TableName = "Liquidity_Tracker_Request";

        /**
         * ListAdd and MINE_Remarks are declared in the same string piece. Every piece must end
         * with a comma except the last one, or two column definitions would run together into
         * invalid SQL.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        " (" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY," +
                        "CUSTOMER_CODE VARCHAR(18)," +
                        "RETAILER_ID VARCHAR(15)," +
                        "MONTH_YEAR VARCHAR(15)," +
                        "ListAdd Text ,MINE_Remarks Text," +
                        "MONTH_YEAR_DATE DATE," +
                        "CREATED_DATE DATETIME," +
                        "MOD_DATE DATETIME," +
                        "Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }


    /**
     * Stores its payload in a single Data text column keyed by TEMP_REQUEST_CODE. CREATED_DATE
     * fills from CURRENT_TIMESTAMP when an insert leaves it out, while MOD_DATE stays null until
     * it is set.
     */
    public static class NC_Master {
        public static String ServiceName = "NC_Master";
        public static String TableName = "NC_Master";

        /**
         * The spaces before some column names are harmless, because SQL ignores whitespace between
         * tokens.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY," +
                        "Data Text," +
                        " MINE_Remarks Text," +
                        " CREATED_DATE DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "MOD_DATE DATETIME," +
                        " Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }


    /**
     * There is no primary key, so several rows can share a TEMP_REQUEST_CODE, each with its own
     * Material_Code and Qty. CREATED_DATE has no default here, unlike in NC_Master.
     */
    public static class Cart_Master {
        public static String ServiceName = "Cart_Master";
        public static String TableName = "Cart_Master";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20)," +
                        "Material_Code VARCHAR(100)," +
                        "Qty INTEGER(10)," +
                        "Delivery_Request_Date VARCHAR(15)," +
                        "Requestor_Remarks Text," +
                        "IsOpportunity INTEGER(1)," +
                        "Sales_So_Number VARCHAR(10)," +
                        "Customer_Code VARCHAR(20)," +
                        "MINE_Remarks Text," +
                        "CREATED_DATE DATETIME," +
                        "MOD_DATE DATETIME," +
                        "Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }

    /**
     * Amounts such as NetValue, Total_Order_Price and Available_CL are VARCHAR, so they compare
     * and sort as text: "100" sorts before "9". The Cart column holds free-length text.
     */
    public static class NO_Master {
        public static String ServiceName = "NO_Master";
        public static String TableName = "NO_Master";

        /**
         * CREATED_DATE has no default here, so it stays null unless an insert supplies it.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY," +
                        "REQUEST_CODE VARCHAR(255)," +
                        "CUSTOMER_CODE VARCHAR(255)," +
                        "Requestor_Code VARCHAR(10)," +
                        "Request_Date DATETIME," +
                        "Scheme_Code VARCHAR(50)," +
                        "Shipping_Code VARCHAR(20)," +
                        "NetValue VARCHAR(25)," +
                        "CL_Flag VARCHAR(5)," +
                        "Cart Text," +
                        "MINE_Remarks Text," +
                        "Total_Order_Price VARCHAR(10)," +
                        "Available_CL VARCHAR(10)," +
                        "CREATED_DATE DATETIME," +
                        "MOD_DATE DATETIME," +
                        "Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";
    }

    /**
     * ServiceName and TableName are "UBLMaster", not the class name UBL_Master, so a search by
     * class name will not find the table name.
     */
    public static class UBL_Master {
        public static String ServiceName = "UBLMaster";
        public static String TableName = "UBLMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY ," +
                        "REQUEST_CODE VARCHAR(255)," +
                        "CUSTOMER_CODE VARCHAR(255)," +
                        "JUSTIFICATION VARCHAR(500)," +
                        "TILL_DATE VARCHAR(15)," +
                        "REQUESTER_CODE VARCHAR(50)," +
                        "MINE_Remarks Text," +
                        "CREATED_DATE DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "MOD_DATE DATETIME," +
                        "Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }

    /**
     * Several columns share names with CustomerMaster columns: Current_Limit, Baseline_CL,
     * FlagToShowBaselineCL and Exposure_Max_CrLimit. Customer_Current_Enhance_Till_Date is
     * VARCHAR(15) here but DATETIME in CustomerMaster.
     */
    public static class ECLMaster {
        public static String ServiceName = "ECLMaster";
        public static String TableName = "ECLMaster";

        /**
         * Money and percentage fields such as Customer_Proposed_CL_Amt and ECL_Pct are text
         * columns, so numeric comparison in SQL depends on conversion rather than on a numeric
         * column type.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY," +
                        "REQUEST_CODE VARCHAR(255) ," +
                        "Customer_Code VARCHAR(10) ," +
                        "Requestor_Code VARCHAR(10) ," +
                        "Request_Date DATETIME ," +
                        "Customer_New_AOP VARCHAR(25) ," +
                        "Customer_Proposed_CL_Amt VARCHAR(25) ," +
                        "Customer_Proposed_CL_Enhance_Till VARCHAR(15) ," +
                        "Customer_Enhance_CL_Justification VARCHAR(100) ," +
                        "ECL_Pct VARCHAR(25) ," +
                        "Current_Limit VARCHAR(25) ," +
                        "Current_AOPB_Value VARCHAR(25)," +
                        "Customer_Current_Enhance_Till_Date VARCHAR(15) ," +
                        "Exposure_Max_CrLimit VARCHAR(10)," +
                        "MINE_Remarks Text ," +
                        "Baseline_CL VARCHAR(15)," +
                        "FlagToShowBaselineCL VARCHAR(1)," +
                        "CREATED_DATE DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "MOD_DATE DATETIME ," +
                        "Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }

    /**
     * Registered in getTableList with TRANSECTION_INSERT and in getHourlyTableList with
     * TRANSECTION_UPDATE plus "Customer_Code". Customer_Code carries no PRIMARY KEY or UNIQUE
     * constraint, so the table itself does not stop duplicate customer codes.
     */
    public static class CustomerMaster {
        public static String ServiceName = "CustomerMaster";
        public static String TableName = "CustomerMaster";

        /**
         * Holds both ShippingDetails and Shipping_Details. Overdue, Payments and Orders are TEXT
         * columns, each paired with a Total_ column of up to 15 characters.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "Customer_Code VARCHAR(10)," +
                        "Customer_Name VARCHAR(255)," +
                        "Blocked VARCHAR(4)," +
                        "Territory_Code VARCHAR(10)," +
                        "Customer_AOPB VARCHAR(25)," +
                        "Current_Limit VARCHAR(25)," +
                        "Current_Limit_Pct VARCHAR(3)," +
                        "Reason_For_Block VARCHAR(25)," +
                        "OD_Aging_Days VARCHAR(10)," +
                        "Shipping_Details TEXT," +
                        "VatNo VARCHAR(15)," +
                        "PinCode VARCHAR(10)," +
                        "PanNo VARCHAR(15)," +
                        "City VARCHAR(255)," +
                        "Customer_Mobile_No VARCHAR(15)," +
                        "Customer_Classification VARCHAR(1)," +
                        "Customer_Type_Code VARCHAR(10)," +
                        "Customer_DSO_Rating VARCHAR(1)," +
                        "Depot_Code VARCHAR(10)," +
                        "Depot_City VARCHAR(155)," +
                        "Dso_Days VARCHAR(10)," +
                        "Allow_Blocked_Cust_For_New_Order VARCHAR(255)," +
                        "Customer_Profile_Image TEXT," +
                        "Territory_Total_Sales VARCHAR(15)," +
                        "Customer_Sales VARCHAR(25)," +
                        "Customer_OS VARCHAR(25)," +
                        "Customer_OD VARCHAR(25)," +
                        "Customer_OSvOD_Pct VARCHAR(25)," +
                        "Customer_UsedCL_Pct VARCHAR(25)," +
                        "Customer_YTDvAOPB_Pct VARCHAR(25)," +
                        "Customer_Performance VARCHAR(25)," +
                        "Customer_YTD VARCHAR(25)," +
                        "Customer_LastFY_YTD VARCHAR(25)," +
                        "Customer_Total_CL VARCHAR(25)," +
                        "Customer_Used_CL VARCHAR(25)," +
                        "Overdue TEXT," +
                        "Total_Overdue VARCHAR(15)," +
                        "Payments TEXT," +
                        "Total_Payment VARCHAR(15)," +
                        "Orders TEXT," +
                        "Total_Order VARCHAR(15)," +
                        "Customer_Current_Enhance_Till_Date DATETIME," +
                        "Customer_Proposed_CL_Enhance_Till DATETIME," +
                        "ShippingDetails TEXT," +
                        "Lob_Code VARCHAR(5)," +
                        "Lob_Name VARCHAR(100)," +
                        "FlagToShowBaselineCL VARCHAR(1)," +
                        "Customer_Profile_Status VARCHAR(10)," +
                        "AccountSummary TEXT," +
                        "Baseline_CL VARCHAR(15)," +
                        "Overdue_Flag VARCHAR(1)," +
                        "TI VARCHAR(255)," +
                        "Exposure_Max_CrLimit VARCHAR(10)," +
                        "gstNo VARCHAR(20)," +
                        "GST_S_Id VARCHAR(10)," +
                        "IsVerified VARCHAR(1)," +
                        "Unblock_Condition_Days VARCHAR(10)," +
                        "Territory_Code_1 VARCHAR(55)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "Modified_Date DATETIME," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";

    }

    /**
     * RETAILER_ID has no key constraint. IsActive defaults to 0, like the other master tables.
     */
    public static class RetailerMaster {
        public static String ServiceName = "RetailerMaster";
        public static String TableName = "RetailerMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS %s " +

                        "(" +
                        "RETAILER_ID VARCHAR (18)," +
                        "RETAILER_NAME VARCHAR (255)," +
                        "Territory_Code VARCHAR (15)," +
                        "RETAILER_ADDRESS VARCHAR (255)," +
                        "RETAILER_MOBILE VARCHAR (10)," +
                        "RETAILER_TOTAL_SALES VARCHAR (15)," +
                        "CRYSTAL_YN VARCHAR (1)," +
                        "Customer_Code VARCHAR (15)," +
                        "Discontinue_Status VARCHAR(1)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "Modified_Date DATETIME," +
                        "IsActive INTEGER (1) DEFAULT 0" +
                        ")";

    }

    /**
     * The composite key (Material_Code, Depot_Code, IsActive) allows at most one row per IsActive
     * value for each material and depot pair. For example, ('M1','D1',0) and ('M1','D1',1) can
     * coexist, but a second ('M1','D1',0) violates the key.
     */
    public static class ProductPriceMaster {
        public static String ServiceName = "ProductPriceMaster";
        public static String TableName = "ProductPriceMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "Material_Code VARCHAR(18)," +
                        "Depot_Code VARCHAR(10)," +
                        "Price VARCHAR(10)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "Modified_Date DATETIME," +
                        "IsActive INTEGER(1) DEFAULT 0," +
                        "PRIMARY KEY(Material_Code,Depot_Code,IsActive)" +
                        ")";

    }

    /**
     * Uses the same composite key as ProductPriceMaster and also has its own Price column.
     * ProductStock appears in three of the four lists, with integer 6 in two of them and 5 in
     * getTransactionalTableList.
     */
    public static class ProductStock {
        public static String ServiceName = "ProductStock";
        public static String TableName = "ProductStock";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "Material_Code VARCHAR(18)," +
                        "Current_Stock VARCHAR(25)," +
                        "Virtual_Depot_Code VARCHAR(10)," +
                        "Transit_Stock VARCHAR(25)," +
                        "Pending_OS VARCHAR(25)," +
                        "Virtual_Depot_Stock VARCHAR(25)," +
                        "Depot_Code VARCHAR(10)," +
                        "Price VARCHAR(10)," +
                        "Near_Expiry VARCHAR(10)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "Modified_Date DATETIME," +
                        "IsActive INTEGER(1) DEFAULT 0," +
                        "PRIMARY KEY(Material_Code,Depot_Code,IsActive)" +
                        ")";

    }

    /**
     * The flag column is spelled isActive here. Unquoted SQL identifiers are matched without
     * regard to case, so queries written with IsActive still find it.
     */
    public static class LiquidityMaterial {
        public static String ServiceName = "LiquidityMaterial";
        public static String TableName = "LiquidityMaterial";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "Material_Code VARCHAR(18)," +
                        "Sales VARCHAR(15)," +
                        "Last_Stock VARCHAR(15)," +
                        "Customer_Code VARCHAR(20)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "isActive INTEGER(1) DEFAULT 0" +
                        ")";

    }


    /**
     * Has no key column, so identical crop and product rows may repeat.
     */
    public static class CropProductMaster {
        public static String ServiceName = "CropProductMaster";
        public static String TableName = "CropProductMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "CROP_NAME VARCHAR(30)," +
                        "PRODUCT VARCHAR(100)," +
                        "CROP_CATAGORY VARCHAR(30)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "isActive INTEGER(1) DEFAULT 0" +
                        ")";

    }

    /**
     * Keyed by TEMP_REQUEST_CODE with a separate REQUEST_CODE column, and the request body is held
     * in the Data text column.
     */
    public static class PADOutboundMaster {
        public static String ServiceName = "PADOutboundMaster";
        public static String TableName = "PADOutboundMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY," +
                        "REQUEST_CODE VARCHAR(20)," +
                        "Territory_Code VARCHAR(20)," +
                        "Territory_Name VARCHAR(255)," +
                        "Initiative_Name VARCHAR(255)," +
                        "Data Text," +
                        " MINE_Remarks Text," +
                        " CREATED_DATE DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "MOD_DATE DATETIME," +
                        " Overall_Status INTEGER(1) DEFAULT -1" +
                        ")";

    }

    /**
     * Holds twelve monthly target columns in order from April to March, all stored as text.
     */
    public static class PADTargetMaster {
        public static String ServiceName = "PADTargetMaster";
        public static String TableName = "PADTargetMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "Territory_Code VARCHAR(20)," +
                        "LOB VARCHAR(4)," +
                        "Product VARCHAR(100)," +
                        "Crop VARCHAR(100)," +
                        "Initiative_Name VARCHAR(100)," +
                        "Conversion VARCHAR(25)," +
                        "Start_Period VARCHAR(15)," +
                        "End_Period VARCHAR(15)," +
                        "CFY_Apr_Target VARCHAR(25)," +
                        "CFY_May_Target VARCHAR(25)," +
                        "CFY_June_Target VARCHAR(25)," +
                        "CFY_July_Target VARCHAR(25)," +
                        "CFY_Aug_Target VARCHAR(25)," +
                        "CFY_Sept_Target VARCHAR(25)," +
                        "CFY_Oct_Target VARCHAR(25)," +
                        "CFY_Nov_Target VARCHAR(25)," +
                        "CFY_Dec_Target VARCHAR(25)," +
                        "CFY_Jan_Target VARCHAR(25)," +
                        "CFY_Feb_Target VARCHAR(25)," +
                        "CFY_Mar_Target VARCHAR(25)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "isActive INTEGER(1) DEFAULT 0" +
                        ")";

    }


    /**
     * PC_Code and PG_Code share names with columns in ProductCategoryMaster and
     * ProductGroupMaster, but no foreign keys are declared. PC_Code is VARCHAR(2) here and
     * VARCHAR(10) in ProductCategoryMaster.
     */
    public static class ProductMaster {
        public static String ServiceName = "ProductMaster";
        public static String TableName = "ProductMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "Material_Code VARCHAR(18)," +
                        "PC_Code VARCHAR(2)," +
                        "PG_Code VARCHAR(20)," +
                        "LOB_Code VARCHAR(2)," +
                        "Material_Name VARCHAR(255)," +
                        "Product_Code VARCHAR(15)," +
                        "Product_Name VARCHAR(255)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "isActive INTEGER(1) DEFAULT 0" +
                        ")";

    }

    /**
     * None of the four lists in this file includes ProductGroupMaster.
     */
    public static class ProductGroupMaster {
        public static String ServiceName = "ProductGroupMaster";
        public static String TableName = "ProductGroupMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "PG_Code VARCHAR(10)," +
                        "PG_Desc VARCHAR(255)," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";

    }

    /**
     * Registered in getTableList with integer 3.
     */
    public static class ProductCategoryMaster {
        public static String ServiceName = "ProductCategoryMaster";
        public static String TableName = "ProductCategoryMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "PC_Code VARCHAR(10)," +
                        "PC_Name VARCHAR(255)," +
                        "LOB_Code VARCHAR(10)," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";

    }

    /**
     * None of the four lists in this file includes LOBMaster.
     */
    public static class LOBMaster {
        public static String ServiceName = "LOBMaster";
        public static String TableName = "LOBMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "Title VARCHAR(255)," +
                        "Id VARCHAR(10)," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";

    }

    /**
     * GST_S_Id also exists as a column in CustomerMaster.
     */
    public static class StateMaster {
        public static String ServiceName = "StateMaster";
        public static String TableName = "StateMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "S_Title VARCHAR(255)," +
                        "S_ID VARCHAR(10)," +
                        "GST_S_Id VARCHAR(10)," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";

    }

    /**
     * Stores title and id pairs for each prefix. R_Id, Z_Id and MT_Id allow 100 characters, while
     * the other ids allow 10.
     */
    public static class LocationMaster {
        public static String ServiceName = "LocationMaster";
        public static String TableName = "LocationMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "T_Title VARCHAR(255)," +
                        "T_Id VARCHAR(10)," +
                        "R_Title VARCHAR(255)," +
                        "R_Id VARCHAR(100)," +
                        "S_Title VARCHAR(255)," +
                        "S_Id VARCHAR(10)," +
                        "D_Title VARCHAR(255)," +
                        "D_Id VARCHAR(10)," +
                        "Z_Title VARCHAR(255)," +
                        "Z_Id VARCHAR(100)," +
                        "MT_Title VARCHAR(255)," +
                        "MT_Id VARCHAR(100)," +
                        "D_Rohini_Id VARCHAR(10)," +
                        "IsActive INTEGER DEFAULT 0" +
                        ")";

    }


    /**
     * Keeps the whole tracking payload in the Liquidity_Tracking_Json text column, with Month and
     * Year as separate text fields.
     */
    public static class LiquidityTrackingMaster {
        public static String ServiceName = "LiquidityTrackingMaster";
        public static String TableName = "LiquidityTrackingMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY ," +
                        "Territory_Code VARCHAR(18)," +
                        "Month VARCHAR(10)," +
                        "Year VARCHAR(10)," +
                        "Tracking_Type VARCHAR(10)," +
                        " Liquidity_Tracking_Json TEXT," +
                        "Submit_Type VARCHAR(10)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "isActive INTEGER(1) DEFAULT 0," +
                        "Overall_Status INTEGER(1) DEFAULT -1," +
                        "MINE_Remarks TEXT" +
                        ")";

    }

    /**
     * Unlike LiquidityTrackingMaster, it stores month and year together in the single column
     * Month_Year.
     */
    public static class CollectionMaster {
        public static String ServiceName = "CollectionMaster";
        public static String TableName = "CollectionMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY ," +
                        "Territory_Code VARCHAR(18)," +
                        "Month_Year VARCHAR(10)," +
                        " Collection_JSON TEXT," +
                        "Submit_Type VARCHAR(10)," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "isActive INTEGER(1) DEFAULT 0," +
                        "Overall_Status INTEGER(1) DEFAULT -1," +
                        "MINE_Remarks TEXT" +
                        ")";

    }


    /**
     * Listed in getOutboundTableList with TRANSECTION_INSERT. Month is limited to five characters
     * and Year to four, and the product and material data sit in six TEXT columns.
     */
    public static class ForecastInboundMaster {
        public static String ServiceName = "ForecastInboundMaster";
        public static String TableName = "ForecastInboundMaster";

        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS  %s " +

                        "(" +
                        "TEMP_REQUEST_CODE VARCHAR(20) PRIMARY KEY ," +
                        "Territory_Code VARCHAR(18)," +
                        "Month VARCHAR(5)," +
                        "Year VARCHAR(4)," +
                        "ProductList TEXT," +
                        "ProductDetail TEXT," +
                        "PlannedProduct TEXT," +
                        "MaterialList TEXT," +
                        "MaterialDetail TEXT," +
                        "PlannedMaterial TEXT," +
                        "Created_Date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                        "Overall_Status INTEGER(1) DEFAULT -1," +
                        "Submit_Type VARCHAR(10)," +
                        "isActive INTEGER(1) DEFAULT 0," +
                        "MINE_Remarks TEXT" +
                        ")";

    }

    /**
     * Has no ServiceName and no %s placeholder, and none of the four lists includes it.
     * CreateQuery is built once, when the class is initialized, from the value TableName has at
     * that moment, so reassigning TableName later does not change CreateQuery.
     */
    public static class SyncMaster {

        public static String TableName = "E2E_Tbl_Sync_Master";

        /**
         * The id column is an AUTOINCREMENT integer key, so each inserted row receives a new id,
         * and data holds that row's text.
         */
        public static String CreateQuery =
                "CREATE TABLE IF NOT EXISTS " + TableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)";

    }

}
