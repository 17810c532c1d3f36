package com.bratetix.commonapp.module.message.chat.event;

/**
 * Asks the chat to send an invitation (see InviteInfoXML) for the ticket ticketid.
 */
public class SendInviteData {
    public String ticketid;
    public String invite_type;
    public String roomnumber;
    public String valied;
}
