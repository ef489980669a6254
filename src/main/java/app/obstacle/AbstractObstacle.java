/*
 * Gives FlightObstacle implementations a fixed id and value equality. Two obstacles are equal only
 * when they have the same concrete class, the same id and equal names. hashCode uses the same id
 * and name, which keeps it consistent with equals.
 */
package app.obstacle;

import android.content.Context;

import androidx.annotation.NonNull;

import app.map.obstacle.model.api.FlightObstacle;

import java.util.Objects;

public abstract class AbstractObstacle implements FlightObstacle {
    private final int obstacleId;

    protected AbstractObstacle(int obstacleId) {
        this.obstacleId = obstacleId;
    }

    @Override
    public int getId() {
        return obstacleId;
    }

    @Override
    public boolean equals(Object other) {
        // Object's equals is identity, so an instance always equals itself.
        if (super.equals(other)) {
            return true;
        } else if (other == null) {
            return false;
        } else if (getClass() != other.getClass()) {
            return false;
        } else {
            FlightObstacle otherObstacle = (FlightObstacle)other;

            return this.getId() == otherObstacle.getId()
                    && Objects.equals(getName(), otherObstacle.getName());
        }
    }

    @Override
    public String getSnippet(@NonNull Context context) {
        // Passes null to getInfoText as the second argument.
        return getInfoText(context, null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getName());
    }
}
