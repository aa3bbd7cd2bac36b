package de.fentalia.vetmed.xbook.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Localisation: looks keys up in the framework's bundle. A book registers its own subclass (by
 * constructing it), which may look into its own bundle first and modify the texts. A missing key
 * gives the key itself.
 */
public class Loc {

    private static final String BUNDLE_NAME = "de.fentalia.vetmed.xbook.localisation.xbook_localisation";
    private static ResourceBundle bundle;
    /**
     * The base localisation is in place from class load; constructing a subclass replaces it.
     */
    private static Loc instance = new Loc();
    /**
     * No word boundaries are required, so "Unterprojekt" matches too. Group 1 keeps the case of
     * the initial and group 2 takes the lowercase tail.
     */
    private static final Pattern PROJEKT = Pattern.compile("([Pp])rojekt(\\p{Ll}*)");

    /**
     * Creates the localisation and registers it as the one used by {@link #get}.
     */
    protected Loc() {
        // The Loc constructed last serves all static get calls.
        instance = this;
    }

    /**
     * The text of the key, with its modification of the book applied.
     */
    public static String get(String key) {
        return instance.customModification(instance.translate(key));
    }

    /**
     * The text of the key; the book's modification is applied only if {@code modify} is true.
     */
    public static String get(String key, boolean modify) {
        String text = instance.translate(key);
        return modify ? instance.customModification(text) : text;
    }

    /**
     * The text of the key with its placeholders {0}, {1}, ... filled by MessageFormat.
     */
    public static String get(String key, Object... args) {
        String text = get(key);
        // Without arguments the text is returned unformatted, so single quotes and braces stay
        // literal. With arguments, MessageFormat treats them as syntax. The book's modification
        // runs before formatting, so the arguments are never modified.
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }

    /**
     * The text of the key in the framework's bundle, or the key itself if there is none.
     */
    protected String translate(String key) {
        // The lock is static like the bundle, so all instances share it.
        synchronized (BUNDLE_NAME) {
            // Only the language is compared, so a change of country alone keeps the loaded bundle.
            if (bundle == null || !bundle.getLocale().getLanguage().equals(Locale.getDefault().getLanguage())) {
                try {
                    bundle = Utf8ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
                } catch (MissingResourceException e) {
                    // The bundle stays null here, so each later call tries to load it again.
                    return key;
                }
            }
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                return key;
            }
        }
    }

    /**
     * A book's change of every text; none here.
     */
    protected String customModification(String text) {
        return text;
    }

    /**
     * Replaces the German word forms of "Projekt" with those of "Maßnahme": Projekt, Projekts,
     * Projektes to Maßnahme, Projekte, Projekten to Maßnahmen, compounds (Projektname) to
     * Maßnahmen... .
     */
    protected String replaceProjektWithMassnahme(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = PROJEKT.matcher(text);
        StringBuilder result = new StringBuilder();
        while (m.find()) {
            String tail = m.group(2);
            String word = switch (tail) {
                // For example, Projektes becomes Maßnahme, Projekten becomes Maßnahmen and
                // Projektname becomes Maßnahmenname.
                case "", "s", "es" -> "aßnahme";
                case "e", "en" -> "aßnahmen";
                default -> "aßnahmen" + tail;
            };
            m.appendReplacement(result, Matcher.quoteReplacement((m.group(1).equals("P") ? "M" : "m") + word));
        }
        m.appendTail(result);
        return result.toString();
    }

    /**
     * Loads .properties bundles as UTF-8 instead of ISO-8859-1.
     */
    public static class Utf8ResourceBundle {

        private static final ResourceBundle.Control UTF8_CONTROL = new ResourceBundle.Control() {
            @Override
            public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
                    boolean reload) throws IOException {
                // Returning null lets ResourceBundle go on to the next candidate locale.
                URL url = loader.getResource(toResourceName(toBundleName(baseName, locale), "properties"));
                if (url == null) {
                    return null;
                }
                URLConnection connection = url.openConnection();
                // On reload the connection's cache is bypassed, so a changed file is read again.
                connection.setUseCaches(!reload);
                try (InputStream in = connection.getInputStream()) {
                    return new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
        };

        public static ResourceBundle getBundle(String baseName, Locale locale) {
            return ResourceBundle.getBundle(baseName, locale, UTF8_CONTROL);
        }
    }
}
