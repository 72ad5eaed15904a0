/*
 * Keeps one shared DocumentPrefs that stores a document URI string in the private
 * SharedPreferences file my_preference. init must run before getDocumentUri or setDocumentUri,
 * because both use fields that only init assigns.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

public class DocumentPrefs {
    private static DocumentPrefs instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static synchronized DocumentPrefs getInstance() {
        DocumentPrefs documentPrefs;
        synchronized (DocumentPrefs.class) {
            if (instance == null) {
                instance = new DocumentPrefs();
            }
            documentPrefs = instance;
        }
        return documentPrefs;
    }

    public String getDocumentUri() {
        // Returns null when no URI has been stored.
        return this.preferences.getString("key_document_uri", null);
    }

    public void init() {
        this.preferences = AppHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public void setDocumentUri(String documentUri) {
        // commit writes synchronously through the editor kept since init.
        this.editor.putString("key_document_uri", documentUri).commit();
    }

    private DocumentPrefs() {
    }
}
