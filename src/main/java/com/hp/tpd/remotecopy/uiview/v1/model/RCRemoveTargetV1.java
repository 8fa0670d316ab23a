/*
 * Describes a pair of remote copy targets between two systems as JSON, with the name and UID of
 * each system and target. Each pair also carries group counts by mode and by state, plus a
 * "qwStatus" string. Each group count has a setter bound to the same JSON name as its getter, so
 * the counts can be filled in after construction or read from JSON. Setters taking TPDStorageArray
 * and TPDRemoteCopyTarget replace the from system and the to target. The raw target objects stay
 * out of the JSON.
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRemoveTargetV1 extends BaseGet
{
    /**
     * Type is sent as a plain String here, whereas RCRemoveLinksV1 sends a TPDPortType.
     */
    @JsonProperty("type")
    String getType();
 
    @JsonProperty("fromSystem")
    public String getFromSystemName();

    @JsonProperty("fromSystemUID")
    public String getFromSystemUID();

    @JsonProperty("toSystem")
    public String getToSystemName();
    
    @JsonProperty("toSystemUID")
    public String getToSystemUID();
    
    @JsonProperty("fromTarget")
    String getFromTargetName();
    
    @JsonProperty("fromTargetUID")
    String getFromTargetUID();

    @JsonProperty("toTarget")
    String getToTargetName();

    @JsonProperty("toTargetUID")
    String getToTargetUID();

    @JsonProperty("sldGroupCount")
    public int getSldGroupCount();

    @JsonProperty("sldGroupCount")
    public void setSldGroupCount(int sldGroupCount);

    @JsonProperty("asyncGroupCount")
    public int getAsyncGroupCount();
    
    @JsonProperty("asyncGroupCount")
    public void setAsyncGroupCount(int asyncGroupCount);

    @JsonProperty("periodicGroupCount")
    public int getPeriodicGroupCount();
    
    @JsonProperty("periodicGroupCount")
    public void setPeriodicGroupCount(int periodicGroupCount);
    
    @JsonProperty("synchronousGroupCount")
    public int getSynchronousGroupCount();
    
    @JsonProperty("synchronousGroupCount")
    public void setSynchronousGroupCount(int synchronousGroupCount);
    
    /**
     * The JSON name "startedGroupCount" maps to getStartedCount and setStartedCount, whose names
     * drop the word Group.
     */
    @JsonProperty("startedGroupCount")
    public int getStartedCount();
    
    @JsonProperty("startedGroupCount")
    public void setStartedCount(int startedCount);
    
    @JsonProperty("inSyncGroupCount")
    public int getInSyncGroupCount();
    
    @JsonProperty("inSyncGroupCount")
    public void setInSyncGroupCount(int inSyncGroupCount);

    @JsonProperty("qwStatus")
    public String getQWStatus();

    void setFromSystem(TPDStorageArray fromSystem);
    
    void setToTarget(TPDRemoteCopyTarget toTarget);


    @JsonIgnore
    TPDRemoteCopyTarget getToTarget();

    
    @JsonIgnore
    TPDRemoteCopyTarget getFromTarget();
}
