/*
 * Unchecked error naming a property whose value could not be read, keeping the cause.
 */
package weather.error;

public class InvalidPropertyException extends RuntimeException {

    public InvalidPropertyException(String propertyName, Exception exception) {
        super("Invalid property '" + propertyName + "'", exception);
    }
}
