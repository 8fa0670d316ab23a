/*
 * A FilterableViewCollection of BaseGet items that also carries five string collections:
 * connected, filtered and configured systems, plus cluster UIDs and cluster names.
 * Jackson-annotated getter and setter pairs expose each collection as a JSON property. The full
 * constructor passes the data and element class to the base class and stores the five collections
 * as given. The no-arg constructor leaves all five null until deserialization fills them through
 * the setters.
 */
package com.hp.tpd.remotecopy.logic.util;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * View for RC Config
 */
public class RCConfigFilterableViewCollection<T extends BaseGet> extends FilterableViewCollection<T>
{
    private Collection<String> connectedSystems;
    private Collection<String> filteredSystems;
    private List<String> configSystems;
    private List<String> allClusterUIDs;
    private List<String> allClusterName;
    
    /**
     * No arg constructor should only be used for serialization
     */
    public RCConfigFilterableViewCollection()
    {        
    }
    
    public RCConfigFilterableViewCollection(List<T> data, Class<?> clazz, Collection<String> connectedSystems,
            Collection<String> filteredSystems, List<String> configSystems,
            List<String> allClusterUIDs, List<String> allClusterName) throws BaseException
    {
        // The raw Class cast lets a Class<?> through where the base constructor expects a typed
        // class; that constructor may throw BaseException.
        super(data, (Class) clazz);
        // References are stored without copying, so the caller's later changes to these
        // collections show through the getters.
        this.connectedSystems = connectedSystems;
        this.filteredSystems = filteredSystems;
        this.configSystems = configSystems;
        this.allClusterUIDs = allClusterUIDs;
        this.allClusterName = allClusterName;        
    }

    // Collection of connected systems
    @JsonProperty("connectedSystems")
    public Collection<String> getConnectedSystems()
    {
        return connectedSystems;
    }
    
    /**
     * The setter carries the same key as the getter, so Jackson reads and writes one property.
     */
    @JsonProperty("connectedSystems")
    public void setConnectedSystems(Collection<String> connectedSystems)
    {
        this.connectedSystems = connectedSystems;
    }

    // Collection of filtered systems
    @JsonProperty("filteredSystems")
    public Collection<String> getFilteredSystems()
    {
        return filteredSystems;
    }
    
    @JsonProperty("filteredSystems")
    public void setFilteredSystems(Collection<String> filteredSystems)
    {
        this.filteredSystems = filteredSystems;
    }  
    
    // List of configured systems
    @JsonProperty("configSystems")
    public Collection<String> getConfigSystems()
    {
        // The field is a List but is returned as a Collection; the setter accepts only a List, so
        // deserialized values arrive as a List.
        return configSystems;
    }
    
    @JsonProperty("configSystems")
    public void setConfigSystems(List<String> configSystems)
    {
        this.configSystems = configSystems;
    }  
     
    // UIDs of all clusters
    @JsonProperty("allClusterUIDs")
    public Collection<String> getallClusterUIDs()
    {
        // The accessor names use a lower-case 'all', but JsonProperty fixes the JSON key to
        // allClusterUIDs regardless.
        return allClusterUIDs;
    }
    
    @JsonProperty("allClusterUIDs")
    public void setallClusterUIDs(List<String> allClusterUIDs)
    {
        this.allClusterUIDs = allClusterUIDs;
    }  
    
    // Names of all clusters
    @JsonProperty("allClusterName")
    public Collection<String> getallClusterName()
    {
        // As with the UIDs, JsonProperty fixes the key to allClusterName despite the lower-case
        // accessor names.
        return allClusterName;
    }
    
    @JsonProperty("allClusterName")
    public void setallClusterName(List<String> allClusterName)
    {
        this.allClusterName = allClusterName;
    }  
}
