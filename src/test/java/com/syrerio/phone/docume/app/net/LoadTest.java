/*
 * Runs Load.LoadData against a local server that the app's HTTP goes through, and counts the
 * requests in the server log. One host answers at once, one always fails, and one fails five times
 * before answering. This pins down the parse into the bean's class, the six-try limit, and the
 * null result.
 */
package com.syrerio.phone.docume.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.phone.bean.PayPlanList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Json;
import stubserver.Response;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		// Port 0 takes any free port. useAsProxy sends the app's requests through this server, so
		// the example hosts resolve here.
		server = StubServer.start(0);
		server.setEcho(false);
		server.useAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Counts log lines for this path answered with this status, e.g. "-> 404".
	 */
	private long asked(String path, String answer) {
		return server.log().stream().filter(l -> l.contains(path) && l.contains("-> " + answer)).count();
	}

	@Test
	public void anAnswerOnTheFirstTryIsParsedIntoTheBeansClass() {
		PayPlanList plans = new PayPlanList();
		plans.setUrl("api.vodsite.example");
		PayPlanList got = (PayPlanList) new Load().LoadData(plans);
		assertEquals(1, got.getStatus());
		assertEquals(11, got.getList().get(0).getPlanId());
		assertEquals(1, asked("/queryPayPlanList.action", "200"));
	}

	@Test
	public void aFailingRequestIsTriedSixTimesThenGivesNull() {
		PayPlanList plans = new PayPlanList();
		// This host answers the plan query with 404 every time.
		plans.setUrl("platform.vodsite.example");
		assertNull(new Load().LoadData(plans));
		// After six 404 answers the load gives up and returns null.
		assertEquals(6, asked("/queryPayPlanList.action", "404"));
	}

	@Test
	public void anAnswerOnTheLastRetryIsReturned() {
		AtomicInteger tries = new AtomicInteger();
		// The first five requests get 404, and the sixth gets {"status":1}.
		server.register(router -> router.on("flaky.vodsite.example", "/queryPayPlanList",
				req -> tries.incrementAndGet() < 6 ? Response.notFound(req.path())
						: Response.json(Json.obj("status", 1))));
		PayPlanList plans = new PayPlanList();
		plans.setUrl("flaky.vodsite.example");
		PayPlanList got = (PayPlanList) new Load().LoadData(plans);
		// Exactly six requests were made, so the sixth try's answer is the one returned.
		assertEquals(6, tries.get());
		assertEquals(1, got.getStatus());
	}
}
