/*
 * Room queries over table_conversation. Some of them join table_friend to split entries by whether
 * remoteid matches a friend's userid, and the list queries return the newest time first.
 */
package com.bratetix.smack.db.table;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ConversationDao {

    @Query("SELECT * FROM table_conversation ORDER BY time DESC")
    List<Conversation> getAll();

    @Query("SELECT * FROM table_conversation  WHERE type != 7 ORDER BY time DESC")
    List<Conversation> getExceptType7();

    @Query("SELECT * FROM table_conversation WHERE type = 7 LIMIT 1")
    Conversation findType7();

    @Query("SELECT * FROM table_conversation WHERE type = :type LIMIT 1")
    Conversation findByType(int type);

    @Query("SELECT * FROM table_conversation WHERE conver_type = 1 AND issend !=1 ORDER BY time DESC LIMIT 1")
    Conversation findUnsentGroup();

    /**
     * conver_type 0 restricts the match to one-to-one entries, so a group row with the same
     * remoteid is not returned.
     */
    @Query("SELECT * FROM table_conversation WHERE remoteid = :remoteid AND conver_type = 0 LIMIT 1")
    Conversation findByRemoteId(String remoteid);

    @Query("SELECT * FROM table_conversation WHERE groupid = :groupid LIMIT 1")
    Conversation findByGroupId(String groupid);

    /**
     * This is an inner join: an entry appears once for each table_friend row with a matching
     * userid, and entries with no match are left out.
     */
    @Query("SELECT table_conversation.* FROM table_conversation,table_friend WHERE table_conversation.remoteid = table_friend.userid ORDER BY time DESC")
    List<Conversation> getFriends();

    @Query("SELECT * FROM table_conversation WHERE conver_type = 1 ORDER BY time DESC")
    List<Conversation> getGroups();

    /**
     * Under SQL NOT IN rules, a NULL userid anywhere in table_friend makes this query return no
     * rows. Entries whose remoteid is NULL are never returned.
     */
    @Query("SELECT * FROM table_conversation WHERE table_conversation.remoteid not in (SELECT userid FROM table_friend) ORDER BY time DESC")
    List<Conversation> getNonFriends();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(Conversation converstaion);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Conversation converstaion);

    /**
     * Matches the row by its primary key id and returns the number of rows removed.
     */
    @Delete
    int delete(Conversation converstaion);

}
