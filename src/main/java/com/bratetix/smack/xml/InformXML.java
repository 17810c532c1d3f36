package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * A notice that is not stored as a chat ("informinfo"). informtype "0" reports a screenshot of
 * the picture row picscreenshotid, "1" asks the other side to reload the chat order.
 */
public class InformXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "informinfo";
    public static final String NAMESPACE = "urn:xmpp:informinfo";

    private String picscreenshotid;
    private String informtype;

    public String getPicscreenshotid() {
        return picscreenshotid;
    }

    public void setPicscreenshotid(String picscreenshotid) {
        this.picscreenshotid = picscreenshotid;
    }

    public String getInformtype() {
        return informtype;
    }

    public void setInformtype(String informtype) {
        this.informtype = informtype;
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
        xml.optElement("picscreenshotid", picscreenshotid);
        xml.optElement("informtype", informtype);
        xml.closeElement(this);
        return xml;
    }
}
