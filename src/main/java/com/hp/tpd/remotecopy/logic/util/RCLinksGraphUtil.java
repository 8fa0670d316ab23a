/*
 * Fetches a week of hourly remote copy link data transfer figures from the performance reports
 * REST service and reshapes them into per-system arrays of [timestamp, value] pairs.
 * getRcLinksPerformanceGraphData builds the request URL and calls the service with the caller's
 * session token, cookie and languages. It passes the response's data array to collectValues, which
 * shifts each system's timestamps by its timezone and sorts them. systemPerformaceData then drops
 * the sentinel and negative entries and calls format to build the pairs.
 */
package com.hp.tpd.remotecopy.logic.util;

import com.hp.tpd.foundation.web.util.InbandRestRequestUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RCLinksGraphUtil {
	private static Logger log = Logger.getLogger(RCLinksGraphUtil.class);
    private static final long DEFAULT_TIMEOUT_MINUTES = 1l;
    
    public static class RcLinksPerformanceData {
        /**
         * Keyed by system display name; each value holds rows of [timestamp in ms, value].
         */
        private HashMap<String,long[][]> performaceData;
		public HashMap<String, long[][]> getPerformaceData() {
			return performaceData;
		}
		public void setPerformaceData(HashMap<String, long[][]> performaceData) {
			this.performaceData = performaceData;
		}
    }

    public static RcLinksPerformanceData getRcLinksPerformanceGraphData(String selectedSystems, UriInfo uriInfo, String cookie , String acceptLanguages, String sessionToken) {
    	
    	RcLinksPerformanceData performanceData = new RcLinksPerformanceData();
    	StringBuilder sb = new StringBuilder();
		
		sb.append(ServerConfig.getUrlBase() + "/performancereports/REST/performancereportsservice/remotecopy/links/perf/historical?");
		// selectedSystems is appended verbatim right after the '?', so it must already be a
		// query-string fragment; the fixed parameters follow, each joined with '&'.
		sb.append(selectedSystems);
		sb.append("&reportType=VSTIME");
		sb.append("&metricType=DATA_TRANSFER");
		sb.append("&resolution=HOURLY");
		sb.append("&period=ONE_WEEK");
		
		String urlString = sb.toString();
		JSONObject jsonObject = null;
		Response response  = null;
        try {
        	response = InbandRestRequestUtil.get(urlString, sessionToken, cookie, acceptLanguages);
        	
        	if(response != null) {
        		jsonObject = InbandRestRequestUtil.parseJSONString(response);
        	}
            
            
        } catch (BaseException e) {
            // A request failure is rethrown unchecked, whereas a non-OK status or an unparsed body
            // only leaves the result's map null.
            throw new RuntimeException("Unable to fetch RC links performance data", e);
        }
		JSONArray data = null;
		if (response != null && response.getStatus() == Response.Status.OK.getStatusCode() && jsonObject != null) {
			try {
				data = jsonObject.getJSONArray("data");
		
				HashMap<System,TimeStampedValue[]> dataTransfer = collectValues(data, "dataTransfer");
				performanceData.setPerformaceData(systemPerformaceData(dataTransfer));
			} catch (JSONException e) {
				// A missing data field, or a missing system or timezone field thrown out of
				// collectValues, is logged here and the result is returned with its map still
				// null.
				log.warn(10,"Unable to fetch historical capacity data for the main dashboard. Field:data is missing", e);
			}
		}
		return performanceData;
    }


	private static long[][] format(ArrayList<TimeStampedValue> values) {
		// One row per value: column 0 holds the timestamp and column 1 the value.
		long[][] rtn = new long[values.size()][2];
		int i=0;
		for(TimeStampedValue value : values) {
			rtn[i][0] = value.gmtWhen;
			rtn[i][1] = value.value;
			i++;
		}
		return rtn;
	}

	private static HashMap<String,long[][]> systemPerformaceData(HashMap<System, TimeStampedValue[]> values) {
		HashMap<String,long[][]> rtn = new HashMap<String, long[][]>();
		for(System system : values.keySet()) {
			TimeStampedValue[] timeStampedValues = values.get(system);
			ArrayList<TimeStampedValue> timeStampedValuesList = new ArrayList<RCLinksGraphUtil.TimeStampedValue>();
			for(TimeStampedValue value : timeStampedValues) {
				// Negative timestamps or values are dropped. This removes both sentinels added in
				// collectValues, since their values are Long.MIN_VALUE, and also any real negative
				// reading.
				if(value.gmtWhen >= 0 && value.value >= 0 ) {
					timeStampedValuesList.add(value);
				} 
			}
			rtn.put(system.name, format(timeStampedValuesList));
		}
		return rtn;
	}

	private static class System {
		String name;
		public System(String name) {
			this.name = name;
		}
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			System system = (System) o;

			// Equality and hash depend only on name, so entries with the same display name map to
			// the same key.
			if (name != null ? !name.equals(system.name) : system.name != null) return false;

			return true;
		}
		@Override
		public int hashCode() {
			return name != null ? name.hashCode() : 0;
		}
	}

	private static HashMap<System,TimeStampedValue[]> collectValues(JSONArray data, String spaceValue) throws JSONException {
		HashMap<System,TimeStampedValue[]> rtn = new HashMap<System, TimeStampedValue[]>();
			for(int i=0;i< data.length();i++) {
				//...If the result is an error don't include
				if(data.getJSONObject(i).optString("errorMessage","NOERROR").equals("NOERROR")) {
					System system = new System(data.getJSONObject(i).getJSONObject("system").getString("localizedDisplayName"));
					// The offset is given in minutes, so 120 becomes 7,200,000 ms added to every
					// timestamp. A missing system or timezone field throws past the inner catch
					// and ends processing of all systems.
					long offset =data.getJSONObject(i).getJSONObject("timezone").getLong("offset") *60*1000; //offset comes back in minutes 
					try {
						//...only the first performance data entry is used
						JSONArray totalOneSystem = data.getJSONObject(i).getJSONArray("performanceData").getJSONObject(0).getJSONArray(spaceValue);
						// Two extra slots hold sentinels at index 0 and at length-1, and the real
						// points fill indexes 1 to n.
						TimeStampedValue[] timeStampedValues = new TimeStampedValue[totalOneSystem.length()+2];
						for (int pi = 0; pi < totalOneSystem.length(); pi++) {
							long timestamp = totalOneSystem.getJSONObject(pi).getLong("timestamp");
							long value = totalOneSystem.getJSONObject(pi).getLong("value");
							timeStampedValues[pi+1] = new TimeStampedValue(timestamp + offset, value) ;
						}
						timeStampedValues[0] = new TimeStampedValue(Long.MIN_VALUE, Long.MIN_VALUE);
						timeStampedValues[timeStampedValues.length-1] = new TimeStampedValue(Long.MAX_VALUE, Long.MIN_VALUE);

						// Sorts by timestamp, which keeps the Long.MIN_VALUE and Long.MAX_VALUE
						// sentinels at the two ends.
						Arrays.sort(timeStampedValues);
						// A later entry with the same display name replaces the earlier array.
						rtn.put(system, timeStampedValues);

					} catch (JSONException e) {
						// A system that lacks performance data or the requested field is skipped,
						// and the remaining systems are still processed.
						log.warn(10,system.name + " was missing allocated data used in capacity graphs");
						continue;
					}
				}
		}
		return rtn;
	}
	
	public static class TimeStampedValue implements Comparable<TimeStampedValue> {
		long gmtWhen;
		long value;

		public TimeStampedValue(long gmtWhen, long value) {
			this.value = value;
			this.gmtWhen = gmtWhen;
		}
		@Override
		public int compareTo(TimeStampedValue o) {
			// Orders by timestamp alone and ignores the value.
			return Long.compare(gmtWhen, o.gmtWhen);
		}
		
	}

}
