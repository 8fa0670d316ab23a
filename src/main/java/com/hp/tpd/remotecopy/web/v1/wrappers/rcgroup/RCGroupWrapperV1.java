/*
 * Exposes one remote copy group, passing its parent remote copy and cluster to RCGetWrapper, which
 * holds the group as apiObject. Flags and names are read straight from the group. The first two
 * entries of its target list back the target accessors. Stored CPG IDs are turned into names by
 * looking each CPG up on the group's own array.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.RCGroupTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCGetWrapper;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;

import java.util.List;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class RCGroupWrapperV1 extends RCGetWrapper implements RCGroupV1
{

	private static final Logger logger = Logger.getLogger(RCGroupWrapperV1.class);

	public RCGroupWrapperV1()
	{
		super();
	}

	public RCGroupWrapperV1(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc, TPDRemoteCopyGroup apiObject)
	{
		super(cluster, rc, apiObject);
	}

	private TPDRemoteCopyGroup getWrappedObj()
	{
		return (TPDRemoteCopyGroup) apiObject;
	}

	@Override
	public String getName()
	{
		return ((TPDRemoteCopyGroup) apiObject).getName();
	}

	public String getRole()
	{
		return getWrappedObj().getRole().toString();
	}

	public Boolean isSynchronous()
	{
		return ((TPDRemoteCopyGroup) apiObject).isSynchronous();
	}

	public Boolean isSyncing()
	{
		return ((TPDRemoteCopyGroup) apiObject).isSyncing();
	}

	public Boolean isPeriodic()
	{
		return ((TPDRemoteCopyGroup) apiObject).isPeriodic();
	}

	public Boolean isDisasterRecovery()
	{
		return ((TPDRemoteCopyGroup) apiObject).isDisasterRecovery();
	}

	/**
	 * Index 0 of the target list is treated as target one; a null or empty list gives null.
	 */
	public String getTargetOneName()
	{

		List<TPDRemoteCopyGroupTarget> targets = ((TPDRemoteCopyGroup) apiObject).getTargets();
		if (targets == null || targets.size() < 1)
		{
			return null;
		}
		else
		{
			return targets.get(0).getTargetSystemName();
		}
	}

	public RCGroupTargetV1 getTarget1()
	{
		List<TPDRemoteCopyGroupTarget> targets = ((TPDRemoteCopyGroup) apiObject).getTargets();
		if (targets == null || targets.size() < 1)
		{
			return null;
		}
		else
		{
			return new RCGroupTargetWrapperV1(targets.get(0));
		}
	}

	/**
	 * Needs at least two targets, because the second is read from index 1; with only one target
	 * the result is null.
	 */
	public RCGroupTargetV1 getTarget2()
	{
		List<TPDRemoteCopyGroupTarget> targets = ((TPDRemoteCopyGroup) apiObject).getTargets();
		if (targets == null || targets.size() < 2)
		{
			return null;
		}
		else
		{
			return new RCGroupTargetWrapperV1(targets.get(1));
		}
	}

	public Long getUserCpgId()
	{
		return getWrappedObj().getUserCpgId();
	}

	public Long getSnapCpgId()
	{
		return getWrappedObj().getSnapCpgId();
	}

	public String getUserCpgName()
	{
		return lookupLocalCpgName(getUserCpgId());
	}

	public String getSnapCpgName()
	{
		return lookupLocalCpgName(getSnapCpgId());
	}

	public String getRemoteUserCpgName()
	{
		return getWrappedObj().getRemoteUserCpgName();
	}

	public String getRemoteSnapCpgName()
	{
		return getWrappedObj().getRemoteSnapCpgName();
	}

	/**
	 * Resolves a CPG ID in three steps. An ID of -1 returns an empty string at once. Otherwise the
	 * group's array is fetched by its UID, and the provisioning manager then looks the CPG up on
	 * that array.
	 */
	private String lookupLocalCpgName(Long idCpg)
	{
		TPDStorageArray array = null;

		if (idCpg.longValue() == -1)
		{
			return "";
		}

		try
		{
			array = TPDApi.getStorageArrayByUID(getWrappedObj().getArrayUID());
		} catch (TPDException e)
		{
			// A failed array lookup is logged and reported as "n/a" rather than thrown, the same
			// text returned when no CPG has that ID.
			logger.error("Error occurred looking up local CPG name", e);
			return "n/a";
		}

		TPDCpg cpgObj = TPDApi.getInstance().getProvisioningManager().getCpgByID(array, idCpg);

		if (cpgObj == null)
		{
			return "n/a";
		}

		return cpgObj.getName();
	}
}
