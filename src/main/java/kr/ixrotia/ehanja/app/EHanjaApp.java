/*
 * Keeps two app-wide states, each a current value plus a stack of earlier ones: natjaState with
 * natjaStack and esState with esStack. A push saves the current state and installs a fresh one
 * built from initValue, and a pop restores the last one saved.
 */
package kr.ixrotia.ehanja.app;

import java.util.Stack;

import app.db.cipher.CipherDatabase;
import kr.ixrotia.app.OgApplication;
import kr.ixrotia.ehanja.state.NavigationState;
import kr.ixrotia.ehanja.state.UndoState;

public class EHanjaApp extends OgApplication {
	public static Stack<NavigationState> natjaStack = new Stack<NavigationState>();
	public static NavigationState natjaState = new NavigationState();

	public static Stack<UndoState> esStack = new Stack<UndoState>();
	public static UndoState esState = new UndoState();

	/**
	 * Stack.pop throws EmptyStackException on an empty stack, so each pop must follow a matching
	 * push.
	 */
	public static void popNatjaState() {
		natjaState = natjaStack.pop();
	}

	public static void popEsState() {
		esState = esStack.pop();
	}

	public static void pushNatjaState(final int initValue) {
		natjaStack.push(natjaState);
		natjaState = new NavigationState(initValue);
	}

	public static void pushEsState(final int initValue) {
		esStack.push(esState);
		esState = new UndoState(initValue);
	}

	@Override
	protected void initComponents() {
	}

	@Override
	protected void initConfig() {
		CipherDatabase.loadLibrary(this);
	}
}
