package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Pairs a user id with whether that user's video is on.
 */
public class OTOVideoStatusInfo implements Serializable {
    public String userid;
    public boolean videoOn;
}
