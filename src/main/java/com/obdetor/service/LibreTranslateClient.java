/*
 * Sends text to a LibreTranslate-compatible HTTP service for translation or language detection and
 * returns futures that complete asynchronously. Both calls first pass the user's URL through
 * normalizeEndpoint, which checks it and makes the path end in /translate; detection then swaps
 * that suffix for /detect. Requests are JSON POSTs limited by a 5-second connect timeout, a
 * 10-second request timeout and a 12-second timeout on the future. The parsers turn non-2xx
 * statuses into a TranslationException that carries the server's error text when there is any.
 */
package com.obdetor.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdetor.language.SupportedLanguage;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class LibreTranslateClient {
    private static final Gson GSON = new Gson();
    private static final String TRANSLATE_SUFFIX = "/translate";
    private static final String DETECT_SUFFIX = "/detect";

    private final HttpClient httpClient;

    public LibreTranslateClient() {
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(5))
                .build();
    }

    /**
     * Errors from normalizeEndpoint, and a null targetLanguage, throw at once rather than failing
     * the returned future. A source of auto leaves input-language detection to the server.
     */
    public CompletableFuture<String> translate(String rawEndpoint, String text, SupportedLanguage targetLanguage) {
        String endpoint = normalizeEndpoint(rawEndpoint);
        JsonObject payload = new JsonObject();
        payload.addProperty("q", text);
        payload.addProperty("source", "auto");
        payload.addProperty("target", targetLanguage.getLibreCode());
        payload.addProperty("format", "text");

        HttpRequest request = HttpRequest.newBuilder(URI.create(endpoint))
                .timeout(Duration.ofSeconds(10))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(payload), StandardCharsets.UTF_8))
                .build();

        // orTimeout fails the future with a TimeoutException after 12 seconds, which also covers
        // waiting beyond the 10-second request limit. Exceptions thrown while parsing reach
        // callers wrapped in a CompletionException.
        return this.httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .orTimeout(12L, TimeUnit.SECONDS)
                .thenApply(this::parseTranslatedText);
    }

    /**
     * Unlike translation, an unparseable detection body yields an empty string instead of an
     * error.
     */
    public CompletableFuture<String> detectLanguage(String rawEndpoint, String text) {
        String endpoint = detectEndpoint(normalizeEndpoint(rawEndpoint));
        JsonObject payload = new JsonObject();
        payload.addProperty("q", text);

        HttpRequest request = HttpRequest.newBuilder(URI.create(endpoint))
                .timeout(Duration.ofSeconds(10))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(payload), StandardCharsets.UTF_8))
                .build();

        return this.httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .orTimeout(12L, TimeUnit.SECONDS)
                .thenApply(this::parseDetectedLanguage);
    }

    /**
     * Throws TranslationException for blank input, input URI cannot parse, schemes other than http
     * or https, and URLs without a host.
     */
    public static String normalizeEndpoint(String rawEndpoint) {
        if (rawEndpoint == null || rawEndpoint.isBlank()) {
            throw new TranslationException("Enter a valid LibreTranslate URL before saving.");
        }

        URI uri;
        try {
            uri = URI.create(rawEndpoint.trim());
        } catch (IllegalArgumentException exception) {
            throw new TranslationException("Enter a valid LibreTranslate URL before saving.", exception);
        }

        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
            throw new TranslationException("LibreTranslate URLs must start with http:// or https://");
        }

        // A URL with no authority, such as http:localhost, parses with a null host and is rejected
        // here.
        if (uri.getHost() == null || uri.getHost().isBlank()) {
            throw new TranslationException("Enter a valid LibreTranslate host before saving.");
        }

        String path = uri.getPath();
        if (path == null || path.isBlank() || "/".equals(path)) {
            path = TRANSLATE_SUFFIX;
        } else if (!path.endsWith(TRANSLATE_SUFFIX)) {
            if (path.endsWith("/")) {
                path = path + "translate";
            } else {
                path = path + TRANSLATE_SUFFIX;
            }
        }

        try {
            // Rebuilds the URI from its parts so user info, port, query and fragment are kept; a
            // port of -1 means none was given.
            return new URI(
                    uri.getScheme(),
                    uri.getUserInfo(),
                    uri.getHost(),
                    uri.getPort(),
                    path,
                    uri.getQuery(),
                    uri.getFragment()
            ).toString();
        } catch (URISyntaxException exception) {
            throw new TranslationException("Enter a valid LibreTranslate URL before saving.", exception);
        }
    }

    private String parseTranslatedText(HttpResponse<String> response) {
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new TranslationException(parseErrorMessage(response.body(), response.statusCode()));
        }

        JsonElement root;
        try {
            root = JsonParser.parseString(response.body());
        } catch (Exception exception) {
            throw new TranslationException("LibreTranslate returned invalid JSON.", exception);
        }

        if (!root.isJsonObject()) {
            throw new TranslationException("LibreTranslate returned an invalid response body.");
        }

        JsonObject object = root.getAsJsonObject();
        JsonElement translatedText = object.get("translatedText");
        if (translatedText == null || translatedText.isJsonNull()) {
            throw new TranslationException("LibreTranslate did not return translated text.");
        }

        // When the server returns an array of translations, only the first element is used.
        if (translatedText.isJsonArray() && !translatedText.getAsJsonArray().isEmpty()) {
            return translatedText.getAsJsonArray().get(0).getAsString();
        }

        return translatedText.getAsString();
    }

    private String parseDetectedLanguage(HttpResponse<String> response) {
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new TranslationException(parseErrorMessage(response.body(), response.statusCode()));
        }

        JsonElement root;
        try {
            root = JsonParser.parseString(response.body());
        } catch (Exception exception) {
            return "";
        }

        // Accepts either an array of candidates, taking the first, or a single object with a
        // language field; anything else yields an empty string.
        if (root.isJsonArray() && !root.getAsJsonArray().isEmpty()) {
            JsonElement first = root.getAsJsonArray().get(0);
            if (first.isJsonObject() && first.getAsJsonObject().has("language")) {
                return first.getAsJsonObject().get("language").getAsString();
            }
        }

        if (root.isJsonObject() && root.getAsJsonObject().has("language")) {
            return root.getAsJsonObject().get("language").getAsString();
        }

        return "";
    }

    /**
     * When the body is not JSON or has no error field, falls back to a message with the status,
     * e.g. "LibreTranslate request failed with HTTP 500.".
     */
    private String parseErrorMessage(String body, int statusCode) {
        try {
            JsonElement root = JsonParser.parseString(body);
            if (root.isJsonObject() && root.getAsJsonObject().has("error")) {
                return root.getAsJsonObject().get("error").getAsString();
            }
        } catch (Exception ignored) {
        }

        return "LibreTranslate request failed with HTTP " + statusCode + ".";
    }

    private String detectEndpoint(String translateEndpoint) {
        // The query and fragment that normalizeEndpoint keeps follow the path.
        int pathEnd = translateEndpoint.replaceFirst("[?#].*", "").length();
        if (translateEndpoint.substring(0, pathEnd).endsWith(TRANSLATE_SUFFIX)) {
            return translateEndpoint.substring(0, pathEnd - TRANSLATE_SUFFIX.length()) + DETECT_SUFFIX
                    + translateEndpoint.substring(pathEnd);
        }

        return translateEndpoint;
    }
}
