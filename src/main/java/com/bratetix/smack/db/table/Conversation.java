/*
 * Room entity for one chat list entry, either one-to-one (conver_type 0 in the ConversationDao
 * queries) or group (conver_type 1). Fields marked @Ignore hold display data in memory only and
 * are not saved. compareTo puts pinned entries first and, within the same pin state, puts the
 * newer is_top_time first.
 */
package com.bratetix.smack.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

@Entity(tableName = "table_conversation")
public class Conversation implements Serializable, Comparable<Conversation> {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public String address;

    @Ignore
    public String title;//好友的昵称
    @ColumnInfo
    public String remotename;

    @Ignore
    public String avatar;//好友或者主播的图像
    @ColumnInfo
    public String remoteavatar;

    @Ignore
    public String userid;//视为好友或者主播的id
    @ColumnInfo
    public String remoteid;

    @Ignore
    public String nickname;//用户名

    @Ignore
    public boolean isTop;
    @Ignore
    public int unread;
    @ColumnInfo
    public int unreadcount;
    @ColumnInfo
    public long time;

    @Ignore
    public boolean isFriend;

    @ColumnInfo
    public boolean issend;
    @ColumnInfo
    public String text;
    @ColumnInfo
    public String file;

    @ColumnInfo
    public int conver_type;
    @ColumnInfo
    public String groupid;//群组的id

    @ColumnInfo
    public String groupname;
    @ColumnInfo
    public String grouppic;

    @ColumnInfo
    public boolean is_forbidden_words;//是否为禁言状态
    @ColumnInfo
    public boolean is_ignore;//添加了消息免打扰
    @ColumnInfo
    public boolean is_todo;//添加了消息待处理
    @ColumnInfo
    public boolean is_top;//置顶
    @ColumnInfo
    public long is_top_time;//置顶的时候设置置顶的时间

    @ColumnInfo
    public int type;

    @ColumnInfo
    public String latlng;
    @ColumnInfo
    public String lat;
    @ColumnInfo
    public String lng;

    @ColumnInfo
    public String giftid;
    @ColumnInfo
    public String giftname;
    @ColumnInfo
    public String giftpic;
    @ColumnInfo
    public String giftcount;//礼物的个数，预留

    @ColumnInfo
    public String announcement;//群公告内容

    @ColumnInfo
    public long announcement_time;//群公告时间

    @Ignore
    public String content;//记录不为空的content

    @Ignore
    public int item_type;
    @Ignore
    public ArrayList<Conversation> list;

    public boolean isGroup() {
        return conver_type == 1;
    }

    /**
     * Maps pinned to 0 and unpinned to 1, so that subtraction places pinned entries before
     * unpinned ones.
     */
    private int getIsTop() {
        if (is_top) {
            return 0;
        }
        return 1;
    }

    @Override
    public int compareTo(Conversation o) {
        // Example: pinned a against unpinned b gives 0 - 1 = -1, so a sorts first.
        int delta = getIsTop() - o.getIsTop();
        if (delta == 0) {
            // Only the sign of the long difference is used, so a later pin time sorts earlier. For
            // example, times 200 and 100 give 100 > 0, which returns -1.
            long d1 = is_top_time - o.is_top_time;
            if (d1 > 0) {
                return -1;
            } else if (d1 == 0) {
                // Entries with equal pin state and equal pin time compare as equal, so a stable
                // sort such as Collections.sort keeps their existing order.
                return 0;
            } else {
                return 1;
            }
        }
        return delta;
    }
}
