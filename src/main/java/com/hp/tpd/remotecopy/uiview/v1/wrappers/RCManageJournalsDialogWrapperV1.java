/*
 * Builds the data for a journal management dialog from a set of remote copy clusters.
 * getArraysList goes through each cluster, checks that the request's session may access it, and
 * lists the arrays of clusters that report at least two remote copies. getManageJournals turns
 * every remote copy's journals into one flat list of entries, each tagged with that copy's array
 * UID. The base URI and session token are used only for the access check. Equality covers the
 * clusters, URI and token, but not the capacity unit.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalGetV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalsDialogV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The wrapper object of RC dialogs for 'Manage journals'
 */
public class RCManageJournalsDialogWrapperV1 extends BaseGetWrapper<RCManageJournalsDialogWrapperV1> implements RCManageJournalsDialogV1
{
	private IList<TPDRemoteCopyCluster> clusters = null;
	private URI reqBaseURI = null;
	private String sessionToken = null;
	private CapacityUnit capacityUnit = null;

	public RCManageJournalsDialogWrapperV1(IList<TPDRemoteCopyCluster> clusters, URI baseURI, String token,
			CapacityUnit capUnits)
	{
		this.clusters = clusters;
		this.reqBaseURI = baseURI;
		this.sessionToken = token;
		this.capacityUnit = capUnits;
	}

	/**
	 * Presents one storage array as a selectable system entry, with its UID and name read directly
	 * from the wrapped array on each call.
	 */
	class RCSystemListWrapperV1 implements RCSystemListV1
	{
		private TPDStorageArray array;
		private String rcUID; // RC uid of any of the cluster node.
		private List<String> devTypes = null;

		public RCSystemListWrapperV1(TPDStorageArray array, String rc)
		{
			this.array = array;
			this.rcUID = rc;
		}

		@Override
		public String getUID()
		{
			return array.getArrayUID();
		}

		@Override
		public String getName()
		{
			return array.getName();
		}

		@Override
		public List<String> getDevType()
		{
			return devTypes;
		}
	}

	/**
	 * Concatenates getSystemList results cluster by cluster, in list order; a null cluster list
	 * yields an empty list, and null entries are skipped.
	 */
	private List<RCSystemListV1> getSystems()
	{
		List<RCSystemListV1> wrappers = new ArrayList<RCSystemListV1>();

		TPDRemoteCopyCluster cluster = null;

		if (this.clusters != null)
		{
			for (TPDBaseObject clusterObj : this.clusters)
			{
				cluster = (TPDRemoteCopyCluster) clusterObj;
				if (cluster != null)
				{
					wrappers.addAll(getSystemList(cluster));
				}
			}
		}

		return wrappers;
	}

	private List<TPDRemoteCopy> getPrimaryRCList(TPDRemoteCopyCluster cluster)
	{
		TPDApi.getInstance().getRemoteCopyManager();

		List<TPDRemoteCopy> primaryRCList = cluster.getRemoteCopies();

		return primaryRCList;
	}

	/**
	 * Returns an empty list when the cluster is null, reports fewer than two remote copies, or
	 * fails the access check, because the catch swallows the BaseException. A denied cluster
	 * therefore adds nothing to getSystems instead of failing the whole request.
	 */
	public List<RCSystemListV1> getSystemList(TPDRemoteCopyCluster clc)
	{
		List<RCSystemListV1> allSystemsWrapper = new ArrayList<RCSystemListV1>();

		try
		{
			TPDRemoteCopyCluster cluster = clc;
			if (cluster != null)
			{
				// if the user does not have access to the cluster
				// the below function will throw the appropriate error.
				RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, cluster.getUID());
				final int grpCount = cluster.getRCopiesCount();
				// exclude systems that don't have rc configured
				if (grpCount >= 2)
				{
					List<TPDRemoteCopy> primaryList = getPrimaryRCList(cluster);
					for (TPDBaseObject obj : primaryList)
					{
						TPDStorageArray array = null;
						TPDRemoteCopy rc = (TPDRemoteCopy) obj;
						if (rc != null)
						{
							// The array is looked up by the remote copy's array UID; an unknown
							// UID leaves array null, so that remote copy adds no entry.
							array = SystemUtil.getStorageArray(rc.getArrayUID());
						}
						if (array != null)
						{
							allSystemsWrapper.add(new RCSystemListWrapperV1(array, rc.getUID()));
						}
					}
				}
			}
		}
		catch (BaseException e)
		{
			// do nothing and proceed
		}
		return allSystemsWrapper;
	}

	@Override
	public List<RCSystemListV1> getArraysList()
	{
		return getSystems();
	}

	@Override
	public int compareTo(RCManageJournalsDialogWrapperV1 o)
	{
		// Orders by hash code, which depends only on clusters, so two dialogs over the same
		// clusters compare as 0 even when their URI or token differ.
		return new Integer(this.hashCode()).compareTo(o.hashCode());
	}

	@Override
	public boolean equals(Object obj)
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
		RCManageJournalsDialogWrapperV1 rhs = (RCManageJournalsDialogWrapperV1) obj;
		// capacityUnit is not compared, so two dialogs that differ only in their unit are equal.
		return new EqualsBuilder().append(this.clusters , rhs.clusters)
				.append(this.reqBaseURI , rhs.reqBaseURI)
				.append(this.sessionToken , rhs.sessionToken)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes only clusters, a subset of the fields equals compares, so equal dialogs always
		// get equal hashes.
		return Objects.hash(this.clusters);
	}

    /**
     * Returns null when no clusters were given, otherwise a possibly empty list. Each journal of
     * each remote copy becomes one entry, tagged with the array UID of its remote copy; null
     * journal lists, and remote copies whose array UID does not resolve, are skipped.
     */
    @Override
    public List<RCManageJournalGetV1> getManageJournals()
    {
        if ( clusters == null) {
            return null;
        }
        
        List<RCManageJournalGetV1> journals = new ArrayList<>();
        List<TPDRemoteCopy> remoteCopies = new ArrayList<>();
        
        // Look for remote copies from cluster
        for ( TPDRemoteCopyCluster cluster : clusters)
        {
            // Unlike getSystems, this loop does not skip null cluster entries; every element must
            // be non-null.
            remoteCopies.addAll( cluster.getRemoteCopies());
        }

        // Look for journals from remotecopy
        if ( !remoteCopies.isEmpty()) {
            for ( TPDRemoteCopy rc : remoteCopies) {
                List<TPDRemoteCopyJournal> jL = rc.getJournals();
                // The array lookup only decides whether the remote copy is included; its result is
                // not kept, and each entry stores just the UID string.
                if ( jL != null && SystemUtil.getStorageArray( rc.getArrayUID()) != null) {
                    for ( TPDRemoteCopyJournal journal : jL) {
                        RCManageJournalGetWrapperV1 j = new RCManageJournalGetWrapperV1( rc.getArrayUID(), journal);
                        journals.add( j);
                    }
                }
            }
        }
        
        return journals;
    }
}
