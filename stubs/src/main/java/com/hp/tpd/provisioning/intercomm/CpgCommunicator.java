// Stand-in for the management server's provisioning module: the CPGs of an array.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logic.util.FilterUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDCpg;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CpgCommunicator {

    private CpgCommunicator() {
    }

    /** The CPGs of the system in the domains the session reaches; 403/404 for a system out of reach/unknown. */
    public static List<CpgV1> getSystemCpgs(URI baseUri, String sessionToken, String systemUID) throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemUID);
        Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken, systemUID);
        List<CpgV1> ret = new ArrayList<CpgV1>();
        for (TPDCpg cpg : TPDApi.getInstance().getProvisioningManager().getCpgs(array)) {
            if (FilterUtil.isPartOf(cpg.getDomain(), domains)) {
                CpgV1 c = new CpgV1();
                c.setUID(cpg.getUID());
                c.setName(cpg.getName());
                c.setDomain(cpg.getDomain());
                c.setDescription(cpg.getDescription());
                ret.add(c);
            }
        }
        return ret;
    }
}
