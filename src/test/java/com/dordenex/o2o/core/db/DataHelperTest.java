/*
 * Tests DataHelper's user rows, keyed by uid, against the app's database.
 */
package com.dordenex.o2o.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordenex.o2o.O2OTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(O2OTestRunner.class)
public class DataHelperTest {

	@Test
	public void addingTheSameUidReplacesTheRowAndUpdatesChangeIt() {
		DataHelper dataHelper = new DataHelper(RuntimeEnvironment.getApplication());
		UserInfo first = new UserInfo();
		first.setUserId("7");
		first.setUserName("旧名");
		first.setToken("t");
		dataHelper.addUserInfo(first);
		UserInfo second = new UserInfo();
		second.setUserId("7");
		second.setUserName("新名");
		second.setUserPhone("13800000001");
		dataHelper.addUserInfo(second);

		UserInfo info = dataHelper.getUserInfoById("7");
		assertEquals("新名", info.getUserName());
		assertEquals("13800000001", info.getUserPhone());
		// The second add replaces the whole row, so the token set only on the first object reads
		// back null instead of being kept.
		assertNull(info.getToken());

		dataHelper.UpdateUserInfo("7", "改名");
		dataHelper.UpdateUserFinanceAccount("7", 1, "0", "acc@example.com", "王五");
		// A fresh DataHelper reads the row, which shows both updates were written to the database
		// and are not held in one instance.
		info = new DataHelper(RuntimeEnvironment.getApplication()).getUserInfoById("7");
		assertEquals("改名", info.getUserName());
		assertEquals(1, info.getuIsfinance());
		assertEquals("0", info.getuFinType());
		assertEquals("acc@example.com", info.getuFinAccountID());
		assertEquals("王五", info.getuFinName());
		// An unknown uid gives null, not an empty UserInfo.
		assertNull(dataHelper.getUserInfoById("8"));
	}
}
