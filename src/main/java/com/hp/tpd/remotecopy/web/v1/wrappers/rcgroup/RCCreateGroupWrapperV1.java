/*
 * Builds a TPDCreateRCopyGroup for a remote copy group create request: the constructor creates it
 * as the base class's apiObject, and the flag setters and getters read and write it directly.
 * Target and CPG wrappers are converted into their TPD forms when their setters run, so they must
 * be fully filled in before being passed. The list of journals to add is held only in this wrapper
 * and is not copied into the create object.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopyGroup;
import com.tpd.inform.data.rc.op.TPDRCopyGroupJournal;

import java.util.ArrayList;
import java.util.List;

public class RCCreateGroupWrapperV1 extends BaseDomainSetWrapper implements
		RCCreateGroupV1
{

	private List<RCManageJournalWrapperV1> addJList = null;

	public RCCreateGroupWrapperV1()
	{
		super.apiObject = new TPDCreateRCopyGroup();
	}

	/**
	 * Every delegating method goes through this cast of the apiObject created in the constructor.
	 */
	public TPDCreateRCopyGroup getCreateObject()
	{
		return (TPDCreateRCopyGroup) super.apiObject;
	}

	public List<TPDCreateGroupTarget> getTargets()
	{
		return getCreateObject().getTargets();
	}

	public List<RCManageJournalWrapperV1> getAddJournals()
	{
		return this.addJList;
	}

	public boolean isAutoStart1()
	{
		return getCreateObject().isAutoStart1();
	}

	public boolean isAutoStart2()
	{
		return getCreateObject().isAutoStart2();
	}

	public boolean isNoInitialSync1()
	{
		return getCreateObject().isNoInitialSync1();
	}

	public boolean isNoInitialSync2()
	{
		return getCreateObject().isNoInitialSync2();
	}

	public boolean isAutoSetRemoteVolumeWWN()
	{
		return getCreateObject().isAutoSetRemoteVolumeWWN();
	}

	@Override
	public void setAutoStart1(boolean autoStart1)
	{
		getCreateObject().setAutoStart1(autoStart1);

	}

	@Override
	public void setAutoStart2(boolean autoStart2)
	{
		getCreateObject().setAutoStart2(autoStart2);
	}

	@Override
	public void setNoInitialSync1(boolean noInitialSync1)
	{
		getCreateObject().setNoInitialSync1(noInitialSync1);

	}

	@Override
	public void setNoInitialSync2(boolean noInitialSync2)
	{
		getCreateObject().setNoInitialSync2(noInitialSync2);
	}

	/**
	 * Each target wrapper becomes one TPDCreateGroupTarget built from its name, period, pairs,
	 * policy, mode and frequency, with the system WWN stored as the array UID. A null or empty
	 * list leaves any targets already on the create object unchanged.
	 */
	@Override
	public void setTargets(List<RCCreateGroupTargetWrapperV1> targets)
	{
		if (targets != null && targets.size() > 0)
		{
			List<TPDCreateGroupTarget> groupTargets = new ArrayList<TPDCreateGroupTarget>();

			for (RCCreateGroupTargetWrapperV1 t : targets)
			{
				TPDCreateGroupTarget target = new TPDCreateGroupTarget(
						t.getName(), t.getPeriod(), t.getVolumePairs(),
						t.getTPDPolicy(), t.getMode(), t.getFreq());

				target.setArrayUID(t.getSystemWWN());

				List<TPDRCopyGroupJournal> jList = new ArrayList<TPDRCopyGroupJournal>();
				if (t.getJournals() != null)
				{
					for (RCModifyGroupJournalWrapperV1 j : t.getJournals())
					{
						TPDRCopyGroupJournal journal = new TPDRCopyGroupJournal(
								j.getTargetName(), j.getLocalJournal(),
								j.getRemoteJournal());
						jList.add(journal);
					}
				}

				// setJournals is called only when at least one journal was given, so a target
				// without journals never receives an empty list.
				if (jList.size() > 0)
					target.setJournals(jList);

				groupTargets.add(target);
			}

			if (groupTargets.size() > 0)
				this.getCreateObject().setTargets(groupTargets);
		}

	}

	@Override
	public void setRCGroupCpg(RCCreateGroupCpgWrapperV1 rcGroupCpg)
	{
		// getCreateGroupCpgObj builds a new object on each call, so the object stored is the
		// second one built. When the CPG wrapper yields null, for example with only a source CPG,
		// the create object's CPG is left untouched.
		if (rcGroupCpg != null && rcGroupCpg.getCreateGroupCpgObj() != null)
			this.getCreateObject().setRcCpg(rcGroupCpg.getCreateGroupCpgObj());
	}

	@Override
	public void setRemoteVolumeWWN(boolean autoSetRemoteVolumeWWN)
	{
		getCreateObject().setRemoteVolumeWWN(autoSetRemoteVolumeWWN);
	}

	@Override
	public void setAddJournals(List<RCManageJournalWrapperV1> addJournals)
	{
		this.addJList = addJournals;

	}

}
