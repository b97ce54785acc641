/*
 * Opens the goods-class screens and the contact screen from the main screen and checks what they
 * show. The class test walks from the list of classes into one class's subgroups and then
 * re-creates that screen. The contact test only looks for five string resources in the text shown
 * on screen.
 */
package net.valmemex.tmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import net.valmemex.tmsearch.controller.activity.LinkMeActivity;
import net.valmemex.tmsearch.controller.activity.type.MainTypeItemListActivity;
import net.valmemex.tmsearch.controller.activity.type.MainTypeListActivity;

import org.junit.Test;

/** Goods classes and contact us. */
public class BrowseJobsTest extends AppTestBase {

	@Test
	public void goodsClassesListTheClassesAndEachClassItsSubgroups() {
		Activity main = launch();
		click(main, R.id.typeTView);
		Activity classes = next(main);
		assertTrue(classes instanceof MainTypeListActivity);
		ListView list = (ListView) classes.findViewById(R.id.type_listView);
		// The test server holds four classes; row 1 is the 9th class.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("第9类", text(row(list, 1), R.id.name));
		assertEquals("科学仪器、计算机及其软件", text(row(list, 1), R.id.intro));

		// Position and id are both 1, so the subgroup screen is opened for the 9th class.
		list.performItemClick(row(list, 1), 1, 1);
		Activity subgroups = next(classes);
		assertTrue(subgroups instanceof MainTypeItemListActivity);
		assertEquals("第9类", text(subgroups, R.id.title));
		ListView items = (ListView) subgroups.findViewById(R.id.type_item_listView);
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("0907 通讯导航设备", text(row(items, 1), R.id.name));
		// Turned, the screen shows the same class.
		subgroups = recreate(subgroups);
		assertEquals("第9类", text(subgroups, R.id.title));
		assertEquals(3, ((ListView) subgroups.findViewById(R.id.type_item_listView)).getAdapter().getCount());
	}

	@Test
	public void contactUsShowsTheAddressPhonesAndEmails() {
		Activity main = launch();
		click(main, R.id.linkmeTView);
		Activity contact = next(main);
		assertTrue(contact instanceof LinkMeActivity);
		assertEquals("联系我们", text(contact, R.id.title_name));
		String shown = shownText(contact.findViewById(android.R.id.content));
		// Each resource only has to appear somewhere in the text the screen shows, in any order.
		for (int id : new int[] {R.string.corporation_adress, R.string.corporation_telephone,
				R.string.corporation_telephone_one, R.string.corporation_email, R.string.corporation_email_one}) {
			assertTrue(shown.contains(contact.getString(id)));
		}
	}
}
