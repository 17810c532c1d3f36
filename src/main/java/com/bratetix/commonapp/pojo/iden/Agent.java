/*
 * Holds nickname, userid and usernumber of one agent as strings.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class Agent implements Serializable {
    public String nickname;
    public String userid;
    public String usernumber;
}
