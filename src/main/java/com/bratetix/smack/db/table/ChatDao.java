/*
 * Declares the Room queries over table_chat, the per-message table. Single-row lookups fetch a
 * message by local id, remote ids or attached ids, and return null when nothing matches. List
 * queries page through one-to-one chats, where groupid IS NULL, or group chats by time. Delete
 * queries prune rows by conversation, by group or by age.
 */
package com.bratetix.smack.db.table;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ChatDao {
    @Query("SELECT * FROM table_chat")
    List<ChatTable> getAll();

    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid LIMIT 1")
    ChatTable findByRemoteId(String remoteid);

    @Query("SELECT * FROM table_chat WHERE id = :picid LIMIT 1")
    ChatTable findById(long picid);


    /**
     * Only rows with issend = 1 match, so a received group message with the same time is not
     * returned.
     */
    @Query("SELECT * FROM table_chat WHERE groupid = :groupid AND time = :time AND issend = 1 LIMIT 1")
    ChatTable findByGroupAndTime(String groupid, long time);

    @Query("SELECT * FROM table_chat WHERE msg_id = :msg_id LIMIT 1")
    ChatTable findByMsgId(String msg_id);

    /**
     * LIMIT 1 with time DESC means the list holds at most one row: the newest sent group message
     * whose msg_id is above the given one.
     */
    @Query("SELECT * FROM table_chat WHERE groupid = :remoteid AND msg_id > :msg_id AND issend == 1 ORDER BY time DESC LIMIT 1")
    List<ChatTable> findSentAfter(String remoteid, String msg_id);

    /**
     * Returns one-to-one rows sent after starttime, oldest first. The time bound is exclusive, so
     * a row exactly at starttime is left out.
     */
    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid AND groupid IS NULL AND time > :starttime AND issend == 1 ORDER BY time")
    List<ChatTable> findSentSince(String remoteid, long starttime);

    @Query("SELECT * FROM table_chat WHERE groupid = :remoteid AND msg_id > :msg_id ORDER BY time DESC LIMIT 1")
    List<ChatTable> findGroupMsgsAfter(String remoteid, String msg_id);

    /**
     * Pages backwards through a one-to-one chat: rows older than starttime, newest first, at most
     * size of them. Passing the oldest time of one page as the next starttime yields the following
     * page.
     */
    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid AND groupid IS NULL AND time < :starttime ORDER BY time DESC LIMIT :size")
    List<ChatTable> findRecentByRemote(String remoteid, long starttime, int size);

    /**
     * Mirrors findSentSince, but for rows whose issend is not 1, oldest first.
     */
    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid AND groupid IS NULL AND time > :starttime AND issend != 1 ORDER BY time")
    List<ChatTable> findUnsentSince(String remoteid, long starttime);

    /**
     * msg_id*1 turns the text into a number for ordering, so "10" ranks above "9". The result is
     * null when the group has no rows.
     */
    @Query("SELECT msg_id FROM table_chat WHERE groupid = :groupid ORDER BY msg_id*1 DESC LIMIT 1")
    String findLatestMsgIdByGroup(String groupid);

    @Query("SELECT * FROM table_chat WHERE groupid = :remoteid AND time < :starttime ORDER BY time DESC LIMIT :size")
    List<ChatTable> findGroupRecent(String remoteid, long starttime, int size);

    @Query("SELECT * FROM table_chat WHERE hongbao_id = :hongbaoid LIMIT 1")
    ChatTable findByHongbaoId(String hongbaoid);

    /**
     * When several rows match, one of them is returned in no set order.
     */
    @Query("SELECT * FROM table_chat WHERE hongbao_status = -1 AND remoteid = :remoteid AND success = 1 LIMIT 1")
    ChatTable findFailedHongbao(String remoteid);

    @Query("SELECT * FROM table_chat WHERE ticket_id = :ticketid LIMIT 1")
    ChatTable findByTicketId(String ticketid);

    /**
     * REPLACE removes any row with the same primary key before inserting, and the returned value
     * is the id of the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ChatTable chatTable);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ChatTable chatTable);

    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM table_chat WHERE conversation_id = :conversation")
    int deleteByConversation(long conversation);

    @Query("DELETE FROM table_chat WHERE groupid = :groupid")
    void deleteByGroupId(String groupid);

    /**
     * Deletes exactly the rows findGroupRecent returns for the same arguments, chosen in a
     * subquery and then matched by id.
     */
    @Query("DELETE FROM table_chat WHERE id IN (SELECT id FROM table_chat WHERE groupid = :remoteid AND time < :starttime ORDER BY time DESC LIMIT :size)")
    void deleteOldGroupMsgs(String remoteid, long starttime, int size);

    @Query("DELETE FROM table_chat WHERE groupid = :groupid AND msg_id < :msg_id")
    void deleteGroupMsgsBefore(String groupid, String msg_id);
}
