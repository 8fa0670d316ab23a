package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterOverviewV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Wrapper class for {@link RCClusterOverviewV1}
 */
public class RCClusterOverviewWrapperV1 extends BaseGetWrapper<RCClusterOverviewWrapperV1>
		implements RCClusterOverviewV1 {

	/**
	 * These select the task kind for getRunningFailedTasks. They are not TPDTaskState values.
	 */
	public static final int RUNNING = 1;
	public static final int FAILED = 2;
	
	class RCSystemOsVersionListWrapperV1 implements RCSystemOsVersionListV1 {

		private TPDStorageArray array;
		
		/**
		 * Class constructor
		 * 
		 * @param array
		 *            Primary storage array
		 */
		public RCSystemOsVersionListWrapperV1(TPDStorageArray array) {
			this.array = array;
		}

		@Override
		public String getName() {
			return array.getName();
		}

		@Override
		public String getOs() {
			return array.getVersion().toString();
		}
	}
	
	class RCTaskListWrapperV1 implements RCTaskListV1 {

		private Object[] obj;
		
		/**
		 * Class constructor
		 * 
		 * @param obj
		 *            Task name and task count in an Array of object
		 */
		public RCTaskListWrapperV1(Object[] obj) {
			this.obj = obj;
		}

		@Override
		public String getName() {
			// Index 0 holds the task type and index 1 the count, as built by
			// getRunningFailedTasks.
			return obj[0].toString();
		}

		@Override
		public String getCount() {
			return obj[1].toString();
		}
	}
	
	/**
	 * Wrap an API scheme.
	 * 
	 * @param cluster TPDRemoteCopyCluster
	 */
	public RCClusterOverviewWrapperV1(TPDRemoteCopyCluster cluster) {
		this.cluster = cluster;

	}

	public RCClusterOverviewWrapperV1()
	{
	}
	
	private TPDRemoteCopyCluster cluster = null;
	
	/**
     * {@inheritDoc}
     */
	@Override
	public String getConfigType() {
		return getConfigTypeText(cluster.getConfigType());
	}
	
	/**
	 * Return RC config type
	 * 
	 * @param rcConfigType RC Config Type
	 * @return String
	 */
	public static String getConfigTypeText(TPDRCopyConfigType rcConfigType) {
		// Values not listed map to "Unknown". A null config type throws NullPointerException from
		// the switch.
		switch (rcConfigType) {
		case ONE_TO_ONE:
			return "One to One";
		case ONE_TO_N:
			return "One to N";
		case N_TO_ONE:
			return "N To One";
		case SYNC_LONG_DIST:
			return "Synchronous Long Distance";
		default:
			return "Unknown";
		}
	}

	/**
	 * Return the source RC primary objects.
	 * 
	 * @return the source RC primary objects.
	 */
	public List<TPDRemoteCopy> getPrimaryRCList() {
		TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
		// given a cluster, get the array where primary links exist.
		List<TPDRemoteCopy> primaryRCList = rcMgr.getSourcesWithAllLinks(cluster);
		return primaryRCList;
	}
		
	/**
     * {@inheritDoc}
     */
	@Override
	public List<RCSystemOsVersionListV1> getSystemOsVersionList() {
		List<RCSystemOsVersionListV1> wrappers = new ArrayList<RCSystemOsVersionListV1>();
		List<TPDRemoteCopy> primaryList = getPrimaryRCList();
		TPDStorageArray array = null;
		for (TPDBaseObject obj: primaryList) {
			TPDRemoteCopy rc = (TPDRemoteCopy) obj;
			// Primary remote copies whose array cannot be found are skipped, so the result can be
			// shorter than the primary list.
			array = SystemUtil.getStorageArray(rc.getArrayUID());
			if(array != null) {
				wrappers.add(new RCSystemOsVersionListWrapperV1(array));
			}
		}
		return wrappers;
	}
	
	/**
	 * Return the remote copy tasks of the cluster
	 * 
	 * @return the tasks of the cluster
	 */
	public List<TPDBaseObject> getRCTaskList() {
		TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
		List<TPDBaseObject> RCTasks = rcMgr.getTasks(cluster);
		return RCTasks;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public List<RCTaskListV1> getRunningTasks() {
		List<RCTaskListV1> wrappers = new ArrayList<RCTaskListV1>();
		List<Object[]> data = getRunningFailedTasks(RUNNING);
		for (Object[] list : data) {
			wrappers.add(new RCTaskListWrapperV1(list));
		}
		return wrappers;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public List<RCTaskListV1> getFailedTasks() {
		List<Object[]> data = null;
		List<RCTaskListV1> wrappers = new ArrayList<RCTaskListV1>();
		data = getRunningFailedTasks(FAILED);
		for (Object[] list : data) {
			wrappers.add(new RCTaskListWrapperV1(list));
		}
		return wrappers;
	}
	
	/**
	 * Return the task name and task count for task type provided
	 * 
	 * @param taskType RUNNING / FAILED
	 * @return List of taskname and task count 
	 */
	public List<Object[]> getRunningFailedTasks(int taskType) {
		List<Object[]> data = new ArrayList<Object[]>();
		Object[] entries = null;
		
		// Counts of running and failed tasks per task type
		HashMap<String, Integer> runningByType = new HashMap<>();
		HashMap<String, Integer> failedByType = new HashMap<>();
		HashSet<String> types = new HashSet<>();

		// Get all the tasks, and loop over them
		List<TPDBaseObject> tasks = getRCTaskList();
		for (TPDBaseObject obj : tasks) {
			TPDArrayTask task = (TPDArrayTask) (Object) obj;
			// Remember the type of this task, and ensure it gets an entry
			String type = task.getType().toString();
			types.add(type);

			// If the task is running or failed - accumulate it in the right place by type
			TPDTaskState state = task.getState();
			Integer value = null;
			// Only RUNNING and EXCEPTION are tallied, and EXCEPTION counts as failed. Tasks in any
			// other state still register their type but add to neither map.
			if (TPDTaskState.RUNNING.equals(state)) {
				value = runningByType.get(type);
				value = (value == null) ? 1 : value.intValue() + 1;
				runningByType.put(type, value);
			} else if (TPDTaskState.EXCEPTION.equals(state)) {
				value = failedByType.get(type);
				value = (value == null) ? 1 : value.intValue() + 1;
				failedByType.put(type, value);
			}
		}
		// Build one entry per type that has tasks of the requested kind
		entries = new Object[2];
		// This yields one [type, count] pair per type with at least one task of the requested
		// kind, so count is always at least 1. Order follows HashSet iteration. Any taskType other
		// than RUNNING or FAILED gives an empty list. Example: tasks A RUNNING, A RUNNING, B
		// EXCEPTION give [A, 2] for RUNNING and [B, 1] for FAILED.
		for (Iterator<String> it = types.iterator(); it.hasNext();) {
			Integer value = 0;
			String type = it.next();
			// A new array is made each pass because the list keeps the reference.
			entries = new Object[2];
			entries[0] = type;
			if (taskType == RUNNING) {
				value = runningByType.get(type);
				entries[1] = (value == null) ? 0 : value.intValue();
				if (value != null) {
					data.add(entries);
				}
			} else if (taskType == FAILED) {
				value = failedByType.get(type);
				entries[1] = (value == null) ? 0 : value.intValue();
				if (value != null) {
					data.add(entries);
				}
			}
		}
		return data;
	}

	@Override
	public int compareTo(RCClusterOverviewWrapperV1 o) {
		// Ordering uses hash codes only, so unequal wrappers can compare as 0.
		return new Integer(hashCode()).compareTo(o.hashCode());
	}

	@Override
	public int hashCode() {
		// This requires a cluster. A wrapper built with the no-arg constructor throws
		// NullPointerException here.
		return Objects.hash(cluster.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		final RCClusterOverviewWrapperV1 clusterOverview = (RCClusterOverviewWrapperV1) obj;
		return new EqualsBuilder().append(cluster, clusterOverview.cluster).isEquals();
	}
}
