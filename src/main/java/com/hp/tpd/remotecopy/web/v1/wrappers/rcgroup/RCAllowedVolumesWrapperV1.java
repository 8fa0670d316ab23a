/*
 * Wraps one allowed-volume record and exposes it through the remote copy interface, with every
 * getter except getCapacityUnit reading straight from the wrapped object. Equality, hashing and
 * ordering look only at the wrapped volume, so two wrappers over equal volumes but with different
 * capacity units are equal. getVolumeWWN is the only getter that reformats its value, passing the
 * raw WWN through TPDStringUtil.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyAllowedVolumesV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCAllowedVolumesV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.util.TPDStringUtil;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCAllowedVolumesWrapperV1 extends
		BaseGetWrapper<RCAllowedVolumesWrapperV1> implements
		RCAllowedVolumesV1
{

	private RemoteCopyAllowedVolumesV1 volume = null;
	
	/**
	 * Left null by the one-argument constructor, and it plays no part in equals, hashCode or
	 * compareTo.
	 */
	public  CapacityUnit capacityUnit  = null;

	
	public RCAllowedVolumesWrapperV1(RemoteCopyAllowedVolumesV1 volume)
	{
		super();
		this.volume = volume;
	}
	
	public RCAllowedVolumesWrapperV1(RemoteCopyAllowedVolumesV1 volume, CapacityUnit capacityUnit)
	{
		super();
		this.volume = volume;
		this.capacityUnit = capacityUnit;
	}

	@Override
	public String getVVName()
	{
		return volume.getVVName();
	}

	@Override
	public String getProvisioingType()
	{
		return volume.getProvisioingType();
	}

	@Override
	public String getDedup()
	{
		return volume.getDedup();
	}

	@Override
	public String getCompressed()
	{
		return volume.getCompressed();
	}

	@Override
	public double getVVSize()
	{
		return volume.getVVSize();
	}

	@Override
	public String getVVUID()
	{
		return volume.getVVUID();
	}

	@Override
	public double getTotalSpace()
	{
		return volume.getTotalSpace();
	}

	@Override
	public List<String> getVVSetNames()
	{
		return volume.getVVSetNames();
	}

	/**
	 * Returns 0 when equals holds and otherwise orders by the hashCode values, so the order
	 * follows Objects.hash of the volume rather than any volume field such as name or size.
	 */
	@Override
	public int compareTo(final RCAllowedVolumesWrapperV1 o)
	{
		if (this.equals(o))
			return 0;
		return new Integer(hashCode()).compareTo(o.hashCode());
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		if (obj.getClass() != getClass())
		{
			return false;
		}

		RCAllowedVolumesWrapperV1 rhs = (RCAllowedVolumesWrapperV1) obj;
		// EqualsBuilder compares the two volumes with their own equals method and treats two null
		// volumes as equal.
		return new EqualsBuilder().append(volume, rhs.volume).isEquals();
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(volume);
	}

	@Override
	public String getVolumeWWN()
	{
		return TPDStringUtil.getWWNString(volume.getVolumeWWN());
	}

	@Override
	public CapacityUnit getCapacityUnit()
	{
		return capacityUnit;
	}

}
