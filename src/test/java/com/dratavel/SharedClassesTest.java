/*
 * Checks GetViewCount.prettyCount on fixed inputs from zero to Integer.MAX_VALUE, compared as one
 * list so a failure shows every output at once.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;

import com.dratavel.ui.custom.GetViewCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest extends AppTest {

    @Test
    public void prettyCountShortensByThousands() {
        GetViewCount viewCount = new GetViewCount();
        // The expected 999.9K for 999999, not 1000K or 1M, means the decimal must be cut rather
        // than rounded; Integer.MAX_VALUE (2147483647) must give 2.1B.
        assertEquals(Arrays.asList("0", "999", "1K", "1.2K", "999.9K", "1M", "3.4M", "2.1B"),
                Arrays.asList(viewCount.prettyCount(0), viewCount.prettyCount(999), viewCount.prettyCount(1000),
                        viewCount.prettyCount(1250), viewCount.prettyCount(999999), viewCount.prettyCount(1000000),
                        viewCount.prettyCount(3456789), viewCount.prettyCount(Integer.MAX_VALUE)));
    }
}
