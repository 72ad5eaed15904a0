/*
 * Checks that IntParser reads ints and floats from text, trimming spaces, and returns the caller's
 * default for null, empty or malformed text.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntParserTest {

    @Test
    public void parsesNumbersIgnoringSurroundingSpaces() {
        assertEquals(42, IntParser.parseIntOr("42", 0));
        assertEquals(-7, IntParser.parseIntOr(" -7 ", 0));
        assertEquals(1.5f, IntParser.parseFloat("1.5", -1f), 0f);
    }

    @Test
    public void invalidOrMissingTextGivesTheDefault() {
        assertEquals(-1, IntParser.parseIntOr("abc", -1));
        // A decimal is not a valid int, so it yields the default, not 1.
        assertEquals(-1, IntParser.parseIntOr("1.5", -1));
        assertEquals(-1, IntParser.parseIntOr("", -1));
        assertEquals(-1, IntParser.parseIntOr(null, -1));
        assertEquals(-1f, IntParser.parseFloat("x", -1f), 0f);
        assertEquals(-1f, IntParser.parseFloat(null, -1f), 0f);
    }
}
