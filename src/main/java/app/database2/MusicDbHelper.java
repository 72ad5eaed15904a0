/*
 * Builds and migrates the main media database at version 11: media rows, downloads, watch history,
 * bookmarks, searches, playlists and their member map, album pictures, hidden folders, and five-
 * and ten-band equalizer presets. For a new file, onCreate creates every table and then seeds the
 * default playlists and both preset sets from resources. An older file runs the cumulative steps
 * in onUpgrade. Every create statement uses "if not exists", so upgrade steps reuse the same
 * methods without clashing with tables that already exist.
 */
package app.database2;

import equalizer.EqualizerPresets;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.MusicTableMigration;

import media.player.hd.video.player.R;

import util.DebugConfig;

public class MusicDbHelper extends SQLiteOpenHelper {

	/**
	 * Used only for resource lookups while seeding and renaming. It is set in the constructor, and
	 * SQLiteOpenHelper opens lazily, so it is present before onCreate or onUpgrade runs.
	 */
	private Context context;

	public MusicDbHelper(Context context) {
		super(context, "videoPlayerMenu_music.db", null, 11);

		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMediaTable(db);
        createDownloadTable(db);
        createWatchTable(db);
		createBookmarkTable(db);
		createSearchTable(db);
		createPlaylistTable(db);
		createPlaylistMapTable(db);
		createAlbumPictureTable(db);
		createHideFolderTable(db);
		createEqualizerTable(db);
		createEqualizerTenTable(db);

		// Seeding must come after the tables exist. In a new table the first default playlist gets
		// _id 1, the row that updateFavoritePlaylistName addresses.
		insertDefaultPlaylists(db);
		insertEqualizerPresets(db);
		insertTenBandPresets(db);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.enableWriteAheadLogging();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Each block runs when the stored version is at or below its number. A version-2 file
		// therefore runs every block in order, while a version-9 file runs only the last two.
		if (oldVer <= 2) {
			updateFavoritePlaylistName(db);
				
			createHideFolderTable(db);

			db.execSQL("ALTER TABLE mediatbl ADD state_time integer default 0");
			db.execSQL("ALTER TABLE mediatbl ADD bit_rate integer default -1");
			db.execSQL("ALTER TABLE mediatbl ADD sample_rate integer default -1");

			db.execSQL("ALTER TABLE equalizer ADD preset integer default 0");
			db.execSQL("ALTER TABLE equalizer ADD sort integer default 0");

			// From here on, equalizer row _id n is assumed to hold the five-band preset at index
			// n-1, which is the layout insertEqualizerPresets produces in a new autoincrement
			// table.
			int[][] presets = EqualizerPresets.getFiveBandPresets();
			
			String[] args = new String[6];
			
			// For i = 2 the bands of presets[1] go to row 2, up to i = 23, which reads
			// presets[22]; the array therefore needs at least 23 entries. Row 1 keeps its bands
			// and is only flagged below.
			for (int i = 2; i <= 23; i++) {
				int[] preset = presets[i - 1];
				// Index 0 of each preset holds the string resource id of its name, so band values
				// start at index 1.
				args[0] = String.valueOf(preset[1]);
				args[1] = String.valueOf(preset[2]);
				args[2] = String.valueOf(preset[3]);
				args[3] = String.valueOf(preset[4]);
				args[4] = String.valueOf(preset[5]);
				args[5] = String.valueOf(i);

				db.execSQL(
						"UPDATE equalizer SET preset = 1, "
						+ "b1 = ?, b2 = ?, b3 = ?, "
						+ "b4 = ?, b5= ? WHERE _id = ?", args);
			}
			db.execSQL("UPDATE equalizer SET preset = 1 WHERE _id = 1");

			// The ten-band table is created and seeded here the same way onCreate does it, so
			// files passing through this step end up with it too.
			createEqualizerTenTable(db);
			insertTenBandPresets(db);

		}
		if (oldVer <= 3) {
			db.execSQL("ALTER TABLE mediatbl ADD lrc_margin integer default 0");
		}
		if (oldVer <= 4) {
			//新增书签表
			createBookmarkTable(db);
		}
		
		if (oldVer <= 5) {
			db.execSQL("ALTER TABLE mediatbl ADD audio_sync_offset float default 0.0");
		}
		
		if (oldVer <= 6) {
			db.execSQL("ALTER TABLE mediatbl ADD audio_track_index integer default -100");
		}
		
		if (oldVer <= 7) {
			// The version-7 change is delegated to MusicTableMigration; the later steps still
			// refer to mediatbl by name.
			MusicTableMigration.migrate(db);
		}
		
		if (oldVer <= 8) {
			db.execSQL("ALTER TABLE mediatbl ADD decode_type long default -1");
		}
		
		if (oldVer <= 9) {
			db.execSQL("ALTER TABLE mediatbl ADD media_from int default 0");
            createDownloadTable(db);
            createWatchTable(db);
		}
		
		if (oldVer <= 10) {
			createSearchTable(db);
		}
	}

