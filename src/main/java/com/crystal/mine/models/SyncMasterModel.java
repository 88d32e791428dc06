/*
 * Describes one named sync service with its position in an ordering and an integer sync status.
 * The constructor sets only the name and order, so Id and SyncStatus start at 0 until set.
 */
package com.crystal.mine.models;

public class SyncMasterModel {

    public SyncMasterModel(String serviceName, int order) {
        ServiceName = serviceName;
        Order = order;
    }

    /**
     * These fields are public, so they can be changed directly as well as through the setters
     * below, with the same effect.
     */
    public int Id, SyncStatus, Order;

    public String ServiceName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public int getSyncStatus() {
        return SyncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        SyncStatus = syncStatus;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }
}
