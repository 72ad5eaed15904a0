/*
 * Wraps a Context so that database file paths resolve inside a fixed directory instead of the
 * wrapped context's default location. Both openOrCreateDatabase overloads go through
 * getDatabasePath and open that file directly, ignoring the mode, the factory and the error
 * handler they are given.
 */
package app.database2;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import util.FileUtil;

public class DatabasePathContext extends ContextWrapper {
	private String dbDirectory;

	public DatabasePathContext(Context newbase, String dbDirectory) {
		super(newbase);
		this.dbDirectory = dbDirectory;
	}

	@Override
	public File getDatabasePath(String filepath) {
		File db = new File(dbDirectory, filepath);
		// Each path lookup passes the absolute path to FileUtil.ensureFile before returning it, so
		// this happens before any open.
		FileUtil.ensureFile(db.getAbsolutePath(), false);
		return db;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}
}
