/*
 * Checks the registration helpers in PublicDefine and Util: a value saved with its save time and
 * expiry against a window, the model id and event code cut from fixed places in a registration id
 * or snapshot URL, and firmware versions compared part by part.
 */
package com.jalbebex.registration;

import android.app.Application;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationRulesTest {

    @Test
    public void timedValueKeepsItsSaveTimeAndExpires() {
        // The string setSharedPrefValue builds reads back as a pair of the save time and the
        // value.
        Pair<Long, String> stored = PublicDefine.getSharedPrefValue(PublicDefine.setSharedPrefValue("1"));
        assertEquals("1", stored.second);
        assertFalse(PublicDefine.isExpire(stored.first, 210000L));
        // The window is 210000 ms, so a time 210001 ms old is past it.
        assertTrue(PublicDefine.isExpire(System.currentTimeMillis() - 210001L, 210000L));
        // A bare value, and one led by a non-numeric part, both read back as null.
        assertNull(PublicDefine.getSharedPrefValue("1"));
        assertNull(PublicDefine.getSharedPrefValue("abc|1"));
    }

    @Test
    public void modelAndEventCodeComeFromTheirFixedPlaces() {
        // The model id is the four characters after the first two ("01" then "0877"); an id too
        // short for them gives "".
        assertEquals("0877", PublicDefine.getModelIdFromRegId("010877ABCDEF"));
        assertEquals("", PublicDefine.getModelIdFromRegId("0108"));
        assertTrue(PublicDefine.isOrbitModel("0080"));
        assertFalse(PublicDefine.isOrbitModel("0877"));
        String url = "https://media.example/snaps/001122AABBCC_04_20200115083000123.jpg";
        assertEquals("001122AABBCC_04_20200115083000123", PublicDefine.getEventCodeFromUrl(url));
        assertNull(PublicDefine.getEventCodeFromUrl("https://media.example/none.png"));
        // Util's version gives "" for null rather than throwing.
        assertEquals("", Util.getEventCodeFromUrl(null));
    }

    @Test
    public void firmwareVersionsCompareByNumberPerPart() {
        assertTrue(Util.isThisVersionGreaterThan("02.10.08", "02.10.07"));
        assertFalse(Util.isThisVersionGreaterThan("02.10.07", "02.10.07"));
        // Parts compare as numbers, so "10" beats "9" where a string comparison would not.
        assertTrue(Util.isThisVersionGreaterThan("2.10", "2.9"));
        assertFalse(Util.isThisVersionGreaterThan("01.19.95", "02.00.00"));
        assertFalse(Util.isThisVersionGreaterThan(null, "1.0"));
    }
}
