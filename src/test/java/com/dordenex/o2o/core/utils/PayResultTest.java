package com.dordenex.o2o.core.utils;

import static org.junit.Assert.assertEquals;

import com.dordenex.o2o.O2OTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(O2OTestRunner.class)
public class PayResultTest {

	/** The pay screens take 9000 for paid, which the Alipay stand-in never answers. */
	@Test
	public void readsTheStatusOfAPaidAnswer() {
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&sign={abc}}").getResultStatus());
	}
}