    /**
     * url and download_url are each unique, so a second row for an address already stored is
     * rejected.
     */
    public void createDownloadTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists download ("
                + "_id integer primary key autoincrement "
                + ",url text unique not null,"
                + "download_url text unique not null "
                + ",path text "
                + ",download_size long default 0,"
                + "total_size long default 0,"
                + "download_date long default 0 "
                + ",download_state integer default 0 )");
    }

	/**
	 * The statement already includes every column the ALTER steps add, so a new file needs none of
	 * them.
	 */
	public void createMediaTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists mediatbl (" 
				+ "_id integer primary key autoincrement," 
				+ "o_id integer not null default 0 "
				+ ",title text not null ," 
				+ "duration int not null ," 
				+ "size long ," 
				+ "path text unique not null ," 
				+ "date long ," 
				+ "album_id integer ,"
				+ "album text ," 
				+ "artist text ," 
				+ "genres text default 'Unknow' ,"
				+ "folder_path text ," 
				+ "play_time integer default 0,"
				+ "album_pic text," 
				+ "year integer," 
				+ "ringtone integer default 0,"
				+ "count integer default 0,"
				+ "type integer default 0,"
				+ "lrc text,"
				+ "lrc_offset integer default 0,"
				+ "lrc_position integer default 0,"
				+ "lrc_margin integer default 0,"
				+ "show integer default 1,"
				+ "state_time integer default 0,"
				+ "track integer default -1,"
				+ "bit_rate integer default -1,"
				+ "sample_rate integer default -1,"
				+ "width integer default 0," 
				+ "height integer default 0,"
				+ "start_time integer default 0,"
				+ "audio_sync_offset float default 0.0,"
				+ "audio_track_index integer default -100,"
				+ "decode_type long default -1,"
				+ "media_from integer default 0 "
				+ " )");
	}
      
    public void createWatchTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists watchtb ("
                + "_id integer primary key autoincrement "
                + ",url text unique not null,"
                + "name text not null "
                + ",watch_date long default 0 )");
    }

	public void createBookmarkTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists bookmark ("
				+ "_id integer primary key autoincrement "
				+ ",m_id integer not null,"
				+ "name text,"
				+ "position integer default 0 "
				+ ",book_time long )");
	}

	public void createSearchTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists searchtb ("
				+ "_id integer primary key autoincrement "
				+ ",name text unique not null ," + "date long default 0 )");
	}

	public void createPlaylistTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists playlist ("
				+ "_id integer primary key autoincrement "
				+ ",name text not null " + ",sort integer default 0 "
				+ ",setup_time long )");
	}

	/**
	 * unique(m_id, p_id) allows a media item at most once in any one playlist.
	 */
	public void createPlaylistMapTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists playlist_map ("
				+ "_id integer primary key autoincrement "
				+ ",m_id integer not null ,p_id integer not null "
				+ ",sort integer default 0," + "unique(m_id, p_id))");
	}

	/**
	 * Inserts one playlist row per entry of the default_playlist array, in array order, each
	 * stamped with the current time in milliseconds. A null array inserts nothing.
	 */
	public void insertDefaultPlaylists(SQLiteDatabase db) {
		String[] defaultPlaylists = context.getResources().getStringArray(
				R.array.default_playlist);
		if (defaultPlaylists != null) {
			ContentValues values = new ContentValues();
			for (String playlistName : defaultPlaylists) {
				// One ContentValues is reused for every row, so it is cleared on each pass to stop
				// values from one row carrying into the next.
				values.clear();
				values.put("name", playlistName);
				values.put("setup_time", Long.valueOf(System.currentTimeMillis()));
				db.insert("playlist", null, values);
			}
		}
	}

	/**
	 * Renames the playlist with _id 1 to the video_favorite string. Any exception is swallowed and
	 * printed only when DebugConfig.DEBUG is set, so a failed rename keeps the old name and the
	 * upgrade continues.
	 */
	private void updateFavoritePlaylistName(SQLiteDatabase db) {
		try {
			ContentValues values = new ContentValues();
			values.put("name", context.getResources().getString(R.string.video_favorite));
			db.update("playlist", values, "_id = ? ",
					new String[] { String.valueOf(1) });
		} catch (Exception ex) {
			if (DebugConfig.DEBUG) {
				ex.printStackTrace();
			}
		}
	}

	public void createAlbumPictureTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists album_picture ("
				+ "_id integer primary key autoincrement "
				+ ",s_id integer not null ,s_name integer not null "
				+ ",s_pic text)");
	}

	public void createHideFolderTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists hide_folder ("
				+ "_id integer primary key autoincrement,"
				+ "folder_path text unique not null)");
	}

	public void createEqualizerTable(SQLiteDatabase db) {
		// name is unique, so seeding a preset whose name repeats an existing row fails for that
		// row. db.insert signals such a conflict by returning -1 rather than throwing.
		db.execSQL("create table if not exists equalizer ("
				+ "_id integer primary key autoincrement "
				+ ",name text unique not null "
				+ ",b1 integer not null ,b2 integer not null ,"
				+ "b3 integer not null ,b4 integer not null ,"
				+ "b5 integer not null ,"
				+ "preset integer default 0,"
				+ "sort integer default 0)");
	}
	
	public void createEqualizerTenTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists equalizer_ten ("
				+ "_id integer primary key autoincrement "
				+ ",name text unique not null "
				+ ",b1 integer not null ,b2 integer not null ,b3 integer not null ,b4 integer not null ,"
				+ "b5 integer not null ,b6 integer not null ,b7 integer not null ,b8 integer not null ,"
				+ "b9 integer not null ,b10 integer not null ,"
				+ "preset integer default 0,"
				+ "sort integer default 0)");
	}

	/**
	 * Inserts each five-band preset as a row flagged preset = 1. The name comes from the string
	 * resource at index 0, and b1 to b5 come from indexes 1 to 5.
	 */
	private void insertEqualizerPresets(SQLiteDatabase db) {
		int[][] presets = EqualizerPresets.getFiveBandPresets();
		ContentValues values = new ContentValues();
		Resources res = context.getResources();
		for (int[] preset : presets) {
			values.clear();
			values.put("name", res.getString(preset[0]));
			values.put("b1", Integer.valueOf(preset[1]));
			values.put("b2", Integer.valueOf(preset[2]));
			values.put("b3", Integer.valueOf(preset[3]));
			values.put("b4", Integer.valueOf(preset[4]));
			values.put("b5", Integer.valueOf(preset[5]));
			values.put("preset", Integer.valueOf(1));
			db.insert("equalizer", null, values);
		}
	}
	
	/**
	 * Works like the five-band seeding but reads indexes 1 to 10 into b1 to b10, so each ten-band
	 * entry needs at least 11 values.
	 */
	private void insertTenBandPresets(SQLiteDatabase db) {
		int[][] presets = EqualizerPresets.getTenBandPresets();
		ContentValues values = new ContentValues();
		Resources res = context.getResources();
		for (int[] preset : presets) {
			values.clear();
			values.put("name", res.getString(preset[0]));
			values.put("b1", Integer.valueOf(preset[1]));
			values.put("b2", Integer.valueOf(preset[2]));
			values.put("b3", Integer.valueOf(preset[3]));
			values.put("b4", Integer.valueOf(preset[4]));
			values.put("b5", Integer.valueOf(preset[5]));
			values.put("b6", Integer.valueOf(preset[6]));
			values.put("b7", Integer.valueOf(preset[7]));
			values.put("b8", Integer.valueOf(preset[8]));
			values.put("b9", Integer.valueOf(preset[9]));
			values.put("b10", Integer.valueOf(preset[10]));
			values.put("preset", Integer.valueOf(1));
			db.insert("equalizer_ten", null, values);
		}
	}

}
