/*
 * Launches the app through AppTestBase, checks that the first screen is a MainActivity showing the
 * expected button labels, input hint and links, then clicks close and expects that activity to be
 * finishing.
 */
package net.valmemex.tmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import net.valmemex.tmsearch.controller.activity.MainActivity;
import net.valmemex.tmsearch.controller.activity.crashexception.MyApplication;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensTheSearchScreenAndCloseEndsIt() {
		Activity main = launch();
		assertTrue(main instanceof MainActivity);
		// Compares references: the activity's Application must be the very object that
		// MyApplication.getInstance() returns.
		assertTrue(main.getApplication() == MyApplication.getInstance());
		assertEquals("商标名称", text(main, R.id.nameSearchBtn));
		assertEquals("申请人", text(main, R.id.personSearchBtn));
		assertEquals("注册号", text(main, R.id.numberSearchBtn));
		assertEquals("请输入商标名称", ((EditText) main.findViewById(R.id.editInfo)).getHint().toString());
		assertEquals("查询", text(main, R.id.searchBtn));
		assertEquals("商品分类", text(main, R.id.typeTView));
		assertEquals("联系我们", text(main, R.id.linkmeTView));

		click(main, R.id.close);
		assertTrue(main.isFinishing());
	}
}
