/*
 * Folder node in the playlist tree, backed by a DocumentFile. It holds a list of child nodes and
 * plain counters that callers set and read. Access to the item list through getItems and setItems
 * is synchronized on the node. findMatchingItems and getPathChain derive views from the list and
 * from the parent chain.
 */
package app.playlist;

import androidx.documentfile.provider.DocumentFile;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class FolderNode extends PlayNode {

    private DocumentFile SourceInfo;
    private List items;
    private int start;
    private int length;
    private int count;
    private int total;
    private boolean refreshed;

    public FolderNode(FolderNode parent) {
        super(parent);
    }

    public boolean isFolder() {
        return true;
    }

    public DocumentFile getSourceInfo() {
        return SourceInfo;
    }

    public int getEnd() {
        // For example, start 20 with length 10 gives 30.
        return this.start + this.length;
    }

    public List getItems() {
        List list;
        synchronized (this) {
            list = this.items;
        }
        return list;
    }

    /**
     * Collects the MediaItems of non-folder children whose media type equals that of info, keeping
     * list order. Then info itself is appended if the list does not already contain it.
     */
    public List findMatchingItems(MediaItem info) {
        List arrayList = new ArrayList();
        if (this.items != null) {
            // Reads the list without the lock used by getItems and setItems.
            for (PlayNode next : (List<PlayNode>) this.items) {
                if (!next.isFolder()) {
                    // Non-folder children are cast to MediaItemNode, so any other non-folder node
                    // type would throw ClassCastException.
                    MediaItem info2 = ((MediaItemNode) next).getSourceInfo();
                    if (!(info2 == null || info2.getMediaType() != info.getMediaType())) {
                        arrayList.add(info2);
                    }
                }
            }
        }
        if (!(info == null || arrayList.contains(info))) {
            arrayList.add(info);
        }
        return arrayList;
    }

    /**
     * Walks up through the parents, inserting each one at the front. For a node under music under
     * root, the result is [root, music, this].
     */
    public List getPathChain() {
        List arrayList = new ArrayList();
        for (PlayNode playNode = this; playNode != null; playNode = playNode.getParent()) {
            arrayList.add(0, playNode);
        }
        return arrayList;
    }

    public int getCount() {
        return this.count;
    }

    public int getTotal() {
        return this.total;
    }

    public int getStart() {
        return this.start;
    }

    public int getLength() {
        return this.length;
    }

    public boolean isRefreshed() {
        return this.refreshed;
    }

    public void setSourceInfo(DocumentFile sourceInfo) {
        this.SourceInfo = sourceInfo;
    }

    public void setItems(List list) {
        synchronized (this) {
            this.items = list;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
