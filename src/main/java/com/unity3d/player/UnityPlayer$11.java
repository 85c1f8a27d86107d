/*
 * Deferred task that, when run, clears the input or sends new text to native code, then may report
 * the soft input as closed.
 */
package com.unity3d.player;

final class UnityPlayer$11 extends UnityPlayer.d {

	final UnityPlayer unityPlayer;
	final boolean clear;
	final String text;
	final int state;

	UnityPlayer$11(UnityPlayer player, boolean clearInput, String inputText, int inputState) {
		player.super((byte) 0);
		unityPlayer = player;
		clear = clearInput;
		text = inputText;
		state = inputState;
	}

	@Override
	public final void a() {
		// Clearing takes precedence over text, and a null text without clearing leaves the native
		// string unchanged.
		if(clear) {
			UnityPlayer.access$8300(unityPlayer);
		} else if(text != null) {
			unityPlayer.nativeSetInputString(text);
		}
		// state 1 means the soft input has been closed
		if(state == 1) {
			unityPlayer.nativeSoftInputClosed();
		}
	}
}
