/*
 * Skips ResponseResult; holds its own result string and Agent list.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentListResponse implements Serializable {
    public ArrayList<Agent> content;
    public String result;
}
