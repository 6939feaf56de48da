/*
 * Character entry with position and width, kept in a circular two-way list.
 */
package com.game.Engine;

class CharPos
{
	char ch;
	int x, y;
	short width;
	CharPos next, prev;
	
	CharPos()
	{
		next = this;
		prev = this;
	}
}
