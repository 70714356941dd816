/*
 * Keeps an undo stack of QueryBuilder objects: save pushes current and starts a fresh builder, and
 * undo restores the last pushed one.
 */
package kr.ixrotia.ehanja.state;

import java.util.Stack;

import kr.ixrotia.ehanja.search.QueryBuilder;

public class UndoState extends BaseState {
    public Stack<QueryBuilder> stack = new Stack<>();
    public boolean enabled = true;
    public QueryBuilder current = new QueryBuilder();

    public UndoState() {
        super();
    }

    public UndoState(int value) {
        super(value);
    }

    public void undo() {
        // Needs a prior save, because Stack.pop throws EmptyStackException on an empty stack.
        current = stack.pop();
    }

    public void save() {
        stack.push(current);
        current = new QueryBuilder();
    }
}
