/*
 * Calls the download and subtitle code directly, with no screens. fetch runs
 * HttpDownloader.execute against a local FileServer over HTTP and HTTPS, and the test checks the
 * result code, the request logged, the progress reports and the saved files. Subtitle search and
 * download are checked through the SubtitleResultHolder and SubtitleDownloadItem events. The
 * instance receives these from MainThreadBus after registering, and stores them in two fields.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.download2.DownloadRequest;
import app.download2.HttpDownloader;
import app.subtitle.model.SubtitleDownloadItem;
import app.subtitle.model.SubtitleResultHolder;
import app.util.CancelToken;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import eventbus.Subscribe;
import mainthread.MainThreadBus;
import subtitle.SubtitleDownloads;
import subtitle.SubtitleLanguages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The rules under issue E's jobs: resuming a download, an HTTP error, the video's hash, reading search results. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private final MediaDevice device = new MediaDevice();
    /**
     * Set by onFound and onDownloaded on the bus and polled by waitFor; a null value means the
     * event has not arrived yet.
     */
    private SubtitleResultHolder found;
    private SubtitleDownloadItem downloaded;

    @Test
    public void downloadResumesFromItsPartialFileAndFailsOnAnHttpError() throws Exception {
        FileServer server = new FileServer();
        try {
            byte[] bytes = new byte[50_000];
            // The fixed seed makes the same 50_000 bytes on every run.
            new Random(7).nextBytes(bytes);
            String url = server.put("/clip.mp4", bytes);
            File file = new File(device.app.getFilesDir(), "clip.mp4");
            File partial = new File(file.getPath() + ".tmp");
            // The first 12_345 bytes are written as the partial file a paused download would
            // leave.
            Files.write(partial.toPath(), Arrays.copyOf(bytes, 12_345));
            List<Long> reported = new ArrayList<>();
            // fetch returns 0 when a download succeeds and 1 when it fails.
            assertEquals(0, fetch(url, file, reported));
            assertEquals("GET /clip.mp4 bytes=12345-", server.requests.get(server.requests.size() - 1));
            // The first report is the 12_345 bytes already on disk, and all reports add up to
            // 50_000, so later reports cover the 37_655 fetched.
            assertEquals(Arrays.asList(12_345L, 50_000L), Arrays.asList(reported.get(0), reported.stream().mapToLong(Long::longValue).sum()));
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
            // After success the data lives only in the final file, and the .tmp is gone.
            assertFalse(partial.exists());

            // A file that has arrived is not fetched again.
            int asked = server.requests.size();
            assertEquals(0, fetch(url, file, new ArrayList<>()));
            // Download of an existing final file returns 0 without adding any request to the
            // server log.
            assertEquals(asked, server.requests.size());

            // A server that ignores the range sends the whole file, which is then saved from its start.
            server.ranges = false;
            file.delete();
            Files.write(partial.toPath(), Arrays.copyOf(bytes, 12_345));
            assertEquals(0, fetch(url, file, new ArrayList<>()));
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

            // A link the server does not know fails and leaves no file.
            File missing = new File(device.app.getFilesDir(), "gone.mp4");
            // The unknown link returns 1 and leaves no file at the target path.
            assertEquals(1, fetch(url.replace("clip", "gone"), missing, new ArrayList<>()));
            assertFalse(missing.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadOverHttpsAsGiven() throws Exception {
        // A server on this machine with its own certificate, which the phone is set to trust.
        File keys = new File(device.app.getCacheDir(), "local.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "local",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "1").start();
        // A nonzero exit means no keystore was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        // The same keystore becomes the JVM's default trust store, so the client trusts the
        // server's own certificate. Both properties are cleared in finally.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        FileServer server = new FileServer(tls);
        try {
            String url = server.put("/clip.mp4", "not really a video".getBytes(StandardCharsets.UTF_8));
            File file = new File(device.app.getFilesDir(), "secure.mp4");
            assertEquals(0, fetch(url, file, new ArrayList<>()));
            assertEquals("not really a video", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    /**
     * Runs one download through HttpDownloader and returns its result code. Each progress
     * callback's bytes value is appended to reported, and the CancelToken is never cancelled.
     */
    private static int fetch(String url, File file, List<Long> reported) {
        DownloadRequest request = new DownloadRequest().setUrl(url).setSavePath(file.getPath());
        return new HttpDownloader().execute(request, new CancelToken(), (link, bytes, total) -> reported.add(bytes));
    }

    @Test
    public void searchFallsBackToTheVideosHashAndKeepsTheFormatsTheAppReads() throws Exception {
        FileServer.subtitles();
        // The folder the subtitle service reads; the files placed here are what a search can find.
        File folder = new File("target/subtitle-server").getAbsoluteFile();
        File video = device.video("Movies/holiday.mp4", 300_000, 200_000);
        // The video's bytes are copied under a name that shares no word with the query "summer
        // trip".
        Files.copy(video.toPath(), new File(folder, "holiday2019.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // An .srt and a .sub file with the same text are placed there; the search result must hold
        // only the .srt.
        for (String name : new String[]{"holiday2019.eng.srt", "holiday2019.eng.sub"}) {
            Files.write(new File(folder, name).toPath(), "1\r\n00:00:01,000 --> 00:00:02,000\r\nHi\r\n".getBytes(StandardCharsets.UTF_8));
        }
        MainThreadBus.getInstance().register(this);
        MediaItem item = new MediaItem();
        item.setPath(video.getPath());
        SubtitleRequest request = new SubtitleRequest().setMediaItem(item).setQuery("summer trip")
                .setLanguages(SubtitleLanguages.getSelectedLanguages()).setTitle("test");

        // No name holds the words; the video's hash and size find its subtitle, and the format the app can't read is left out.
        SubtitleDownloads.searchSubtitles(request);
        assertTrue(MediaDevice.waitFor(() -> found != null, 10_000));
        assertEquals(1, found.getInfos().size());
        SubtitleInfo info = (SubtitleInfo) found.getInfos().get(0);
        assertEquals("holiday2019.eng.srt", info.getTitle());
        // The eng part of the file name is reported as the English language.
        assertEquals("English", info.getLanguageName());

        File dir = device.app.getFilesDir();
        SubtitleDownloads.downloadSubtitle(request, info, dir.getPath());
        assertTrue(MediaDevice.waitFor(() -> downloaded != null, 10_000));
        // The download event's name is the absolute path the file was saved to.
        assertEquals(new File(dir, "holiday2019.eng.srt").getAbsolutePath(), downloaded.getName());
        assertEquals("1\r\n00:00:01,000 --> 00:00:02,000\r\nHi\r\n", new String(Files.readAllBytes(new File(downloaded.getName()).toPath()), StandardCharsets.UTF_8));

        // A link the server does not know gives no file.
        downloaded = null;
        // The link is rewritten to a name the server doesn't have; the event still arrives, but
        // with a null name.
        info.setDownloadUrl(info.getDownloadUrl().replace("holiday2019", "none"));
        SubtitleDownloads.downloadSubtitle(request, info, dir.getPath());
        assertTrue(MediaDevice.waitFor(() -> downloaded != null, 10_000));
        assertNull(downloaded.getName());
    }

    @Subscribe
    public void onFound(SubtitleResultHolder results) {
        found = results;
    }

    @Subscribe
    public void onDownloaded(SubtitleDownloadItem item) {
        downloaded = item;
    }
}
