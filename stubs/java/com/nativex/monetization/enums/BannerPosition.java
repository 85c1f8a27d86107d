// Stand-in for the NativeX SDK's banner positions.
package com.nativex.monetization.enums;

public enum BannerPosition {
    TOP, BOTTOM
}
