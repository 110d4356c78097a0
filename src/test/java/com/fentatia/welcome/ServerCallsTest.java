/*
 * Calls RequestManager methods directly with parameter maps and checks both the replies and what
 * the server stored. answer builds the map from key-value pairs, runs the call with a handler that
 * writes the outcome into a one-slot array, and waits until that slot is set. user puts the
 * identity fields first and any extra pairs after them. The status 1000 failures show the server
 * refusing calls that lack required fields.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.function.BiConsumer;

import cz.msebera.android.httpclient.Header;

/** The RequestManager calls that no screen makes, against the stand-in, with their validation. */
public class ServerCallsTest extends AppTest {

    /** Makes the call and waits for its answer: "ok: <body>" or "failed <status>: <body>". */
    private static String answer(BiConsumer<HashMap<String, String>, AsyncHttpResponseHandler> call, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // keyValues is read in pairs, so it must hold an even number of strings, or the last key
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        // A one-element array lets the anonymous handler hand back its result, since it can only
        // capture effectively final locals.
        String[] answer = new String[1];
        call.accept(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                answer[0] = "ok: " + new String(body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // A null body is written as empty, so the answer still ends with a colon and a
                // space.
                answer[0] = "failed " + statusCode + ": " + (body == null ? "" : new String(body));
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static String[] user(String mobile, String token, String... more) {
        // Example: user(SALES, t, "point_id", "7") gives the eight base strings followed by
        // point_id and 7, ten in all.
        String[] base = {"mobile_no", mobile, "token_key", token, "imei_no", "bbbbbbbbbbbbb", "brand_id", "1"};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    private final RequestManager api = RequestManager.getInstance();

    @Test
    public void theDeviceTokenIsStoredForTheUser() throws Exception {
        // Without a token and imei the call fails with status 1000. With them, the device token is
        // stored on the user's record.
        assertEquals("failed 1000: Mobile number are imei number are required", answer(api::setDeviceToken, "mobile_no", CONSUMER));
        String token = token(CONSUMER);
        assertTrue(answer(api::setDeviceToken, user(CONSUMER, token, "device_token", "fcm-123")).startsWith("ok: "));
        assertEquals("fcm-123", server.user(CONSUMER).get("device_token").getAsString());
    }

    @Test
    public void theBrandListAndABrandLogoCome() throws Exception {
        assertTrue(answer(api::getBrandListFromServer, "imei_no", "x").startsWith("failed 1000: Mobile number,app id"));
        String brands = answer(api::getBrandListFromServer, "imei_no", "bbbbbbbbbbbbb", "mobile_no", CONSUMER);
        // substring(4) drops the leading "ok: " before the body is parsed as JSON.
        JSONObject brand = new JSONObject(brands.substring(4)).getJSONArray("result").getJSONObject(0);
        assertEquals("WELCOME", brand.getString("brand_name"));

        assertEquals("failed 1000: Image URL is required", answer(api::getBrandLogoFromServer));
        String logo = answer(api::getBrandLogoFromServer, "image_url", brand.getString("brand_logo"));
        // The logo bytes are read as a string, and PNG and IHDR are markers found at the start of
        // every PNG file.
        assertTrue(logo.startsWith("ok: ") && logo.contains("PNG") && logo.contains("IHDR"));
    }

    @Test
    public void sentPointsAreCancelledUntilTheReceiverAcceptsThem() throws Exception {
        String sales = token(SALES);
        String consumer = token(CONSUMER);
        // Sending 40 and then cancelling it restores both balances, 500 and 120.
        assertTrue(answer(api::sendPointsToUser, user(SALES, sales, "receiver_mobile_no", "9876543210", "send_point", "40")).startsWith("ok: "));
        String sent = server.user(SALES).getAsJsonArray("history").get(0).getAsJsonObject().get("row_id").getAsString();
        assertEquals("failed 1000: Mobile number are imei number are required", answer(api::cancelPointSent, user(SALES, sales)));
        assertTrue(answer(api::cancelPointSent, user(SALES, sales, "point_id", sent)).startsWith("ok: "));
        assertEquals(500, server.user(SALES).getAsJsonArray("schemes").get(0).getAsJsonObject().get("u_total_point").getAsInt());
        assertEquals(120, server.user(CONSUMER).getAsJsonArray("schemes").get(0).getAsJsonObject().get("u_total_point").getAsInt());

        // The second transfer, of 25, sits at history index 1 on both sides. Once the consumer
        // accepts it, cancelling fails and the consumer keeps 120 + 25 = 145.
        answer(api::sendPointsToUser, user(SALES, sales, "receiver_mobile_no", "9876543210", "send_point", "25"));
        JsonObject received = server.user(CONSUMER).getAsJsonArray("history").get(1).getAsJsonObject();
        assertTrue(answer(api::acceptPointReceived, user(CONSUMER, consumer, "point_id", received.get("row_id").getAsString())).startsWith("ok: "));
        String late = server.user(SALES).getAsJsonArray("history").get(1).getAsJsonObject().get("row_id").getAsString();
        assertTrue(answer(api::cancelPointSent, user(SALES, sales, "point_id", late)).contains("These points are already accepted"));
        assertEquals(145, server.user(CONSUMER).getAsJsonArray("schemes").get(0).getAsJsonObject().get("u_total_point").getAsInt());
    }

    @Test
    public void anImageFormWithoutItsImageIsRefused() throws Exception {
        assertEquals("failed 1000: Mobile number are imei number are required", answer(api::uploadImage, "token_key", "t"));
        // With a valid identity but no image part, the upload is refused.
        assertTrue(answer(api::uploadImage, user(CONSUMER, token(CONSUMER))).contains("No image was sent"));
    }

    @Test
    public void anErrorIsLoggedOnTheServer() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        assertTrue(answer(api::sendErrorLogsToServer, "mobile_no", CONSUMER).startsWith("failed 1000: Mobile number,otp, auth medium"));
        // The logged error is sent in the background, so the test waits until one entry appears in
        // the stored error_logs.
        Utils.sendErrorLogToServer(dashboard, "Error", "402", "Test", "1", "Something broke", "MNL");
        await(() -> server.store().getAsJsonArray("error_logs").size() == 1);
        assertEquals("Something broke", server.store().getAsJsonArray("error_logs").get(0).getAsJsonObject().get("error_desc").getAsString());
    }
}
