/*
 * Writes a chat gift as the giftinfo Smack extension. toXML emits the opening tag with the
 * namespace, then giftid, giftname, giftcount and giftpic, each only when not null, then type only
 * when setType was called, then the closing tag. For example, with only giftid "7" and setType(1),
 * the element holds just a giftid child of 7 and a type child of 1.
 */
package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * A gift sent in a chat ("giftinfo"). type stays null unless set, so a socket message carries no
 * type; the Smack path sets it.
 */
public class GiftXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "giftinfo";
    public static final String NAMESPACE = "urn:xmpp:giftinfo";

    private String giftid;
    private String giftname;
    private String giftcount;
    private String giftpic;
    /**
     * Integer rather than int lets the null check in toXML tell an unset type from 0; setType
     * autoboxes its int.
     */
    private Integer type;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public String getGiftpic() {
        return giftpic;
    }

    public void setGiftpic(String giftpic) {
        this.giftpic = giftpic;
    }

    public void setType(int type) {
        this.type = type;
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
        xml.optElement("giftid", giftid);
        xml.optElement("giftname", giftname);
        xml.optElement("giftcount", giftcount);
        xml.optElement("giftpic", giftpic);
        if (type != null) {
            // Reached only for a set type, so an unset one is left out rather than written as the
            // text null.
            xml.element("type", String.valueOf(type));
        }
        xml.closeElement(this);
        return xml;
    }
}
