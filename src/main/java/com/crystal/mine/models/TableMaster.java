/*
 * Plain data holder for one table entry: its name, a paired service name, a query string, an
 * ordering value, a transaction type and a primary-key column name. The getters and setters do no
 * checking, so nulls and any int value are stored exactly as given.
 */
package com.crystal.mine.models;

public class TableMaster {
    private int Id;
    private String tableName;
    private String serviceName;
    private String createQuery;
    private int transectionType;
    private int order;
    private String pk_name;

    /**
     * Short form for when only the id, table and service are known; createQuery and pk_name stay
     * null, and order and transectionType stay 0.
     */
    public TableMaster(int id, String tableName, String serviceName) {
        this.Id = id;
        this.tableName = tableName;
        this.serviceName = serviceName;
    }

    /**
     * Full form without an id, so Id stays 0 until setId is called; the parameter list puts order
     * before transectionType.
     */
    public TableMaster(String tableName, String serviceName, String createQuery, int order, int transectionType,
                       String pk_name) {
        this.tableName = tableName;
        this.serviceName = serviceName;
        this.createQuery = createQuery;
        this.transectionType = transectionType;
        this.order = order;
        this.pk_name = pk_name;
    }

    public String getPk_name() {
        return pk_name;
    }

    public void setPk_name(String pk_name) {
        this.pk_name = pk_name;
    }

    public int getTransectionType() {
        return transectionType;
    }

    public void setTransectionType(int transectionType) {
        this.transectionType = transectionType;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCreateQuery() {
        return createQuery;
    }

    public void setCreateQuery(String createQuery) {
        this.createQuery = createQuery;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
