/*
 * Groups the state of four sync kinds (daily, hourly, transactional and outbound), each tracked by
 * its own SyncStatus object. All four are created when the model is built, so their getters return
 * a usable object unless a setter has replaced it with null. getTodaysDate gives the current local
 * time as a string that callers can store as a start or end time.
 */
package com.crystal.mine.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncStatusMasterModel {

	/**
	 * Each SyncStatus is an inner instance tied to this model, which is why the fields can create
	 * them directly with new.
	 */
	private SyncStatus dailySync = new SyncStatus();

	private SyncStatus hourlySync = new SyncStatus();

	private SyncStatus transactionalSync = new SyncStatus();

	private SyncStatus outboundSync = new SyncStatus();

	public SyncStatus getDailySync() {
		return dailySync;
	}

	public void setDailySync(SyncStatus dailySync) {
		this.dailySync = dailySync;
	}

	public SyncStatus getHourlySync() {
		return hourlySync;
	}

	public void setHourlySync(SyncStatus hourlySync) {
		this.hourlySync = hourlySync;
	}

	public SyncStatus getOutboundSync() {
		return outboundSync;
	}

	public void setOutboundSync(SyncStatus outboundSync) {
		this.outboundSync = outboundSync;
	}

	public SyncStatus getTransactionalSync() {
		return transactionalSync;
	}

	public void setTransactionalSync(SyncStatus transactionalSync) {
		this.transactionalSync = transactionalSync;
	}

	/**
	 * Formats as day-month-year followed by 24-hour time with seconds. A new formatter is built on
	 * each call, so no SimpleDateFormat instance is shared between calls or threads.
	 */
	public String getTodaysDate() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    }

	/**
	 * A non-static inner class, so code outside this model must create one through an existing
	 * instance (model.new SyncStatus()).
	 */
	public class SyncStatus {

        /**
         * Status and progress start at 0 and both times start as null, meaning no sync has been
         * recorded yet; setters do not check ranges or formats.
         */
        private int status = 0;
        private String syncStartTime = null;
        private String syncEndTime = null;
        private int syncProgress = 0;

        public String getSyncStartTime() {
            return syncStartTime;
        }

        public void setSyncStartTime(String syncStartTime) {
            this.syncStartTime = syncStartTime;
        }

        public String getSyncEndTime() {
            return syncEndTime;
        }

        public void setSyncEndTime(String syncEndTime) {
            this.syncEndTime = syncEndTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSyncProgress() {
            return syncProgress;
        }

        public void setSyncProgress(int syncProgress) {
            this.syncProgress = syncProgress;
        }
    }

}
