// Plain stand-in for AndEngine, written from the app's calls: how a text breaks its lines.
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, LETTERS
}
