/*
 * Renames or moves one file, taking the source path from getTitle and the target path from title
 * of the NamedUriSource. Three strategies are offered to the FileOperation base: through
 * DocumentsContract, through File.renameTo or through a MediaStore update. Each returns a boolean,
 * and the document and file strategies report success only when the target path exists afterwards.
 */
package fileoperation;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;

import app.dialog2.NamedUriSource;
import app.storage.DocumentUtils;
import app.storage.MediaStoreUtils;

import util.DebugConfig;

import media.MediaCacheManager;

public class RenameOperation extends FileOperation {
    public RenameOperation(NamedUriSource task) {
        super(task);
    }

    @Override protected boolean renameDocument(Context context, OperationTask foTask) {
        try {
            String fromPath = ((NamedUriSource) fileTask).getTitle();
            String toPath = ((NamedUriSource) fileTask).title();
            File sourceFile = new File(fromPath);
            if(!sourceFile.exists()) return false;
            File targetFile = new File(toPath);
            String targetName = targetFile.getName();
            if(OperationTask.isCancelled(foTask)) return false;
            // Missing target parent directories are created first so the move has a destination.
            if(!targetFile.getParentFile().exists()) DocumentUtils.createDirectory(context, targetFile.getParent());

            ContentResolver resolver = context.getContentResolver();
            Uri sourceFileUri = Uri.parse(DocumentUtils.getDocumentUri(context, fromPath));
            Uri sourceDirUri = Uri.parse(DocumentUtils.getDocumentUri(context, sourceFile.getParent()));
            Uri targetDirUri = Uri.parse(DocumentUtils.getDocumentUri(context, targetFile.getParent()));

            Uri resultUri = sourceFileUri;
            // A move is made only when the parent directories differ and the device runs API 24 or
            // later, and the returned URI replaces the source one for the rename. Below API 24 no
            // move is attempted, and the existence check at the end decides the result.
            if(!(sourceDirUri.equals(targetDirUri)) && Build.VERSION.SDK_INT >= 24) {
                resultUri = DocumentsContract.moveDocument(resolver, sourceFileUri, sourceDirUri, targetDirUri);
            }
            // Renaming is skipped when the file name is unchanged, so a pure move makes a single
            // provider call.
            if(!targetName.equals(sourceFile.getName())) DocumentsContract.renameDocument(resolver, resultUri, targetName);
            File outFile = new File(toPath);
            return outFile.exists();
        } catch(Exception e) {
            // Any failure thrown along the way is printed and reported as false.
            e.printStackTrace();
            return false;
        }
    }


    @Override protected boolean renameFile(Context context, OperationTask foTask) {
        File sourceFile = new File(getSourcePath());
        if(!sourceFile.exists()) return false;
        String toPath = ((NamedUriSource) fileTask).title();
        if(OperationTask.isCancelled(foTask)) return false;
        if(!sourceFile.renameTo(new File(toPath))) return false;
        File outFile = new File(toPath);
        return outFile.exists();
    }


    @Override protected boolean renameMedia(Context context, OperationTask foTask) {
        // Tries the URI stored at index 2, then a lookup by source path; with neither, it falls
        // back to a plain file rename.
        Uri uri = ((NamedUriSource) fileTask).uriAt(2);
        if(uri == null) uri = MediaCacheManager.getMediaUri(context, ((NamedUriSource) fileTask).getTitle());
        if(uri == null) {
            if(DebugConfig.DEBUG) Log.e("FileOperation", "Can't find Media Uri for file:" + ((NamedUriSource) fileTask).getTitle());
            return new File(((NamedUriSource) fileTask).getTitle()).renameTo(new File(((NamedUriSource) fileTask).title()));
        }
        return MediaStoreUtils.updateMediaNameAndMime(context, uri, ((NamedUriSource) fileTask).getPath(), ((NamedUriSource) fileTask).title());
    }


    @Override protected boolean matchesPath(String path) {
        // Matches when the source path starts with the given path or the target path contains it
        // anywhere.
        return ((NamedUriSource) fileTask).getTitle().startsWith(path) || ((NamedUriSource) fileTask).title().contains(path);
    }
}
