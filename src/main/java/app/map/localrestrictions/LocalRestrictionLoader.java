/*
 * Turns the raw local-restriction resources into LocalRestriction objects. The basic data arrives
 * as columns keyed by header name, and createObstacles walks them row by row by index. Each row's
 * type and category strings become integer codes, and the four regulation columns become
 * translations keyed by language code. One NumberSequence per call hands out the ids of that
 * load's restrictions.
 */
package app.map.localrestrictions;

import app.map.obstacle.parse.AbstractObstacleParser;
import app.map.obstacle.parse.LatLngParser;
import app.logging.LogException;
import app.logging.Logger;
import app.restriction.layer.model.LocalRestriction;
import app.restriction.layer.model.RestrictionCategory;
import app.restriction.layer.model.RestrictionType;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.BooleanUtility;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalRestrictionLoader extends AbstractObstacleParser<LocalRestriction> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(LocalRestrictionLoader.class);

    @Override
    protected String getObstacleName() {
        return BaseUtility.getClassName(LocalRestriction.class);
    }

    @Override
    protected int getBasicResId() {
        return R.raw.local_restrictions_basic_data;
    }

    @Override
    protected int getPolygonResId() {
        return R.raw.local_restrictions_polygon_data;
    }

    @Override
    protected Collection<String> getBasicKeys() {
        // Extends the parent's key list rather than replacing it, so the collection it returns
        // must accept add.
        Collection<String> result = super.getBasicKeys();

        result.add("Typ");
        result.add("Kategorie");
        result.add("Regelung");
        result.add("Originaltext");

        return result;
    }

    @Override
    protected Set<LocalRestriction> createObstacles(Map<String, List<String>> basicData) {
        // Every restriction built in this call draws its id from this one sequence, which is
        // created anew on each call.
        NumberSequence idSequence = new NumberSequence();

        // The row count comes from the Name column alone. Every other column read below must hold
        // at least this many entries, and a key absent from the map makes get return null and the
        // loop fail.
        int count = basicData.get("Name").size();
        Set<LocalRestriction> result = new HashSet<>();

        for (int i = 0; i < count; i++) {
            String name = basicData.get("Name").get(i);
            String location = basicData.get("Koordinaten").get(i);
            String typeString = basicData.get("Typ").get(i);
            String categoryString = basicData.get("Kategorie").get(i);
            String explicitString = basicData.get("Explizit").get(i);
            String phone = basicData.get("Telefon").get(i);
            String website = basicData.get("Webseite").get(i);
            String email = basicData.get("Email").get(i);
            boolean explicit = BooleanUtility.parseBoolean(explicitString);

            // Unrecognised text falls back differently for the two fields: type becomes -1 while
            // category becomes 300, and both log an error.
            int type = parseType(typeString);
            int category = parseCategory(categoryString);

            String restrictionDe = basicData.get("Regelung").get(i);
            String restrictionFr = basicData.get("Règlement").get(i);
            String restrictionIt = basicData.get("Regolarizzazione").get(i);
            String restrictionEn = basicData.get("Regulation").get(i);

            String originalText = basicData.get("Originaltext").get(i);

            LocalRestriction restriction = new LocalRestriction.LocalRestrictionBuilder(idSequence)
                    .setName(name)
                    .setCenter(LatLngParser.parseLatLng(location))
                    .setType(new RestrictionType(type))
                    .setCategory(new RestrictionCategory(category))
                    .setCategoryVisible(explicit)
                    .setPhone(phone)
                    .setWebsite(website)
                    .setEmail(email)
                    .addTranslation(LanguageUtility.LANGUAGE_CODE_DE, restrictionDe)
                    .addTranslation(LanguageUtility.LANGUAGE_CODE_FR, restrictionFr)
                    .addTranslation(LanguageUtility.LANGUAGE_CODE_IT, restrictionIt)
                    .addTranslation(LanguageUtility.LANGUAGE_CODE_EN, restrictionEn)
                    .setRestrictionText(originalText)
                    .build();

            result.add(restriction);
        }

        return result;
    }

    private int parseCategory(String categoryString) {
        // The input is trimmed before matching, so a value with surrounding spaces such as "
        // Sonstige " still reaches the 300 case.
        categoryString = StringUtility.trim(categoryString);

        switch (categoryString) {
            case "Flugverbot":
                return 100;
            case "Bewilligungspflichtig":
                return 200;
            case "Sonstige":
                return 300;
            // An unknown category is logged and given the same code as Sonstige, so a bad value
            // still yields a restriction with a valid category.
            default:
                log.logError(new LogException("Failed to parse local restriction category: \"" + categoryString + "\""));
                return 300;
        }
    }

    private int parseType(String typeString) {
        typeString = StringUtility.trim(typeString);

        switch (typeString) {
            case "Kommunale Gesetzgebung":
                return 100;
            case "Kantonale Gesetzgebung":
                return 200;
            case "Fürstliche Gesetzgebung":
                return 300;
            // An unknown type is logged and yields -1, a code outside the 100, 200 and 300 that
            // the recognised types map to.
            default:
                log.logError(new LogException("Failed to parse local restriction type: \"" + typeString + "\""));
                return -1;
        }
    }
}
