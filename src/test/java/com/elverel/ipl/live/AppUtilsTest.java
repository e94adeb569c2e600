/*
 * Checks that getVideoId takes the same id from a plain watch link, a watch link with v= among
 * other parameters, a short link with a time, and an embed link, and that a bare id comes back
 * unchanged.
 */
package com.elverel.ipl.live;

import static org.junit.Assert.assertEquals;

import com.elverel.ipl.live.utils.AppUtils;

import org.junit.Test;

public class AppUtilsTest {
    @Test
    public void theVideoIdComesFromEachLinkForm() {
        assertEquals("abcDEF12345", AppUtils.getVideoId("https://www.youtube.com/watch?v=abcDEF12345"));
        assertEquals("abcDEF12345", AppUtils.getVideoId("https://www.youtube.com/watch?feature=share&v=abcDEF12345&t=30"));
        assertEquals("abcDEF12345", AppUtils.getVideoId("https://youtu.be/abcDEF12345?t=30"));
        assertEquals("abcDEF12345", AppUtils.getVideoId("https://www.youtube.com/embed/abcDEF12345"));
        assertEquals("abcDEF12345", AppUtils.getVideoId("abcDEF12345"));
    }
}
