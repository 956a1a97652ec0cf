package com.sahooz.library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The country list of the dialling-code picker: the server's forms, bad entries, the built-in fallback. */
@RunWith(RobolectricTestRunner.class)
public class CountryTest {
    @Test
    public void readsTheServersFormsAndFallsBackToTheBuiltInList() {
        List<Country> list = Country.fromJson("{\"content\":[{\"code\":\"+852\",\"name\":\"中国香港\",\"en\":\"Hong Kong\"},"
                + "{\"code\":86,\"cn\":\"中国\"},{\"code\":\"x1\",\"name\":\"坏\"},{\"name\":\"无区号\"}]}");
        assertEquals(2, list.size());
        assertEquals(852, list.get(0).code);
        assertEquals("中国", list.get(1).name);
        assertEquals(1, Country.fromJson("[{\"code\":\"81\",\"zh\":\"日本\"}]").size());
        assertTrue(Country.fromJson("<html>").isEmpty());

        // nothing cached yet: the picker offers the built-in list
        assertEquals(Country.getDefaultList().size(), CountryCodePicker.getCountries(RuntimeEnvironment.getApplication()).size());
    }
}
