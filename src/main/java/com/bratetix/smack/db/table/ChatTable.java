/*
 * Room entity for one chat message in table_chat, also passed around as a Serializable object.
 * Each row belongs to a Conversation through conversation_id. One-to-one messages leave groupid
 * null while group messages set it, and the ChatDao queries rely on that split. Most columns are
 * optional strings for the various message kinds, and isUploading lives only in memory.
 */
package com.bratetix.smack.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * conversation_id is indexed so that lookups and deletes by conversation, and the foreign-key
 * checks against table_conversation, avoid a full table scan.
 */
@Entity(tableName = "table_chat", indices = {@Index(value = "conversation_id")}, foreignKeys = @ForeignKey(entity = Conversation.class, parentColumns = "id", childColumns = "conversation_id", onDelete = 5))
public class ChatTable implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public long conversation_id;

    @ColumnInfo
    public String address;

    @ColumnInfo
    public String msg_id;

    @ColumnInfo
    public int type;
    @ColumnInfo
    public long time;
    @ColumnInfo
    public String text;
    @ColumnInfo
    public String fileurl;
    @ColumnInfo
    public String file;

    @ColumnInfo
    public long interval;//语音时长秒

    // Defaults to true; ChatDao.findFailedHongbao looks only at rows with success = 1.
    @ColumnInfo
    public boolean success = true;// 是否发送成功

    @ColumnInfo
    public String remoteavatar;
    @ColumnInfo
    public String remotename;

    @ColumnInfo
    public String remoteid;//自己发的时候是对方id,收的时候是自己id

    @ColumnInfo
    public String groupid;//群组的id
    @ColumnInfo
    public int conver_type;

    @ColumnInfo
    public String groupname;
    @ColumnInfo
    public String grouppic;

    @ColumnInfo
    public String btnname;//用以名片式结构的按钮名称
    @ColumnInfo
    public String intro;//中间部分的简介
    @ColumnInfo
    public String extraname;//名片下面的扩展名称

    @ColumnInfo
    public String dynamicid;//用于回复动态评论的，接收到此类消息的时候弹出评论回复输入框

    @ColumnInfo
    public String userpageid;//用于回复个人页面，如果是接收到此类消息，那么直接跳入个人页面

    @ColumnInfo
    public String picid;
    @ColumnInfo
    public String netimg;

    @ColumnInfo
    public boolean isScreenshoted;//是否已经存在了截屏
    @ColumnInfo
    public String picscreenshotid;//已缓存截屏的图片的picid,用以判断是否已下载查看
    @ColumnInfo
    public int reviewcount;//用以评论回复扔给后台

    @ColumnInfo
    public String productid;//转卖的商品id
    @ColumnInfo
    public String price;//转卖价格
    @ColumnInfo
    public String validtime;
    @ColumnInfo
    public String valied;

    @ColumnInfo
    public String giftid;
    @ColumnInfo
    public String giftname;
    @ColumnInfo
    public String giftpic;
    @ColumnInfo
    public String giftcount;

    @ColumnInfo
    public String roomnumber;//真实直播间号码

    @ColumnInfo
    public int hongbao_status;//自己发的时候，1为成功发送红包状态更新；-1为发送红包返回了失败错误，可以提示用户重新编辑发送；其他为发送红包也被主播接收了同步红包状态
    @ColumnInfo
    public String hongbao_num;
    @ColumnInfo
    public String hongbao_money;
    @ColumnInfo
    public String hongbao_words;
    @ColumnInfo
    public String hongbao_id;

    // Stored as an integer, which the ChatDao queries compare with 1.
    @ColumnInfo
    public boolean issend;
    @ColumnInfo
    public String ticket_id;//上传图片之前，在服务器上创建的ticket，后用于给图片命名的

    // @Ignore keeps this field out of the table, so it is false on every row read back.
    @Ignore
    public boolean isUploading;//用于显示发送消息界面的图片显示用

    @ColumnInfo
    public String latlng;
    @ColumnInfo
    public String lat;
    @ColumnInfo
    public String lng;

    @ColumnInfo
    public String url;//发送名片或者红包的时候如果需要点击跳转；注意此字段暂时只用于名片跳转

    @ColumnInfo
    public String is_video;//是否为视频


    public ChatTable() {
    }

    // A null or empty is_video counts as not video, and any value other than exactly "1", such as
    // "true", also yields false.
    public boolean isVideo() {
        if (StringUtil.isEmptyOrNull(is_video)) {
            return false;
        }
        return is_video.equals("1");
    }
}
