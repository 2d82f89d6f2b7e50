/*
 * Plain string constants shared by the library's parts. Nothing here is computed, so changing a
 * key's value orphans data already saved under the old one.
 */
package chat.icloudsoft.userwebchatlib.utils;

/**
 * Preference names and keys, broadcast actions and extras, default server addresses and the
 * folders (under the storage root) where received media is saved. The "webchat" preferences
 * baseUrl, uploadUrl and downUrl override the three addresses.
 */
public class Constant {
    /** SharedPreferences file of the library. */
    public static final String Sp_Name_Ucc = "imcc_user_sp";
    public static final String MessFlagKey = "MESSAGE_FLAG_KEY";
    public static final String Host_Num_Key = "HOST_NUM_KEY";
    public static final String Custom_Num_Key = "CUSTOM_NUM_KEY";
    /** Sequence of the last message received from the server. */
    public static final String Sequence_Key = "SEQUENCE_KEY";

    /** Default WebSocket address ("webchat" baseUrl). */
    public static final String WebScoketUrl = "ws://imcc.chat.example/imcc/websocket";
    /** Default upload base, ends with "/" ("webchat" uploadUrl). */
    public static final String UploadImageFileUrl = "http://imcc.chat.example/imcc/";
    /** Default base that uploaded and received file names are appended to ("webchat" downUrl). */
    public static final String DownloadFileUrl = "http://imcc.chat.example/imcc/files/";

    /**
     * Each path starts and ends with "/" so it can go after a storage root and before a file name,
     * as in root + "/imcc/image/" + name.
     */
    public static final String SaveImgPath = "/imcc/image/";
    public static final String SaveVoicePath = "/imcc/voice/";
    public static final String SaveFilePath = "/imcc/file/";

    /**
     * Action and extra names for the library's broadcasts. Sender and receiver must use the same
     * constant, because a mismatch just means the broadcast is never seen.
     */
    public static final String BROADCAST_RECEIVER_Click_MSG_ACTION_KEY = "BROADCAST_RECEIVER_CLICK_MSG_ACTION_KEY";
    public static final String BROADCAST_RECEIVER_ClickMsg_Content_key = "BROADCAST_RECEIVER_CLICK_MSG_CONTENT_KEY";
    public static final String BROADCAST_RECEIVER_ClickMsg_Display_key = "BROADCAST_RECEIVER_CLICK_MSG_DISPLAY_KEY";
    public static final String BROADCAST_RECEIVER_File_Path = "BROADCAST_RECEIVER_FILE_PATH";
    public static final String BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY = "BROADCAST_RECEIVER_WEBSOCKET_ACTION_KEY";
}
