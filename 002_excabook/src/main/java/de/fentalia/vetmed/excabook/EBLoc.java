/*
 * Supplies translated texts. A key is looked up first in a program-specific UTF-8 resource bundle
 * for the default locale, and then in the base Loc bundle if it is missing there.
 * customModification rewrites texts through replaceProjektWithMassnahme, except for listed
 * phrases. init must run before customModification, because init creates the exception list.
 */
package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.xbook.api.Loc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class EBLoc extends Loc
{
    private static final String EB_BUNDLE_NAME = "excabook.assets.EB_localisation";
    private static ResourceBundle EXCABOOK_BUNDLE = null;

    private static List<String> customModificationExceptions;


    public static void init()
    {
        // The new instance is not kept here.
        new EBLoc();

        customModificationExceptions = new ArrayList<>();
        customModificationExceptions.add("Lineare Projekte");
    }



    @Override
    protected String translate(String key)
    {
        // Locking on the constant bundle name gives every EBLoc one shared lock, so threads do not
        // interleave the loading and swapping of the cached bundle.
        synchronized (EB_BUNDLE_NAME)
        {
            // The cache is reloaded when it is empty or when its language differs from the default
            // locale's. For example, after the default switches from German to English, the next
            // lookup loads the English bundle.
            if ((EXCABOOK_BUNDLE == null) || (!EXCABOOK_BUNDLE.getLocale().getLanguage()
                    .equals(Locale.getDefault().getLanguage())))
            {
                EXCABOOK_BUNDLE = Loc.Utf8ResourceBundle.getBundle(EB_BUNDLE_NAME, Locale.getDefault());
                EXCABOOK_BUNDLE.getLocale();
            }

            try
            {
                return EXCABOOK_BUNDLE.getString(key);
            }
            catch (MissingResourceException ex)
            {
                // excabook bundle does not contain key
                return super.translate(key);
            }
        }

    }



    @Override
    protected String customModification(String modify)
    {
        // Only an exact match of the whole text skips the replacement.
        if (customModificationExceptions.contains(modify))
            return modify;

        return replaceProjektWithMassnahme(modify);
    }
}
