package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * A file of a chat message ("fileinfo"): type 1 picture, 2 voice, 14 video, 15 gif. filename is
 * the uploaded URL when sent and the local path once received; time is the voice length;
 * reviewcount -1 means no burn-after-reading limit; picid links the row of the sender.
 */
public class FileXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "fileinfo";
    public static final String NAMESPACE = "urn:xmpp:fileinfo";

    private String filename;
    private int type;
    private long time;
    private int reviewcount = -1;
    private String picid;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReviewcount() {
        return reviewcount;
    }

    public void setReviewcount(int reviewcount) {
        this.reviewcount = reviewcount;
    }

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    /**
     * type, time and reviewcount are always written: the receivers parse them as numbers.
     */
    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.optElement("filename", filename);
        xml.element("type", String.valueOf(type));
        xml.element("time", String.valueOf(time));
        xml.element("reviewcount", String.valueOf(reviewcount));
        xml.optElement("picid", picid);
        xml.closeElement(this);
        return xml;
    }
}
