/*
 * Checks that TransactionLogger appends two complete transactions to tlog.txt when each
 * saveTransaction is followed by saveEndTransaction; the second pair writing at all shows the
 * first left nothing locked.
 */
package com.minetia.aquapets.servercommunication;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.minetia.aquapets.utilities.StringUtils;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransactionLoggerTest {

	@Test
	public void endIsWrittenAndTheLockReleased() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TransactionLogger logger = new TransactionLogger();
		logger.saveTransaction(context, "dev1");
		logger.saveEndTransaction(context);
		logger.saveTransaction(context, "dev2");
		logger.saveEndTransaction(context);

		String log = StringUtils.readStream(new FileInputStream(context.getFileStreamPath("tlog.txt")));
		// With limit -1, split keeps trailing empty strings, so pieces minus one counts every
		// occurrence, even one at the very end.
		assertEquals(2, log.split("</end></transaction>", -1).length - 1);
		assertEquals(2, log.split("<transaction id=", -1).length - 1);
	}
}
