package image;

import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches Bing Images for "artist song"; each result on the page carries its full-size picture
 * address in a "murl" field.
 */
public class DefaultPictureSource implements PictureSource {

    private static final Pattern PICTURE_URL = Pattern.compile("murl&quot;:&quot;(.*?)&quot;");

    @Override
    public String getSearchUrl(String songName, String artist) {
        String query = artist == null ? songName : artist + " " + songName;
        // The system property "picture.server.url" points the search at another server.
        return System.getProperty("picture.server.url", "https://www.bing.com") + "/images/search?q=" + Uri.encode(query);
    }

    @Override
    public List<String> parseUrls(String page) {
        List<String> urls = new ArrayList<>();
        if (page == null) {
            return urls;
        }
        Matcher matcher = PICTURE_URL.matcher(page);
        while (matcher.find()) {
            String url = Html.fromHtml(matcher.group(1)).toString();
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }
}
