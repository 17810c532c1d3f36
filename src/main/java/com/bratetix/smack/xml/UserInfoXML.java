/*
 * Carries one sender's details through both transports: as a Smack extension it writes itself
 * through toXML, and as a Serializable bean it travels in the socket message. toXML opens userinfo
 * with its namespace, writes each of the five fields as a child only when non-null, and closes it,
 * so a sender with only userid "42" set yields a single userid child.
 */
package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * Sender of a chat message. Sent as the "userinfo" extension of a Smack message and as the
 * "userinfo" object of a socket message; the receivers read avatar, name, userid, time and
 * roomnumber by these names.
 */
public class UserInfoXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "userinfo";
    public static final String NAMESPACE = "urn:xmpp:userinfo";

    private String avatar;
    private String name;
    private String userid;
    /**
     * time is kept as text and written as given; nothing here formats or checks it.
     */
    private String time;
    /**
     * Optional like the rest, and simply omitted from the XML when null.
     */
    private String roomnumber;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.optElement("avatar", avatar);
        xml.optElement("name", name);
        xml.optElement("userid", userid);
        xml.optElement("time", time);
        xml.optElement("roomnumber", roomnumber);
        xml.closeElement(this);
        return xml;
    }
}
