// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
