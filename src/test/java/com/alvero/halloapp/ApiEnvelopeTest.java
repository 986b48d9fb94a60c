/*
 * Runs APIUtils calls against a local MockWebServer and checks both sides of each exchange. setUp
 * points the halloapp.api.url system property at the server and tearDown puts back the previous
 * value. Outcome records which of the three listener callbacks fired, and the test then checks
 * what the server received. Each test covers one reply shape: a success envelope, an error
 * envelope, and an HTTP failure.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.Utils.APIUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * APIUtils over Utils/NetworkUtils against a local server: the reply envelope decides the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {

    private MockWebServer server;
    /**
     * The value halloapp.api.url had before setUp, put back in tearDown.
     */
    private String standIn;

    /** Records the one outcome of a call; replies arrive on the main looper. */
    private static class Outcome implements APIListener {
        JSONObject success;
        JSONObject fail;
        String errorCode;
        /**
         * Set by whichever callback fires, so await can stop as soon as any outcome arrives.
         */
        boolean done;

        @Override
        public void onSuccess(JSONObject result) {
            success = result;
            done = true;
        }

        @Override
        public void onFail(JSONObject result) {
            fail = result;
            done = true;
        }

        @Override
        public void onError(String error_code, String error_msg) {
            errorCode = error_code;
            done = true;
        }

        /**
         * Polls up to 1000 times at 10 ms, about 10 seconds, and idles the main looper each round
         * so replies posted there are delivered. It returns quietly on timeout, leaving the
         * assertions to fail on the empty fields.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // setProperty returns the previous value, which tearDown needs to restore.
        standIn = System.setProperty("halloapp.api.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("halloapp.api.url", standIn);
        server.shutdown();
    }

    @Test
    public void successEnvelopeHandsOnItsData() throws Exception {
        // success 1 leads to onSuccess with the object under "data", not the whole envelope.
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"data\":{\"invite_numbers\":5}}"));
        Outcome outcome = new Outcome();
        APIUtils.getAppInfo(outcome);
        outcome.await();

        assertEquals(5, outcome.success.getInt("invite_numbers"));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET /v1/app/info HTTP/1.1", request.getRequestLine());
        // Every request is expected to carry the device-type header with the value "2".
        assertEquals("2", request.getHeader("device-type"));
    }

    @Test
    public void errorEnvelopeHandsOnItsError() throws Exception {
        // success 0 leads to onFail with the object under "error".
        server.enqueue(new MockResponse().setBody("{\"success\":0,\"error\":{\"message\":\"blocked\"}}"));
        Outcome outcome = new Outcome();
        APIUtils.putBlacklist("u42", outcome);
        outcome.await();

        assertNull(outcome.success);
        assertEquals("blocked", outcome.fail.getString("message"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /v1/user/blacklist/add HTTP/1.1", request.getRequestLine());
        // The blacklist call sends the user id as a form-encoded POST body.
        assertEquals("user_hash_id=u42", request.getBody().readUtf8());
    }

    @Test
    public void httpFailureReportsItsStatus() throws Exception {
        // A non-2xx status goes to onError, with a code built from the status: 500 gives
        // "ResponseCode:500".
        server.enqueue(new MockResponse().setResponseCode(500));
        Outcome outcome = new Outcome();
        APIUtils.chatQuit("u42", outcome);
        outcome.await();

        assertEquals("ResponseCode:500", outcome.errorCode);
        // chatQuit sends the user id in the query string, not in a body.
        assertEquals("/v1/chat/quit?user_hash_id=u42", server.takeRequest().getPath());
    }
}
