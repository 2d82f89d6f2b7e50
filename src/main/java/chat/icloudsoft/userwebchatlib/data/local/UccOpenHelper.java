/*
 * Opens the imcc_user.db SQLite database at schema version 2 and builds the transport table in it.
 * On first creation it runs the CREATE statement and then adds the voiceLeng and voiceReadFlag
 * columns, which gives the same layout a version-1 database gets when onUpgrade adds those
 * columns.
 */
package chat.icloudsoft.userwebchatlib.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description : 数据库用于存储本地ChatInfo
 */
public class UccOpenHelper extends SQLiteOpenHelper {
    private final static String TAG = "UccOpenHelper";

    public UccOpenHelper(Context context) {
        super(context, "imcc_user.db", null, 2);
    }

    /**
     * 第一次安装数据库后需要建表，建表操作在onCreate（）中完成，在onCreate（）
     * 中执行建表语句，这时SQLiteDatabase的一个实例。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //如果需要再创建其他表（String MESSAGE_PRIVATE_TABLE等），在这里继续写
        initMessageTransport(db);
        // The order matters because the ALTERs need the table to exist, and they place voiceLeng
        // at index 14 and voiceReadFlag at 15, which DbMessTransUtils reads by position.
        addVoiceLeng(db);
        addVoiceReadFlag(db);
    }

    /**
     * 创建Message_Transport表
     *
     * @param db 数据库
     */
    private void initMessageTransport(SQLiteDatabase db) {
        db.execSQL(TableUtils.MESSAGE_TRANSPORT_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds both columns when the target version is 2, and oldVersion is not consulted.
        if (newVersion == 2) {
            addVoiceLeng(db);
            addVoiceReadFlag(db);
        }
    }

    //添加语音长度字段
    private void addVoiceLeng(SQLiteDatabase db) {
        String sql = "alter table " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " add column voiceLeng varchar";
        db.execSQL(sql);
    }

    //添加语音已读标记字段
    private void addVoiceReadFlag(SQLiteDatabase db) {
        String sql = "alter table " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " add column voiceReadFlag varchar";
        db.execSQL(sql);
    }
}
