/*
 * Serializable snapshot of an agent host's state: external address, CPU count and load, and total
 * and free memory. Every field is a boxed type, so each one can be null when a value was not set.
 * The class does not override equals, hashCode or toString, so two snapshots compare by identity.
 */
package com.ixtanor.witest.general.agent;

import java.io.Serializable;

public final class AgentState implements Serializable {
    
    private static final long serialVersionUID = 9190728353561411071L;
    
    /**
     * Network address of the host, kept separate from any address held in ActiveAgent.
     */
    private String externalAddress;
    private Integer cpuCount;
    /**
     * Boxed Double, so a missing reading stays null instead of turning into 0.0.
     */
    private Double cpuLoad;
    /**
     * Memory sizes are Long values with no unit fixed here, and no check that free is at most
     * total.
     */
    private Long totalMemory;
    private Long freeMemory;

    public String getExternalAddress() {
		return externalAddress;
	}

	public void setExternalAddress(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	public Integer getCpuCount() {
        return cpuCount;
    }

    public void setCpuCount(Integer cpuCount) {
        this.cpuCount = cpuCount;
    }

    public Double getCpuLoad() {
        return cpuLoad;
    }

    public void setCpuLoad(Double cpuLoad) {
        this.cpuLoad = cpuLoad;
    }

    public Long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(Long totalMemory) {
        this.totalMemory = totalMemory;
    }

	public Long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(Long freeMemory) {
		this.freeMemory = freeMemory;
	}

}
