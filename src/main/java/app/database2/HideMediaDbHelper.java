/*
 * Owns the hide_media_tbl database at schema version 5, with write-ahead logging switched on at
 * every open. A new file gets the full table from one create statement. An older file is brought
 * forward by adding the missing columns.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HideMediaDbHelper extends SQLiteOpenHelper {

	public HideMediaDbHelper(Context context) {
		super(context, "VideoMenu_hide.db", null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createHideMediaTable(db);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.enableWriteAheadLogging();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// The checks use <= and are not joined by else, so every step from the stored version
		// upward runs in order; for example oldVer 3 adds only decode_type and then media_from.
		if (oldVer <= 1) {
			db.execSQL("ALTER TABLE hide_media_tbl ADD audio_sync_offset float default 0.0");
		}
		if (oldVer <= 2) {
			db.execSQL("ALTER TABLE hide_media_tbl ADD audio_track_index integer default -100");
		}
		if (oldVer <= 3) {
			db.execSQL("ALTER TABLE hide_media_tbl ADD decode_type long default -1");
		}
		if (oldVer <= 4) {
			db.execSQL("ALTER TABLE hide_media_tbl ADD media_from integer default 0");
		}
	}

	public void createHideMediaTable(SQLiteDatabase db) {
		// The statement already lists every column the upgrade steps add, so a new version-5 file
		// needs no ALTER. path and source_path are each unique, so a second row that repeats
		// either value is rejected.
		db.execSQL("create table if not exists hide_media_tbl ("
				+ "_id integer ," + "o_id integer not null default 0 "
				+ ",title text not null ," + "duration int not null ,"
				+ "size long ," + "path text unique not null ,"
				+ "source_path text unique not null ,"
				+ "date long ," + "album_id integer ," + "album text ,"
				+ "artist text ," + "genres text default 'Unknow' ,"
				+ "folder_path text ," + "play_time integer default 0,"
				+ "album_pic text," + "year integer,"
				+ "ringtone integer default 0,"
				+ "count integer default 0,"
				+ "type integer default 0,"
				+ "lrc text,"
				+ "lrc_offset integer default 0,"
				+ "lrc_position integer default 0,"
				+ "lrc_margin integer default 0,"
				+ "track integer default -1,"
				+ "width integer default 0," 
				+ "height integer default 0,"
				+ "start_time integer default 0,"
				+ "show integer default 1,"
				+ "audio_sync_offset float default 0.0,"
				+ "audio_track_index integer default -100,"
				+ "decode_type long default -1,"
				+ "media_from integer default 0 )");
	}

}
