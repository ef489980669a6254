/*
 * Exception that carries log text. The list constructor joins the lines, using the helper, with a
 * period, a space and a line break.
 */
package app.logging;

import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.List;

/**
 * Special exception for logging
 */
public class LogException extends Exception {
    public LogException(String message) {
        super(message);
    }

    public LogException(List<String> messageLines) {
        super(StringUtility.concatIgnoreEmpty(messageLines, ". " + BaseUtility.getLinebreak()));
    }
}
