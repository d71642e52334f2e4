/*
 * Checks the three coordinate formats and the hemisphere letters: -9.26 in S is 9° 15' 36" W
 * because 0.26° is 15.6', and 0 counts as east.
 */
package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void formatsAndHemispheres() {
		assertEquals("45.5° N", StringUtils.getLatitudeString(45.5, "D"));
		assertEquals("45° 30' S", StringUtils.getLatitudeString(-45.5, "M"));
		assertEquals("9° 15' 36\" W", StringUtils.getLongitudeString(-9.26, "S"));
		assertEquals("0° E", StringUtils.getLongitudeString(0, "D"));
	}
}
