/*
 * Holds the agent currently in use together with the list of agents that can be chosen. The
 * constructor and setters store the given objects directly without copying, so callers keep
 * sharing the same list instance.
 */
package com.ixtanor.witest.entity;

import com.ixtanor.witest.general.agent.ActiveAgent;

import java.util.ArrayList;
import java.util.List;

public class AllAgents {

    private List<ActiveAgent> availableAgents;
    private ActiveAgent currentAgent;

    public AllAgents(ActiveAgent currentAgent, List<ActiveAgent> availableAgents) {
        this.availableAgents = availableAgents;
        this.currentAgent = currentAgent;
    }

    public ActiveAgent getCurrentAgent() {
        return currentAgent;
    }

    public void setCurrentAgent(ActiveAgent currentAgent) {
        this.currentAgent = currentAgent;
    }

    public List<ActiveAgent> getAvailableAgents() {
        return availableAgents;
    }

    /**
     * Accepts only an ArrayList, although the field and the getter use the List interface.
     */
    public void setAvailableAgents(ArrayList<ActiveAgent> availableAgents) {
        this.availableAgents = availableAgents;
    }
}
