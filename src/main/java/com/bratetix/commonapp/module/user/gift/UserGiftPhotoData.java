package com.bratetix.commonapp.module.user.gift;

import com.bratetix.commonapp.pojo.gift.Gift;

import java.util.ArrayList;

/**
 * Posted on EventBus with the gifts a user has received (the gift wall); gifts is null when they
 * could not be loaded.
 */
public class UserGiftPhotoData {
    public String userid;
    public ArrayList<Gift> gifts;
}
