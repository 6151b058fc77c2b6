package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.session.RetrofitFactory;
import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceLoginTest {
    private BackendServer backend;
    private ApiService api;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start();
        System.setProperty("api.base.url", backend.baseUrl());
        api = RetrofitFactory.createRetrofit().create(ApiService.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void loginWithTheRightPasswordGivesTheAccount() throws IOException {
        JsonObject body = api.login("ava.member@example.com", "Member2024", "device").execute().body();

        assertEquals(200, body.get("code").getAsInt());
        JsonObject user = body.getAsJsonObject("data").getAsJsonObject("user_detail");
        assertEquals("ava.member@example.com", user.get("email").getAsString());
        assertEquals("User", user.getAsJsonArray("roles").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws IOException {
        JsonObject body = api.login("ava.member@example.com", "Member2025", "device").execute().body();

        assertNotEquals(200, body.get("code").getAsInt());
        assertEquals("Unauthorised.", body.get("message").getAsString());
    }
}
