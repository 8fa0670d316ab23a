/*
 * Turns a map from system name to a two-dimensional long array into a list of named elements,
 * written as JSON under systems with keys name and Send. The no-argument constructor leaves
 * systems null. The map constructor always sets a list, which is empty when the map is empty.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class SystemPerformanceDataElementViewV1 {

	private List<SystemPerformanceDataElement> systems;

	public SystemPerformanceDataElementViewV1() {

	}

	/**
	 * The list follows HashMap iteration order, not insertion order. A null map throws
	 * NullPointerException at isEmpty.
	 */
	public SystemPerformanceDataElementViewV1(
			HashMap<String,long [][]> systemsData) {
		List<SystemPerformanceDataElement> data = new ArrayList<SystemPerformanceDataElement>();
		if (!systemsData.isEmpty()) {
			for (Map.Entry<String, long[][]> systemData : systemsData.entrySet()) {
				SystemPerformanceDataElement sysData = new SystemPerformanceDataElement();
				sysData.setName(systemData.getKey());
				sysData.setSent(systemData.getValue());
				data.add(sysData);
			}
		}
		setSystems(data);
	}

	class SystemPerformanceDataElement {
		String name;
		long [][] Send;
		@JsonProperty("name")
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSent(long[][] tPDMetricValues) {
			Send = tPDMetricValues;
		}
		@JsonProperty("Send")
		public long[][] getSent() {
			return Send;
		}

	}

	/**
	 * @return the systems
	 */
	@JsonProperty("systems")
	public List<SystemPerformanceDataElement> getSystems() {
		return systems;
	}

	/**
	 * @param systems
	 *            the systems to set
	 */
	public void setSystems(List<SystemPerformanceDataElement> systems) {
		this.systems = systems;
	}

}
