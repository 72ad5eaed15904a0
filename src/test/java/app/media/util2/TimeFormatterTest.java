/*
 * Pins the strings TimeFormatter produces for durations in milliseconds and for sizes in bytes.
 * AppHolder is initialised with the Robolectric application before each test.
 */
package app.media.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AppHolder;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void underAnHourShowsMinutesAndSeconds() {
        assertEquals("00:00", TimeFormatter.formatTime(0));
        // 65 999 ms shows as 01:05, because the leftover 999 ms are dropped rather than rounded
        // up.
        assertEquals("01:05", TimeFormatter.formatTime(65_999));
        assertEquals("59:59", TimeFormatter.formatTime(3_599_000));
        // A negative duration shows as zero.
        assertEquals("00:00", TimeFormatter.formatTime(-5_000));
    }

    @Test
    public void fromAnHourShowsHours() {
        assertEquals("1:00:00", TimeFormatter.formatTime(3_600_000));
        // 43 325 000 ms is 12 h 2 min 5 s. Hours take no leading zero, while minutes and seconds
        // keep two digits, as the 1:00:00 above also shows.
        assertEquals("12:02:05", TimeFormatter.formatTime(43_325_000));
    }

    @Test
    public void sizesUseUpperCaseUnits() {
        assertEquals("512 B", TimeFormatter.formatSize(512));
        // Units step by 1000, not 1024: 1 500 bytes is 1.50 KB and 2 500 000 bytes is 2.50 MB,
        // each with two decimals.
        assertEquals("1.50 KB", TimeFormatter.formatSize(1_500));
        assertEquals("2.50 MB", TimeFormatter.formatSize(2_500_000));
    }
}
