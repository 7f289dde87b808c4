/*
 * Checks that DBAdapter.getData keeps only the rows whose named column matches the value, and
 * returns every row when the value is null.
 */
package co.syrolor.bic_himeel.adapter;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void getDataFiltersOnTheGivenValue() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.setSampleDB();
		// Of the sample rows, one matches this name.
		Cursor c = db.getData("BICT", "name", "GOOGL");
		assertEquals(1, c.getCount());
		c.close();
		// A null value applies no filter, so all 6 sample rows come back.
		c = db.getData("BICT", "name", null);
		assertEquals(6, c.getCount());
		c.close();
		db.close();
	}
}
