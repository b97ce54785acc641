/*
 * Checks the rules the screens rely on, apart from navigation. JsonTools parses result pages,
 * single records and class lists. CookieManager stores values, and the register form checks its
 * fields. The register screen is started straight from an intent with a type extra of 1, not
 * reached through the login screen.
 */
package net.valmemex.tmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.valmemex.tmsearch.buziLogic.cookies.CookieManager;
import net.valmemex.tmsearch.controller.activity.login.RegisterActivity;
import net.valmemex.tmsearch.controller.dao.TradeMark;
import net.valmemex.tmsearch.controller.jason.JsonTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on: parsing the server's answers, the stored values, the form checks. */
public class RulesTest extends AppTestBase {

	@Test
	public void aPageSetsTheFieldsItNamesAndStopsAtTheFirstBadMark() {
		// The first object's unknown key is ignored. The third element, 3, is not an object, so
		// parsing stops there and the record with regNo 4 is dropped: 2 marks in all.
		List<TradeMark> marks = JsonTools.getTradeMarks("{\"results\":["
				+ "{\"regNo\":\"1\",\"tmName\":\"甲\",\"agent\":\"\",\"unknown\":\"x\"},"
				+ "{\"regNo\":\"2\"}, 3, {\"regNo\":\"4\"}]}");
		assertEquals(2, marks.size());
		assertEquals("甲", marks.get(0).getTmName());
		// An empty value leaves the field unset.
		assertNull(marks.get(0).getAgent());
		assertEquals("2", marks.get(1).getRegNo());
		// Text that is not JSON, and a body with no results array, both give an empty list rather
		// than null.
		assertTrue(JsonTools.getTradeMarks("not json").isEmpty());
		assertTrue(JsonTools.getTradeMarks("{\"msg\":\"\"}").isEmpty());
	}

	@Test
	public void aRecordNeedsEveryKeyAndItsListsInOrder() {
		String fields = "\"regNo\":\"1\",\"agent\":\"a\",\"color\":\"\",\"idCardNo\":\"\",\"regDate\":\"\",\"appDate\":\"\","
				+ "\"applicantOther1\":\"\",\"intCls\":\"9\",\"applicantOther2\":\"\",\"yxqrq\":\"\",\"gjzcrq\":\"\","
				+ "\"hqzdrq\":\"\",\"id\":\"\",\"addressEn\":\"\",\"addressCn\":\"\",\"tmImg\":\"\","
				+ "\"announcementIssue\":\"77\",\"announcementDate\":\"\",\"applicantEn\":\"\",\"applicantCn\":\"\","
				+ "\"privateDate\":\"\",\"stringCls\":\"\",\"tmName\":\"甲\",\"isShare\":\"\",\"category\":\"\",\"regIssue\":\"\"";
		// Fields are read in the fixed order written above, then goods, then flow. Here flow is
		// missing, so parsing stops after goods.
		TradeMark mark = JsonTools.getTradeMarkFieldInfo("{" + fields
				+ ",\"goods\":[{\"goodsCode\":\"0901\",\"goodsName\":\"计算机\",\"beDeleted\":false}]"
				+ ",\"notices\":[{\"ggDate\":\"\",\"ggQihao\":\"1\",\"ggName\":\"\",\"ggPage\":\"2\",\"vcode\":\"v\"}]}");
		assertEquals("77", mark.getAnnouncementlssue());
		assertEquals("计算机", mark.getGoods().get(0).getGoodsName());
		// No flow list: parsing stops there, and the notices after it stay empty.
		assertTrue(mark.getFlow().isEmpty());
		assertTrue(mark.getNotice().isEmpty());

		// The order reads regNo, then agent. agent is missing here, so parsing stops before color
		// even though color is present: regNo is set and color stays null.
		TradeMark partial = JsonTools.getTradeMarkFieldInfo("{\"regNo\":\"1\",\"color\":\"red\"}");
		assertEquals("1", partial.getRegNo());
		assertNull(partial.getColor());
		// With no regNo at all, no record is returned.
		assertNull(JsonTools.getTradeMarkFieldInfo("{}"));
	}

	@Test
	public void classesNeedNameIdAndIntro() {
		// The 3rd class has no intro, so it is dropped while the 9th class is kept: 1 entry.
		List<Map<String, String>> classes = JsonTools.getTypeInfos(
				"{\"data\":[{\"id\":\"9\",\"name\":\"第9类\",\"intro\":\"仪器\"},{\"id\":\"3\",\"name\":\"第3类\"}]}");
		assertEquals(1, classes.size());
		assertEquals("第9类", classes.get(0).get("name"));
		// A subgroup that has only an id is dropped in the same way, leaving an empty list.
		assertTrue(JsonTools.getTypeItemInfos("{\"data\":[{\"id\":\"0901\"}]}").isEmpty());
	}

	@Test
	public void cookiesAddChangeReadAndDelete() {
		CookieManager cookies = new CookieManager(RuntimeEnvironment.getApplication());
		// A key never stored reads as an empty string, not null.
		assertEquals("", cookies.getCookieValue("k"));
		cookies.addCookie("k", "1");
		// Adding the same pair twice keeps a single value. Adding a new value for the key replaces
		// the old one.
		cookies.addCookie("k", "1");
		assertEquals("1", cookies.getCookieValue("k"));
		cookies.addCookie("k", "2");
		assertEquals("2", cookies.getCookieValue("k"));
		cookies.addCookie("other", "3");
		// Deleting one key leaves the other keys untouched.
		cookies.delete("k");
		assertEquals("", cookies.getCookieValue("k"));
		assertEquals("3", cookies.getCookieValue("other"));
		cookies.close();
	}

	@Test
	public void theRegisterFormChecksTheNumberAndTheRepeatedPassword() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		intent.putExtra("type", 1);
		Activity register = start(intent);
		// An empty number is reported before its format is checked.
		click(register, R.id.codeBtn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// A number starting with 12, 10 or 12 digits long, or one holding a letter is each
		// refused.
		for (String wrong : new String[] {"12345678901", "1381234567", "138123456789", "1381234567a"}) {
			type(register, R.id.userTelephone, wrong);
			click(register, R.id.codeBtn);
			assertEquals(wrong, "手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		}
		// The button keeps its label, so none of the refused numbers started a countdown.
		assertEquals("获取验证码", text(register, R.id.codeBtn));

		type(register, R.id.userTelephone, "13912340000");
		type(register, R.id.userCode, "123456");
		type(register, R.id.userPassword, "a");
		type(register, R.id.userRPassword, "b");
		click(register, R.id.submitBtn);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// The repeat field still holds "b", yet the message is about the missing password, so
		// emptiness is checked before the two passwords are compared.
		type(register, R.id.userPassword, "");
		click(register, R.id.submitBtn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
