// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore.interfaces;

/** A service a component offers to others (the project only passes it around). */
public interface ITUIService {
}
