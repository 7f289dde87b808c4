package co.syrolor.bic_himeel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The 12-hour times that formattedTime gives, back in the 24-hour form of the database. */
public class StringUtilTest {

	@Test
	public void aMorningTimeKeepsItsHour() {
		assertEquals("0930", StringUtil.dbTimeAviliableString("AM 9:30"));
	}

	@Test
	public void noonIs12AndMidnightIs00() {
		assertEquals("1205", StringUtil.dbTimeAviliableString(StringUtil.formattedTime(12, 5)));
		assertEquals("0005", StringUtil.dbTimeAviliableString(StringUtil.formattedTime(0, 5)));
		assertEquals("1330", StringUtil.dbTimeAviliableString("PM 1:30"));
	}
}
