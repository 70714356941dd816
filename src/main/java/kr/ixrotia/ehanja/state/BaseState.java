/*
 * Holds one integer value for subclasses, starting at 1000 unless a constructor argument replaces
 * it.
 */
package kr.ixrotia.ehanja.state;

public abstract class BaseState {
    private int value;

    public BaseState() { value = 1000; }
    public BaseState(int value) { this.value = value; }
    public int getValue() { return value; }
    public int setValue(int value) { return this.value = value; }
}
