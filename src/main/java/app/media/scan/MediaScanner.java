/*
 * Lists one folder's direct children for browsing. Subfolders become FolderNode entries, and files
 * with a known video extension become MediaItemNode entries wrapping a MediaItem. loadItems reads
 * the folder's database rows under the class lock, then scans either a storage-access document
 * tree or a plain java.io.File directory. It stores the sorted result on the folder. Each file
 * reuses the database row whose getPath2 matches its path, or else gets a new placeholder item.
 * Each scan that lists its directory also records folder and file counts on the node through
 * setStart and setLength.
 */
package app.media.scan;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.database.MediaDatabase;
import app.playlist.FolderNode;
import app.playlist.MediaItemNode;
import app.playlist.PlayNode;
import util.AppHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class MediaScanner {
  /**
   * Keys are lowercase extensions without the dot. Every entry maps to 1, so getExtensionType
   * yields 1 for a listed extension and -1 otherwise. The raw map type is why lookups need an
   * Integer cast.
   */
  private static HashMap videoExtensions = new HashMap();
  // Folders first, then by title ignoring case
  private static Comparator<PlayNode> fileComparator = new Comparator<PlayNode>() {

    @Override
    public int compare(PlayNode node1, PlayNode node2) {
      if (node1.isFolder() && !node2.isFolder()) {
        return -1;
      }
      if (!node1.isFolder() && node2.isFolder()) {
        return 1;
      }
      return node1.getTitle().compareToIgnoreCase(node2.getTitle());
    }
  };

  static {
    videoExtensions.put("3gp", 1);
    videoExtensions.put("3gpp", 1);
    videoExtensions.put("3g2", 1);
    videoExtensions.put("3gpp2", 1);
    videoExtensions.put("mp4", 1);
    videoExtensions.put("mpg4", 1);
    videoExtensions.put("mpe", 1);
    videoExtensions.put("mpeg", 1);
    videoExtensions.put("mpg", 1);
    videoExtensions.put("mov", 1);
    videoExtensions.put("m4u", 1);
    videoExtensions.put("m4v", 1);
    videoExtensions.put("asf", 1);
    videoExtensions.put("avi", 1);
    videoExtensions.put("mkv", 1);
    videoExtensions.put("flv", 1);
    videoExtensions.put("swf", 1);
    videoExtensions.put("vob", 1);
    videoExtensions.put("wmv", 1);
    videoExtensions.put("rmvb", 1);
  }

  /**
   * Returns the first database row whose getPath2 equals the document's URI string, unchanged.
   * Only when none matches does it build a new item, which costs a MediaPlayer probe. The lookup
   * is a linear scan, so a folder scan makes one pass over queries per media file.
   */
  public static MediaItem buildDocumentItem(int mediaType, DocumentFile parentFolder, DocumentFile documentFile, List<MediaItem> queries) {
    MediaItem item = null;
    String path = documentFile.getUri().toString();
    for (MediaItem mediaItem : queries) {
      if (path.equals(mediaItem.getPath2())) {
        item = mediaItem;
        break;
      }
    }

    if (item == null) {
      item = new MediaItem();
      item.setId(-6);
      // The byte length from DocumentFile goes into the file size field, and the probed playback
      // length goes into the duration below.
      item.setFileSize(documentFile.length());
      item.setTitle(documentFile.getName());
      item.setDateModified(documentFile.lastModified());
      item.setFavorite(true);
      if (parentFolder != null && parentFolder.getUri() != null) {
        item.setFolder(parentFolder.getUri().toString());
      }
      item.setAlbum("Unknown");
      item.setArtist("Unknown");
      item.setGenre("Unknown");
      item.setPath(documentFile.getUri().toString());
      // probeDuration prepares a MediaPlayer synchronously on the calling thread, so each new
      // document adds that delay to the scan.
      item.setDuration(probeDuration(documentFile.getUri()));
      item.setMediaType(mediaType);
      item.setPath(documentFile.getUri().toString());
    }
    return item;
  }

  /**
   * Uses the same reuse-by-path rule as buildDocumentItem, keyed on the absolute path. A new item
   * here gets a fixed duration of 1 without probing, and no folder or favorite flag.
   */
  private static MediaItem buildFileItem(int mediaType, File file, List<MediaItem> queries) {
    MediaItem item = null;
    String path = file.getAbsolutePath();
    for (MediaItem mediaItem : queries) {
      if (path.equals(mediaItem.getPath2())) {
        item = mediaItem;
        break;
      }
    }

    if (item == null) {
      item = new MediaItem();
      item.setId(-6);
      item.setFileSize(file.length());
      item.setTitle(file.getName());
      item.setDateModified(file.lastModified());
      item.setAlbum("Unknown");
      item.setArtist("Unknown");
      item.setGenre("Unknown");
      item.setDuration(1);
      item.setMediaType(mediaType);
      item.setPath(file.getAbsolutePath());
    }
    return item;
  }

  // Returns 1 when the duration cannot be read
  private static int probeDuration(Uri uri) {
    int result = 1;
    // Releasing in finally frees the player whether setDataSource and prepare succeed or throw.
    MediaPlayer mp = new MediaPlayer();
    try {
      mp.setDataSource(AppHolder.getInstance().getContext(), uri);
      mp.prepare();
      result = mp.getDuration();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mp.release();
    }
    return result;
  }

  /**
   * Matches the text after the last dot, ignoring case. "Clip.MKV" gives "mkv" and 1,
   * "archive.tar.gz" gives "gz" and -1, and a name with no dot or ending in a dot gives -1.
   */
  public static int getExtensionType(String name) {
    int dot = name.lastIndexOf(".");
    if (dot >= 0) {
      String extension = name.substring(dot + 1).toLowerCase();
      Integer type = (Integer) videoExtensions.get(extension);
      if (type != null) {
        return type;
      }
    }
    return -1;
  }

  /**
   * Calling this empty method still forces class initialization, so the static block has filled
   * videoExtensions before any scan.
   */
  public static void init() {
  }

  public static void loadItems(Context context, FolderNode folder) {
    List<MediaItem> queries = null;
    // Only the database read is serialized across callers. The directory scan below runs outside
    // the lock.
    synchronized (MediaScanner.class) {
      queries = MediaDatabase.queryFolderItems(1, folder.getPath(), true);
    }

    List<PlayNode> items;
    // A path containing the external-storage documents tree marker is a content URI, so it goes
    // through DocumentFile rather than java.io.File.
    if (folder.getPath().contains("com.android.externalstorage.documents/tree/")) {
      items = scanDocumentTree(context, queries, folder);
    } else {
      items = scanFileTree(queries, folder);
    }
    folder.setItems(items);
  }

  private static List<PlayNode> scanDocumentTree(Context context, List<MediaItem> items, FolderNode node) {
    DocumentFile sourceFile = null;
    List<PlayNode> children = new ArrayList();
    // Only a root folder is resolved from its path string. Child FolderNodes carry the
    // DocumentFile stored by setSourceInfo below.
    if (node.getSourceInfo() == null) {
      sourceFile = DocumentFile.fromTreeUri(context, Uri.parse(node.getPath()));
    } else {
      sourceFile = node.getSourceInfo();
    }

    // If the source is not a directory or listing returns null, an empty list comes back and start
    // and length keep their previous values.
    if (sourceFile.isDirectory()) {
      DocumentFile[] listFiles = sourceFile.listFiles();
      if (listFiles != null) {
        int folderCount = 0;
        int fileCount = 0;
        DocumentFile[] entries = listFiles;
        int entryCount = listFiles.length;

        for (int index = 0; index < entryCount; ++index) {
          DocumentFile file = entries[index];
          int mediaType;
          if (file.isDirectory()) {
            ++folderCount;
            FolderNode folder = new FolderNode(node);
            folder.setSourceInfo(file);
            folder.setPath(file.getUri().toString());
            folder.setTitle(file.getName());
            folder.setRefreshed(false);
            children.add(folder);
          } else {
            mediaType = getExtensionType(file.getName());
            if (mediaType != -1) {
              ++fileCount;
              MediaItemNode item = new MediaItemNode(node);
              item.setPath(file.getUri().toString());
              item.setTitle(file.getName());
              item.setItem(buildDocumentItem(mediaType, sourceFile, file, items));
              children.add(item);
            }
          }
        }

        // fileComparator puts folders first, so folderCount is the index of the first media node
        // after sorting. For example, 3 subfolders and 5 videos give start 3 and length 5.
        node.setStart(folderCount);
        node.setLength(fileCount);
      }
    }

    Collections.sort(children, fileComparator);
    return children;
  }

  private static List<PlayNode> scanFileTree(List<MediaItem> items, FolderNode node) {
    List<PlayNode> children = new ArrayList();
    File sourceFile = new File(node.getPath());
    int mediaType;
    // A hidden folder yields an empty list and leaves start and length untouched. Hidden children
    // are skipped the same way in the loop.
    if (!sourceFile.isHidden()) {
      if (sourceFile.isDirectory()) {
        // File.list returns null on an I/O error, which leaves the result empty.
        String[] files = sourceFile.list();
        if (files != null) {
          int folderCount = 0;
          int fileCount = 0;
          String[] names = files;
          int nameCount = files.length;

          for (int index = 0; index < nameCount; ++index) {
            String fileName = names[index];
            File file = new File(sourceFile, fileName);
            if (!file.isHidden()) {
              if (file.isDirectory()) {
                ++folderCount;
                FolderNode folder = new FolderNode(node);
                folder.setPath(file.getAbsolutePath());
                folder.setTitle(file.getName());
                folder.setRefreshed(false);
                children.add(folder);
              } else {
                mediaType = getExtensionType(file.getName());
                if (mediaType != -1) {
                  ++fileCount;
                  MediaItemNode item = new MediaItemNode(node);
                  item.setPath(file.getAbsolutePath());
                  item.setTitle(file.getName());
                  item.setItem(buildFileItem(mediaType, file, items));
                  children.add(item);
                }
              }
            }
          }

          node.setStart(folderCount);
          node.setLength(fileCount);
        }
      }

      Collections.sort(children, fileComparator);
      return children;
    } else {
      return children;
    }
  }
}
