package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.logic.util.ReplicationFlow;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.util.List;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class RCGroupComboWrapperV1 extends DeviceGetWrapper implements RCGroupComboV1
{
	private String sourceSystemName = null;
	private TPDRCopyGroupRole sourceGroupRole = null;
	private String targetName = null;
	private TPDXlatType targetMode = null;
	private TPDXlatType groupState = null;
	private ReplicationFlow replication = null;
	private String backupSystemName = null;
	private TPDRCopyGroupRole backupGroupRole = null;
	private boolean isSourcePrimary = false;
	private TPDRemoteCopyGroup source = null;
	private TPDRemoteCopyGroup backup = null;
	private TPDRemoteCopyGroupTarget sourceTarget = null;
	private TPDRemoteCopyGroupTarget backupTarget = null;

	public RCGroupComboWrapperV1()
	{
		super();
	}

	/**
	 * A null combo leaves every field at its default, so the getters that read fields return null;
	 * a combo that is not synchronous long distance is read as a one-to-one pair.
	 */
	public RCGroupComboWrapperV1(TPDRemoteCopyGroupCombo apiObject)
	{
		super(apiObject);
		if (apiObject != null)
		{
			if (apiObject.isSynchronousLongDistance())
			{
				initSLD(apiObject);
			}
			else
			{
				initOneToOne(apiObject);
			}
		}
	}

	private void initOneToOne(TPDRemoteCopyGroupCombo combo)
	{
		TPDRemoteCopyGroup primary = combo.getPrimary();
		TPDRemoteCopyGroup secondary1 = combo.getSecondary1();

		// Decide which group is the source
		if (isPrimaryTheSource(primary, secondary1, null))
		{
			source = primary;
			isSourcePrimary = true;
			backup = secondary1;
			// The direction is set before the target is read because adjustedReplication returns
			// this field when the target is started. RIGHT means primary is the source; LEFT means
			// secondary1 is.
			replication = ReplicationFlow.RIGHT;
		}
		else // secondary is source
		{
			source = secondary1;
			backup = primary;
			isSourcePrimary = false;
			replication = ReplicationFlow.LEFT;
		}
		// Either side gets a target only if its group has exactly one target. With zero or several
		// targets, mode, state and target name stay null.
		sourceTarget = getOnlyTarget(source);
		backupTarget = getOnlyTarget(backup);

		if (source != null)
		{
			// source is known
			sourceSystemName = TPDApi.getInstance().getArrayName(source.getArrayUID());
			sourceGroupRole = source.getRole();

			if (sourceTarget != null)
			{
				targetMode = sourceTarget.getMode();
				groupState = sourceTarget.getState();
				targetName = sourceTarget.getName();
				backupSystemName = sourceTarget.getTargetSystemName();
				replication = adjustedReplication(sourceTarget);
			}
		}
		else
		{
			// no source group; derive what we can from the backup side
			if (backup != null)
			{
				// With no source group, system names come from the backup side: the backup's own
				// array, and the backup target's target system as the source. targetName stays
				// null.
				backupSystemName = TPDApi.getInstance().getArrayName(backup.getArrayUID());
			}
			if (backupTarget != null)
			{
				targetMode = backupTarget.getMode();
				sourceSystemName = backupTarget.getTargetSystemName();
				groupState = backupTarget.getState();
				// This overwrites the direction chosen above with NONE when the backup target is
				// not started.
				replication = adjustedReplication(backupTarget);
			}
		}

		// We'll always try to fill in the backupGroupRole if possible
		if (backup != null)
		{
			// The backup role is filled in whichever branch ran, as long as a backup group exists.
			backupGroupRole = backup.getRole();
		}
	}

	/**
	 * A synchronous long distance combo is read on its synchronous leg: the source group, its
	 * synchronous target, and the backup group on that target's system.
	 */
	private void initSLD(TPDRemoteCopyGroupCombo combo)
	{
		TPDRemoteCopyGroup primary = combo.getPrimary();
		TPDRemoteCopyGroup secondary1 = combo.getSecondary1();
		TPDRemoteCopyGroup secondary2 = combo.getSecondary2();
		TPDRemoteCopyGroup[] others;

		// Decide which group is the source
		if (isPrimaryTheSource(primary, secondary1, secondary2))
		{
			source = primary;
			isSourcePrimary = true;
			others = new TPDRemoteCopyGroup[] { secondary1, secondary2 };
			replication = ReplicationFlow.RIGHT;
		}
		else // a secondary is source
		{
			source = (secondary1 != null && secondary1.isNaturalSource()) ? secondary1 : secondary2;
			others = new TPDRemoteCopyGroup[] { primary, (source == secondary1) ? secondary2 : secondary1 };
			replication = ReplicationFlow.LEFT;
		}
		if (source == null)
		{
			return;
		}
		sourceSystemName = TPDApi.getInstance().getArrayName(source.getArrayUID());
		sourceGroupRole = source.getRole();
		sourceTarget = source.getTarget(true);
		if (sourceTarget != null)
		{
			targetMode = sourceTarget.getMode();
			groupState = sourceTarget.getState();
			targetName = sourceTarget.getName();
			backupSystemName = sourceTarget.getTargetSystemName();
			replication = adjustedReplication(sourceTarget);
			for (TPDRemoteCopyGroup other : others)
			{
				if (other != null && backupSystemName != null
						&& backupSystemName.equals(TPDApi.getInstance().getArrayName(other.getArrayUID())))
				{
					backup = other;
					backupGroupRole = other.getRole();
				}
			}
		}
	}

	/**
	 * Returns the current replication flow, or NONE when the target is not started.
	 *
	 * @param target
	 * @return replication or
	 * 		   ReplicationFlow.NONE (if target is not started)
	 */
	private ReplicationFlow adjustedReplication(TPDRemoteCopyGroupTarget target)
	{
		// This reads the replication field, so it must run only after initOneToOne has set LEFT or
		// RIGHT.
		return (target.isStarted()) ? replication : ReplicationFlow.NONE;
	}

	private TPDRemoteCopyGroupCombo getWrappedObj()
	{
		return (TPDRemoteCopyGroupCombo) apiObject;
	}

	@Override
	public String getSourceGroupName()
	{
		// This is always the combo's primary name, whichever group was chosen as source.
		return getWrappedObj().getPrimaryName();
	}

	@Override
	public String getSourceSystemName()
	{
		return sourceSystemName;
	}

	@Override
	public String getSourceGroupRole()
	{
		return WrapperUtil.getRCGroupRole(sourceGroupRole);
	}

	@Override
	public XlatGet getTargetMode()
	{
		return WrapperUtil.makeXlat(targetMode);
	}

	@Override
	public String getStateDR()
	{
		TPDDisasterRecoveryState state = getWrappedObj().getDisasterRecoveryState();
		return WrapperUtil.getDisasterRecoveryState(state);
	}

	@Override
	public XlatGet getGroupState()
	{
		return WrapperUtil.makeXlat(groupState);
	}

	@Override
	public String getWritableLUNs()
	{
		List<String> arrayUIDs = getWrappedObj().getWritableLunArrayUIDs();
		List<String> systemNames = TPDApi.getInstance().getArrayNames(arrayUIDs);
		return TPDStringUtil.getCSVString(systemNames, TPDI18N.INVALID());

	}

	@Override
	public String getReplicationStatus()
	{
		return replication.toString();
	}

	@Override
	public String getBackupSystemName()
	{
		return backupSystemName;
	}

	@Override
	public String getBackupGroupRole()
	{
		return WrapperUtil.getRCGroupRole(backupGroupRole);
	}

	@Override
	public String getTargetName()
	{
		return targetName;
	}

	@Override
	public Boolean isSyncLongDistance()
	{
		return getWrappedObj().isSynchronousLongDistance();
	}

	@Override
	public RCGroupV1 getPrimary()
	{
		TPDRemoteCopyGroup rcg = getWrappedObj().getPrimary();
		// An absent group yields null rather than an empty wrapper.
		return (rcg != null) ? getWrapperForRCG(rcg) : null;
	}

	@Override
	public RCGroupV1 getSecondary1()
	{
		TPDRemoteCopyGroup rcg = getWrappedObj().getSecondary1();
		return (rcg != null) ? getWrapperForRCG(rcg) : null;
	}

	@Override
	public RCGroupV1 getSecondary2()
	{
		TPDRemoteCopyGroup rcg = getWrappedObj().getSecondary2();
		return (rcg != null) ? getWrapperForRCG(rcg) : null;
	}

	private RCGroupWrapperV1 getWrapperForRCG(TPDRemoteCopyGroup rcg)
	{
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();

        // The group wrapper needs the parent remote copy and its cluster, reached through the
        // group's parent UID.
        TPDRemoteCopy rcopy = (TPDRemoteCopy) rcMgr.getObject(rcg.getParentUID());
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(rcopy);
        return new RCGroupWrapperV1(cluster, rcopy, rcg);
	}
	/**
	 * Determine whether the primary RC group in the combo is the "source".
	 *
	 * Uses the natural source flag of the first group present: primary as is,
	 * a secondary inverted. Falls back to primary when no group is present.
	 *
	 * @param primary
	 * @param secondary1
	 * @param secondary2
	 * @return true if Primary is source... false otherwise
	 */
	private boolean isPrimaryTheSource(TPDRemoteCopyGroup primary, TPDRemoteCopyGroup secondary1, TPDRemoteCopyGroup secondary2)
	{
		if (primary != null)
		{
			return primary.isNaturalSource();
		}

		// otherwise, try secondary
		if (secondary1 != null)
		{
			// A secondary that is the natural source means the primary is not.
			return (!secondary1.isNaturalSource());
		}

		// otherwise, try secondary2
		if (secondary2 != null)
		{
			return (!secondary2.isNaturalSource());
		}

		// With no group present the result is true. Source and backup are then both null, and only
		// replication (RIGHT) is set.
		return true; // when in doubt... pick primary

	}

	/**
	 * This method will return the RC group target
	 * only if exactly one exists
	 * @param group
	 * @return RC Group Target or null
	 */
	private TPDRemoteCopyGroupTarget getOnlyTarget(TPDRemoteCopyGroup group)
	{
		if (group == null)
		{
			return null;
		}
		List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
		// A null target list counts as zero targets.
		int size = (targets == null) ? 0 : targets.size();
		if (size != 1)
		{
			return null;
		}
		return targets.get(0);
	}

	@Override
	public String getPrimarySystemName()
	{
		// Source and backup names are mapped back to primary and secondary through
		// isSourcePrimary. That flag defaults to false, so an unset combo reports backupSystemName
		// here.
		if (isSourcePrimary)
		{
			return sourceSystemName;
		}
		else
		{
			return backupSystemName;
		}

	}

	@Override
	public String getSecondarySystemName()
	{
		if (isSourcePrimary)
		{
			return backupSystemName;
		}
		else
		{
			return sourceSystemName;
		}
	}


}
