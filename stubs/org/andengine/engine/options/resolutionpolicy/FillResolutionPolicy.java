// Plain stand-in for AndEngine, written from the app's calls: configuration only; nothing is rendered.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
