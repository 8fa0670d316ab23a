/*
 * Groups remote-copy target pairs under one pair of storage arrays for a quorum configuration
 * view. The outer class holds the two arrays, a target-pair list created on first add, and the
 * selected index. addTargetPair appends a pair only if no existing pair matches it in either
 * order, and moves the selection to a new pair whose first target has a quorum witness IP. The
 * inner wrapper derives the name, UIDs, shared witness IP, started state and quorum support from
 * its two targets.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.quorum;

import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumClusterSystemPairV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class RCQuorumClusterSystemPairWrapperV1 implements RCQuorumClusterSystemPairV1 {

    /**
     * Stays null until the first addTargetPair call, so getTargetPairs returns null for a system
     * pair that has no targets yet.
     */
    private List<RCQuorumClusterTarget> targetPairs;
    private Pair<TPDStorageArray, TPDStorageArray> systems;
    /**
     * Index into targetPairs, defaulting to 0; setSelectedTargetPair stores any value without
     * checking it against the list size.
     */
    private int selectedTargetPair;

    public RCQuorumClusterSystemPairWrapperV1(TPDStorageArray sys1, TPDStorageArray sys2) {
        systems = Pair.of(sys1, sys2);
    }

    @Override
    public String getName() {
        return String.format("%s, %s", systems.getLeft().getName(), systems.getRight().getName());
    }

    @Override
    public String getUID() {
        return String.format("%s, %s", systems.getLeft().getUID(), systems.getRight().getUID());
    }

    @Override
    public List<RCQuorumClusterTarget> getTargetPairs() {
        return targetPairs;
    }

    @Override
    public void addTargetPair(TPDRemoteCopyTarget targ1, TPDRemoteCopyTarget targ2) {

        if (targetPairs == null) {
            targetPairs = new ArrayList<RCQuorumClusterTarget>();
        }

        boolean targetPairExists = false;

        // The duplicate check compares UIDs in either order, so (t1, t2) followed by (t2, t1)
        // keeps only the first and leaves the selection unchanged.
        for (RCQuorumClusterTarget targPair : targetPairs) {
            if (targPair.isSimilarPair(targ1, targ2)) {
                targetPairExists = true;
                break;
            }
        }

        if (!targetPairExists) {
            targetPairs.add(new RCQuorumClusterTargetWrapper(targ1, targ2));
            // Only the first target's witness IP is checked. When several added pairs have one,
            // the last one added wins: if pairs 0 and 2 have an IP, the index ends at 2.
            if (targ1.getQwIp() != null) {
                // Set selectedTargetPair to newly added target
                selectedTargetPair = targetPairs.size() - 1;
            }
        }
    }

    @Override
    public boolean isSimilarPair(TPDStorageArray sys1, TPDStorageArray sys2) {
        // Matches by UID in either orientation, so calling with (B, A) on a pair built from (A, B)
        // returns true.
        return (sys1.getUID().equals(systems.getLeft().getUID()) && sys2.getUID().equals(systems.getRight().getUID()))
                || (sys2.getUID().equals(systems.getLeft().getUID()) && sys1.getUID().equals(systems.getRight().getUID()));
    }

    @Override
    public int getSelectedTargetPair() {
        return selectedTargetPair;
    }

    @Override
    public void setSelectedTargetPair(int pairIndex) {
        selectedTargetPair = pairIndex;
    }

    class RCQuorumClusterTargetWrapper implements RCQuorumClusterTarget {

        private Pair<TPDRemoteCopyTarget, TPDRemoteCopyTarget> targets;

        public RCQuorumClusterTargetWrapper(TPDRemoteCopyTarget targ1, TPDRemoteCopyTarget targ2) {
            targets = Pair.of(targ1, targ2);
        }

        @Override
        public String getName() {
            return String.format("%s, %s", targets.getLeft().getName(), targets.getRight().getName());
        }

        @Override
        public String getUID() {
            // Uses "+" as the separator, giving "u1+u2", where getName uses ", ".
            return String.format("%s+%s", targets.getLeft().getUID(), targets.getRight().getUID());
        }

        @Override
        public List<String> getUIDs() {
            return Arrays.asList(targets.getLeft().getUID(), targets.getRight().getUID());
        }

        @Override
        public String getQwIP() {

            String qwIp = null;

            // Returns the IP only when both targets exist and report the same value. Differing IPs
            // give null, and two null IPs also give null.
            if (targets.getLeft() != null && targets.getRight() != null
                    && StringUtils.equals(targets.getLeft().getQwIp(), targets.getRight().getQwIp())) {
                qwIp = targets.getLeft().getQwIp();
            }
            return qwIp;
        }

        @Override
        public Boolean isQwStarted() {

            Boolean qwStatus;
            // Null means neither target reports a quorum status. Once either side reports one, the
            // result is the AND of both targets' started flags.
            if ((targets.getLeft() != null && targets.getLeft().getQuorumStatus() != null)
                    || (targets.getRight() != null && targets.getRight().getQuorumStatus() != null)) {
                qwStatus = targets.getLeft().isQuorumWitnessStarted() && targets.getRight().isQuorumWitnessStarted();
            } else {

                qwStatus = null;
            }

            return qwStatus;
        }

        @Override
        public Boolean isQwSupported() {

            // Supported only when the combined modes of both targets are empty or are exactly
            // {SYNC}. SYNC together with any other mode, or any single non-SYNC mode, gives false.
            Boolean supported = false;

            Set<TPDRemoteCopyMode> modes = RemoteCopyUtil.getTargetModes(targets.getLeft());
            // Adds the right target's modes into the set returned for the left target; the support
            // test below checks this union.
            modes.addAll(RemoteCopyUtil.getTargetModes(targets.getRight()));

            if (modes.isEmpty() || (modes.size() == 1 && modes.contains(TPDRemoteCopyMode.SYNC))) {
                supported = true;
            }
            return supported;


        }

        @Override
        public boolean isSimilarPair(TPDRemoteCopyTarget targ1, TPDRemoteCopyTarget targ2) {
            // Applies the same either-order UID match as the outer isSimilarPair, here to the two
            // targets.
            return (targ1.getUID().equals(targets.getLeft().getUID()) && targ2.getUID().equals(targets.getRight().getUID()))
                    || (targ2.getUID().equals(targets.getLeft().getUID()) && targ1.getUID().equals(targets.getRight().getUID()));
        }
    }
}
