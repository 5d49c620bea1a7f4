/*
 * A ray stored as its origin, kept in the inherited Vector3D coordinates, plus a separate
 * direction vector; a point on it is the origin plus the direction scaled by a distance.
 */
package me.almetia.lionguard.utils.vector;

public class Ray3D extends Vector3D {

    private Vector3D direction;

    @Override
    public Ray3D normalize() {
        return new Ray3D(
                new Vector3D(getX(), getY(), getZ()),
                new Vector3D(
                        1.0F / this.direction.getX(),
                        1.0F / this.direction.getY(),
                        1.0F / this.direction.getZ()
                )
        );
    }

    public Ray3D(Vector3D origin, Vector3D dir) {
        super(origin.getX(), origin.getY(), origin.getZ());

        this.direction = dir;
    }

    public Vector3D getPointAtDistance(float distance) {
        // Distance counts multiples of the direction's length, not units: origin (1,0,0),
        // direction (0,2,0) and distance 3 give (1,6,0).
        return new Vector3D(
                getX() + direction.getX() * distance,
                getY() + direction.getY() * distance,
                getZ() + direction.getZ() * distance
        );
    }

    public Vector3D getDirection() {
        return direction;
    }

}
