// Stand-in for a LibreTranslate server, which cannot be had here. It answers the two calls that
// the mod makes, on 127.0.0.1 (port from the first argument, default 5000):
//   POST /translate {q, source, target, format} -> {"translatedText": ...}, through Apertium
//   POST /detect {q} -> [{"language": code, "confidence": n}], among the installed languages
// The languages and pairs are those of the installed Apertium modes (/usr/share/apertium/modes).
package com.obdetor.stubs.libretranslate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class LibreTranslateServer {
    private static final Path MODES = Path.of("/usr/share/apertium/modes");
    private static final Pattern PAIR = Pattern.compile("([a-z]{2,3})-([a-z]{2,3})\\.mode");

    /** "es-en" to the Apertium mode that translates it, such as "spa-eng". */
    private final Map<String, String> modes = new HashMap<>();
    private final LanguageDetector detector;

    private LibreTranslateServer() throws IOException {
        Map<String, String> twoLetterCodes = new HashMap<>();
        for (String code : Locale.getISOLanguages()) {
            twoLetterCodes.put(new Locale(code).getISO3Language(), code);
        }
        Set<String> languages = new TreeSet<>();
        try (Stream<Path> files = Files.exists(MODES) ? Files.list(MODES) : Stream.empty()) {
            for (Path file : files.toList()) {
                Matcher pair = PAIR.matcher(file.getFileName().toString());
                if (pair.matches()) {
                    String source = twoLetterCodes.getOrDefault(pair.group(1), pair.group(1));
                    String target = twoLetterCodes.getOrDefault(pair.group(2), pair.group(2));
                    modes.put(source + "-" + target, pair.group(1) + "-" + pair.group(2));
                    languages.add(source);
                    languages.add(target);
                }
            }
        }
        detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                .withProfiles(new LanguageProfileReader().read(languages))
                .build();
        System.out.println("Languages: " + languages + ", pairs: " + new TreeSet<>(modes.keySet()));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        LibreTranslateServer translator = new LibreTranslateServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", exchange -> translator.answer(exchange, true));
        server.createContext("/detect", exchange -> translator.answer(exchange, false));
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + port);
    }

    private void answer(HttpExchange exchange, boolean translate) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new RequestException(405, "Use POST.");
            }
            // Only a JSON body is read; LibreTranslate also accepts form-encoded fields, which
            // give a 400 here.
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (!request.has("q")) {
                throw new RequestException(400, "Invalid request: missing q parameter");
            }
            // q must be a single string; LibreTranslate also takes an array of texts to translate
            // in one call, which fails here with a 400.
            String text = request.get("q").getAsString();
            body = translate ? translate(text, request) : detect(text).toString();
        } catch (RequestException exception) {
            status = exception.status;
            body = error(exception.getMessage());
        } catch (RuntimeException exception) {
            status = 400;
            body = error("Invalid request: " + exception.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonArray detect(String text) {
        List<DetectedLanguage> found = detector.getProbabilities(CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
        JsonArray candidates = new JsonArray();
        for (DetectedLanguage language : found) {
            JsonObject candidate = new JsonObject();
            candidate.addProperty("language", language.getLocale().getLanguage());
            candidate.addProperty("confidence", Math.round(language.getProbability() * 1000) / 10.0);
            candidates.add(candidate);
        }
        return candidates;
    }

    private String translate(String text, JsonObject request) {
        String source = request.has("source") ? request.get("source").getAsString() : "auto";
        // A missing target falls back to empty and fails below as an unavailable pair, whereas
        // LibreTranslate answers 400 for a missing target parameter.
        String target = request.has("target") ? request.get("target").getAsString() : "";
        if ("auto".equals(source)) {
            JsonArray detected = detect(text);
            if (detected.isEmpty()) {
                throw new RequestException(400, "Could not detect the language of the text.");
            }
            source = detected.get(0).getAsJsonObject().get("language").getAsString();
        }
        String mode = modes.get(source + "-" + target);
        if (!source.equals(target) && mode == null) {
            throw new RequestException(400, source + " to " + target + " is not available.");
        }
        JsonObject response = new JsonObject();
        response.addProperty("translatedText", source.equals(target) ? text : apertium(mode, text));
        return response.toString();
    }

    private static String apertium(String mode, String text) {
        try {
            Process process = new ProcessBuilder("apertium", "-u", mode).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (process.waitFor() != 0) {
                throw new RequestException(500, "Apertium failed on " + mode + ".");
            }
            return output;
        } catch (IOException exception) {
            throw new RequestException(500, "Apertium cannot be run: " + exception.getMessage());
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new RequestException(500, "Interrupted.");
        }
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private static final class RequestException extends RuntimeException {
        private final int status;

        RequestException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
