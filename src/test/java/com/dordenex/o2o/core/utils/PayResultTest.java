package com.dordenex.o2o.core.utils;

import static org.junit.Assert.assertEquals;

import com.dordenex.o2o.O2OTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(O2OTestRunner.class)
public class PayResultTest {

	@Test
	public void readsStatusResultAndMemoOfAnUnpaidAnswer() {
		PayResult payResult = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", payResult.getResultStatus());
		assertEquals("", payResult.getResult());
		assertEquals("用户中途取消", payResult.getMemo());
	}

	@Test
	public void readsAPaidAnswerWhoseResultHoldsBraces() {
		PayResult payResult = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&sign={abc}}");
		assertEquals("9000", payResult.getResultStatus());
		assertEquals("partner=\"1\"&sign={abc}", payResult.getResult());
	}
}
