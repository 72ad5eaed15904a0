package image;

import java.util.List;

/**
 * A web picture search: the page to ask for covers of a song, and how to read the picture
 * addresses out of it.
 */
public interface PictureSource {

    String getSearchUrl(String songName, String artist);

    List<String> parseUrls(String page);
}
