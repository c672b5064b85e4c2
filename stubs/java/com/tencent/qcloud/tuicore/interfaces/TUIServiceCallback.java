// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore.interfaces;

/** Result of a call to an ITUIService (the project only passes it around). */
public abstract class TUIServiceCallback {
}
