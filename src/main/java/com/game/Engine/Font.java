package com.game.Engine;

/**
 * Carries nothing: Graphics.setFont ignores it, and text is drawn at Manager's default font size.
 */
public class Font {
}
