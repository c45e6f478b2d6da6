/*
 * Plain JUnit tests of UpdateResponse, which reads an update-check JSON object into four getters.
 * One valid object fills all four getters, and every failure case must leave all of them at their
 * defaults.
 */
package io.prirevo.sesclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class UpdateResponseTest {

    @Test
    public void readsFieldsOfUpdateCheck() throws Exception {
        // Each field maps to the getter of the same name, and isMandatory is given as a JSON
        // boolean.
        UpdateResponse response = new UpdateResponse(new JSONObject(
                "{\"downloadUrl\":\"https://example.org/app.apk\",\"latestVersion\":\"2.1\","
                        + "\"status\":\"update\",\"isMandatory\":true}"));
        assertEquals("https://example.org/app.apk", response.getDownloadUrl());
        assertEquals("2.1", response.getLatestVersion());
        assertEquals("update", response.getStatus());
        assertTrue(response.getIsMandatory());
    }

    @Test
    public void failedResponsesGiveDefaults() throws Exception {
        JSONObject[] failures = {
                new JSONObject("{\"errorMessage\":\"no app\",\"downloadUrl\":\"u\",\"latestVersion\":\"1\","
                        + "\"status\":\"s\",\"isMandatory\":true}"),
                new JSONObject("{\"downloadUrl\":\"u\",\"latestVersion\":\"1\",\"status\":\"s\"}"),
                new JSONObject("{\"downloadUrl\":\"u\",\"latestVersion\":\"1\",\"status\":\"s\",\"isMandatory\":\"sometimes\"}"),
                null
        };
        for (JSONObject failure : failures) {
            UpdateResponse response = new UpdateResponse(failure);
            assertEquals("", response.getDownloadUrl());
            assertEquals("", response.getLatestVersion());
            assertEquals("", response.getStatus());
            assertFalse(response.getIsMandatory());
        }
    }
}
