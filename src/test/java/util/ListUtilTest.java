/*
 * Checks ListUtil's index tests on a three-element list, an empty list and null; for each index
 * checked, isOutOfBounds answers the reverse of isValidIndex, and only 0 to size minus one count
 * as valid.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ListUtilTest {

    @Test
    public void indexIsValidOnlyWithinTheList() {
        List<String> list = Arrays.asList("a", "b", "c");
        assertTrue(ListUtil.isValidIndex(list, 0));
        assertTrue(ListUtil.isValidIndex(list, 2));
        // Index 3 equals the size, one past the last element.
        assertFalse(ListUtil.isValidIndex(list, 3));
        assertFalse(ListUtil.isValidIndex(list, -1));
        assertTrue(ListUtil.isOutOfBounds(list, 3));
        assertTrue(ListUtil.isOutOfBounds(list, -1));
        assertFalse(ListUtil.isOutOfBounds(list, 1));
    }

    @Test
    public void emptyOrNullListHasNoValidIndex() {
        assertTrue(ListUtil.isOutOfBounds(null, 0));
        assertTrue(ListUtil.isOutOfBounds(Collections.emptyList(), 0));
    }
}
