/*
 * Mutable pair of int coordinates compared by value. Two points are equal when both x and y match,
 * and equal points give equal hashes.
 */
package kr.ixrotia.ehanja.search;

public class Point2 {

	private int x = 0;
	private int y = 0;

	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public Point2 copyFrom(Point2 other) {
		this.x = other.getX();
		this.y = other.getY();
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof Point2)) return false;
		final Point2 other = (Point2) o;
		return getX() == other.getX() && getY() == other.getY();
	}

	@Override
	public int hashCode() {
		// Equal points give equal hashes.
		return 31 * getX() + getY();
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
