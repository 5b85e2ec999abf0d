/*
 * Boots MainActivity under Robolectric and checks that a call to each plugin service name gets
 * that plugin's immediate success answer, cb1 then cb2.
 */
package com.selsavio.CUBmobilenew;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndReachesBothPluginsByServiceName() throws Exception {
        CordovaPage page = new CordovaPage();

        assertEquals("S01 cb1 f", page.exec("CordovaPluginCubEbs", "isInstalledApp"));
        assertEquals("S01 cb2 sOK", page.exec("GooglePayPlugin", "checkGooglePayAvailability"));
    }
}
