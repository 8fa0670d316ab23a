/*
 * Collects one target of a remote copy group create request and converts its parts into the TPD
 * types that RCCreateGroupWrapperV1.setTargets reads through the getters. The copy mode, SYNC by
 * default, decides which policy flags setPolicy keeps, so setRCMode has to run before setPolicy
 * for the policy to match the final mode. Volume pairs are turned into TPDVolumePair objects as
 * soon as they are set.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupTargetV1;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.data.rc.op.TPDVolumePair;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RCCreateGroupTargetWrapperV1 implements RCCreateGroupTargetV1
{
	private String name;

	private int period = -1;

	private int freq = -1;

	private TPDRCopyGroupPolicy policy = null;

	private TPDRemoteCopyMode mode = TPDRemoteCopyMode.SYNC;

	/**
	 * Kept out of JSON and filled only by converting the list given to setVolumePairs.
	 */
	@JsonIgnore
	private List<TPDVolumePair> pairs = null;

	private String systemWWN;

	private List<RCModifyGroupJournalWrapperV1> journals = null;

	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setPeriod(int period)
	{
		this.period = period;
	}

	@Override
	public void setFrequency(int freq)
	{
		this.freq = freq;
	}

	/**
	 * Builds the policy from the mode at call time: SYNC keeps auto recover, MTPP, auto failover
	 * and path management; PERIODIC keeps auto recover and the over-period alert; ASYNC keeps auto
	 * recover only. A null argument, or any mode other than these three, leaves the previous
	 * policy in place.
	 */
	@Override
	public void setPolicy(RCCreateGroupPolicyWrapperV1 p)
	{
		if (p == null)
			return;

		if (mode == TPDRemoteCopyMode.SYNC)
			policy = new TPDRCopyGroupPolicy(null, p.getPolAutoRecover(),
					p.getPolMTPP(), null, p.getAutoFailover(),
					p.getPolPathManagement());
		else if (mode == TPDRemoteCopyMode.PERIODIC)
			policy = new TPDRCopyGroupPolicy(null, p.getPolAutoRecover(), null,
					p.getPolOverPerAlert(), null, null);
		else if (mode == TPDRemoteCopyMode.ASYNC)
			policy = new TPDRCopyGroupPolicy(null, p.getPolAutoRecover(), null,
					null, null, null);
	}

	@Override
	public void setRCMode(String mode)
	{

		// Accepts a bare mode or text in key=value form; with no "=" indexOf gives -1, so the
		// substring starts at 0 and the whole string is compared. For example, "mode=PERIODIC"
		// yields "PERIODIC", which is then matched against each enum's toString. A value that
		// matches none leaves the mode unchanged, and a null argument throws.
		int eqlsymblIndex = mode.indexOf("=");

		String rcMode = mode.substring(eqlsymblIndex + 1, mode.length());

		for (TPDRemoteCopyMode rcModeMenu : TPDRemoteCopyMode.values())
		{

			if (rcModeMenu.toString().equals(rcMode))
			{
				this.mode = rcModeMenu;
			}

		}
	}

	@Override
	public void setVolumePairs(List<RCCreateGroupVolumePairWrapperV1> volumePairs)
	{
		if (volumePairs != null && !volumePairs.isEmpty())
		{
			pairs = new ArrayList<TPDVolumePair>();

			for (RCCreateGroupVolumePairWrapperV1 volumePair : volumePairs)
			{
				TPDVolumePair volPair = new TPDVolumePair(
						volumePair.getLocalVolume(),
						volumePair.getRemoteVolume(),
						volumePair.isAutoCreate(), volumePair.isNoSync());
				pairs.add(volPair);
			}
		}
	}

	@Override
	public void setSystemWWN(String systemWWN)
	{
		this.systemWWN = systemWWN;
	}

	@Override
	public void setJournals(List<RCModifyGroupJournalWrapperV1> journals)
	{
		this.journals = journals;
	}

	@Override
	public String getSystemWWN()
	{
		return systemWWN;
	}

	public int getPeriod()
	{
		return period;
	}

	public int getFreq()
	{
		return freq;
	}

	public TPDRCopyGroupPolicy getTPDPolicy()
	{
		return policy;
	}

	public TPDRemoteCopyMode getMode()
	{
		return mode;
	}

	/**
	 * An empty pair list is reported as null, the same as when no pairs were set.
	 */
	public List<TPDVolumePair> getVolumePairs()
	{
		if (pairs == null || pairs.isEmpty())
			return null;

		return pairs;
	}

	public List<RCModifyGroupJournalWrapperV1> getJournals()
	{
		return journals;
	}
}
