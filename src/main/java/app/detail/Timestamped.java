/*
 * Anything that carries a date; DetailList orders its entries by it.
 */
package app.detail;

import java.util.Date;

public interface Timestamped {
    Date getDate();
}
