package com.bratetix.smack.xml;

import java.io.Serializable;

/**
 * An invitation ("inviteinfo"): invite_type "0" 1v1 room, "1" paidan room, "2" voice call.
 * valied "1" is a new, open invitation; any other value ("0" refused or missed, "2" accepted)
 * updates the row with the same ticketid.
 */
public class InviteInfoXML implements Serializable {
    public static final String VALIED = "1";

    private String ticketid;
    private String invite_type;
    private String valied;
    private String roomnumber;

    public static boolean isValied(String valied) {
        return VALIED.equals(valied);
    }

    public String getTicketid() {
        return ticketid;
    }

    public void setTicketid(String ticketid) {
        this.ticketid = ticketid;
    }

    public String getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }

    public String getValied() {
        return valied;
    }

    public void setValied(String valied) {
        this.valied = valied;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }
}
