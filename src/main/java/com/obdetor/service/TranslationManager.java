/*
 * Translates chat text through a LibreTranslate client, both for incoming player messages and for
 * outgoing messages the user sends. Incoming text is extracted, checked against the cache and any
 * finished in-flight request, and otherwise translated asynchronously; failures, blank results and
 * results nearly identical to the source all fall back to the original component. Outgoing text
 * first has its language detected and is only translated when that language differs from the
 * selected one. Both paths share one cache and one in-flight map keyed by endpoint, target code
 * and text, so identical concurrent requests share one future and successful results are reused.
 */
package com.obdetor.service;

import com.obdetor.ObdeTorMod;
import com.obdetor.chat.ChatMessageFormatter;
import com.obdetor.config.ClientSettings;
import com.obdetor.language.SupportedLanguage;

import java.text.Normalizer;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public final class TranslationManager {
    private final LibreTranslateClient client = new LibreTranslateClient();
    private final TranslationCache cache = new TranslationCache(512);
    /**
     * Holds each pending translation future until it completes; entries are removed on completion,
     * so the map only tracks work still running.
     */
    private final ConcurrentMap<TranslationCache.Key, CompletableFuture<String>> inFlight = new ConcurrentHashMap<>();

    public CompletableFuture<Component> translateMessage(
        PlayerChatMessage chatMessage,
        ChatType.Bound boundChatType,
        Component originalMessage,
        ClientSettings settings
    ) {
        // With no selected language the original component is returned unchanged and nothing is
        // requested.
        SupportedLanguage targetLanguage = settings.getSelectedLanguage();
        if (targetLanguage == null) {
            return CompletableFuture.completedFuture(originalMessage);
        }

        String originalText = ChatMessageFormatter.extractMessageText(chatMessage);
        if (!ChatMessageFormatter.shouldTranslate(originalText)) {
            return CompletableFuture.completedFuture(originalMessage);
        }

        final String endpoint;
        try {
            // An endpoint that cannot be normalized is not reported to the caller; the message is
            // simply shown untranslated.
            endpoint = LibreTranslateClient.normalizeEndpoint(settings.getResolvedApiUrl());
        } catch (TranslationException exception) {
            return CompletableFuture.completedFuture(originalMessage);
        }

        // The endpoint is part of the key, so translations fetched from one server are not reused
        // after the API URL changes.
        TranslationCache.Key cacheKey = new TranslationCache.Key(endpoint, targetLanguage.getLibreCode(), originalText);
        // This synchronous check returns an already-finished future and skips the async request
        // entirely.
        String cachedTranslation = getCachedOrInFlight(cacheKey);
        if (cachedTranslation != null) {
            if (shouldSuppressIncomingTranslation(originalText, cachedTranslation)) {
                return CompletableFuture.completedFuture(originalMessage);
            }

            return CompletableFuture.completedFuture(ChatMessageFormatter.decorateTranslated(boundChatType, cachedTranslation));
        }

        CompletableFuture<String> translationFuture = requestTranslation(endpoint, originalText, targetLanguage);
        // Any failure becomes the original message, so a translation error never surfaces as an
        // exceptional result here.
        return translationFuture.handle((translated, throwable) -> {
            if (throwable != null) {
                ObdeTorMod.LOGGER.debug("Chat translation failed for '{}'", originalText, throwable);
                return originalMessage;
            }

            if (translated == null || translated.isBlank() || shouldSuppressIncomingTranslation(originalText, translated)) {
                return originalMessage;
            }

            return ChatMessageFormatter.decorateTranslated(boundChatType, translated);
        });
    }

    public CompletableFuture<String> rewriteOutgoingMessage(String message, ClientSettings settings) {
        SupportedLanguage targetLanguage = settings.getSelectedLanguage();
        if (targetLanguage == null || message == null || message.isBlank()) {
            return CompletableFuture.completedFuture(message);
        }

        // The trimmed text is detected and translated, but whenever the message is kept the
        // untrimmed original is returned.
        String trimmedMessage = message.trim();
        final String endpoint;
        try {
            endpoint = LibreTranslateClient.normalizeEndpoint(settings.getResolvedApiUrl());
        } catch (TranslationException exception) {
            return CompletableFuture.completedFuture(message);
        }

        // A detection failure becomes an empty code, which shouldKeepOutgoingMessage treats as
        // unknown, so the message is still translated.
        return client.detectLanguage(endpoint, trimmedMessage)
            .exceptionally(throwable -> "")
            .thenCompose(detectedLanguage -> {
                if (shouldKeepOutgoingMessage(trimmedMessage, detectedLanguage, targetLanguage)) {
                    return CompletableFuture.completedFuture(message);
                }

                return requestTranslation(endpoint, trimmedMessage, targetLanguage);
            })
            .handle((translated, throwable) -> {
                // Errors and blank results fall back to the message exactly as the user typed it.
                if (throwable != null || translated == null || translated.isBlank()) {
                    ObdeTorMod.LOGGER.debug("Outgoing chat rewrite failed for '{}'", message, throwable);
                    return message;
                }

                return translated;
            });
    }

    private CompletableFuture<String> requestTranslation(String endpoint, String text, SupportedLanguage targetLanguage) {
        TranslationCache.Key cacheKey = new TranslationCache.Key(endpoint, targetLanguage.getLibreCode(), text);
        String cachedTranslation = cache.get(cacheKey);
        if (cachedTranslation != null) {
            return CompletableFuture.completedFuture(cachedTranslation);
        }

        // computeIfAbsent gives every concurrent caller with the same key the same future. The
        // result is trimmed, and only successful non-blank results are cached, so failed
        // translations are retried on the next request.
        return inFlight.computeIfAbsent(cacheKey, ignored -> client.translate(endpoint, text, targetLanguage)
            .thenApply(String::trim)
            .whenComplete((translated, throwable) -> {
                inFlight.remove(cacheKey);

                if (throwable == null && translated != null && !translated.isBlank()) {
                    cache.put(cacheKey, translated);
                }
            }));
    }

    private String getCachedOrInFlight(TranslationCache.Key cacheKey) {
        String cached = this.cache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        CompletableFuture<String> future = this.inFlight.get(cacheKey);
        // A pending future yields null here; the caller then goes through requestTranslation,
        // which returns that same future.
        if (future != null && future.isDone() && !future.isCompletedExceptionally()) {
            return future.getNow(null);
        }

        return null;
    }

    private boolean shouldSuppressIncomingTranslation(String originalText, String translatedText) {
        if (translatedText.equalsIgnoreCase(originalText)) {
            return true;
        }

        String normalizedOriginal = normalizeForComparison(originalText);
        String normalizedTranslated = normalizeForComparison(translatedText);
        // If normalization strips everything, for example text made only of punctuation, the fuzzy
        // check is skipped and the translation is shown.
        if (normalizedOriginal.isBlank() || normalizedTranslated.isBlank()) {
            return false;
        }

        if (normalizedOriginal.equals(normalizedTranslated)) {
            return true;
        }

        // Near-identical output (edit distance within about a fifth of the length) counts as untranslated
        int maxLength = Math.max(normalizedOriginal.length(), normalizedTranslated.length());
        int distance = levenshteinDistance(normalizedOriginal, normalizedTranslated);
        // Example: two 11-character normalized strings give a threshold of max(1, 11/5) = 2, so a
        // distance of 1 is suppressed; short strings always tolerate 1.
        return distance <= Math.max(1, maxLength / 5);
    }

    private boolean shouldKeepOutgoingMessage(String originalText, String detectedLanguage, SupportedLanguage targetLanguage) {
        if (originalText.isBlank()) {
            return true;
        }

        // An unknown detected language never keeps the message, so it is translated.
        if (detectedLanguage == null || detectedLanguage.isBlank()) {
            return false;
        }

        return matchesLanguageCode(detectedLanguage, targetLanguage.getLibreCode());
    }

    private boolean matchesLanguageCode(String detectedLanguage, String expectedLanguage) {
        // Underscores become hyphens, so "pt_BR" becomes "pt-br"; only the detected code is
        // reduced to its base "pt", the expected code is compared as is.
        String normalizedDetected = detectedLanguage.toLowerCase(Locale.ROOT).replace('_', '-');
        String normalizedExpected = expectedLanguage.toLowerCase(Locale.ROOT);
        if (normalizedDetected.equals(normalizedExpected)) {
            return true;
        }

        int separatorIndex = normalizedDetected.indexOf('-');
        // Requiring an index above zero keeps a leading hyphen from reducing the code to an empty
        // string.
        if (separatorIndex > 0) {
            normalizedDetected = normalizedDetected.substring(0, separatorIndex);
        }

        return normalizedDetected.equals(normalizedExpected);
    }

    private String normalizeForComparison(String text) {
        // NFD splits accented letters into a base letter plus combining marks, which are then
        // removed, so "Café!" normalizes to "cafe".
        return Normalizer.normalize(text, Normalizer.Form.NFD)
            .replaceAll("\\p{M}+", "")
            .toLowerCase(Locale.ROOT)
            .replaceAll("[^\\p{Alnum}\\s]", " ")
            .replaceAll("\\s+", " ")
            .trim();
    }

    private int levenshteinDistance(String left, String right) {
        // A single row replaces the full matrix: costs[j] holds the distance between the current
        // prefix of left and the first j characters of right.
        int[] costs = new int[right.length() + 1];
        for (int j = 0; j <= right.length(); j++) {
            costs[j] = j;
        }

        for (int i = 1; i <= left.length(); i++) {
            costs[0] = i;
            // Starts as the previous row's costs[0], which is i - 1.
            int previousDiagonal = i - 1;
            for (int j = 1; j <= right.length(); j++) {
                // Saved before being overwritten, because it becomes the diagonal for the next
                // column.
                int previousCost = costs[j];
                int insertion = costs[j] + 1;
                int deletion = costs[j - 1] + 1;
                int substitution = previousDiagonal + (left.charAt(i - 1) == right.charAt(j - 1) ? 0 : 1);
                costs[j] = Math.min(Math.min(insertion, deletion), substitution);
                previousDiagonal = previousCost;
            }
        }

        // With an empty left this returns right.length(); "kitten" against "sitting" yields 3.
        return costs[right.length()];
    }
}
