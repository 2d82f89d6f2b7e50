/*
 * Holds the transport table name and its CREATE statement, which UccOpenHelper runs when the
 * database is first created.
 */
package chat.icloudsoft.userwebchatlib.data.local;

public class TableUtils {
    public static String MESSAGE_TRANSPORT_TABLE_KEY = "message_transport_table";
    /**
     * Creates _id through sendStatus (indices 0 to 13); voiceLeng and voiceReadFlag are appended
     * later by ALTER TABLE.
     */
    public static String MESSAGE_TRANSPORT_TABLE = "create table " + MESSAGE_TRANSPORT_TABLE_KEY + "("
            + "_id integer primary key autoincrement," + "command text," + "custimnumber text," + "hostimnumber text,"
            + "msgID text," + "sessionticket text," + "content text," + "datetime text,"
            + "messagetype text," + "msgflag text," + "sequence text," + "positionFlag text,"
            + "imgPath text," + "sendStatus text" + ")";

}
