/*
 * Checks how CommonUtils turns a camera's text answers into a command and a typed value, into a
 * map for a media list, and into a GMT zone name. Each test calls the static helpers directly and
 * asserts only on what they return.
 */
package com.util;

import android.app.Application;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The plain platform Application replaces the manifest's, so none of the app's own start-up runs
 * before these checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    @Test
    public void cameraAnswerIsSplitIntoCommandAndTypedValue() {
        // An answer reads "command: value". The value comes back typed: 50 as an Integer, 2.5 as a
        // Float, and text that is not a number, such as 01.02.03 or MD, as a String.
        Pair<String, Object> whole = CommonUtils.parseResponseBody("get_contrast: 50");
        assertEquals("get_contrast", whole.first);
        assertEquals(Integer.valueOf(50), whole.second);

        assertEquals(Float.valueOf(2.5f), CommonUtils.parseResponseBody("get_night_light_status: 2.5").second);
        assertEquals(Integer.valueOf(-1), CommonUtils.parsePublishResponseBody("start_vda: -1").second);
        assertEquals("01.02.03", CommonUtils.parsePublishResponseBody("get_mcu_version: 01.02.03").second);
        assertEquals("MD", CommonUtils.parsePublishResponseBody("get_md_type: MD").second);
    }

    @Test
    public void malformedCameraAnswersGiveNoPair() {
        // An answer with no "command: value" shape and a null answer both give null rather than
        // throwing.
        assertNull(CommonUtils.parseResponseBody("error_in_control_command"));
        assertNull(CommonUtils.parseResponseBody(null));
        // A media answer with no setup part gives no map.
        assertNull(CommonUtils.parseMediaResponse("get_media_list: value=a.mp3"));
    }

    @Test
    public void mediaListAnswerGivesNextPositionAndEntries() {
        // The map has setup and value keys, and the value keeps its quotes and commas as one
        // string.
        Map<String, String> media = CommonUtils.parseMediaResponse("get_media_list: setup=5&value=\"a.mp3\",\"b.mp3\"");
        assertEquals("5", media.get("setup"));
        assertEquals("\"a.mp3\",\"b.mp3\"", media.get("value"));
    }

    @Test
    public void cameraTimeZoneReadsMinutesAfterThePoint() {
        // The digits after the point are read as minutes: 5.30 gives 5:30, -3.5 gives 3:50 with
        // its sign kept, and 2.0 gives 2:00.
        assertEquals("GMT+5:30", CommonUtils.getCameraTimeZone(5.30));
        assertEquals("GMT-3:50", CommonUtils.getCameraTimeZone(-3.5));
        assertEquals("GMT+2:00", CommonUtils.getCameraTimeZone(2.0));
    }
}
