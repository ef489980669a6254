/*
 * Builds HTML fragments as plain strings and converts HTML to styled or plain text. It provides
 * bold, italic, colored text, headings, lists and links, strips or flattens list markup, and turns
 * PNG bitmaps into Base64. The link helpers share one pattern: the public mail, phone and web
 * variants add a scheme prefix when it is missing, then delegate to toHyperlink(url, description),
 * which returns "" for an empty URL. createSpanned is the single path from markup to text that
 * removeHtmlTags also uses.
 */
package ch.lorledex.utilities.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class HtmlUtility {
    private HtmlUtility() {}

    /**
     * Also used by replaceListItems as the replacement for list start and item end tags.
     */
    public static final String HTML_LINEBREAK = "<br>";

    private static final String HTML_UNORDERED_LIST_START_TAG = "<ul>";
    private static final String HTML_UNORDERED_LIST_END_TAG = "</ul>";
    private static final String HTML_ORDERED_LIST_START_TAG = "<ol>";
    private static final String HTML_ORDERED_LIST_END_TAG = "</ol>";
    private static final String HTML_LIST_ITEM_START_TAG = "<li>";
    private static final String HTML_LIST_ITEM_END_TAG = "</li>";

    private static final String LINK_TYPE_HTTP = "http://";
    private static final String LINK_TYPE_HTTPS = "https://";
    private static final String LINK_TYPE_EMAIL = "mailto:";
    private static final String LINK_TYPE_PHONE_CODE = "tel:";

    /**
     * The encoding and MIME type are passed together to WebView.loadDataWithBaseURL in
     * CustomWebView.setText.
     */
    public static final String UTF_8_ENCODING = "utf-8";
    public static final String TEXT_HTML_ENCODING = "text/html";

    /**
     * From API 24 on, the flag-taking fromHtml overload is required. FROM_HTML_MODE_LEGACY keeps
     * the older parsing behavior of the one-argument call used below that level.
     */
    public static Spanned createSpanned(String text) {
        final String value = StringUtility.nvl(text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }

    /**
     * The bitmap comes from GuiUtility.convertToBitmap and is then encoded by the private
     * overload.
     */
    public static String pngToBase64(Context context, int picture) {
        final Bitmap bmp = GuiUtility.convertToBitmap(context, picture);
        return pngToBase64(bmp);
    }

    /**
     * Parsing into a Spanned and calling toString drops all markup and keeps only the text
     * content. Null and empty input are returned unchanged.
     */
    public static String removeHtmlTags(String value) {
        if (StringUtility.isNullOrEmpty(value)) {
            return value;
        } else {
            final Spanned spanned = createSpanned(value);

            return spanned.toString();
        }
    }

    /**
     * List structure is flattened into line breaks and dash prefixes. For example,
     * "<ul><li>a</li></ul>" becomes "<br> - a<br>". Only these exact lowercase tags without
     * attributes are replaced.
     */
    public static String replaceListItems(String value) {
        final String prefix = " - ";

        if (StringUtility.isNullOrEmpty(value)) {
            return value;
        } else {
            String modified = value
                .replace(HTML_UNORDERED_LIST_START_TAG, HTML_LINEBREAK)
                .replace(HTML_UNORDERED_LIST_END_TAG, "")
                .replace(HTML_ORDERED_LIST_START_TAG, HTML_LINEBREAK)
                .replace(HTML_ORDERED_LIST_END_TAG, "")
                .replace(HTML_LIST_ITEM_START_TAG, prefix)
                .replace(HTML_LIST_ITEM_END_TAG, HTML_LINEBREAK)
            ;

            return modified;
        }
    }

    public static String toBold(String text) {
        return "<b>" + text + "</b>";
    }

    /**
     * If either the text or the color is empty, the text is returned without a font tag.
     */
    public static String toColoredText(String text, String colorHex) {
        if (StringUtility.isNullOrEmpty(text) || StringUtility.isNullOrEmpty(colorHex)) {
            return text;
        } else {
            return "<font color=" + colorHex + ">" + text + "</font>";
        }
    }

    public static String toHyperlink(String url) {
        return toHyperlink(url, url);
    }

    public static String toItalic(String text) {
        return "<i>" + text + "</i>";
    }

    /**
     * A "mailto:" prefix is added only when it is missing, while the visible text always has it
     * stripped. Empty input gives "".
     */
    public static String toMailHyperlink(String emailAddress) {
        if (StringUtility.isNullOrEmpty(emailAddress)) {
            return "";
        }

        //target address
        final String url;
        if (emailAddress.startsWith(LINK_TYPE_EMAIL)) {
            url = emailAddress;
        } else {
            url = LINK_TYPE_EMAIL + emailAddress;
        }

        //text to display
        final String text = emailAddress.replace(LINK_TYPE_EMAIL, "");

        return toHyperlink(url, text);
    }

    /**
     * Follows the same rule as the mail link, using the "tel:" prefix.
     */
    public static String toPhoneHyperlink(String phoneNumber) {
        if (StringUtility.isNullOrEmpty(phoneNumber)) {
            return "";
        }

        //target address
        final String url;
        if (phoneNumber.startsWith(LINK_TYPE_PHONE_CODE)) {
            url = phoneNumber;
        } else {
            url = LINK_TYPE_PHONE_CODE + phoneNumber;
        }

        //text to display
        final String text = phoneNumber.replace(LINK_TYPE_PHONE_CODE, "");

        return toHyperlink(url, text);
    }

    /**
     * The level is inserted as given without a range check, and the heading is wrapped in its own
     * html element.
     */
    public static String toTitle(String title, int level) {
        return "<html><h" + level + ">" + title + "</h" + level + "></html>";
    }

    /**
     * For ["a", "b"] the result is "<ul><li>a</li><li>b</li></ul>". Null or empty input gives "".
     */
    public static String toUnorderedList(List<String> items) {
        if (CollectionUtility.isNullOrEmpty(items)) {
            return "";
        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(HTML_UNORDERED_LIST_START_TAG);

            for (final String value : items) {
                stringBuilder.append(HTML_LIST_ITEM_START_TAG);
                stringBuilder.append(value);
                stringBuilder.append(HTML_LIST_ITEM_END_TAG);
            }

            stringBuilder.append(HTML_UNORDERED_LIST_END_TAG);

            return stringBuilder.toString();
        }
    }

    /**
     * A null description makes the URL itself the link text.
     */
    public static String toWebHyperlink(String url) {
        return toWebHyperlink(url, null);
    }

    /**
     * This is the common end point of all link builders. An empty URL yields "" rather than an
     * empty anchor.
     */
    public static String toHyperlink(String url, String description) {
        if (StringUtility.isNullOrEmpty(url)) {
            return "";
        }

        return "<a href=\"" + url + "\">" + description + "</a>";
    }

    public static String toWebHyperlink(String url, String description) {
        if (StringUtility.isNullOrEmpty(url)) {
            return "";
        }

        final String linkText;
        if (description == null) {
            linkText = url;
        } else {
            linkText = description;
        }

        final String correctedUrl;
        if (url.startsWith(LINK_TYPE_HTTP) || url.startsWith(LINK_TYPE_HTTPS)) {
            correctedUrl = url;
        } else {
            correctedUrl = LINK_TYPE_HTTP + url;
        }

        return toHyperlink(correctedUrl, linkText);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
     * breaks into longer output.
     */
    private static String pngToBase64(Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] byteArray = baos.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
