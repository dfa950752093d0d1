// Plain stand-in for AndEngine, written from the app's calls: opens the stream a texture reads.
package org.andengine.util.adt.io.in;

import java.io.IOException;
import java.io.InputStream;

public interface IInputStreamOpener {
	InputStream open() throws IOException;
}
