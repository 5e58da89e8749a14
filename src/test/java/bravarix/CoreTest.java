/*
 * Tests the annotation-driven setting classes and the tilde path mapper against real system
 * properties.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescB;
import com.miratra.q.core.prop.QPropDescI;

class CoreTest {
    /**
     * The key "t.num" is read from the system property "bravarix.t.num", as the setters below
     * show; the two alternates exercise the fallback order.
     */
    static class NumProp extends @QPropDescI(key = "t.num", def = 7, alternates = {"t.old", "t.older"}, desc = "") IntProp {
    }

    static class OnProp extends @QPropDescB(key = "t.on", def = true, desc = "") BooleanProperty {
    }

    @AfterEach
    void clear() {
        // Clears every property the tests set, so no value leaks into the next test.
        for (String k : new String[] {"num", "old", "older", "on"}) {
            System.clearProperty("bravarix.t." + k);
        }
    }

    @Test
    void propReadsKeyThenAlternatesThenDefault() {
        assertEquals(7, new NumProp().getValue());
        assertEquals(3, new NumProp().getValue(3));
        // Only the second alternate is set, so 9 replaces the default 7.
        System.setProperty("bravarix.t.older", "9");
        assertEquals(9, new NumProp().getValue());
        // The first alternate outranks the second.
        System.setProperty("bravarix.t.old", "8");
        assertEquals(8, new NumProp().getValue());
        System.setProperty("bravarix.t.num", "5");
        assertEquals(5, new NumProp().getValue(3));
        // The key is set but cannot be parsed, so the given default 3 wins over both alternates.
        System.setProperty("bravarix.t.num", "x");
        assertEquals(3, new NumProp().getValue(3));
    }

    @Test
    void booleanPropUsesGivenDefaultUntilSet() {
        assertEquals(true, new OnProp().getValue());
        assertEquals(false, new OnProp().getValue(false));
        // Parsing ignores case: FALSE reads as false.
        System.setProperty("bravarix.t.on", "FALSE");
        assertEquals(false, new OnProp().getValue(true));
    }

    @Test
    void tildeMapperMapsPrefixesBothWays() {
        TildePathMapper mapper = new TildePathMapper();
        mapper.mapPrefix("${bravarix.install}", Path.of("/home/u/bx"));
        mapper.mapPrefixString("~", "/home/u");
        assertEquals(Path.of("/home/u/a"), mapper.toPath("~/a"));
        // The tilde maps only before a separator, so ~x stays literal; likewise /home/ux is not
        // shortened.
        assertEquals(Path.of("~x/a"), mapper.toPath("~x/a"));
        assertEquals(Path.of("/home/u/bx/lib"), mapper.toPath("${bravarix.install}/lib"));
        assertEquals("~/a", mapper.toMappedString(Path.of("/home/u/a")));
        assertEquals("${bravarix.install}/lib", mapper.toMappedString(Path.of("/home/u/bx/lib")));
        assertEquals("/home/ux", mapper.toMappedString(Path.of("/home/ux")));
    }
}
