/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package kr.ixrotia.widget;

public interface OgEditText$OnAfterChangedListener {
}
