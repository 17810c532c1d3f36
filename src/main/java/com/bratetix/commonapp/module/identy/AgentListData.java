package com.bratetix.commonapp.module.identy;

/**
 * Posted on EventBus by the agent, company and course choosers when their shown list has changed;
 * the list itself stays in the screen.
 */
public class AgentListData {
}
