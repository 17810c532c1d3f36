/*
 * Keeps one process-wide object that holds the chat connections and opens a Room database for each
 * user. Callers reach it through getInstance, which also records the Application that getDatabase
 * needs to build the database. Group join and exit requests are built as message objects and
 * turned into text. sendMessage gzip-compresses that text and sends it over the web socket
 * session, a public field that nothing in this class assigns. getDatabase keeps one open database
 * at a time, closes it when the user id changes, and brings older files up to schema 17 through
 * the chain of migrations declared below.
 */
package com.bratetix.smack;

import android.app.Application;
import android.util.Log;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.smack.socket.ExitGroupMessage;
import com.bratetix.smack.socket.JoinGroupMessage;

import java.util.ArrayList;

import lib.util.gzip.GzipUtil;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppManager {
    private static XmppManager instance;
    /**
     * Static rather than per-instance, so it stays set across calls. Only the first non-null value
     * passed to getInstance is kept.
     */
    private static Application application;
    /**
     * User id of the database now held in database, which getDatabase compares to detect a change
     * of user. It is null until the first getDatabase call.
     */
    private String currentUserId;
    private XmppDataBase database;

    /**
     * Lazy singleton, locked so that threads asking at once share the one instance (and its
     * socket). The Application is taken from the first call that passes a non-null one, and later
     * arguments are ignored. getDatabase relies on at least one such call having happened.
     */
    public static synchronized XmppManager getInstance(Application application) {
        if (instance == null) {
            instance = new XmppManager();
        }
        if (XmppManager.application == null) {
            XmppManager.application = application;
        }
        return instance;
    }

    /**
     * These public fields have no setter and nothing in this class assigns them, so they stay null
     * until outside code fills them.
     */
    public XMPPTCPConnection connection;
    /**
     * Carrier used by sendMessage. hasWebSocket reports whether it has been set.
     */
    public com.bratetix.websocket.client.impl.AppWebSocketClient webSocketSession;

    public MultiUserChat multiUserChat;

    public ArrayList<LaBaItemData> laBaItems;

    public void reconnectWebSocket() {
        // Reconnects only an existing session that reports itself not open. With no session
        // nothing happens, and a failed reconnect is logged rather than thrown.
        if (webSocketSession != null && !webSocketSession.isOpen()) {
            try {
                webSocketSession.reconnect();
            } catch (Exception e) {
                Log.e("mWebSocketClient", e.toString(), e);
            }
        }
    }

    /**
     * Sends one join request naming every given group id. Exceptions from sendMessage are caught
     * and dropped, including the one raised when no session is set, so the call returns normally
     * whether or not anything was sent.
     */
    public void joinGroups(String... groupids) {
        JoinGroupMessage joinGroupMessage = new JoinGroupMessage();
        joinGroupMessage.setGroups(groupids);
        try {
            sendMessage(joinGroupMessage.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Same send path as joinGroups, but for a single group id, and failures are swallowed the same
     * way.
     */
    public void exitGroup(String groupid) {
        ExitGroupMessage exitGroupMessage = new ExitGroupMessage();
        exitGroupMessage.setGroups(groupid);
        try {
            sendMessage(exitGroupMessage.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Text is gzip-compressed before it is handed to the session. Unlike joinGroups and exitGroup,
     * this method passes failures up to the caller, including those from a null webSocketSession.
     */
    public void sendMessage(String text) throws Exception {
        webSocketSession.send(GzipUtil.compress(text));
    }

    public boolean hasWebSocket() {
        return webSocketSession != null;
    }

    /**
     * Returns the database for userid, reusing the open one when the id matches currentUserId. A
     * different id closes the old database first, so handles taken from it must not be used after
     * a switch. userid must be non-null because equals is called on it.
     */
    public XmppDataBase getDatabase(String userid) {
        if (!userid.equals(currentUserId)) {//切换了用户
            if (database != null) {
                database.close();
                database = null;
            }
        }
        if (database == null) {
            // Each user gets a separate file: with userid "42" the name is
            // StoragePaths.databasePath followed by "xmppdb42". application must already have been
            // set by getInstance before this point.
            database = Room.databaseBuilder(application, XmppDataBase.class, StoragePaths.databasePath + "xmppdb" + userid)
                    .addMigrations(migration3To4)
                    .addMigrations(migration4To5)
                    .addMigrations(migration5To6)
                    .addMigrations(migration6To7)
                    .addMigrations(migration7To8)
                    .addMigrations(migration8To9)
                    .addMigrations(migration9To10)
                    .addMigrations(migration10To11)
                    .addMigrations(migration11To12)
                    .addMigrations(migration12To13)
                    .addMigrations(migration13To14)
                    .addMigrations(migration14To15)
                    .addMigrations(migration15To16)
                    .addMigrations(migration16To17)
                    .build();
        }
        // Recorded after the open, so a later call with the same id skips both the close and the
        // build.
        currentUserId = userid;
        return database;
    }
    /**
     * Room runs these steps in order from the file's stored version up to 17; for example, a
     * version 14 file gets 14To15, 15To16 and 16To17. A file below version 3 has no path here, and
     * Room will not open it. The columns each step adds must match the entity classes, because
     * Room checks the schema after migrating.
     */
    public static Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts an added NOT NULL column only when it carries a DEFAULT, and that
            // default also fills the existing rows, here with 0.
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  conver_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  groupname TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  grouppic TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  groupid TEXT");

            database.execSQL("ALTER TABLE table_chat ADD COLUMN  conver_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  groupname TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  grouppic TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  groupid TEXT");
        }
    };


    public static Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  lat TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  lng TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  address TEXT");

            // Existing chat rows get -1 here, unlike the 0 default used by the other added integer
            // columns.
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  reviewcount INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  lat TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  lng TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  address TEXT");
        }
    };

    public static Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  picid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  picscreenshotid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  isScreenshoted INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  ticket_id TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  roomnumber TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  valied TEXT");
        }
    };

    public static Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  fileurl TEXT");
        }
    };
    public static Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  issend INTEGER NOT NULL DEFAULT 0");
        }
    };
    public static Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A new table rather than new columns; its shape must match what Room expects for
            // ChatRecordTable, or the post-migration check fails.
            database.execSQL("CREATE TABLE table_chatrecord ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1," +
                    "lastmsg_time INTEGER NOT NULL DEFAULT 0," +
                    "type INTEGER NOT NULL DEFAULT 0)"
            );
        }
    };

    public static Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  netimg TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  price TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  intro TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  btnname TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  extraname TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  validtime TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  userpageid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  dynamicid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  productid TEXT");
        }
    };

    public static Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Creates the table behind FollowTable; no rows are copied, so it starts empty on
            // upgraded files.
            database.execSQL("CREATE TABLE table_follow ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1," +
                    "userid TEXT," +
                    "nickname TEXT," +
                    "usernumber TEXT)"
            );
        }
    };

    public static Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  hongbao_money TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  hongbao_id TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  hongbao_num TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  hongbao_words TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  hongbao_status INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  url TEXT");
        }
    };

    public static Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds the conversation flags in one step, and each integer flag starts at 0 for
            // existing rows.
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  is_top INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  is_ignore INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  is_top_time INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  announcement TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  announcement_time INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  is_todo INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  is_forbidden_words INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static Migration migration15To16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN is_video TEXT");
        }
    };

    public static Migration migration16To17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Last step. Its end version 17 matches the version declared on XmppDataBase, so a
            // further schema change needs both a new step here and a raised version there.
            database.execSQL("ALTER TABLE table_chat ADD COLUMN msg_id INTEGER NOT NULL DEFAULT 0");
        }
    };


}
