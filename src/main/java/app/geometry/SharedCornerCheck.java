/*
 * Checks whether two polygons share a valid corner edge, given one edge per polygon as a pair of
 * vertex indices checked against that polygon's own vertex count. Both setFirstEdge and
 * setSecondEdge must be called before the getters or describeFailure, because these read the edges
 * without a null check. isValid returns false while either edge is unset, so calling it first
 * guards the later getters.
 */
package app.geometry;

/**
 * Internal class for Adding Polygons<br />
 * The first and second corner depend on how that polygon was created originally
 */
@SuppressWarnings("WeakerAccess")
public class SharedCornerCheck {
    private final int firstVertexCount;
    private final int secondVertexCount;

    private Edge firstEdge;
    private Edge secondEdge;

    public SharedCornerCheck(int firstVertexCount, int secondVertexCount) {
        this.firstVertexCount = firstVertexCount;
        this.secondVertexCount = secondVertexCount;
    }

    /**
     * Stores an edge in ring order: normally low is the smaller index, but the wrap-around edge
     * between vertex 0 and vertex n-1 is stored as low = n-1 and high = 0. For example, with 5
     * vertices both (4, 0) and (0, 4) give low 4 and high 0.
     */
    private static class Edge {
        private final int vertexCount;

        private int low;
        private int high;

        Edge(int vertexCount, int vertex1, int vertex2) {
            this.vertexCount = vertexCount;
            this.low = Math.min(vertex1, vertex2);
            this.high = Math.max(vertex1, vertex2);

            if (low == 0 && high == vertexCount - 1) {
                // we want always the max-number as first and the min-number as second
                this.high = low;
                this.low = vertexCount - 1;
            }
        }

        /**
         * Neighbours differ by 1, and the wrap-around pair differs by n-1. For example, with 5
         * vertices (2, 3) and (4, 0) are adjacent, but (1, 3) is not, because its difference is 2.
         */
        boolean isAdjacent() {
            final int difference = Math.abs(low - high);
            return difference == 1 || difference == vertexCount - 1;
        }

        int high() {
            return high;
        }

        int low() {
            return low;
        }
    }

    public boolean isValid() {
        return firstEdge != null && secondEdge != null && firstEdge.isAdjacent() && secondEdge.isAdjacent();
    }

    /**
     * Both edges must be set, otherwise reading low() or high() throws a NullPointerException.
     */
    public String describeFailure() {
        return "Failed to add polygon: shared corners are invalid: polygon 1 = [" + firstEdge.low() + ", " + firstEdge.high() + "]; "
                + "polygon 2 = [" + secondEdge.low() + ", " + secondEdge.high() + "]";
    }

    public int firstLow() {
        return firstEdge.low();
    }

    public int secondHigh() {
        return secondEdge.high();
    }

    public int secondLow() {
        return secondEdge.low();
    }

    public void setFirstEdge(int vertexIndex1, int vertexIndex2) {
        this.firstEdge = new Edge(firstVertexCount, vertexIndex1, vertexIndex2);
    }

    public void setSecondEdge(int vertexIndex1, int vertexIndex2) {
        this.secondEdge = new Edge(secondVertexCount, vertexIndex1, vertexIndex2);
    }
}
