package app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;

import fileoperation.OperationTask;

/**
 * Reaches files on a removable card through the document tree the user granted (kept in
 * DocumentPrefs).
 */
public abstract class DocumentUtils {

    private static String getTreeUri() {
        DocumentPrefs prefs = DocumentPrefs.getInstance();
        prefs.init();
        return prefs.getDocumentUri();
    }

    /**
     * The document uri of path inside the granted tree, or null without a grant or off the card.
     * "/storage/1234-5678/Music/a.mp3" gives the document "1234-5678:Music/a.mp3".
     */
    public static String getDocumentUri(Context context, String path) {
        String treeUri = getTreeUri();
        String cardPath = StorageUtils.getSdCardPath(context);
        if (treeUri == null || TextUtils.isEmpty(cardPath) || !path.startsWith(cardPath)) {
            return null;
        }
        Uri tree = Uri.parse(treeUri);
        String treeId = DocumentsContract.getTreeDocumentId(tree);
        String volume = treeId.substring(0, treeId.indexOf(':') + 1);
        String relative = path.substring(cardPath.length());
        if (relative.startsWith(File.separator)) relative = relative.substring(1);
        return DocumentsContract.buildDocumentUriUsingTree(tree, volume + relative).toString();
    }

    /**
     * Creates each missing folder of path, from the card root down.
     */
    public static boolean createDirectory(Context context, String path) {
        File dir = new File(path);
        if (dir.exists()) return true;
        File parent = dir.getParentFile();
        if (parent == null || !createDirectory(context, parent.getPath())) return false;
        String parentUri = getDocumentUri(context, parent.getPath());
        if (parentUri == null) return false;
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), Uri.parse(parentUri),
                    DocumentsContract.Document.MIME_TYPE_DIR, dir.getName()) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteDocument(Context context, String path, OperationTask operationTask) {
        if (OperationTask.isCancelled(operationTask)) return false;
        String uri = getDocumentUri(context, path);
        if (uri == null) return false;
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(uri));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
