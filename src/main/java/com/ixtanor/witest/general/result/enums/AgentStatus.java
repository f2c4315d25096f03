/*
 * Whether an agent is online or offline; only these two states exist.
 */
package com.ixtanor.witest.general.result.enums;

public enum AgentStatus {
	ONLINE,
	OFFLINE
}
