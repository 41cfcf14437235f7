/* Stand-in for AndEngine's AutoWrap, written from the game's calls, not from AndEngine's source. */
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS
}
