/*
 * Blocks ten ThreadPool tasks on a latch, then expects an eleventh to run within five seconds. The
 * pool therefore must not make new work wait behind ten running tasks. Opening the latch at the
 * end lets the blocked tasks return.
 */
package com.dordenex.o2o.core.thread;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

	@Test
	public void aTaskRunsWhileEarlierTasksNeverReturn() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		for (int i = 0; i < 10; i++) {
			ThreadPool.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					try {
						release.await();
					} catch (InterruptedException e) {
					}
				}
			});
		}
		final CountDownLatch done = new CountDownLatch(1);
		ThreadPool.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		release.countDown();
	}
}
