/*
 * Holds a target name and optional local and remote journal names for a group change; either name
 * on its own is enough to count as a modification.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupJournalV1;

public class RCModifyGroupJournalWrapperV1 implements RCModifyGroupJournalV1
{
	private String localJournal = null;
	private String remoteJournal = null;
	private String targetName;

	public RCModifyGroupJournalWrapperV1()
	{

	}

	public String getTargetName()
	{
		return targetName;
	}

	@Override
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	public String getLocalJournal()
	{
		return localJournal;
	}

	public String getRemoteJournal()
	{
		return remoteJournal;
	}

	@Override
	public void setLocalJournal(String localJournal)
	{
		this.localJournal = localJournal;
	}

	@Override
	public void setRemoteJournal(String remoteJournal)
	{
		this.remoteJournal = remoteJournal;
	}

	/**
	 * Null means not supplied, so both null gives false; an empty string still counts as supplied.
	 */
	public Boolean isModify()
	{
		return (localJournal != null || remoteJournal != null);
	}
}
