/*
 * Extends the create-group CPG contract with a second conversion to TPDRCopyGroupCpg.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;

public interface RCModifyGroupCpgV1 extends RCCreateGroupCpgV1 {
  TPDRCopyGroupCpg getModifyGroupCpgObj();
}
