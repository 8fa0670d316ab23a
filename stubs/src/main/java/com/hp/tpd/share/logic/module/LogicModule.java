// Stand-in for the management server's framework: marks a logic module that the server loads.
package com.hp.tpd.share.logic.module;

public interface LogicModule {
}
