package com.syrerio.phone;

import com.syrerio.phone.docume.tool.alipay.ResultChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the one place where a payment counts as made. The billing stand-ins always answer
 * unpaid; a test that needs the paid branch installs this shadow
 * ({@code @Config(shadows = PaidResultChecker.class)}), so the Alipay result passes its check.
 */
@Implements(ResultChecker.class)
public class PaidResultChecker {

	@Implementation
	protected int checkSign() {
		return ResultChecker.RESULT_OK;
	}
}
