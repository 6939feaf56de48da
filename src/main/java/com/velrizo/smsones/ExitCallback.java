package com.velrizo.smsones;

/**
 * Told by EntryActivity.Release when the game may close, with the charge type (-1 when no exit
 * screen was shown).
 */
public interface ExitCallback {
	public void SmsonesExitGame(int TelephonyType);
}
